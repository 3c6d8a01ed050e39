/*
 * Shows a paged product list that the server fills in one of three modes, picked in
 * loadShoppeList: a keyword search when the intent carries a non-empty search key, a single
 * category when it carries a non-zero category id, and otherwise a first- and second-level
 * category browse that also brings a category bar. Loads start from onResume, a pull to refresh, a
 * scroll to the bottom or a category choice, and each sets page before calling loadShoppeList.
 * Each OkHttp answer is parsed off the UI thread, its products then replace or extend shoppeList
 * on the UI thread, and the page, page size and total page count it reports steer the next scroll
 * load. A true ValueHolder event on the EventBus closes the screen.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.LVShoppeItemAdapter;
import com.renlabex.shoprebate.entity.CashReduceEntity;
import com.renlabex.shoprebate.entity.ShoppeEntity;
import com.renlabex.shoprebate.entity.ShoppeItemCategoryEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.ValueHolder;
import com.renlabex.shoprebate.util.ViewUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Holds the list, paging and category state shared by the scroll listener, the category controls
 * and the three request callbacks; the callbacks write page, pageSize, totalPage and loading from
 * OkHttp's background thread.
 */
public class ShoppeListActivity extends RebateActivity {

    private ListView listView;
    private LVShoppeItemAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    //数据源
    private ArrayList<ShoppeEntity> shoppeList = new ArrayList<>();
    /**
     * Non-empty text switches every load to the search request; null or empty falls through to the
     * other two modes.
     */
    private String searchKey;
    private int page = 1;   //当前页
    private int pageSize = 12;  //每页显示条目数量
    private int totalPage = 1;  //总页数
    /**
     * True from the moment a request is sent until its answer or failure arrives; only the
     * scroll-to-bottom trigger checks it, while pulls and category choices do not.
     */
    private boolean loading = false;
    /**
     * Overwritten in onCreate from the intent, 0 when absent, and sent only with the
     * category-browse request.
     */
    private int locate=-1;
    private LinearLayout categoryLayout;
    private HorizontalScrollView categoryScrollView;
    private RadioGroup categoryRadioGroup;
    private ImageView categoryMoreImage;
    private ArrayList<ShoppeItemCategoryEntity> categoryList = new ArrayList<>();    //品类分类列表数据源
    private PopupWindow categoryPopup;         //品类分类PopupWindow
    /**
     * Taken from an answer's sign object; the adapter receives whichever value is held at the
     * moment it is first built.
     */
    private CashReduceEntity cashReduce;
    /**
     * Indexes both categoryList and the radio group's children, which are built in the same order.
     */
    private int selectedCategory = 0;          //默认选中的品类
    /**
     * Stays false while setupCategoryViews checks the default button, so that programmatic check
     * starts no load; it is set true right after.
     */
    private boolean categoryChecked = false;   //品类是否选中
    private int currentCid1 = 0;               //一级品类
    private int intentCid1 = 0;                //Intent传递过来的一级品类
    /**
     * Sent as -1 until the category list has loaded and the selected entry supplies its own
     * second-level id.
     */
    private int currentCid2 = -1;              //二级品类

    private String title;

    /**
     * Non-zero selects the single-category request, unless a search key is also present, which
     * wins.
     */
    private int categoryId = 0;                //分类id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppe_list);
        Intent intent = getIntent();
        if (intent.hasExtra("search")) {
            searchKey = intent.getStringExtra("search");
        }
        locate=intent.getIntExtra("locate",0);
        categoryId = intent.getIntExtra("categoryid", 0);
        intentCid1 = intent.getIntExtra("cid1", 0);
        title = intent.getStringExtra("title");
        if (title == null) {
            title = getString(R.string.activity_shoppe_top);
        }
        initViews();
        // Lets getRegisterState receive ValueHolder events until onDestroy unregisters this
        // screen.
        EventBus.getDefault().register(this);
    }

    //订阅事件处理方法，收到的状态为真时关闭当前页面
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000)
    public void getRegisterState(ValueHolder valueHolder) {
        // Runs on the main thread ahead of lower-priority ValueHolder subscribers; a false flag
        // leaves the screen open.
        if (valueHolder.getFlag()) {
            finish();
        }
    }

    /**
     * Wires the top bar, pull-to-refresh and the scroll-to-bottom loader; the category bar is
     * filled later, by setupCategoryViews, once an answer brings categories.
     */
    private void initViews() {
        TopBarLayout topBarLayout = findViewById(R.id.shoppe_list_top);
        topBarLayout.getLeftImg().setOnClickListener(v -> finish());
        topBarLayout.getCenterTextView().setText(title);

        categoryLayout = findViewById(R.id.shoppe_list_ll_category);
        categoryScrollView = findViewById(R.id.shoppe_list_hsv);
        categoryRadioGroup = findViewById(R.id.shoppe_list_rg);
        categoryMoreImage = findViewById(R.id.shoppe_category_more);
        listView = findViewById(R.id.shoppe_list);
        swipeRefreshLayout = findViewById(R.id.shoppe_swipeRefreshLayout);
        // A pull always restarts from page 1, so its answer replaces the whole list.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page=1;
            loadShoppeList();
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Fires only when scrolling has stopped with the last loaded item on screen.
                    if (listView.getLastVisiblePosition() == shoppeList.size() - 1) {
                        // While a load is in flight page stays the one it asked for, which its
                        // answer reads to replace or append.
                        if (loading) {
                            return;
                        }
                        int size = shoppeList.size();
                        // The next page is derived from how many items are loaded rather than kept
                        // as a counter; only the last loaded page may be short. For example, 24
                        // items with pageSize 12 gives page 3, and 30 items gives page 4.
                        page = (size + pageSize - 1) / pageSize + 1;
                        // Past the last page the server reported, nothing is requested.
                        if (page <= totalPage) {
                            loadShoppeList();
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    /**
     * Builds one radio button per category in categoryList order, checks the one at
     * selectedCategory and attaches the popup grid to the more image; it is called from the browse
     * answer that first fills categoryList.
     */
    private void setupCategoryViews() {
        categoryLayout.setVisibility(View.VISIBLE);
        // Earlier buttons are removed so the group's child indexes keep matching categoryList.
        if (categoryRadioGroup.getChildCount() > 0) {
            categoryRadioGroup.removeAllViews();
            categoryRadioGroup.invalidate();
        }
        for (int i = 0; i < categoryList.size(); i++) {
            final int j = i;
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_radio_button, null);
            radioButton.setText(categoryList.get(i).getName());
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Losing a check also calls this listener and is ignored; only a button becoming
                // checked after setup changes the category and reloads from page 1.
                if (isChecked && categoryChecked) {
                    selectedCategory = j;
                    page = 1;
                    loadShoppeList();
                }
            });
            // Each button is 48 dp tall, converted to pixels for the layout params.
            categoryRadioGroup.addView(radioButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(this, 48.0F));
        }
        categoryRadioGroup.invalidate();
        // Guards an index beyond the built buttons, as with an empty category array: then nothing
        // is checked and categoryChecked stays false.
        if (categoryRadioGroup.getChildCount() > selectedCategory) {
            categoryRadioGroup.check(categoryRadioGroup.getChildAt(selectedCategory).getId());
            categoryChecked = true;
        }

        // Each tap builds a fresh popup and grid, first dismissing any popup still held.
        categoryMoreImage.setOnClickListener(v -> {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popup_shoppe_category, null);
            if (categoryPopup != null) {
                categoryPopup.dismiss();
            }
            categoryPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryPopup.setFocusable(true);
            categoryPopup.setOutsideTouchable(true);
            // The background drawable set together with outside touch lets a tap outside the popup
            // dismiss it.
            categoryPopup.setBackgroundDrawable(new BitmapDrawable());

            GridView categoryGridView = popupView.findViewById(R.id.shoppe_category_gv);
            // The grid reads categoryList directly, so a grid position is also the index of the
            // matching radio button.
            categoryGridView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return categoryList.size();
                }

                @Override
                public Object getItem(int position) {
                    return categoryList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    CategoryViewHolder holder;
                    // Rows are recycled through a tag-held holder, so findViewById runs only when
                    // a new row is inflated.
                    if (convertView == null) {
                        holder = new CategoryViewHolder();
                        convertView = LayoutInflater.from(ShoppeListActivity.this).inflate(R.layout.item_shoppe_categroy, null);
                        holder.categoryText = convertView.findViewById(R.id.tv_category);
                        convertView.setTag(holder);
                    } else {
                        holder = (CategoryViewHolder) convertView.getTag();
                    }
                    holder.categoryText.setText(categoryList.get(position).getName());
                    // Only the row at selectedCategory gets the white text and the chosen
                    // background.
                    if (selectedCategory == position) {
                        holder.categoryText.setTextColor(getResources().getColor(R.color.colorWhite));
                        holder.categoryText.setBackgroundResource(R.drawable.corners_shoppe_category_chosen);
                    }
                    convertView.setOnClickListener(v -> {
                        // Tapping the category already selected just closes the popup.
                        if (position != selectedCategory) {
                            RadioButton firstButton = (RadioButton) categoryRadioGroup.getChildAt(0);
                            int[] firstLocation = new int[2];
                            //获取第一个RadioButton所在的位置
                            firstButton.getLocationInWindow(firstLocation);
                            RadioButton chosenButton = (RadioButton) categoryRadioGroup.getChildAt(position);
                            // Checking the button fires its listener, which records
                            // selectedCategory and reloads from page 1, because categoryChecked is
                            // already true once the bar has a checked button.
                            categoryRadioGroup.check(chosenButton.getId());
                            // Both positions are window coordinates taken under the same scroll
                            // offset, so their difference is the chosen button's distance from the
                            // row start: first at 40 px and chosen at 400 px gives a scroll to 360
                            // px.
                            int[] chosenLocation = new int[2];
                            //获取选中的RadioButton所在的位置
                            chosenButton.getLocationInWindow(chosenLocation);
                            //使用HorizontalScrollView将选中的RadioButton置于最左边
                            categoryScrollView.smoothScrollTo(chosenLocation[0] - firstLocation[0], 0);
                            page = 1;
                            loadShoppeList();
                        }
                        categoryPopup.dismiss();
                    });
                    return convertView;
                }

                class CategoryViewHolder {
                    TextView categoryText;
                }

            });
            // Drops 13 dp below the more image, which shows the up arrow while open and the down
            // arrow again on any dismissal.
            categoryPopup.showAsDropDown(categoryMoreImage, 0, ViewUtils.dpToPx(this, 13.0F));
            categoryMoreImage.setImageResource(R.drawable.up);
            categoryPopup.setOnDismissListener(() -> categoryMoreImage.setImageResource(R.drawable.down));
        });

    }

    /**
     * Picks the request by precedence: a non-empty search key first, then a non-zero categoryId,
     * then the category browse; every caller sets page before calling.
     */
    private void loadShoppeList() {
        // The dialog is skipped while the activity is finishing; each request's failure path or
        // final step dismisses it.
        if (!isFinishing()) {
            ProgressDialogHelper.showProgressDialog(this);
        }
        if (searchKey != null && !searchKey.isEmpty()) {
            //搜索商品列表
            searchShoppeList();
        } else if(categoryId!=0){
            loadCategoryShoppeList();
        }else {
            // The intent's first-level category applies until categories arrive; after that the
            // selected entry's cid1 and cid2 take over, even on a later call.
            if (intentCid1 != 0) {
                currentCid1 = intentCid1;
            }
            if (categoryList.size() != 0) {
                currentCid1 = categoryList.get(selectedCategory).getCid1();
                currentCid2 = categoryList.get(selectedCategory).getCid2();
            }
            // Set before sending, so a scroll to the bottom while this page is pending returns
            // early.
            loading = true;
            //按一级、二级品类加载商品列表
            new ApiRequest(this, className, 21, currentCid1, currentCid2, page, locate, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Runs on OkHttp's background thread, so view changes are posted to the UI
                    // thread; the list and paging fields are left as they were.
                    loading = false;
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        swipeRefreshLayout.setRefreshing(false);
                        ProgressDialogHelper.dismissProgressDialog();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        loading = false;
                        runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                        // A failure reading the body lands in the catch, and finally still
                        // dismisses the dialog.
                        String body = response.body().string();
                        JSONObject jso = ApiRequest.parseResponse(ShoppeListActivity.this, body);
                        // On null, the list, paging fields and categories all stay unchanged.
                        if (jso != null) {
                            Gson gson = new Gson();
                            if (jso.has("sign")) {
                                JSONObject jsonObject = jso.getJSONObject("sign");
                                cashReduce = gson.fromJson(jsonObject.toString(), CashReduceEntity.class);
                            }

                            // A missing product array throws JSONException, which skips the list
                            // update and every later step of this answer.
                            ArrayList<ShoppeEntity> products = gson.fromJson(jso.getJSONArray("product").toString(), new TypeToken<List<ShoppeEntity>>() {
                            }.getType());
                            // Page 1 replaces the list (refresh, new category, new search). Any
                            // other page appends to it, on the UI thread, where its adapter is told.
                            boolean firstPage = page == 1;
                            // page is copied into firstPage before this block is queued, because
                            // the answer's own page value may overwrite the field before the block
                            // runs.
                            AppUtils.runOnUiThread(() -> {
                                if (firstPage) {
                                    shoppeList.clear();
                                }
                                shoppeList.addAll(products);
                                refreshAdapter();
                            });
                            if (jso.has("category")) {
                                ArrayList<ShoppeItemCategoryEntity> categories = gson.fromJson(jso.getJSONArray("category").toString(), new TypeToken<List<ShoppeItemCategoryEntity>>() {
                                }.getType());
                                // Only while categoryList is empty; once filled, later category
                                // arrays are ignored, so the buttons and the selectedCategory
                                // index stay stable.
                                if (categoryList.size() == 0) {
                                    categoryList.clear();
                                    categoryList.addAll(categories);
                                    runOnUiThread(() -> setupCategoryViews());
                                }
                            }
                            if (jso.has("page")) {
                                // The server's page replaces the requested one; the posted block
                                // reads the field when it runs, and 1 scrolls the list back to the
                                // top.
                                page = jso.getInt("page");
                                runOnUiThread(() -> {
                                    if (page == 1) {
                                        listView.smoothScrollToPosition(0);
                                    }
                                });
                            }
                            if (jso.has("pagenum")) {
                                // pageSize and totalPage feed the next-page computation and the
                                // last-page check in the scroll listener.
                                pageSize = jso.getInt("pagenum");
                            }
                            if (jso.has("totalpage")) {
                                totalPage = jso.getInt("totalpage");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ProgressDialogHelper.dismissProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * Builds the adapter over shoppeList on first use; afterwards the same list object is mutated
     * and the adapter only notified, so shoppeList is kept as one object.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new LVShoppeItemAdapter(this, shoppeList, cashReduce);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Search mode sends only page and searchKey; its answer reads no category array, so
     * setupCategoryViews is never reached from here.
     */
    private void searchShoppeList() {
        loading = true;
        new ApiRequest(this, className, 23, page, searchKey, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading = false;
                runOnUiThread(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    ProgressDialogHelper.dismissProgressDialog();
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    loading = false;
                    runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                    String result = response.body().string();
                    JSONObject jso = ApiRequest.parseResponse(ShoppeListActivity.this, result);
                    if (jso != null) {
                        Gson gson = new Gson();
                        if (jso.has("sign")) {
                            JSONObject jsonObject = jso.getJSONObject("sign");
                            cashReduce = gson.fromJson(jsonObject.toString(), CashReduceEntity.class);
                        }

                        // As in the browse answer, a missing product array ends this answer's
                        // handling in the catch.
                        ArrayList<ShoppeEntity> products = gson.fromJson(jso.getJSONArray("product").toString(), new TypeToken<List<ShoppeEntity>>() {
                        }.getType());
                        // The list is changed on the UI thread, where its adapter is told.
                        boolean firstPage = page == 1;
                        AppUtils.runOnUiThread(() -> {
                            if (firstPage) {
                                shoppeList.clear();
                            }
                            shoppeList.addAll(products);
                            refreshAdapter();
                        });
                        // Updating page, pageSize and totalPage here keeps scroll loads paging
                        // through the same search.
                        if (jso.has("page")) {
                            page = jso.getInt("page");
                            runOnUiThread(() -> {
                                if (page == 1) {
                                    listView.smoothScrollToPosition(0);
                                }
                            });
                        }
                        if (jso.has("pagenum")) {
                            pageSize = jso.getInt("pagenum");
                        }
                        if (jso.has("totalpage")) {
                            totalPage = jso.getInt("totalpage");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ProgressDialogHelper.dismissProgressDialog();
                }
            }
        });
    }
    /**
     * Single-category mode sends categoryId and page; like search, its answer reads no category
     * array.
     */
    private  void loadCategoryShoppeList(){
        loading = true;
        new ApiRequest(getBaseContext(), className, 68, categoryId, page, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading = false;
                runOnUiThread(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    ProgressDialogHelper.dismissProgressDialog();
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    loading = false;
                    runOnUiThread(() -> swipeRefreshLayout.setRefreshing(false));
                    String result = response.body().string();
                    JSONObject jso = ApiRequest.parseResponse(ShoppeListActivity.this, result);
                    if (jso != null) {
                        Gson gson = new Gson();
                        if (jso.has("sign")) {
                            JSONObject jsonObject = jso.getJSONObject("sign");
                            cashReduce = gson.fromJson(jsonObject.toString(), CashReduceEntity.class);
                        }

                        ArrayList<ShoppeEntity> products = gson.fromJson(jso.getJSONArray("product").toString(), new TypeToken<List<ShoppeEntity>>() {
                        }.getType());
                        // The list is changed on the UI thread, where its adapter is told.
                        boolean firstPage = page == 1;
                        AppUtils.runOnUiThread(() -> {
                            if (firstPage) {
                                shoppeList.clear();
                            }
                            shoppeList.addAll(products);
                            refreshAdapter();
                        });
                        // The paging fields are updated the same way, so scroll loads keep paging
                        // within this category.
                        if (jso.has("page")) {
                            page = jso.getInt("page");
                            runOnUiThread(() -> {
                                if (page == 1) {
                                    listView.smoothScrollToPosition(0);
                                }
                            });
                        }
                        if (jso.has("pagenum")) {
                            pageSize = jso.getInt("pagenum");
                        }
                        if (jso.has("totalpage")) {
                            totalPage = jso.getInt("totalpage");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ProgressDialogHelper.dismissProgressDialog();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, pairing with the page start in onResume
        // under the same name.
        MobclickAgent.onPageEnd("ShoppeListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here, not in onCreate. The list is also reloaded from page 1, as
        // a pull does, each time the screen returns to the foreground.
        if (listView != null) {
            page = 1;
            loadShoppeList();
        }
        // Page start follows the reload request and pairs with the page end in onPause.
        MobclickAgent.onPageStart("ShoppeListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no later ValueHolder event reaches this
        // screen.
        EventBus.getDefault().unregister(this);
        // The lists are emptied and the adapter and sign value released along with the screen.
        shoppeList.clear();
        categoryList.clear();
        adapter = null;
        cashReduce = null;
    }
}
