/*
 * Shows the user's collected items in a paged list with a grid of recommended shops below it, and
 * in edit mode lets the user tick rows and delete them. onResume, the edit toggle and a finished
 * delete each reset to page 1 and call loadData. Scrolling to the last row asks for the next page.
 * loadData fetches a page through an OkHttp callback and parses it off the UI thread. Then, on the
 * UI thread, it clears or appends collectionList, replaces guessList and calls refreshAdapters.
 * Selection lives in selectedIds, filled with product ids looked up by row position, and in the
 * adapter's position-keyed checked-state map, so rows must stay in collectionList order.
 */
package com.renlabex.shoprebate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.WebviewActivityNew;
import com.renlabex.shoprebate.adapter.EditCollectionAdapter;
import com.renlabex.shoprebate.adapter.GVGuessAdapter;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.JsonUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.entity.CashReduceEntity;
import com.renlabex.shoprebate.entity.CollectionShoppeEntity;
import com.renlabex.shoprebate.entity.ShoppeEntity;
import com.renlabex.shoprebate.view.MyGridView;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏页Fragment
 */
public class CollectionFragment extends Fragment {
    private ViewHolder viewHolder;
    /**
     * Handed as this same object to the collection adapter. It is only cleared and appended on the
     * UI thread and never replaced, so the adapter keeps seeing current contents.
     */
    private ArrayList<CollectionShoppeEntity> collectionList = new ArrayList<>();
    private ArrayList<ShoppeEntity> guessList = new ArrayList<>();
    /**
     * Null until a response carries a sign object. It is given to the list adapter once, when the
     * adapter is created, and is put into the extras of a guess click.
     */
    private CashReduceEntity cashReduceEntity;
    private EditCollectionAdapter collectionAdapter;
    private GVGuessAdapter guessAdapter;
    private boolean editMode;
    /**
     * Set to the class name in onResume and sent with the delete request; loadData does not use
     * it.
     */
    public String requestTag;
    /**
     * The 1-based page to request. The scroll handler derives it from the list size, and each
     * response's page value overwrites it.
     */
    private int currentPage = 1;
    /**
     * Rows per page, used only to derive the next page; replaced by the server's pagenum.
     */
    private int pageSize = 12;
    /**
     * Because it starts at 1, a scroll can only request page 1 until a response supplies
     * totalpage.
     */
    private int totalPage = 1;
    /**
     * Being a set, it stores a product id once even if it is ticked twice.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    /**
     * Blocks only scroll-triggered loads while a request is out. onResume, the edit toggle and the
     * delete callback call loadData regardless.
     */
    private boolean isLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null);
        viewHolder = new ViewHolder(view);
        // Listeners read viewHolder, so they are set only after the binding above.
        initListeners();
        return view;
    }

    private void initListeners() {
        viewHolder.mLvCollectList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last row of collectionList visible. Example:
                // with pageSize 12 and 24 rows, currentPage becomes 24 / 12 + 1 = 3. With
                // totalPage 2 nothing loads; with totalPage 3, page 3 is appended. An empty list
                // gives page 1.
                if (scrollState == SCROLL_STATE_IDLE && viewHolder.mLvCollectList.getLastVisiblePosition() == collectionList.size() - 1) {
                    int size = collectionList.size();
                    currentPage = size / pageSize + 1;
                    if (isLoading || currentPage > totalPage) {
                        return;
                    }
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        //编辑按钮
        viewHolder.mCollectionsTop.getRightTextView().setOnClickListener(view -> {
            // Both directions reload page 1. Visibility changes here at once, while
            // refreshAdapters later passes the new editMode to the list adapter.
            editMode = !editMode;
            currentPage = 1;
            loadData();
            if (editMode) {
                viewHolder.mBtnDelete.setVisibility(View.VISIBLE);
                viewHolder.mGvShopLike.setVisibility(View.GONE);
                viewHolder.mLlGuess.setVisibility(View.GONE);
                viewHolder.mCollectionsTop.getRightTextView().setText(R.string.fragment_collection_edit_done);
            } else {
                viewHolder.mCollectionsTop.getRightTextView().setText(AppUtils.getStringRes(R.string.activity_collection_top_tittle_right));
                viewHolder.mBtnDelete.setVisibility(View.GONE);
                viewHolder.mGvShopLike.setVisibility(View.VISIBLE);
                viewHolder.mLlGuess.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.mLvCollectList.setOnItemClickListener((parent, view, position, id) -> {
            // Relies on the adapter having stored its ViewHolder as the row's tag. A tap anywhere
            // on the row flips the checkbox.
            EditCollectionAdapter.ViewHolder holder = (EditCollectionAdapter.ViewHolder) view.getTag();
            holder.mCbProcess.toggle();
            // Checked state is stored by list position in a map reached through the adapter class,
            // so positions must stay in step with collectionList. The state is recorded even
            // outside edit mode, but ids are collected only in edit mode; entering edit mode
            // reloads the first page, which clears the state.
            EditCollectionAdapter.getCheckedStates().put(position, holder.mCbProcess.isChecked());
            if (editMode) {
                //编辑模式，记录选中的商品id
                if (holder.mCbProcess.isChecked()) {
                    selectedIds.add(collectionList.get(position).getProductid());
                } else if (selectedIds.contains(collectionList.get(position).getProductid())) {
                    selectedIds.remove(collectionList.get(position).getProductid());
                }
            }
        });
        //删除
        viewHolder.mBtnDelete.setOnClickListener(view -> {
            // An empty selection still sends a request, with an empty JSON array.
            String[] ids = selectedIds.toArray(new String[0]);
            String jsonStr = JsonUtils.toJson(ids);
            new ApiRequest(getContext(), requestTag, 34, 2, jsonStr, new Callback() {
                // On failure the selection and the list stay as they were, and no message is
                // shown.
                @Override
                public void onFailure(Call call, IOException e) {

                }

                // Runs on the OkHttp callback thread and clears the ids whatever the response
                // contains, before the reload is posted.
                @Override
                public void onResponse(Call call, Response response) {
                    //清空被选中的id
                    selectedIds.clear();
                    // The list is fetched again once the delete has answered, from the UI thread,
                    // unless the screen has gone in the meantime.
                    AppUtils.runOnUiThread(() -> {
                        if (getActivity() == null) {
                            return;
                        }
                        currentPage = 1;
                        loadData();//重新获取成功后的列表
                        // Runs right after loadData starts, so it unchecks the rows still shown;
                        // the reload's first-page step clears the map again when it answers. It
                        // needs collectionAdapter, which exists once a load has passed through
                        // refreshAdapters.
                        clearCheckedState();
                    });
                }
            });
        });
        //店铺推荐
        viewHolder.mGvShopLike.setOnItemClickListener((parent, view, position, id) -> {
            ShoppeEntity entity = guessList.get(position);
            if (MyApplication.isLoggedIn(getContext())) {
                Intent intent = new Intent(getContext(), WebviewActivityNew.class);
                intent.putExtra("shoppe", entity);
                intent.putExtra("cashReduce", cashReduceEntity);
                // cashReduceEntity is null until a response has held sign, and in that case the
                // question extra is null too.
                intent.putExtra("question", cashReduceEntity == null ? null : cashReduceEntity.getQues());
                getContext().startActivity(intent);
            } else {
                // Without a login, the tapped shop is not passed on; only the login screen opens.
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * 更新列表为空时的UI
     */
    private void updateEmptyView() {
        // In edit mode an empty list shows no empty-state image or text.
        if (collectionList.size() == 0 && !editMode) {
            viewHolder.mIvNoCollection.setVisibility(View.VISIBLE);
            viewHolder.mTvNoCollection.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvNoCollection.setVisibility(View.GONE);
            viewHolder.mTvNoCollection.setVisibility(View.GONE);
        }
    }

    /**
     * 加载收藏列表数据
     */
    private void loadData() {
        // The dialog is shown from the calling thread; every caller here runs on the UI thread.
        ProgressDialogHelper.showProgressDialog(getContext());
        isLoading = true;
        // 33 and currentPage go to ApiRequest as given. Its OkHttp callbacks arrive off the UI
        // thread, which is why view work below goes through AppUtils.runOnUiThread.
        new ApiRequest(getContext(), 33, currentPage, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared first so a failed page can be retried by scrolling again.
                isLoading = false;
                e.printStackTrace();
                AppUtils.runOnUiThread(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ProgressDialogHelper.dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isLoading = false;
                // A response body can be read only once, so the whole text is taken here before
                // parsing.
                String content = response.body().string();
                try {
                    JSONObject json = ApiRequest.parseResponse(getContext(), content);
                    // A null from parseResponse skips every update. The finally block still hides
                    // the dialog and refreshes the empty view.
                    if (json != null) {
                        Gson gson = new Gson();
                        if (json.has("sign")) {
                            JSONObject reduce = json.getJSONObject("sign");
                            // Replaced only when sign is present; otherwise the previous value
                            // stays.
                            cashReduceEntity = gson.fromJson(reduce.toString(), CashReduceEntity.class);
                        }
                        // product and product_guess are required. If either is missing, nothing
                        // changes.
                        String product = json.getJSONArray("product").toString();
                        ArrayList<CollectionShoppeEntity> collections = gson.fromJson(product, new TypeToken<List<CollectionShoppeEntity>>() {
                        }.getType());
                        // Taken before the server's page replaces currentPage, so clearing versus
                        // appending follows the page that was asked for.
                        boolean firstPage = currentPage == 1;
                        //店铺推荐
                        String productGuess = json.getJSONArray("product_guess").toString();
                        ArrayList<ShoppeEntity> guesses = gson.fromJson(productGuess, new TypeToken<List<ShoppeEntity>>() {
                        }.getType());

                        if (json.has("page")) {
                            currentPage = json.getInt("page");
                            AppUtils.runOnUiThread(() -> {
                                if (currentPage == 1) {
                                    viewHolder.mLvCollectList.smoothScrollToPosition(0);
                                }
                            });
                        }
                        if (json.has("pagenum")) {
                            // When pagenum or totalpage is absent, the previous value is kept.
                            pageSize = json.getInt("pagenum");
                        }
                        if (json.has("totalpage")) {
                            totalPage = json.getInt("totalpage");
                        }
                        AppUtils.runOnUiThread(() -> {
                            // The lists the adapters hold change here, on the UI thread, together
                            // with their refresh.
                            if (firstPage) {
                                collectionList.clear();
                                // A new first page starts the selection over, its ids and its
                                // rows' checks together.
                                selectedIds.clear();
                                EditCollectionAdapter.getCheckedStates().clear();
                            }
                            collectionList.addAll(collections);
                            // Guesses are replaced on every page rather than appended, so the grid
                            // shows the latest response's list.
                            guessList.clear();
                            guessList.addAll(guesses);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ProgressDialogHelper.dismissProgressDialog();
                            }
                            refreshAdapters();
                        });
                    }
                } catch (JSONException e) {
                    // Also catches a non-int page, pagenum or totalpage. A cashReduceEntity or
                    // paging value already assigned before the failure stays changed, while the
                    // lists are untouched.
                    e.printStackTrace();
                } finally {
                    // Dismisses here as well, so paths that never reach the UI-thread step still
                    // close the dialog.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ProgressDialogHelper.dismissProgressDialog();
                    }
                    // Posted for every parsed or failed body, so the empty-state views follow the
                    // current list and mode.
                    AppUtils.runOnUiThread(() -> updateEmptyView());
                }
            }
        });
    }

    /**
     * 清空编辑模式中的选中状态
     */
    private void clearCheckedState() {
        // Marks each current position unchecked rather than clearing the map, then redraws the
        // rows.
        for (int i = 0; i < collectionList.size(); i++) {
            EditCollectionAdapter.getCheckedStates().put(i, false);
        }
        collectionAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新收藏和店铺推荐列表的Adapter
     */
    private void refreshAdapters() {
        // Outside edit mode this hides the delete button; in edit mode the button keeps the
        // visibility the toggle gave it.
        if (editMode) {
            viewHolder.mLlGuess.setVisibility(View.GONE);
        } else {
            viewHolder.mLlGuess.setVisibility(View.VISIBLE);
            viewHolder.mBtnDelete.setVisibility(View.GONE);
        }
        // After the first load, the existing adapter is set on the list again and given the
        // current editMode. collectionList is the same object, so no new data is passed.
        if (collectionAdapter != null && viewHolder.mLvCollectList != null) {
            viewHolder.mLvCollectList.setAdapter(collectionAdapter);
            collectionAdapter.editMode = editMode;
            collectionAdapter.notifyDataSetChanged();
        } else {
            // The first adapter gets the list, cashReduceEntity as it is at this moment, and a
            // flag equal to editMode. A cashReduceEntity assigned later is not handed to it.
            if (editMode) {
                collectionAdapter = new EditCollectionAdapter(getContext(), collectionList,
                        cashReduceEntity, true);
            } else {
                collectionAdapter = new EditCollectionAdapter(getContext(), collectionList,
                        cashReduceEntity, false);
            }
            viewHolder.mLvCollectList.setAdapter(collectionAdapter);
        }
        if (guessAdapter == null) {
            // Created once with guessList; later loads refill that same list and only notify.
            guessAdapter = new GVGuessAdapter(getContext(), guessList);
            viewHolder.mGvShopLike.setAdapter(guessAdapter);
        } else {
            guessAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users get no edit button, but the list still loads below.
        if (!MyApplication.isLoggedIn(getContext())) {
            viewHolder.mCollectionsTop.getRightTextView().setVisibility(View.GONE);
            viewHolder.mGvShopLike.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCollectionsTop.getRightTextView().setVisibility(View.VISIBLE);
        }
        // Returning to the screen always leaves edit mode, and the next refreshAdapters passes
        // false to the list adapter.
        if (editMode) {
            editMode = false;
        }
        if (viewHolder.mGvShopLike.getVisibility() == View.GONE) {
            viewHolder.mGvShopLike.setVisibility(View.VISIBLE);
        }
        if (viewHolder != null) {
            // Every resume reloads from page 1, replacing the list.
            currentPage = 1;
            loadData();
        }
        requestTag = getClass().toString();
        // Starts analytics page timing, which onPageEnd in onPause closes.
        MobclickAgent.onPageStart("CollectionFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CollectionFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Fields are package-private because the generated binding class assigns them directly.
     */
    static class ViewHolder {
        @BindView(R.id.collections_top)
        TopBarLayout mCollectionsTop;
        @BindView(R.id.iv_no_collection)
        ImageView mIvNoCollection;
        @BindView(R.id.tv_no_collection)
        TextView mTvNoCollection;
        @BindView(R.id.lv_collect_list)
        MyListView mLvCollectList;
        @BindView(R.id.tv_guess)
        TextView mTvGuess;
        @BindView(R.id.ll_guess)
        LinearLayout mLlGuess;
        @BindView(R.id.gv_shopp_like)
        MyGridView mGvShopLike;
        @BindView(R.id.btn_delete)
        TextView mBtnDelete;

        ViewHolder(View view) {
            // Fills every field from view, and throws if one of the ids is absent.
            ButterKnife.bind(this, view);
        }
    }
}
