/*
 * Shows a two-column staggered feed of articles for one of three article types, chosen with a
 * radio group and loaded page by page through ApiRequest. onCreateView binds the views, wires the
 * listeners and starts the first load. Pull-to-refresh and a type change reset page to 1, and
 * reaching the bottom while idle asks for the next page. Each reply updates page, pageSize and
 * totalPages, then hands the parsed list to the UI thread, where it is appended to articles or
 * replaces it on page 1. The adapter holds that same list by reference, and the type captured per
 * request drops replies for an older type.
 */
package com.renlabex.shoprebate.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.FoundDetailActivity;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.RecommendShoppeActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.entity.ArticleEntity;
import com.renlabex.shoprebate.view.SwipeRefreshLayout;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundFragment extends Fragment {
    private String requestTag;
    /**
     * This object is never reassigned, only cleared and filled, so the adapter built in
     * showArticles keeps seeing its contents after each notify.
     */
    private ArrayList<ArticleEntity> articles = new ArrayList<>();
    private ArticleAdapter adapter;
    /**
     * True from the start of loadArticles until either callback runs; only the scroll listener
     * reads it before requesting another page.
     */
    private boolean loading;
    private int articleType;
    /**
     * Page numbers start at 1; page, pageSize and totalPages are overwritten by the reply fields
     * "page", "pagenum" and "totalpage" when present.
     */
    private int page = 1;
    private int pageSize = 12;
    private int totalPages = 1;
    private ViewHolder viewHolder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, null);
        viewHolder = new ViewHolder(view);
        setupListeners();
        // 3 is the value the rb_handpick choice sets, so the first load fetches that type.
        articleType = 3;
        loadArticles();
        return view;
    }

    private void setupListeners() {
        // The top bar's right image opens the recommend screen for a logged-in user and the login
        // screen otherwise.
        viewHolder.mFragmentMineTop.getRightImg().setOnClickListener(v -> {
            boolean loggedIn = MyApplication.isLoggedIn(getContext());
            if (loggedIn) {
                startActivity(new Intent(getActivity(), RecommendShoppeActivity.class));
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }

        });
        viewHolder.mShoppeSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        viewHolder.mShoppeSwipeRefreshLayout.setOnLoadListener(() -> {

        });
        // The list is not cleared here; the reply for page 1 clears it on the UI thread just
        // before adding the new items.
        viewHolder.mShoppeSwipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadArticles();
        });
        viewHolder.mRvFound.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        viewHolder.mRvFound.setItemAnimator(new DefaultItemAnimator());
        // Passes 15 as the top spacing, which ItemSpacingDecoration applies only to the item at
        // position 0.
        ItemSpacingDecoration spacingDecoration = new ItemSpacingDecoration(15);
        viewHolder.mRvFound.addItemDecoration(spacingDecoration);
        viewHolder.mRvFound.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && FoundFragment.isScrolledToBottom(
                        viewHolder.mRvFound)) {
                    int allNum = articles.size();
                    // The next page is derived from the item count: 24 items with pageSize 12 give
                    // page 3; 30 items also give page 3.
                    page = allNum / pageSize + 1;
                    // Skips the request while one is in flight or once past the last page; with
                    // totalPages 2 and 24 items, page 3 is greater than 2, so nothing loads.
                    if (!loading && page <= totalPages) {
                        // only request the next page when the last one came back full
                        if (allNum % pageSize == 0) {
                            loadArticles();
                        }
                    }
                }
            }
        });
        // An id matching none of the three cases leaves articleType unchanged, but the list is
        // still cleared and reloaded.
        viewHolder.mArticleTypeRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_handpick:
                    articleType = 3;
                    break;
                case R.id.rb_novice_answer:
                    articleType = 1;
                    break;
                case R.id.rb_shopping_share:
                    articleType = 2;
                    break;
            }
            page=1;
            articles.clear();
            // The list is cleared and the adapter notified at once, so the old type's items vanish
            // before the reply arrives; before the first reply there is no adapter to notify.
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            loadArticles();
        });

    }

    /**
     * Sends the current page and articleType. All view work in the callbacks is posted through
     * AppUtils.runOnUiThread.
     */
    private void loadArticles() {
        loading = true;
        // An answer for a type that is no longer selected is dropped.
        final int type = articleType;
        new ApiRequest(getContext(), requestTag, 40, page, articleType,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure only the spinner and progress dialog are stopped; articles
                        // and page keep their values.
                        loading = false;
                        e.printStackTrace();
                        AppUtils.runOnUiThread(() -> {
                            viewHolder.mShoppeSwipeRefreshLayout.setRefreshing(false);
                            ProgressDialogHelper.dismissProgressDialog();
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            loading = false;
                            String result = response.body().string();
                            JSONObject jsonObject = ApiRequest.parseResponse(getContext(), result);
                            // For example, a request for type 3 followed by a switch to type 1
                            // before its reply: the type 3 reply fails this check and changes
                            // nothing except in the finally block.
                            if (jsonObject != null && type == articleType) {
                                if (jsonObject.has("page")) {
                                    // The server's page replaces the local one; when it is 1 the
                                    // list is scrolled back to the top.
                                    page = jsonObject.getInt("page");
                                    AppUtils.runOnUiThread(() -> {
                                        if (page == 1) {
                                            viewHolder.mRvFound.scrollToPosition(0);

                                        }
                                    });
                                }
                                if (jsonObject.has("pagenum")) {
                                    pageSize = jsonObject.getInt("pagenum");
                                }
                                if (jsonObject.has("totalpage")) {
                                    totalPages = jsonObject.getInt("totalpage");
                                }
                                if (jsonObject.has("product")) {
                                    // The "product" array is converted back to a string and parsed
                                    // by Gson into ArticleEntity objects.
                                    List<ArticleEntity> articleEntityList = new Gson().fromJson(
                                            jsonObject.getJSONArray("product").toString(),
                                            new TypeToken<List<ArticleEntity>>() {
                                            }.getType());
                                    // This list is the same object the adapter holds, so it is
                                    // cleared and added to on the UI thread, where the adapter is
                                    // notified.
                                    boolean firstPage = page == 1;
                                    AppUtils.runOnUiThread(() -> {
                                        if (firstPage) {
                                            articles.clear();
                                        }
                                        articles.addAll(articleEntityList);
                                        showArticles();
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            ProgressDialogHelper.dismissProgressDialog();
                            AppUtils.runOnUiThread(() -> viewHolder.mShoppeSwipeRefreshLayout.setRefreshing(false));
                        }
                    }
                });
    }

    /**
     * The first call creates the adapter over the shared list and attaches it; later calls only
     * notify it.
     */
    private void showArticles() {

        if (adapter == null) {
            adapter = new ArticleAdapter(getActivity(), articles);
            viewHolder.mRvFound.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        viewHolder.mRvFound.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag is the class's toString form, such as "class
        // com.renlabex.shoprebate.fragment.FoundFragment", and is passed to every ApiRequest this
        // fragment makes.
        requestTag = getClass().toString();
        // The analytics page start here and the page end in onPause are sent as a pair.
        MobclickAgent.onPageStart("FoundFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FoundFragment");
    }

    @Override
    public void onDestroyView() {
        // Dropping the adapter makes showArticles build and attach a new one to the next view that
        // onCreateView creates; page returns to 1 for its first load.
        adapter=null;
        articles.clear();
        page=1;
        super.onDestroyView();
    }

    /**
     * Reads items straight from the list passed in, which is the fragment's articles list, so
     * getItemCount follows every clear and addAll.
     */
    private class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ArticleEntity> articles;
        private Context context;

        private ArticleAdapter(Context context, List<ArticleEntity> articles) {
            this.context = context;
            this.articles = articles;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_article_list_gv_long,
                    parent, false);
            return new ArticleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            ArticleEntity articleEntity = articles.get(position);
            ImageLoader.getInstance().displayImage(articleEntity.getNick(), articleViewHolder.avatarImage,
                    ImageLoaderHelper.getHeadOptions());
            articleViewHolder.coverImage.setImageURI(articleEntity.getImage());
            articleViewHolder.coverImage.setAspectRatio(articleEntity.getRatio());
            articleViewHolder.userNameText.setText(articleEntity.getUsername());
            articleViewHolder.titleText.setText(articleEntity.getComment());
            articleViewHolder.contentText.setText(articleEntity.getContents());
            articleViewHolder.likeCountText.setText(articleEntity.getLikes());
            // A status of 1 shows the zan1 icon and anything else shows zan2; a tap on the like
            // area also switches the icon to zan1.
            if (articleEntity.getStatus() == 1) {
                articleViewHolder.likeIcon.setImageResource(R.drawable.zan1);
            } else {
                articleViewHolder.likeIcon.setImageResource(R.drawable.zan2);
            }
            articleViewHolder.likeLayout.setOnClickListener(v -> {
                articleViewHolder.likeIcon.setImageResource(R.drawable.zan1);
                // The count shown is the entity's like string plus one, for example "7" becomes
                // "8"; a non-numeric string makes Integer.valueOf throw NumberFormatException. The
                // entity itself is not changed.
                int likeCount = Integer.valueOf(articleEntity.getLikes()) + 1;
                articleViewHolder.likeCountText.setText(likeCount + "");
                likeArticle(articleEntity);
            });
            articleViewHolder.backgroundLayout.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), FoundDetailActivity.class);
                // The whole entity is passed to FoundDetailActivity under the "articleEntity" key.
                intent.putExtra("articleEntity", articleEntity);
                getContext().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

    }

    /**
     * Looks up the item views once per inflated row so onBindViewHolder can reuse them.
     */
    private class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView contentText;
        TextView userNameText;
        TextView likeCountText;
        SimpleDraweeView coverImage;
        ImageView avatarImage;
        ImageView likeIcon;
        LinearLayout likeLayout;
        LinearLayout backgroundLayout;

        ArticleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_tittle);
            contentText = view.findViewById(R.id.tv_content);
            userNameText = view.findViewById(R.id.tv_user_name);
            likeCountText = view.findViewById(R.id.tv_zan);
            coverImage = view.findViewById(R.id.lv_item_iv_icon);
            avatarImage = view.findViewById(R.id.iv_user);
            likeIcon = view.findViewById(R.id.iv_zan);
            likeLayout = view.findViewById(R.id.ll_zan);
            backgroundLayout = view.findViewById(R.id.ll_bg);
        }

    }

    /**
     * The tap in onBindViewHolder has already changed the icon and count; this sends the like
     * request for the article's id under the "article_like" key.
     */
    private void likeArticle(ArticleEntity articleEntity) {
        String id = articleEntity.getId();
        new ApiRequest(getContext(), requestTag, 41, id, "article_like",
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String result = response.body().string();
                            JSONObject jsonObject = ApiRequest.parseResponse(getContext(), result);
                            // The reply counts only when it parses and carries "status"; a JSON
                            // error is printed and nothing else happens.
                            if (jsonObject != null && jsonObject.has("status")) {
                                if (jsonObject.getInt("status") == 1) {
                                    AppUtils.runOnUiThread(() -> {

                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Gives every item 12 on the left and right and 24 below; only the top offset uses the spacing
     * passed in.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                      RecyclerView.State state) {
            outRect.left = 12;
            outRect.right = 12;
            outRect.bottom = 24;
            // only the first item gets the top spacing
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }


    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        // The list is at the bottom when the visible extent plus the scroll offset reaches the
        // total range: extent 1000 and offset 2000 against range 3000 gives true. A null view
        // gives false.
        return (recyclerView != null) && ((recyclerView.computeVerticalScrollExtent() + recyclerView
                .computeVerticalScrollOffset()) >= (recyclerView.computeVerticalScrollRange()));
    }

    /**
     * ButterKnife.bind fills these fields through FoundFragment$ViewHolder_ViewBinding, matching
     * each field to its resource id.
     */
    static class ViewHolder {
        @BindView(R.id.fragment_mine_top)
        TopBarLayout mFragmentMineTop;
        @BindView(R.id.article_type_rg)
        RadioGroup mArticleTypeRg;
        @BindView(R.id.rv_found)
        RecyclerView mRvFound;
        @BindView(R.id.shoppe_swipeRefreshLayout)
        SwipeRefreshLayout mShoppeSwipeRefreshLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
