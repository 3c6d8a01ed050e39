/*
 * Drives the home tab of the rebate shop: it binds its views with ButterKnife, fires several
 * independent server requests when the view is created, and paints each answer onto the screen
 * through AppUtils.runOnUiThread. Home content (sign data, categories, banners, brands, products
 * and income) can come from the network or from a cached copy in SharedPrefsUtils. A stored
 * timeout decides whether the cached copy is reused. Both paths end in parseHomeData, which
 * refills shared lists in place so that adapters made once keep showing current data. A daemon
 * Timer scrolls the banner pager every five seconds, and onDestroyView cancels it and drops the
 * adapters so the next view builds fresh ones.
 */
package com.renlabex.shoprebate.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.MessageListActivity;
import com.renlabex.shoprebate.activity.NewUserActivity;
import com.renlabex.shoprebate.activity.SearchActivity;
import com.renlabex.shoprebate.activity.ShoppeGuideActivity;
import com.renlabex.shoprebate.activity.SignInActivity;
import com.renlabex.shoprebate.activity.WebviewActivity;
import com.renlabex.shoprebate.adapter.BannerPagerAdapter;
import com.renlabex.shoprebate.adapter.GVBannerTopAdapter;
import com.renlabex.shoprebate.adapter.HomeGridAdapter;
import com.renlabex.shoprebate.adapter.LVBrandHomeAdapter;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.SharedPrefsUtils;
import com.renlabex.shoprebate.util.UserPrefs;
import com.renlabex.shoprebate.util.ValueHolder;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.entity.CardChangeEntity;
import com.renlabex.shoprebate.entity.CashReduceEntity;
import com.renlabex.shoprebate.entity.HomePartEntity;
import com.renlabex.shoprebate.entity.IncomeHomeEntity;
import com.renlabex.shoprebate.entity.MallEntity;
import com.renlabex.shoprebate.entity.ShoppeBannerEntity;
import com.renlabex.shoprebate.entity.ShoppeItemCategoryEntity;
import com.renlabex.shoprebate.view.CircleIndicator;
import com.renlabex.shoprebate.view.FocusTextView;
import com.renlabex.shoprebate.view.MyGridView;
import com.renlabex.shoprebate.view.RefreshLayout;
import com.renlabex.shoprebate.view.RefreshHeaderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class HomeFragment extends Fragment {


    @BindView(R.id.indicator)
    CircleIndicator mIndicator;
    @BindView(R.id.gv_banner_top)
    GridView mGvBannerTop;
    @BindView(R.id.main_vp_top)
    ViewPager mMainVpTop;
    @BindView(R.id.sv_home)
    ScrollView mSvHome;

    /**
     * Shown or hidden by the activity-entry answer; a click needs login and then branches on
     * activityKind.
     */
    @BindView(R.id.sd_activity)
    SimpleDraweeView mSdActivity;
    @BindView(R.id.iv_signin)
    ImageView mIvSignin;
    @BindView(R.id.iv_help)
    ImageView mIvHelp;
    /**
     * Made visible by refreshBanners only when at least one banner has cate 2.
     */
    @BindView(R.id.iv_new_user)
    ImageView mIvNewUser;
    //更多商战
    @BindView(R.id.gv_brand_mall)
    MyGridView mGvBrandMall;
    /**
     * Pull-to-refresh container; its listener refetches the home data after a fixed delay.
     */
    @BindView(R.id.rf_home)
    RefreshLayout mRfHome;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.iv_top)
    ImageView mIvTop;
    //底部完成数据
    @BindView(R.id.rv_shoppe_list_home)
    RecyclerView mRvShoppeListHome;
    @BindView(R.id.ll_search)
    LinearLayout mLlSearch;
    @BindView(R.id.main_iv_trumpet)
    ImageView mMainIvTrumpet;
    @BindView(R.id.tv_trumpet)
    FocusTextView mTvTrumpet;
    @BindView(R.id.ll_trumpet)
    LinearLayout mLlTrumpet;
    @BindView(R.id.iv_arrow_store)
    ImageView mIvArrowStore;
    @BindView(R.id.main_et_search)
    EditText mMainEtSearch;
    @BindView(R.id.rl_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.rl_money)
    RelativeLayout mRlMoney;
    @BindView(R.id.rl_more_brand)
    RelativeLayout mRlMoreBrand;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    //<editor-fold desc="成员变量">
    private ArrayList<ShoppeItemCategoryEntity> categories = new ArrayList<>();
    private ArrayList<ShoppeBannerEntity> banners = new ArrayList<>();
    /**
     * One ImageView per banner, rebuilt in refreshBanners and handed to the banner adapter, so its
     * size must match banners before the pager reads it.
     */
    private List<ImageView> bannerViews = new ArrayList<>();
    /**
     * Replaced on each banner refresh after the old one is cancelled; it is created as a daemon so
     * it never keeps the process alive.
     */
    private Timer bannerTimer;
    private TimerTask bannerTask;
    private GVBannerTopAdapter bannerTopAdapter;
    private LVBrandHomeAdapter brandAdapter;
    private HomeGridAdapter productAdapter;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Filled in place rather than replaced, because brandAdapter keeps a reference to this same
     * list.
     */
    private List<MallEntity> mallList = new ArrayList<>();
    private ArrayList<HomePartEntity> homeParts = new ArrayList<>();
    /**
     * Balance shown while logged out; money and rate below are used instead once logged in.
     */
    private IncomeHomeEntity income;
    private CashReduceEntity sign;
    private String trumpetText; //默认消息
    private SharedPreferences prefs;
    private String pageKey;    //当前页面key，上报数据使用
    private String clickUrl;   //活动点击地址
    private String money;
    private String rate;
    /**
     * Set from the "series" field of request 89; only the value 1 selects the signed image and
     * stops the pulse animation.
     */
    private int signState;
    /**
     * Written on the network callback and read on the UI thread by showCardDialog and its click
     * handler.
     */
    private CardChangeEntity popEntity;
    private ScaleAnimation signAnimation;
    private Dialog cardDialog;
    private int activityKind; // 1 代表链接,2代表活动页
    /**
     * Forwarded as "guideProgress" when the activity entry opens the guide screen.
     */
    private int guidePage;
    //</editor-fold>

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * initListeners must run before loadHomeData, because it sets prefs, which loadHomeData reads.
     * The loads that follow are asynchronous, so their answers arrive in no fixed order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        initListeners();
        loadTrumpet();//首页跑马灯数据
        loadHomeData();//首页数据
        loadSignState();//判断今日是否签到
        // Runs before the sign request can answer, so it paints whatever signState already holds:
        // 0 on a new fragment, or the last value if the view is being recreated.
        updateSignView();//设置签到框
        loadPopup();//请求弹窗接口
        loadActivityEntry();//运营活动入口请求
        return view;
    }

    /**
     * Besides wiring click handlers, this obtains the "userinfo" preferences and sets the message
     * icon from the stored unread flag. The icon is read only here, so it changes again only when
     * the view is recreated.
     */
    private void initListeners() {
        prefs = getActivity().getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);//软件配置存储
        //进入搜索界面
        mMainEtSearch.setOnClickListener((v) -> {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            getContext().startActivity(intent);
        });

        if (UserPrefs.isNewestMessage()) {
            mIvHelp.setImageResource(R.drawable.homemessagen2);
        } else {
            mIvHelp.setImageResource(R.drawable.homemessage);
        }

        // Action 1 is reported for the new-user icon; the activity starts whether or not the
        // report succeeds.
        mIvNewUser.setOnClickListener((v) -> {
            startActivity(new Intent(getActivity(), NewUserActivity.class));
            reportAction(1);
        });
        //帮助按钮点击事件
        mIvHelp.setOnClickListener((v) -> {
            Map<String, String> map = new HashMap<>();
            map.put("ShowHomeMessage", "3");

            //友盟统计，统计点击消息图标的次数
            MobclickAgent.onEvent(getContext(), "0003", map);

            //如果已登陆则进入消息列表，否则进入登陆界面
            boolean isLogin = MyApplication.isLoggedIn(getContext());
            // Marking the message as read before opening the list means the unread icon is not
            // chosen again on the next view creation.
            if (isLogin) {
                // 设置已读并记录当前登陆时间
                UserPrefs.setNewestMessage(false);
                UserPrefs.saveMessageTime();
                startActivity(new Intent(getActivity(), MessageListActivity.class));
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
            }

        });

        mIvSignin.setOnClickListener((v) -> {
            boolean isLogin = MyApplication.isLoggedIn(getContext());
            if (isLogin) {
                Intent intent = new Intent(getContext(), SignInActivity.class);
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
            }
        });

        // Posts a ValueHolder tag on the default EventBus and leaves the reaction to whichever
        // subscriber handles it; "Store" and "Mine" are the only tags posted here.
        mIvArrowStore.setOnClickListener((v) -> {
            EventBus.getDefault().post(new ValueHolder("Store"));
        });

        mRlMoney.setOnClickListener((v) -> {
            EventBus.getDefault().post(new ValueHolder("Mine"));
        });

        // The refresh waits 3000 ms, then starts fetchHomeData and ends the spinner at once. The
        // spinner therefore stops when the request is sent, not when its answer has been applied.
        mRfHome.setRefreshListener(() -> {
            mRfHome.postDelayed(() -> {
                fetchHomeData();
                mRfHome.finishRefresh();
            }, 3000);
        });
        // 设置刷新View
        final RefreshHeaderView refreshLabel = new RefreshHeaderView(getActivity());
        mRfHome.setRefreshHeader(refreshLabel);
        // Login is checked first. activityKind 1 opens the web page and 2 opens the guide screen,
        // each with the stored click URL; any other kind, including the default 0 before the entry
        // request answers, does nothing.
        mSdActivity.setOnClickListener(v -> {
            boolean isLogin = MyApplication.isLoggedIn(getContext());
            if (!isLogin) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
                return;
            }
            Intent intent;
            switch (activityKind) {
                case 1:
                    intent = new Intent(getContext(), WebviewActivity.class);
                    intent.putExtra("clickurl", clickUrl);
                    getContext().startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(getContext(), ShoppeGuideActivity.class);
                    intent.putExtra("clickurl", clickUrl);
                    intent.putExtra("guideProgress", guidePage);
                    getContext().startActivity(intent);
                    break;
            }

        });
        // fullScroll with FOCUS_UP jumps the outer ScrollView back to its top.
        mIvTop.setOnClickListener(v -> mSvHome.fullScroll(ScrollView.FOCUS_UP));
    }

    //上报操作
    private void reportAction(int action) {
        // Fire-and-forget report for request type 84; the answer is ignored and a failure only
        // prints its stack trace.
        new ApiRequest(getActivity(), pageKey, 84, action, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }

    /**
     * 查看今天是否签到
     */
    private void loadSignState() {
        // An answer without "series" leaves signState unchanged but still repaints the sign view.
        // A failed request or a null parse result leaves everything as it was.
        new ApiRequest(getActivity(), pageKey, 89, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                JSONObject object = ApiRequest.parseResponse(getActivity(), content);
                if (object != null)
                    try {
                        if (object.has("series"))
                            signState = object.getInt("series");
                        AppUtils.runOnUiThread(() -> updateSignView());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    /**
     * 根据今天是否签到刷新签到框的内容
     */
    private void updateSignView() {
        // The first branch cancels the animation kept from an earlier call. The else branch builds
        // a new 1.0 to 1.3 scale pulse about the view centre each time, 400 ms per half cycle,
        // reversing and repeating without end.
        if (signState == 1) {
            mIvSignin.setImageResource(R.drawable.qidandao2);
            signAnimation.cancel();
        } else {
            mIvSignin.setImageResource(R.drawable.qiandao1);
            //设置签到动画
            signAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            signAnimation.setDuration(400);
            signAnimation.setRepeatMode(Animation.REVERSE);
            signAnimation.setRepeatCount(Animation.INFINITE);
            signAnimation.setFillAfter(true);
            //开始动画
            mIvSignin.setAnimation(signAnimation);
            signAnimation.start();
        }
    }

    /**
     * 首页跑马灯数据
     */
    private void loadTrumpet() {
        // Request 31 fills the scrolling message bar. A missing "trumpet" key raises
        // JSONException, which is caught, so the bar keeps its previous text.
        new ApiRequest(getContext(), pageKey, 31, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                JSONObject object = ApiRequest.parseResponse(getActivity(), content);
                if (object != null) {
                    try {
                        trumpetText = object.get("trumpet").toString();
                        AppUtils.runOnUiThread(() -> setTrumpet(trumpetText));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 加载运营活动请求
     */
    private void loadActivityEntry() {
        // Only the visibility and image changes are posted to the UI thread. kind, guidpage and
        // clickurl are plain field writes that the click handler reads later, and each key that is
        // missing keeps its earlier value.
        new ApiRequest(getContext(), pageKey, 86, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                JSONObject object = ApiRequest.parseResponse(getActivity(), content);
                if (object != null) {
                    try {
                        if (object.has("type")) {
                            int type = object.getInt("type");
                            AppUtils.runOnUiThread(() -> {
                                // Any type other than 1 hides the entry, so a server answer of 0
                                // or 2 both remove it.
                                if (type == 1) {
                                    mSdActivity.setVisibility(View.VISIBLE);
                                } else {
                                    mSdActivity.setVisibility(View.GONE);
                                }
                            });

                        }
                        if (object.has("kind"))
                            activityKind = object.getInt("kind");
                        if (object.has("guidpage"))
                            guidePage = object.getInt("guidpage");
                        if (object.has("image")) {
                            String image = object.getString("image");
                            AppUtils.runOnUiThread(() -> mSdActivity.setImageURI(image));
                        }
                        if (object.has("clickurl"))
                            clickUrl = object.getString("clickurl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 请求首页的Popup
     */
    private void loadPopup() {
        // Request 82 decides whether to show a card popup. The "pop" object is mapped to
        // CardChangeEntity with fastjson, and the dialog is shown only on the UI thread.
        new ApiRequest(getContext(), pageKey, 82, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                JSONObject object = ApiRequest.parseResponse(getActivity(), content);
                if (object != null) {
                    try {
                        if (object.has("pop")) {
                            JSONObject pop = object.getJSONObject("pop");
                            popEntity = JSON.parseObject(pop.toString(), CardChangeEntity.class);
                            AppUtils.runOnUiThread(() -> {
                                // The dialog only appears when the parsed status is 1, and while the
                                // fragment still has its activity.
                                if (popEntity != null && popEntity.getStatus() == 1 && getActivity() != null)
                                    showCardDialog();
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The Dialog is created once and reused across popups. Each call inflates a new content view
     * and sets the current popEntity image on it.
     */
    private void showCardDialog() {
        if (cardDialog == null)
            cardDialog = new Dialog(getContext(), R.style.dialog);
        cardDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
        // The dialog is shown before its content view is set. Both steps happen in the same
        // UI-thread call, so the new layout is already in place when the window is drawn.
        cardDialog.show();
        View cardView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_card_change, null);
        SimpleDraweeView img = cardView.findViewById(R.id.iv_card_change);
        img.setImageURI(popEntity.getImage());
        cardDialog.setContentView(cardView);
        img.setOnClickListener(v -> {
            // Only site 1 opens the new-user screen and reports action 6; every click closes the
            // dialog.
            if (popEntity.getSite() == 1) {
                startActivity(new Intent(getActivity(), NewUserActivity.class));
                reportAction(6);
            }
            cardDialog.dismiss();
        });
    }

    private void setTrumpet(String trumpetMsg) {
        mTvTrumpet.setText(trumpetMsg);
    }


    /**
     * The first launch always fetches and then clears the "firstLaunchHome" flag. After that, an
     * empty cache or an expired one also fetches; otherwise the cached answer is parsed right here
     * on the calling thread.
     */
    private void loadHomeData() {
        boolean isFirstLaunch = prefs.getBoolean("firstLaunchHome", true);
        if (isFirstLaunch) {
            fetchHomeData();
            prefs.edit().putBoolean("firstLaunchHome", false).apply();// 首次启动后下次不再强制拉数据
        } else {
            String homeContent = SharedPrefsUtils.getString("home_content");
            if (TextUtils.isEmpty(homeContent)) {
                fetchHomeData();
            } else {
                // 根据缓存中的数据判断是否需要重新拉取数据
                long lastTime = SharedPrefsUtils.getLong("home_last_time");
                // home_time_out is stored in minutes and converted to milliseconds. For example,
                // 30 gives 30 * 60 * 1000 = 1,800,000 ms, so a cache saved 20 minutes ago is
                // reused and one saved 31 minutes ago is refetched.
                long timeOut = SharedPrefsUtils.getInt("home_time_out") * 60 * 1000;
                if (new Date().getTime() - lastTime > timeOut) {
                    fetchHomeData();
                } else {
                    // This reuses the same response parser as the network path, so cached text
                    // must be the raw body stored by fetchHomeData.
                    JSONObject object = ApiRequest.parseResponse(getContext(), homeContent);
                    if (object != null) {
                        try {
                            parseHomeData(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Request 85 is the home data source used by the first launch, by cache expiry and by
     * pull-to-refresh. Only this method writes the cache.
     */
    private void fetchHomeData() {
        new ApiRequest(getContext(), pageKey, 85, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String content = response.body().string();
                    // The raw body is cached before parsing, so a non-empty answer that parses to
                    // null still replaces the cached content.
                    if (!TextUtils.isEmpty(content))
                        SharedPrefsUtils.putString("home_content", content);
                    JSONObject object = ApiRequest.parseResponse(getContext(), content);
                    if (object != null) {
                        parseHomeData(object);
                        // The timestamp and timeout are saved only when "next_resq" is present.
                        // Without it the old timestamp stays, and the freshly saved content may be
                        // treated as expired on the next load.
                        if (object.has("next_resq")) {
                            int time = object.getInt("next_resq");
                            SharedPrefsUtils.putLong("home_last_time", new Date().getTime());
                            SharedPrefsUtils.putInt("home_time_out", time);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each section is handled only if its key is present, so a partial answer leaves the other
     * sections as they were. sign is assigned directly, but adapters made earlier keep the sign
     * object they were constructed with.
     */
    private void parseHomeData(JSONObject object) throws JSONException {
        Gson gson = new Gson();
        // 解析sign数据
        if (object.has("sign")) {
            sign = gson.fromJson(object.getJSONObject("sign").toString(), CashReduceEntity.class);
        }
        // 解析分类数据
        if (object.has("category")) {
            ArrayList<ShoppeItemCategoryEntity> array = gson.fromJson(object.getJSONArray("category").toString(), new TypeToken<ArrayList<ShoppeItemCategoryEntity>>() {
            }.getType());
            // Categories are filled only while the list is empty, so later answers do not replace
            // them until onDestroyView clears the list.
            if (categories.size() == 0) {
                categories.clear();
                categories.addAll(array);
                AppUtils.runOnUiThread(() -> refreshCategories());
            }
        }
        //解析Banner数据
        JSONObject bannerObject = object.optJSONObject("banners");
        // A missing "banners" object gives null from optJSONObject instead of throwing, and the
        // banner section is then skipped.
        if (bannerObject != null && bannerObject.has("banner")) {
            ArrayList<ShoppeBannerEntity> array = gson.fromJson(bannerObject.getJSONArray("banner").toString(), new TypeToken<ArrayList<ShoppeBannerEntity>>() {
            }.getType());
            AppUtils.runOnUiThread(() -> {
                // The pager and its scroll task read banners on the UI thread, so it changes here.
                banners.clear();
                banners.addAll(array);
                // Skips rebuilding the banner pager once the host activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing())
                    refreshBanners();
            });
        }
        // 解析品牌推荐
        if (object.has("recommen")) {
            List<MallEntity> malls = gson.fromJson(object.getJSONArray("recommen").toString(), new TypeToken<ArrayList<MallEntity>>() {
            }.getType());
            // mallList is refilled in place on the UI thread, so the brand adapter, which keeps
            // the list it was created with, shows the new brands.
            AppUtils.runOnUiThread(() -> {
                mallList.clear();
                mallList.addAll(malls);
                refreshMallList();
            });
        }
        // 解析商品推荐
        if (object.has("product")) {
            // The product adapter is rebuilt on every answer by refreshProductList, so homeParts
            // is refilled first on the UI thread.
            ArrayList<HomePartEntity> list = gson.fromJson(object.getJSONArray("product").toString(), new TypeToken<List<HomePartEntity>>() {
            }.getType());
            AppUtils.runOnUiThread(() -> {
                homeParts.clear();
                homeParts.addAll(list);
                refreshProductList();
            });
        }
        // 解析Income
        if (object.has("income")) {
            // This repaints the money text, but a logged-in user still sees the coin values from
            // request 8, not this income.
            income = gson.fromJson(object.getJSONObject("income").toString(), IncomeHomeEntity.class);
            AppUtils.runOnUiThread(() -> updateMoneyText());
        }
    }

    /**
     * 获取用户余额
     */
    private void fetchUserCoin() {
        // Request 8 is sent only when onResume finds a logged-in user. Any failure, including a
        // missing "user_coin" object, is caught by the broad Exception handler and leaves money
        // and rate unchanged.
        new ApiRequest(getContext(), pageKey, 8, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String content = response.body().string();
                    JSONObject object = ApiRequest.parseResponse(getActivity(), content);
                    if (object != null) {
                        object = object.getJSONObject("user_coin");
                        String m = object.getString("money");
                        String r = object.getString("rate");
                        money = m;
                        rate = r;
                        AppUtils.runOnUiThread(() -> updateMoneyText());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Text is the amount and rate joined by one space. For example, money "12.5" with rate "%"
     * shows "12.5 %".
     */
    private void updateMoneyText() {
        // An answer can arrive after the fragment has left its activity.
        if (getActivity() == null)
            return;
        boolean isLogin = MyApplication.isLoggedIn(getContext());
        if (isLogin) {
            // Nothing is shown while money is still empty, so a logged-in user keeps the previous
            // text until request 8 answers.
            if (!TextUtils.isEmpty(money))
                mTvMoney.setText(money + " " + rate);
        } else {
            if (income != null)
                mTvMoney.setText(income.getMoney() + " " + income.getRate());
        }
    }

    /**
     * The adapter is made once with mallList and sign, and later calls only notify it. A changed
     * sign therefore does not reach it until the view is recreated.
     */
    private void refreshMallList() {
        if (brandAdapter == null) {
            brandAdapter = new LVBrandHomeAdapter(getActivity(), pageKey, mallList, sign);
            mGvBrandMall.setAdapter(brandAdapter);
        } else {
            brandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A new two-column vertical grid manager and adapter are attached on each call. Disabling
     * nested scrolling lets the outer ScrollView carry the list instead of the RecyclerView
     * scrolling on its own.
     */
    private void refreshProductList() {
        mRvShoppeListHome.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        productAdapter = new HomeGridAdapter(getActivity(), homeParts, sign);
        mRvShoppeListHome.setAdapter(productAdapter);
        mRvShoppeListHome.setNestedScrollingEnabled(false);
    }

    private void refreshBanners() {
        //如果banner有设置促销banner，则显示促销入口,如果cate==2则显示
        int flag = 0;
        // The loop does not stop at the first match; flag ends as 1 if any banner has cate 2, and
        // 0 for an empty list.
        for (ShoppeBannerEntity b : banners) {
            if (b.getCate() == 2)
                flag = 1;
        }
        if (flag != 0) {
            mIvNewUser.setVisibility(View.VISIBLE);
        } else {
            mIvNewUser.setVisibility(View.GONE);
        }


        // The adapter holds the bannerViews and banners lists themselves, so it is created once
        // and sees later refills without being replaced.
        if (bannerAdapter == null)
            bannerAdapter = new BannerPagerAdapter(getContext(), bannerViews, banners, sign);
        // 移除旧的Adapter监听
        if (mIndicator.getViewPager() != null) {
            // The indicator observer is removed before it is registered again below, so repeated
            // refreshes do not leave it attached twice.
            bannerAdapter.unregisterDataSetObserver(mIndicator.getDataSetObserver());
        }

        // 刷新数据
        mIndicator.getDataSetObserver().onChanged();

        // bannerViews is rebuilt to match banners one to one before the adapter is set on the
        // pager, which reads both lists.
        bannerViews.clear();
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            bannerViews.add(imageView);
        }
        mMainVpTop.setAdapter(bannerAdapter);
        mIndicator.setViewPager(mMainVpTop);
        // Registering after setViewPager lets later data changes on the adapter reach the
        // indicator.
        bannerAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());

        // 使用定时器每5秒滚动一次
        if (bannerTimer != null)
            bannerTimer.cancel();
        if (bannerTask != null)
            bannerTask.cancel();
        // The old timer and task are cancelled above, so only one scroller runs. The new one waits
        // 5000 ms before the first step and then repeats every 5000 ms.
        bannerTimer = new Timer(true);
        bannerTask = new BannerAutoScrollTask();
        bannerTimer.schedule(bannerTask, 5000, 5000);
    }

    /**
     * Like the brand grid, the adapter wraps the categories list itself, so refilling that list
     * plus a notify is enough.
     */
    private void refreshCategories() {
        if (bannerTopAdapter == null) {
            bannerTopAdapter = new GVBannerTopAdapter(getContext(), categories);
            mGvBannerTop.setAdapter(bannerTopAdapter);
        } else {
            bannerTopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("HomeFragment");
    }

    /**
     * pageKey is set from the host context's class here, which is after onCreateView. The requests
     * sent from onCreateView therefore carry the earlier value, which is null the first time.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("HomeFragment");
        pageKey = getContext().getClass().toString();
        // The bound view is non-null once onCreateView has run, so the sign and activity-entry
        // requests repeat on every resume, and twice on first display.
        if (mIvSignin != null) {
            loadSignState();//判断今日是否签到
            loadActivityEntry();//运营活动入口请求
        }
        if (MyApplication.isLoggedIn(getContext())) {
            // 登陆后请求
            fetchUserCoin();
        }

    }

    /**
     * Runs on the timer thread and moves the pager by one page on the UI thread. It wraps from the
     * last banner to the first; for example, with 3 banners it goes 0 to 1 to 2 to 0.
     */
    private class BannerAutoScrollTask extends TimerTask {
        @Override
        public void run() {
            AppUtils.runOnUiThread(() -> {
                int currentItem = mMainVpTop.getCurrentItem();
                if (currentItem == banners.size() - 1) {
                    currentItem = 0;
                } else {
                    currentItem++;
                }
                mMainVpTop.setCurrentItem(currentItem, true);
            });
        }
    }

    /**
     * Clearing categories allows the next view to fill it again, and cancelling the timer stops
     * scrolling a pager that no longer exists. Nulling the adapters forces each refresh method to
     * bind new adapters to the recreated views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        categories.clear();
        banners.clear();
        homeParts.clear();
        if (bannerTask != null)
            bannerTask.cancel();
        if (bannerTimer != null)
            bannerTimer.cancel();
        bannerTopAdapter = null;
        productAdapter = null;
        bannerAdapter = null;
        brandAdapter = null;
    }
}
