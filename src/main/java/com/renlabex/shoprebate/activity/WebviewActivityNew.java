/*
 * Shows a shopping or rebate page in a WebView, taking its URL and title from whichever entity or
 * string extra the launching intent carries. In onCreate, later extras override earlier ones, and
 * some extras also fire API requests whose replies are ignored. The top bar's menu opens a popup
 * whose info item builds a cashback dialog; that dialog is filled by a series of blocks, and each
 * later block overwrites text an earlier one wrote. A shared pageLoading flag ties together the
 * page-load client, its background thread that asks the UI thread to load a script every second,
 * and onDestroy, which clears the flag.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.LVQuestionAdapter;
import com.renlabex.shoprebate.util.AdRemovalScript;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ValueHolder;
import com.renlabex.shoprebate.entity.CashReduceEntity;
import com.renlabex.shoprebate.entity.CollectionShoppeEntity;
import com.renlabex.shoprebate.entity.MallEntity;
import com.renlabex.shoprebate.entity.QuestionEntity;
import com.renlabex.shoprebate.entity.ShoppeBannerEntity;
import com.renlabex.shoprebate.entity.ShoppeEntity;
import com.renlabex.shoprebate.entity.StoreDetailEntity;
import com.renlabex.shoprebate.entity.StoreHeadEntity;
import com.renlabex.shoprebate.entity.SuperRebateEntity;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends RebateActivity, which supplies the className passed with every ApiRequest made here.
 */
public class WebviewActivityNew extends RebateActivity {

    private WebView webView;
    private String url;
    private String title;
    private TopBarLayout topBar;
    private Dialog cashbackDialog;
    private LinearLayout shoppeLayout;
    private LinearLayout mallLayout;
    private TextView safeguardText;
    private RelativeLayout bottomLayout;
    private TextView guidelinesText;
    private TextView doubtText;
    private TextView storeRebateText;
    private TextView moneyConfirmText;

    private ShoppeEntity shoppeEntity;
    private CollectionShoppeEntity collectShoppeEntity;
    private MallEntity mallEntity;
    private ShoppeBannerEntity bannerEntity;
    private SuperRebateEntity superRebateEntity;
    private CashReduceEntity cashReduceEntity;
    private StoreHeadEntity storeHeadEntity;
    private LVQuestionAdapter questionAdapter;
    private StoreDetailEntity storeDetailEntity;
    private List<QuestionEntity> questions = new ArrayList<>();
    /**
     * Touch positions are recorded on press and release by the WebView touch listener; only the Y
     * values decide anything.
     */
    private float downX, upX, upY, downY;
    private Dialog registerDialog;
    private SimpleDraweeView safeImage;
    /**
     * When non-empty, this overrides every other URL source and keeps the bottom bar hidden, even
     * after a downward swipe.
     */
    private String videoUrl;
    /**
     * Set true by the injection thread when it starts, and false by onPageFinished and onDestroy;
     * while it is true the thread keeps looping and onPageStarted starts no new thread.
     */
    private boolean pageLoading;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_new);
        // The shop name is used as the title, falling back to the app name when it is empty; the
        // shop's id is then sent with the detail request.
        shoppeEntity = (ShoppeEntity) getIntent().getSerializableExtra("shoppe");
        if (shoppeEntity != null) {
            url = shoppeEntity.getWeb_link();
            if (TextUtils.isEmpty(shoppeEntity.getShop_name())) {
                title = getString(R.string.app_name);
            } else {
                title = shoppeEntity.getShop_name();
            }
            requestShoppeDetail(shoppeEntity.getId());
        }

        // Checked with hasExtra and then cast; the collection entity's shop site, not a name,
        // becomes the title.
        if (getIntent().hasExtra("collectshoppe")) {
            collectShoppeEntity = (CollectionShoppeEntity) getIntent().getSerializableExtra("collectshoppe");
            url = collectShoppeEntity.getWeb_link();
            if (TextUtils.isEmpty(collectShoppeEntity.getShop_site())) {
                title = getString(R.string.app_name);
            } else {
                title = collectShoppeEntity.getShop_site();
            }
            requestShoppeDetail(collectShoppeEntity.getProductid());
        }

        mallEntity = (MallEntity) getIntent().getSerializableExtra("mallEntity");
        if (mallEntity != null) {
            url = mallEntity.getUrl();
            title = mallEntity.getName();
            sendAddRequest(title);
        }

        // A banner always records its label, and banners of type 3 also send the add request with
        // their name.
        bannerEntity = (ShoppeBannerEntity) getIntent().getSerializableExtra("bannerEntity");
        if (bannerEntity != null) {
            url = bannerEntity.getUrl();
            title = bannerEntity.getName();
            sendLabelRequest(bannerEntity.getLabel());//记录banner标签
            if (bannerEntity.getType() == 3) {
                sendAddRequest(title);
            }
        }

        superRebateEntity = (SuperRebateEntity) getIntent().getSerializableExtra("superRebateEntity");
        if (superRebateEntity != null) {
            url = superRebateEntity.getWeb_link();
            title = superRebateEntity.getSite();
            sendLabelRequest(superRebateEntity.getLabel());
        }


        // A non-empty search URL replaces any URL set above and sends the add request with a fixed
        // title.
        String searchLazadaUrl = getIntent().getStringExtra("searchLazadaUrl");
        if (!TextUtils.isEmpty(searchLazadaUrl)) {
            url = searchLazadaUrl;
            sendAddRequest("Lazada");
        }

        // Read last, so it wins over every URL above: with both mallEntity and video_url, the mall
        // request is still sent and the mall name stays as title, but the video URL is loaded.
        videoUrl = getIntent().getStringExtra("video_url");
        if (!TextUtils.isEmpty(videoUrl)) {
            url = videoUrl;
        }

        // These four extras are read only here and are consulted only when the cashback dialog is
        // built.
        cashReduceEntity = (CashReduceEntity) getIntent().getSerializableExtra("cashReduce");
        storeHeadEntity = (StoreHeadEntity) getIntent().getSerializableExtra("headEntity");
        storeDetailEntity = (StoreDetailEntity) getIntent().getSerializableExtra("storeDetail");
        questions = (List<QuestionEntity>) getIntent().getSerializableExtra("question");

        // initViews must run first because it assigns webView; the settings and clients are
        // applied by configWebView right after the load is requested.
        initViews();
        webView.loadUrl(url);
        configWebView();
        // Runs after initViews, so it overrides the banner-type visibility chosen there for video
        // pages.
        if (!TextUtils.isEmpty(videoUrl)) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views, wires the back and menu icons, sets the title, and picks the bottom bar's
     * visibility (banner type 3 shows it, type 5 hides it, other types keep the layout default).
     * It then attaches the swipe listener and shows either the jump dialog or the register dialog,
     * depending on login state.
     */
    private void initViews() {
        bottomLayout = findViewById(R.id.rl_bottom);
        topBar = findViewById(R.id.webview_top);
        progressBar = findViewById(R.id.progressbar);
        webView = findViewById(R.id.webview);
        topBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        topBar.getRightImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMorePopup();
            }
        });

        if (TextUtils.isEmpty(title)) {
            topBar.getCenterTextView().setText(R.string.app_name);
        } else {
            topBar.getCenterTextView().setText(title);
        }

        if (bannerEntity != null) {
            if (bannerEntity.getType() == 3) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else if (bannerEntity.getType() == 5) {
                bottomLayout.setVisibility(View.GONE);
            }
        }

        // A vertical move of more than 50 px toggles the bar. Press at y=400 and release at y=300
        // gives 100, which hides it; release at y=480 gives 80 the other way, which shows it
        // unless a video URL is set or the banner is type 5. A move of exactly 50 changes nothing.
        View.OnTouchListener otl = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = motionEvent.getX();
                        upY = motionEvent.getY();
                        if (downY - upY > 50) {
                            bottomLayout.setVisibility(View.GONE);
                        } else if (upY - downY > 50 && TextUtils.isEmpty(videoUrl)) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            if (bannerEntity != null && bannerEntity.getType() == 5) {
                                bottomLayout.setVisibility(View.GONE);
                            }
                        }
                    default:
                        break;
                }
                // Returning false leaves the event to the WebView, so scrolling and taps on the
                // page still work.
                return false;
            }
        };
        webView.setOnTouchListener(otl);

        if (MyApplication.isLoggedIn(this)) {
            // && binds tighter than ||, so a banner counts only when it has a redirect icon, while
            // the other entities count whenever they are present.
            if (bannerEntity != null && !TextUtils.isEmpty(bannerEntity.getRedirect_icon())
                    || mallEntity != null
                    || superRebateEntity != null
                    || shoppeEntity != null
                    || collectShoppeEntity != null) {
                showJumpDialog();
            }
        } else {
            showRegisterDialog();
        }
    }

    /**
     * Inflates a fresh popup on every tap of the right icon; the info item is hidden for type 5
     * banners, so those pages cannot open the cashback dialog.
     */
    private void showMorePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_webview_reload, null);
        final LinearLayout reload = view.findViewById(R.id.ll_reload);
        LinearLayout info = view.findViewById(R.id.ll_info);
        LinearLayout finish = view.findViewById(R.id.ll_finish);
        if (bannerEntity != null && bannerEntity.getType() == 5) {
            info.setVisibility(View.GONE);
        }
        // 创建一个PopuWidow对象
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // Alpha 128 of 255 gives a roughly half-transparent black backdrop behind the items.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        // Anchored below the right icon and shifted 70 px to the left.
        popupWindow.showAsDropDown(topBar.getRightImg(), -70, 0);
        reload.setOnClickListener(v -> {
            webView.reload();
            popupWindow.dismiss();
        });
        finish.setOnClickListener(v -> {
            finish();
            popupWindow.dismiss();
        });
        // Unlike reload and finish, this leaves the popup open while the cashback dialog appears.
        info.setOnClickListener(v -> showCashbackDialog());
    }

    /**
     * Later blocks overwrite earlier ones in the order mall, banner, super rebate, shoppe,
     * collection. With both a mall and a shoppe entity, the shoppe's sign and icon are shown.
     */
    private void showJumpDialog() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_jump, null);
        TextView info = view.findViewById(R.id.tv_info);
        SimpleDraweeView iv_logo = view.findViewById(R.id.iv_mall_logo);
        if (mallEntity != null) {
            info.setText(mallEntity.getRedirect_sign());
            iv_logo.setImageURI(mallEntity.getJump_image());
        }
        if (bannerEntity != null) {
            info.setText(bannerEntity.getRedirect_sign());
            iv_logo.setImageURI(bannerEntity.getRedirect_icon());
        }
        if (superRebateEntity != null) {
            info.setText(superRebateEntity.getRedirect_sign());
            iv_logo.setImageURI(superRebateEntity.getRedirect_icon());
        }
        if (shoppeEntity != null) {
            info.setText(shoppeEntity.getRedirect_sign());
            iv_logo.setImageURI(shoppeEntity.getRedirect_icon());
        }
        if (collectShoppeEntity != null) {
            info.setText(collectShoppeEntity.getRedirect_sign());
            iv_logo.setImageURI(collectShoppeEntity.getRedirect_icon());
        }
        dialog.setContentView(view);
        // The TimerTask runs once after 5000 ms on the timer's own thread, so the dismiss is
        // handed to the UI thread and skipped once the activity is finishing.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               AppUtils.runOnUiThread(() -> {
                                   if (!WebviewActivityNew.this.isFinishing()) {
                                       dialog.dismiss();
                                   }
                               });
                           }
                       }
                , 5 * 1000);
    }

    /**
     * Dismisses any earlier register dialog before replacing the field, so at most one dialog is
     * kept. The register button posts ValueHolder(true) on the default EventBus before starting
     * RegisterActivity, then closes both the dialog and this activity.
     */
    private void showRegisterDialog() {
        if (registerDialog != null) {
            registerDialog.dismiss();
        }
        registerDialog = new Dialog(this, R.style.dialog);
        registerDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_register, null);
        TextView skip = view.findViewById(R.id.tv_skip);
        TextView register = view.findViewById(R.id.tv_register);
        skip.setOnClickListener(v -> registerDialog.dismiss());
        register.setOnClickListener(v -> {
            Intent intent = new Intent(WebviewActivityNew.this, RegisterActivity.class);
            EventBus.getDefault().post(new ValueHolder(true));
            startActivity(intent);
            registerDialog.dismiss();
            finish();
        });
        registerDialog.setContentView(view);

    }

    /**
     * Logs an analytics event, dismisses any previous dialog, and inflates a new layout,
     * re-binding the view fields so that bindStoreDetail writes into it. The blocks then run in
     * order: store detail, banner, super rebate, shoppe or collection, mall, store head. Any field
     * set by more than one matching block ends with the last block's value.
     */
    private void showCashbackDialog() {

        Map map = new HashMap();
        map.put("ShowWebviewTip", "1");
        MobclickAgent.onEvent(this, "0001", map);


        TextView priceText, cashReduceText, cashMoneyText, beforePayText;
        final MyListView questionList;
        ImageView closeIcon;
        RelativeLayout dialgLayout;
        if (cashbackDialog != null) {
            cashbackDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cashback, null);
        shoppeLayout = view.findViewById(R.id.ll_shoppe);
        mallLayout = view.findViewById(R.id.ll_mall);
        closeIcon = view.findViewById(R.id.iv_close);
        safeImage = view.findViewById(R.id.iv_safe);
        priceText = view.findViewById(R.id.tv_price);
        cashReduceText = view.findViewById(R.id.tv_cash_reduce);
        cashMoneyText = view.findViewById(R.id.tv_cash_money);
        beforePayText = view.findViewById(R.id.tv_before_pay);
        guidelinesText = view.findViewById(R.id.tv_guidelines);
        safeguardText = view.findViewById(R.id.tv_safeguard);
        doubtText = view.findViewById(R.id.tv_doubt);
        moneyConfirmText = view.findViewById(R.id.tv_money_confirm);
        storeRebateText = view.findViewById(R.id.tv_store_rebate);
        questionList = view.findViewById(R.id.lv_question);
        dialgLayout = view.findViewById(R.id.rl_dialg);
        // Hidden no matter which block runs; the blocks below still set its text.
        safeguardText.setVisibility(View.GONE);

        // Tapping the outer layout closes the dialog.
        dialgLayout.setOnClickListener(v -> {
            if (cashbackDialog != null) {
                cashbackDialog.dismiss();
            }
        });


        // Must come after the view lookups above, since bindStoreDetail writes into those fields.
        if (storeDetailEntity != null) {
            bindStoreDetail();
        }

        // The banner block also requires a non-empty sign description, which it shows as the store
        // rebate text.
        if (bannerEntity != null && cashReduceEntity != null && !TextUtils.isEmpty(bannerEntity.getSign_desc().getDesc())) {
            cashReduceText.setText(cashReduceEntity.getRebate());
            beforePayText.setText(cashReduceEntity.getCash());
            guidelinesText.setText(cashReduceEntity.getH1());
            safeguardText.setText(cashReduceEntity.getH2());
            moneyConfirmText.setText(cashReduceEntity.getH3());
            doubtText.setText(cashReduceEntity.getH4());
            questions = cashReduceEntity.getQues();
            safeImage.setImageURI(cashReduceEntity.getShop_image());
            mallLayout.setVisibility(View.VISIBLE);
            shoppeLayout.setVisibility(View.GONE);
            storeRebateText.setText(bannerEntity.getSign_desc().getDesc());
        }

        if (cashReduceEntity != null && superRebateEntity != null) {
            guidelinesText.setText(cashReduceEntity.getH1());
            safeguardText.setText(cashReduceEntity.getH2());
            moneyConfirmText.setText(cashReduceEntity.getH3());
            doubtText.setText(cashReduceEntity.getH4());
            questions = cashReduceEntity.getQues();
            safeImage.setImageURI(cashReduceEntity.getShop_image());
            // Type 3 shows the mall layout and type 4 the shoppe layout with the price and
            // cashback figures; any other type leaves the layouts as earlier blocks set them.
            if (superRebateEntity.getType() == 3) {
                mallLayout.setVisibility(View.VISIBLE);
                shoppeLayout.setVisibility(View.GONE);
                storeRebateText.setText(superRebateEntity.getSign_desc().getDesc());
            } else if (superRebateEntity.getType() == 4) {
                mallLayout.setVisibility(View.GONE);
                shoppeLayout.setVisibility(View.VISIBLE);
                beforePayText.setText(superRebateEntity.getSign_desc().getPrice());
                cashReduceText.setText(superRebateEntity.getSign_desc().getCashback());
                priceText.setText(superRebateEntity.getSale_amount());
                cashMoneyText.setText(superRebateEntity.getSrebate_money());
            }
        }

        if (cashReduceEntity != null && (shoppeEntity != null || collectShoppeEntity != null)) {
            cashReduceText.setText(cashReduceEntity.getRebate());
            beforePayText.setText(cashReduceEntity.getCash());
            guidelinesText.setText(cashReduceEntity.getH1());
            safeguardText.setText(cashReduceEntity.getH2());
            moneyConfirmText.setText(cashReduceEntity.getH3());
            doubtText.setText(cashReduceEntity.getH4());
            safeImage.setImageURI(cashReduceEntity.getImage());
            mallLayout.setVisibility(View.VISIBLE);
            shoppeLayout.setVisibility(View.GONE);
            String rebaterate = null;
            if (shoppeEntity != null) {
                rebaterate = shoppeEntity.getRebaterate();
            }
            // If both shoppe and collection entities are present, the collection's rate wins; the
            // rate is appended to the H5 prefix to form the rebate line.
            if (collectShoppeEntity != null) {
                rebaterate = collectShoppeEntity.getRebaterate();
            }
            storeRebateText.setText(cashReduceEntity.getH5() + rebaterate);
        }

        if (cashReduceEntity != null && mallEntity != null) {
            cashReduceText.setText(cashReduceEntity.getRebate());
            beforePayText.setText(cashReduceEntity.getCash());
            guidelinesText.setText(cashReduceEntity.getH1());
            safeguardText.setText(cashReduceEntity.getH2());
            moneyConfirmText.setText(cashReduceEntity.getH3());
            doubtText.setText(cashReduceEntity.getH4());
            questions = cashReduceEntity.getQues();
            safeImage.setImageURI(cashReduceEntity.getImage());
            storeRebateText.setText(mallEntity.getTitle());
            mallLayout.setVisibility(View.VISIBLE);     //此处的label和jump_image不需要使用  mallEntity.getRedirect_sign() 和 mallEntity.getJump_image()
            shoppeLayout.setVisibility(View.GONE);
        }

        if (storeHeadEntity != null && (mallEntity != null || !TextUtils.isEmpty(url))) {
            // This overwrites the storeDetailEntity field itself, so on every later opening of the
            // dialog the first block also binds this detail.
            storeDetailEntity = storeHeadEntity.getDetail();
            guidelinesText.setText(storeDetailEntity.getH1());
            safeguardText.setText(storeDetailEntity.getH2());
            moneyConfirmText.setText(storeDetailEntity.getH3());
            doubtText.setText(storeDetailEntity.getH4());
            safeImage.setImageURI(storeDetailEntity.getShop_image());
            // A page opened by its link alone has no mall, and keeps the rebate text set above.
            if (mallEntity != null) {
                storeRebateText.setText(mallEntity.getRebate());
            }
            questions = storeDetailEntity.getQues();
            mallLayout.setVisibility(View.VISIBLE);
            shoppeLayout.setVisibility(View.GONE);
        }

        // The adapter is built on the first opening and reused afterwards; each opening hands it
        // to the freshly inflated list.
        if (questionAdapter == null) {
            questionAdapter = new LVQuestionAdapter(this, questions);
        } else {
            questionAdapter.notifyDataSetChanged();
        }
        questionList.setAdapter(questionAdapter);

        // Tapping any question closes the dialog.
        questionList.setOnItemClickListener((parent, view1, position, id) -> {
            if (cashbackDialog != null) {
                cashbackDialog.dismiss();
            }
        });

        closeIcon.setOnClickListener(v -> cashbackDialog.dismiss());

        // The dialog is created only after all views are filled, then shown, and then given the
        // inflated layout.
        cashbackDialog = new Dialog(this, R.style.dialog);
        cashbackDialog.show();
        cashbackDialog.setContentView(view);
    }

    /**
     * Requires storeDetailEntity to be non-null and the view fields to have been assigned by
     * showCashbackDialog. It copies the detail's H1 to H4 texts, image, questions and rebate, and
     * shows the mall layout.
     */
    private void bindStoreDetail() {
        guidelinesText.setText(storeDetailEntity.getH1());
        safeguardText.setText(storeDetailEntity.getH2());
        moneyConfirmText.setText(storeDetailEntity.getH3());
        doubtText.setText(storeDetailEntity.getH4());
        safeImage.setImageURI(storeDetailEntity.getShop_image());
        questions = storeDetailEntity.getQues();
        mallLayout.setVisibility(View.VISIBLE);
        shoppeLayout.setVisibility(View.GONE);
        storeRebateText.setText(storeDetailEntity.getRebate());
    }

    /**
     * Sends the label with request code 75 and the base context; both callbacks are empty, so the
     * result is ignored.
     */
    private void sendLabelRequest(String label) {
        new ApiRequest(getBaseContext(), className, 75, label, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("WebviewActivityNew");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("WebviewActivityNew");
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag lets the injection thread leave its loop after its current sleep and
        // message.
        super.onDestroy();
        pageLoading = false;
    }

    @Override
    public void onBackPressed() {
        // The back key first walks back through the WebView's history, and closes the activity
        // only when there is none left.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    /**
     * Sends the product id with request code 38; a failure is only printed, and the response is
     * discarded.
     */
    private void requestShoppeDetail(String productId) {
        new ApiRequest(this, className, 38, productId, new Callback() {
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
     * Sends "add" with the given title under request code 67; both outcomes are ignored.
     */
    private void sendAddRequest(String title) {
        new ApiRequest(getBaseContext(), className, 67, "add", title, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }

    /**
     * Enables JavaScript and DOM storage, uses the app cache directory for the app cache, and
     * pairs wide viewport with overview mode so pages fit the screen width. It finally installs
     * the progress and page-load clients, which drive the progress bar and the script injection.
     */
    private void configWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setAppCacheEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        String appCachePath = getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCachePath);
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLoadWithOverviewMode(true);
        ws.setDatabaseEnabled(true);
        ws.setSaveFormData(false);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setGeolocationEnabled(true);
        String databasePath = "/data/data/org.itri.html5webview/databases/";
        ws.setGeolocationDatabasePath(databasePath);
        ws.setSaveFormData(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        webView.setWebViewClient(new PageLoadClient(webView));
        webView.setWebChromeClient(new ProgressChromeClient());
    }


    /**
     * Forwards JS alerts to the default handling and mirrors load progress onto the progress bar.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar resets to 0 instead of staying full; any other value is shown as is,
            // so 40 shows 40.
            if (newProgress == 100) {
                progressBar.setProgress(0);
            } else {
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Keeps its own reference to the WebView so that the handler can load the script into it.
     */
    public class PageLoadClient extends WebViewClient {
        private WebView webView;

        private PageLoadClient(WebView webView) {
            this.webView = webView;
        }

        /**
         * Built with the no-arg constructor on the thread that creates the client, which is the UI
         * thread because configWebView runs from onCreate. WebView calls made in handleMessage
         * therefore run where they must.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message, whatever its code, reloads the full script string from
                // AdRemovalScript into the current page.
                webView.loadUrl(AdRemovalScript.getScript());
            }
        };

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The flag is only set once the thread is running, so the guard blocks new threads
            // only after that point.
            if (!pageLoading) {
                // Re-injects the script every second until the page has finished loading
                new Thread(() -> {
                    pageLoading = true;
                    // The flag is checked before each sleep, so after it turns false one more
                    // message is still sent before the loop ends.
                    while (pageLoading) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the injection loop for this page; the next onPageStarted can then start a new
            // thread.
            pageLoading = false;
        }
    }
}
