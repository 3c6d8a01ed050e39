/*
 * Runs the app's main screen: a five-button tab bar that swaps fragments inside one container,
 * plus the startup and resume work around it. onCreate records a login event, fires a startup
 * request, builds the tabs, reuses the cached ad list or fetches a new one, and registers with
 * EventBus. Each onResume then re-logs in from saved credentials, polls server timestamps that
 * drive the red dot on the Mine tab, checks for a new version, opens a push target once, and
 * fetches a control value that starts or stops WatchDogService. The fragment fields, the refresh
 * flags and the "userinfo" SharedPreferences are shared by the tab code, the EventBus handler and
 * the OkHttp callbacks. Those callbacks run off the UI thread and go back through
 * AppUtils.runOnUiThread or runOnUiThread before they touch views or this activity's dialogs.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.AdEntity;
import com.renlabex.shoprebate.entity.UpdateVersionEntity;
import com.renlabex.shoprebate.entity.UserInfoEntity;
import com.renlabex.shoprebate.fragment.CollectionFragment;
import com.renlabex.shoprebate.fragment.FoundFragment;
import com.renlabex.shoprebate.fragment.HomeFragment;
import com.renlabex.shoprebate.fragment.MineFragment;
import com.renlabex.shoprebate.fragment.StoreFragment;
import com.renlabex.shoprebate.service.DownloadImageService;
import com.renlabex.shoprebate.service.WatchDogService;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.DeviceUtils;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.util.SharedPrefsUtils;
import com.renlabex.shoprebate.util.UserPrefs;
import com.renlabex.shoprebate.util.ValueHolder;
import com.renlabex.shoprebate.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every ApiRequest here is given className, which this class does not declare and so takes from
 * RebateActivity.
 */
public class MainActivity extends RebateActivity {


    /**
     * Apart from homeFragment, which initTabs creates, each tab fragment stays null until its tab
     * is first shown. After that it is only hidden, never removed, so its state survives tab
     * switches.
     */
    private HomeFragment homeFragment;
    private StoreFragment storeFragment;
    private FoundFragment foundFragment;
    private CollectionFragment collectionFragment;
    private MineFragment mineFragment;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * needRefresh and needRefreshMine both take the flag from each ValueHolder event. onResume
     * checks either one, shows the Mine tab, and clears both.
     */
    private boolean needRefresh;
    private boolean needRefreshMine;
    /**
     * Set from the ValueHolder's int value. A value of 2 opens WatchSetActivity on the next
     * resume, after which it is reset to 0.
     */
    private int pendingJumpType;
    /**
     * Read by the login callback to pick the form in which the password is stored.
     */
    private boolean loginPending;
    /**
     * Written on the OkHttp thread by the login callback, then read inside the UI-thread lambda
     * that the same callback posts.
     */
    private UserInfoEntity userInfo;

    /**
     * The "control" value from request 83. It is written on the network thread and read in the
     * posted UI lambda, where 1 sets "launch_lazada" to true.
     */
    private int controlFlag;

    private RadioButton homeRadio, storeRadio, favoritesRadio, foundRadio, mineRadio;
    /**
     * The "userinfo" preferences file. fetchControlConfig replaces this field with a
     * MODE_MULTI_PROCESS handle, and every later read in this class goes through that handle.
     */
    private SharedPreferences preferences;
    private View mineRedPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be loaded here, before the event values below read from them.
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        Map<String, Object> eventValues = new HashMap<>();
        // With no saved login the event still fires, carrying an empty mobile and uid 0.
        eventValues.put("af_param_1", preferences.getString("mobile", ""));
        eventValues.put("af_param_2", preferences.getInt("uid", 0));
        AppsFlyerLib.getInstance().trackEvent(MyApplication.getAppContext(), "af_login", eventValues);

        // Initialised before onResume, where checkLoginExpiry may call AccessToken and Profile.
        FacebookSdk.sdkInitialize(getApplicationContext());

        fetchStartupConfig();

        // The layout has to be set before initTabs, because initTabs finds the tab bar and the
        // red-dot view by id.
        setContentView(R.layout.activity_main);


        MyApplication.setMainActivityAlive(true);
        initTabs();
        loadAds();

        // Pairs with the unregister in onDestroy, so getAppState only receives events while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Because super is not called, nothing from this class or its superclasses is written to
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 空实现，什么都不做
    }

    /**
     * 发送请求 45，不处理返回结果
     */
    private void fetchStartupConfig() {
        // Request 45 is sent and forgotten. Both callbacks are empty, so the response body is
        // never read.
        new ApiRequest(getBaseContext(), className,
                45, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }

    /**
     * 底部菜单栏
     */
    private void initTabs() {
        // Cached for updateRedPoint, which toggles its visibility.
        mineRedPoint = findViewById(R.id.redpoint_main_mine);
        homeFragment = new HomeFragment();
        // The home tab goes in with replace, so it is the only fragment at start. Every later tab
        // is added next to it and toggled with hide/show.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, homeFragment).commit();

        RadioGroup group = findViewById(R.id.main_rg);
        homeRadio = findViewById(R.id.main_rb_home);
        mineRadio = findViewById(R.id.main_rb_mine);
        favoritesRadio = findViewById(R.id.main_rb_favorites);
        foundRadio = findViewById(R.id.main_rb_found);
        storeRadio = findViewById(R.id.main_rb_store);

        // Each case builds one transaction. It adds the chosen fragment on first use, hides every
        // other fragment that exists, then shows the chosen one.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A new transaction is opened for each check change and committed inside the
                // matching case.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                switch (i) {
                    case R.id.main_rb_home:
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                            transaction.add(R.id.fl_container, homeFragment);
                        }
                        if (storeFragment != null) {
                            transaction.hide(storeFragment);
                        }
                        if (foundFragment != null) {
                            transaction.hide(foundFragment);
                        }
                        if (collectionFragment != null) {
                            transaction.hide(collectionFragment);
                        }
                        if (mineFragment != null) {
                            transaction.hide(mineFragment);
                        }
                        transaction.show(homeFragment);
                        transaction.commit();
                        break;
                    case R.id.main_rb_store:
                        if (storeFragment == null) {
                            storeFragment = new StoreFragment();
                            transaction.add(R.id.fl_container, storeFragment);
                        }
                        if (homeFragment != null) {
                            transaction.hide(homeFragment);
                        }
                        if (foundFragment != null) {
                            transaction.hide(foundFragment);
                        }
                        if (collectionFragment != null) {
                            transaction.hide(collectionFragment);
                        }
                        if (mineFragment != null) {
                            transaction.hide(mineFragment);
                        }
                        transaction.show(storeFragment);
                        transaction.commit();
                        break;
                    case R.id.main_rb_favorites:
                        if (collectionFragment == null) {
                            collectionFragment = new CollectionFragment();
                            transaction.add(R.id.fl_container, collectionFragment);
                        }
                        if (homeFragment != null) {
                            transaction.hide(homeFragment);
                        }
                        if (storeFragment != null) {
                            transaction.hide(storeFragment);
                        }
                        if (foundFragment != null) {
                            transaction.hide(foundFragment);
                        }
                        if (mineFragment != null) {
                            transaction.hide(mineFragment);
                        }
                        transaction.show(collectionFragment);
                        transaction.commit();
                        break;
                    case R.id.main_rb_found:
                        if (foundFragment == null) {
                            foundFragment = new FoundFragment();
                            transaction.add(R.id.fl_container, foundFragment);
                        }
                        if (homeFragment != null) {
                            transaction.hide(homeFragment);
                        }
                        if (storeFragment != null) {
                            transaction.hide(storeFragment);
                        }
                        if (collectionFragment != null) {
                            transaction.hide(collectionFragment);
                        }
                        if (mineFragment != null) {
                            transaction.hide(mineFragment);
                        }
                        transaction.show(foundFragment);
                        transaction.commit();

                        break;
                    // The Mine tab reuses showMineTab. It then clears the new-coin flag and saves
                    // the coin time, so the coin cause of the red dot is gone. updateRedPoint
                    // rechecks the other flags, and any of them keeps the dot visible.
                    case R.id.main_rb_mine:
                        showMineTab();
                        UserPrefs.setNewestCoin(false);
                        UserPrefs.saveCoinTime();
                        updateRedPoint();
                        break;
                }
            }
        });
    }

    /**
     * Called from the tab listener, onResume and getAppState. It sets the radio buttons itself so
     * the bar matches the shown fragment even when no tab was tapped.
     */
    private void showMineTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            transaction.add(R.id.fl_container, mineFragment);
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (storeFragment != null) {
            transaction.hide(storeFragment);
        }
        if (foundFragment != null) {
            transaction.hide(foundFragment);
        }
        if (collectionFragment != null) {
            transaction.hide(collectionFragment);
        }
        transaction.show(mineFragment);
        transaction.commit();

        homeRadio.setChecked(false);
        storeRadio.setChecked(false);
        favoritesRadio.setChecked(false);
        foundRadio.setChecked(false);
        mineRadio.setChecked(true);
    }

    /**
     * 检测登录有效性，检查更新，处理推送跳转
     */
    private void checkLoginAndSync() {
        // Both calls only send async requests, so checkUpdate does not wait for the login result.
        checkLoginExpiry();
        checkUpdate();

        //应用接收的推送类型
        if (getIntent() != null) {
            // The value -1 means the extra is absent. A missing pid is passed on as -1.
            int type = getIntent().getIntExtra("JPushType", -1);
            int pid = getIntent().getIntExtra("pid", -1);
            if (type != -1 && !isFinishing()) {
                // The push opens its target once, not again on each resume.
                getIntent().removeExtra("JPushType");
                jumpToTarget(type, pid);
            }
        }

    }

    /**
     * 检测登录有效性
     */
    private void checkLoginExpiry() {
        // With no saved time the default is -1. The difference then far exceeds 14 days, so the
        // else branch clears the session.
        long loginTime = preferences.getLong("lastLoginTime", -1);

        // Example: a login 10 days ago re-logs in with the saved mobile and password, while one 15
        // days ago falls to the else branch and is cleared.
        if (System.currentTimeMillis() - loginTime < TimeUnit.DAYS.toMillis(14)) {
            String mobile = preferences.getString("mobile", "");
            String password = preferences.getString("password", "");

            // trim() makes a whitespace-only mobile or password count as missing, so no request is
            // sent.
            if (!mobile.trim().isEmpty() && !password.trim().isEmpty()) {
                loginPending = true;
                loginWithCredentials(mobile, password);
            }
        } else {
            // sid defaults to 1. A stored value of 2 also clears the Facebook SDK's current access
            // token and profile.
            int sid = preferences.getInt("sid", 1);
            SharedPreferences.Editor editor = preferences.edit();
            // lastLoginTime and sid are not removed. Until a login writes a new lastLoginTime,
            // each resume lands in this branch again.
            editor.remove("uid");
            editor.remove("mobile");
            editor.remove("password");
            editor.remove("icon");
            editor.remove("nick");
            editor.remove("gender");
            editor.remove("birthday");
            editor.remove("email");
            editor.remove("facebook");
            editor.remove("paypal");
            editor.remove("coin");
            editor.apply();
            if (sid == 2) {
                AccessToken.setCurrentAccessToken(null);
                Profile.setCurrentProfile(null);
            }
        }
    }

    /**
     * 请求登陆网络接口
     */
    private void loginWithCredentials(String mobile, String password) {
        // Set before the request goes out. The callback reads it later, on the UI thread, to
        // choose the stored password form.
        loginPending = true;
        new ApiRequest(this, className,
                4, mobile, password, new Callback() {
            @Override
            public void onFailure(okhttp3.Call e, IOException ex) {
                ex.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call e, Response response) {
                try {
                    // The body can be read only once, so it is kept in result and parsed from
                    // there.
                    String result = response.body().string();
                    // A null result from parseResponse skips the whole save, so the stored profile
                    // stays as it was.
                    JSONObject json = ApiRequest.parseResponse(MainActivity.this, result);
                    if (json != null) {
                        Gson gson = new Gson();
                        // Only the nested "userinfo" object is mapped. A missing key throws a
                        // JSONException that the outer catch logs.
                        userInfo = gson.fromJson(json.getJSONObject("userinfo").toString(),
                                UserInfoEntity.class);
                        // The preference edits run on the UI thread, after userInfo has been
                        // assigned on the network thread.
                        AppUtils.runOnUiThread(() -> {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("icon", userInfo.getIcon());
                            editor.putInt("uid", userInfo.getUid());
                            editor.putString("nick", userInfo.getNick());
                            editor.putInt("coin", userInfo.getCoin());
                            editor.putInt("gender", userInfo.getGender());
                            editor.putString("birthday", userInfo.getBirthday());
                            editor.putString("email", userInfo.getEmail());
                            editor.putString("facebook", userInfo.getFacebook());
                            editor.putString("paypal", userInfo.getPaypal());
                            editor.putString("mobile", userInfo.getMobile());
                            // Saving the current time restarts the 14-day window that
                            // checkLoginExpiry measures from.
                            editor.putLong("lastLoginTime", System.currentTimeMillis());
                            // loginPending was set to true at the start of this method, so the
                            // first branch stores the password exactly as it was passed in.
                            if (loginPending) {
                                editor.putString("password", password);
                            } else {
                                editor.putString("password", Md5Utils.md5(password));
                            }
                            editor.apply();
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Request 39 is sent right after request 4 without waiting, so the two responses can
        // arrive in either order.
        new ApiRequest(this, className,
                39, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject json = ApiRequest.parseResponse(MainActivity.this, result);
                if (json != null) {
                    try {
                        // All five server values are read before any flag is set. If one key is
                        // missing, the JSONException fires before any change, and no flag is
                        // updated.
                        long serverCoinTime = json.getLong("coin_updatetime");
                        long serverOrderTime = json.getLong("order_updatetime");
                        long serverCardTime = json.getLong("reward_card");
                        long serverMessageTime = json.getLong("push_info");
                        long serverCommentTime = json.getLong("message_update");
                        long localCoinTime = preferences.getLong("coinTime", 0);
                        long localOrderTime = preferences.getLong("orderTime", 0);
                        long localCardTime = preferences.getLong("cardTime", 0);
                        long localMessageTime = preferences.getLong("messageTime", 0);
                        long localCommentTime = preferences.getLong("CommentTime", 0);
                        // Only a newer server time sets the flag and stores the new time. Equal or
                        // older values leave the existing flag as it is. Example: server 1700
                        // against local 1600 sets the coin flag and saves 1700.
                        if (serverCoinTime > localCoinTime) {
                            UserPrefs.setNewestCoin(true);
                            UserPrefs.setCoinTime(serverCoinTime);
                        }

                        if (serverOrderTime > localOrderTime) {
                            UserPrefs.setNewestOrder(true);
                            UserPrefs.setOrderTime(serverOrderTime);
                        }

                        if (serverCardTime > localCardTime) {
                            UserPrefs.setNewestCard(true);
                            UserPrefs.setCardTime(serverCardTime);
                        }

                        if (serverMessageTime > localMessageTime) {
                            UserPrefs.setNewestMessage(true);
                            UserPrefs.setMessageTime(serverMessageTime);
                        }
                        if (serverCommentTime > localCommentTime) {
                            UserPrefs.setNewestComment(true);
                            UserPrefs.setCommentTime(serverCommentTime);
                        }

                        // Called on the network thread. updateRedPoint posts its view change to
                        // the UI thread.
                        updateRedPoint();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The Mine dot is shown if any of six flags is set. Five are the "newest" flags; the sixth is
     * isFacebook30Enabled, which the timestamp poll does not set.
     */
    private void updateRedPoint() {
        AppUtils.runOnUiThread(() -> {
            if (UserPrefs.isNewestCoin() || UserPrefs.isNewestOrder()
                    || UserPrefs.isFacebook30Enabled() || UserPrefs.isNewestCard() || UserPrefs.isNewestMessage() || UserPrefs.isNewestComment()) {
                mineRedPoint.setVisibility(View.VISIBLE);
            } else {
                mineRedPoint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化广告展示
     */
    private void loadAds() {
        // "content" holds the JSON ad array last saved by fetchAds. An empty or missing value goes
        // straight to fetchAds.
        String json = SharedPrefsUtils.getString("content");
        if (!TextUtils.isEmpty(json)) {
            long lastTime = SharedPrefsUtils.getLong("last_time");
            // time_out is stored in minutes and converted here to milliseconds. Example: 30 gives
            // 1,800,000.
            long timeOut = (SharedPrefsUtils.getInt("time_out") * 60 * 1000);
            Date currentTime = new Date();
            long current = currentTime.getTime();
            // Example: with last_time at 10:00 and time_out 30, a start at 10:20 uses the cache,
            // while one at 10:31 fetches again.
            if (current - lastTime > timeOut) {
                fetchAds();
            } else {
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic List<AdEntity> type, which Gson needs
                // to build AdEntity elements.
                List<AdEntity> adEntities = gson.fromJson(json, new TypeToken<List<AdEntity>>() {
                }.getType());
                // An empty cached list starts no image download.
                if (adEntities.size() != 0) {
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), DownloadImageService.class);
                    intent.putExtra("data_name", (Serializable) adEntities);
                    startService(intent);
                }
            }
        } else {
            fetchAds();
        }
    }

    /**
     * 获取广告
     */
    private void fetchAds() {
        // Request 54 only refreshes the cache. It starts no download itself, so new ads reach
        // DownloadImageService on a later loadAds.
        new ApiRequest(getBaseContext(), className,
                54, new Callback() {

            @Override
            public void onFailure(Call call, IOException ex) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String responseBody = response.body().string();
                    JSONObject json = ApiRequest.parseResponse(getBaseContext(), responseBody);
                    if (json != null) {
                        if (json.has("ads")) {
                            JSONArray adsJSONArray = json.getJSONArray("ads");
                            if (!TextUtils.isEmpty(adsJSONArray.toString())) {
                                SharedPrefsUtils.putString
                                        ("content", adsJSONArray.toString());
                            }
                        }
                        // next_resq sets both the fetch time and the new time_out in minutes. It
                        // also resets last_image_index to 0. When it is missing, the old last_time
                        // is kept, and the next loadAds may fetch again at once.
                        if (json.has("next_resq")) {
                            int time_out = json.getInt("next_resq");
                            Date d = new Date();
                            long current = d.getTime();
                            SharedPrefsUtils.putLong
                                    ("last_time", current);
                            SharedPrefsUtils.putInt("time_out", time_out);
                            SharedPrefsUtils.putInt("last_image_index", 0);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取控制参数，按 lazada 设置启动或停止 WatchDogService
     */
    private void fetchControlConfig() {
        // Request 83 is sent on every resume. Its response decides whether WatchDogService should
        // be running.
        new ApiRequest(getBaseContext(), className,
                83, new Callback() {

            @Override
            public void onFailure(Call call, IOException ex) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                JSONObject json;
                try {
                    json = ApiRequest.parseResponse(getBaseContext(), responseBody);
                    if (json != null) {
                        // getInt and getString throw when "control" or "lazadaurl" is missing. The
                        // catch then skips both the URL save and the service change.
                        controlFlag = json.getInt("control");
                        String url = json.getString("lazadaurl");
                        // A MODE_MULTI_PROCESS handle replaces the shared field before "lazadaurl"
                        // is written. All later reads in this activity use this handle.
                        preferences = getSharedPreferences("userinfo", MODE_MULTI_PROCESS);
                        preferences.edit().putString("lazadaurl", url).apply();
                        AppUtils.runOnUiThread(() -> {
                            // The service runs only when the "lazada" preference is true;
                            // otherwise it is stopped, whatever the control value. The
                            // launch_lazada flag is written only on the start path: true when
                            // control is 1, false for any other value.
                            boolean lazada = preferences.getBoolean("lazada", false);
                            Intent intent = new Intent(MainActivity.this, WatchDogService.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (lazada) {
                                if (controlFlag == 1) {
                                    preferences.edit().putBoolean("launch_lazada", true).apply();
                                } else {
                                    preferences.edit().putBoolean("launch_lazada", false).apply();
                                }
                                // Runs each time a resume gets this response with "lazada" true,
                                // so startService is sent again on every resume.
                                startService(intent);
                            } else {
                                stopService(intent);
                            }
                        });
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session starts here and is closed by the onPause call.
        MobclickAgent.onResume(this);
        MyApplication.setMainActivityVisible(true);
        // A refresh asked for by an EventBus event while the activity was away shows the Mine tab
        // on return. Both flags are then cleared so it happens only once.
        if (homeFragment != null && (needRefresh || needRefreshMine)) {
            showMineTab();
            needRefresh = false;
            needRefreshMine = false;
        }
        // Only jump type 2 is acted on here. It is reset to 0 so the screen opens once.
        if (pendingJumpType == 2) {
            Intent intent = new Intent(this, WatchSetActivity.class);
            intent.putExtra("watch", 1);
            startActivity(intent);
            pendingJumpType = 0;
        }
        //更新用户数据
        checkLoginAndSync();
        //获取相关数据
        fetchControlConfig();
    }

    /**
     * Mirrors showMineTab for the store fragment, with the radio buttons set to match.
     */
    private void showStoreTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (storeFragment == null) {
            storeFragment = new StoreFragment();
            transaction.add(R.id.fl_container, storeFragment);
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (foundFragment != null) {
            transaction.hide(foundFragment);
        }
        if (collectionFragment != null) {
            transaction.hide(collectionFragment);
        }
        transaction.show(storeFragment);
        transaction.commit();
        homeRadio.setChecked(false);
        storeRadio.setChecked(true);
        favoritesRadio.setChecked(false);
        foundRadio.setChecked(false);
        mineRadio.setChecked(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Paired with setMainActivityVisible(true) in onResume.
        MyApplication.setMainActivityVisible(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared after unregistering, mirroring the setMainActivityAlive(true) call in onCreate.
        MyApplication.setMainActivityAlive(false);
    }

    /**
     * Each event overwrites all three fields. A later event with a false flag therefore cancels an
     * earlier refresh request before onResume sees it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000)
    public void getAppState(ValueHolder valueHolder) {
        needRefreshMine = valueHolder.getFlag();
        needRefresh = valueHolder.getFlag();
        pendingJumpType = valueHolder.getIntValue();
        String tabName = valueHolder.getStringValue();
        // Only "Mine" and "Store" switch tabs at once. Any other name, or an empty one, leaves the
        // current tab.
        if (!TextUtils.isEmpty(tabName)) {
            switch (tabName) {
                case "Mine":
                    showMineTab();
                    break;
                case "Store":
                    showStoreTab();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit the app. Example: a press at t=0 shows the toast and one
        // at t=1500 exits, but a second press at t=2500 shows the toast again.
        if ((currentTime - lastBackPressTime) > (2 * 1000)) {
            Toast.makeText(this, R.string.MainActivity_exit,
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            // finish is followed by Umeng's onKillProcess and then System.exit(0), which ends the
            // whole process.
            finish();
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;

        // On a touch-down, ViewUtils.clearFocusOutside decides whether the focused view loses
        // focus. When it does, the soft keyboard is hidden through that view's window token.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (ViewUtils.clearFocusOutside(v, ev)) {
                v.clearFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and then to onTouchEvent, which is the order
            // Activity.dispatchTouchEvent itself uses.
            if (getWindow().superDispatchTouchEvent(ev)) {
                result = true;
            } else {
                result = onTouchEvent(ev);
            }
        }
        return result;
    }

    /**
     * 向 AppsFlyer 设置用户标识
     */
    private void reportAppsFlyerUserId() {
        // A null or empty device id is sent to AppsFlyer as "0".
        String id = DeviceUtils.getDeviceId(this);
        if (id == null || id.isEmpty()) {
            id = "0";
        }
        AppsFlyerLib.getInstance().setImeiData(id);
    }

    /**
     * Push type 3 opens ShoppeListActivity with the pid, and type 6 opens ShareActivity. Any other
     * type opens nothing.
     */
    private void jumpToTarget(int type, int pid) {
        Intent intent;
        switch (type) {
            case 3:
                intent = new Intent(this, ShoppeListActivity.class);
                intent.putExtra("pid", pid);
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(this, ShareActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 检查新版本
     */
    private void checkUpdate() {
        // Request 18 reports an update in "update". Its JSON text is "[]" when there is nothing to
        // offer and an object otherwise.
        new ApiRequest(MainActivity.this, className,
                18, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                ex.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject json = ApiRequest.parseResponse(MainActivity.this, result);

                if (json != null) {
                    try {
                        // getString returns the raw JSON text, so "[]" is matched as text.
                        // Anything else is parsed as an UpdateVersionEntity object.
                        if (!json.getString("update").equals("[]")) {
                            Gson gson = new Gson();
                            UpdateVersionEntity updateVersionEntity =
                                    gson.fromJson(json.getJSONObject("update").toString(),
                                            UpdateVersionEntity.class);
                            runOnUiThread(() -> {
                                // A nonzero isforce makes the dialog mandatory. Example: "1" gives
                                // a dialog whose second button exits, while "0" lets the user go
                                // back.
                                if (Integer.parseInt(updateVersionEntity.getIsforce()) != 0) {
                                    showUpdateDialog(true, updateVersionEntity.getDetail(), updateVersionEntity.getUrl());
                                } else {
                                    showUpdateDialog(false, updateVersionEntity.getDetail(), updateVersionEntity.getUrl());
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        });
    }

    /**
     * The dialog is shown before its window gets the custom layout, because its window content is
     * replaced only after show().
     */
    public void showUpdateDialog(Boolean mandatory, String detail, String url) {
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        // A ColorDrawable built with no color replaces the dialog's default window background, so
        // only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        dialog.setCancelable(false);
        TextView title = dialogView.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.dialog_new_version));
        TextView text = dialogView.findViewById(R.id.dialog_text);
        text.setText(detail);
        TextView yes = dialogView.findViewById(R.id.dialog_yes);
        TextView no = dialogView.findViewById(R.id.dialog_no);
        // In mandatory mode the second button finishes this activity. Otherwise it only closes the
        // dialog.
        if (mandatory) {
            dialog.setCancelable(false);
            no.setText(getString(R.string.exit));
            no.setOnClickListener(v -> {
                dialog.hide();
                dialog.cancel();
                MainActivity.this.finish();
            });
        } else {
            no.setText(getString(R.string.back));
            no.setOnClickListener(v -> {
                dialog.hide();
                dialog.cancel();
            });
        }
        yes.setText(getString(R.string.update));
        yes.setOnClickListener(v -> {
            if (url.contains("market://")) {
                Uri playStore = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, playStore);
                intent.setClassName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity");
                startActivity(intent);
            } else {
                downloadApk(url);
            }
            dialog.hide();
            dialog.dismiss();
        });
    }

    /**
     * The download runs on a plain Thread while a non-cancelable horizontal progress dialog shows
     * how many bytes have been written.
     */
    private void downloadApk(String url) {
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("Upgrade");
        progressDialog.setMessage("Downloading...");
        progressDialog.setProgress(0);
        progressDialog.show();
        progressDialog.setCancelable(false);

        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // The progress maximum is the entity's Content-Length cast to int, taken
                    // before any bytes are read.
                    int length = (int) entity.getContentLength();
                    progressDialog.setMax(length);
                    InputStream instream = entity.getContent();
                    FileOutputStream outstream = null;
                    if (instream != null) {
                        int count = 0;
                        // The APK always goes to the same file name in the app's external files
                        // directory. An old copy is deleted first.
                        File file = new File(getExternalFilesDir(null), "SuperRebate.apk");
                        if (file.exists()) {
                            file.delete();
                        }
                        outstream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len;
                        // Progress is the running byte total. Example: reads of 1024, 1024 and 500
                        // bytes end at 2548.
                        while ((len = instream.read(buffer)) != -1) {
                            outstream.write(buffer, 0, len);
                            count += len;
                            progressDialog.setProgress(count);
                        }

                        // After the loop the installer is launched on the UI thread. installApk
                        // kills the process right after starting it.
                        runOnUiThread(() -> {
                            progressDialog.hide();
                            installApk();
                            progressDialog.dismiss();
                        });

                    }
                    // outstream is null only when getContent returned null.
                    assert outstream != null;
                    outstream.flush();
                    outstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The dialog cannot be cancelled, so a failed download closes it.
                    runOnUiThread(progressDialog::dismiss);
                }
            }
        }.start();
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(getExternalFilesDir(null), "SuperRebate.apk")), "application/vnd.android.package-archive");
        startActivity(intent);
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled here, and only its first result is checked. A grant
        // reports the device id to AppsFlyer; a denial calls DeviceUtils.setEnabled(false) and
        // shows a toast.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reportAppsFlyerUserId();
            } else {
                DeviceUtils.setEnabled(this, false);
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
