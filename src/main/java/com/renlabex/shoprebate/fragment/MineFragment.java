/*
 * Drives the account page: it shows the user's nick, ID, head image, score, coin balance, pending
 * income, app version and several red-dot markers, and routes each row tap to another screen.
 * onCreateView builds a ViewHolder over the inflated layout, opens the "userinfo" preferences,
 * fills the page from stored values and attaches click handlers. onResume refreshes the page,
 * starting coin and credit requests when logged in. Those requests run on OkHttp callback threads,
 * write shared fields and post view updates back through AppUtils.runOnUiThread. The update check
 * can end in a dialog that opens the store or downloads and installs an APK.
 */
package com.renlabex.shoprebate.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.activity.BalanceActivity;
import com.renlabex.shoprebate.activity.CardPackActivity;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.MessageListActivity;
import com.renlabex.shoprebate.activity.MyArticleActivity;
import com.renlabex.shoprebate.activity.OrderRecordActivity;
import com.renlabex.shoprebate.activity.ProblemActivity;
import com.renlabex.shoprebate.activity.SettingActivity;
import com.renlabex.shoprebate.activity.ShareActivity;
import com.renlabex.shoprebate.activity.SignInActivity;
import com.renlabex.shoprebate.activity.TripActivity;
import com.renlabex.shoprebate.activity.UserInfoActivity;
import com.renlabex.shoprebate.activity.WatchSetActivity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.util.ProcessUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.UserPrefs;
import com.renlabex.shoprebate.util.ViewUtils;
import com.renlabex.shoprebate.entity.UpdateVersionEntity;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */

public class MineFragment extends Fragment {
    
    /**
     * Created in onCreateView. Every method that touches a view reads it through this field, so
     * none of them may run before onCreateView.
     */
    private ViewHolder viewHolder;
    
    /**
     * The "userinfo" preferences file. This class reads nick, uid, icon, coin_purpose and
     * facebookUrl from it, and writes facebookUrl back.
     */
    private SharedPreferences prefs;
    
    /**
     * The coin fields are written by loadCoinInfo on the network callback thread. They are then
     * read by refreshCoinView, which that callback posts to the UI thread.
     */
    private String money;
    private String moneySign;
    private String incomingText;
    private int incomingCoin;
    
    /**
     * Passed to every ApiRequest made by this fragment. It is set to the class name string on each
     * onResume.
     */
    public String requestTag;
    /**
     * First loaded from preferences in initState. After each successful URL response it is
     * replaced and saved back, so a later tap can use it.
     */
    private String facebookUrl;
    /**
     * The last credit value received. It is shown as "score: " followed by the value.
     */
    private String credit;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. The holder and every later step depend on this
        // view.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        viewHolder = new ViewHolder(view);
        // Preferences must be opened before initState, because initState and updateUserInfo read
        // from prefs immediately.
        prefs = getContext().getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        // Views are filled before click handlers are attached, and both rely on the holder created
        // two lines above.
        initState();
        bindClickListeners();
        ButterKnife.bind(this, view);
        return view;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers the visible
        // period.
        MobclickAgent.onPageEnd("MineFragment");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineFragment");
        // When logged in, coin and credit are fetched again on every resume, and their responses
        // update the views later. When logged out, the placeholders are written at once.
        if (MyApplication.isLoggedIn(getContext())) {
            loadCoinInfo();
            loadCredit();
        } else {
            showLoggedOutState();
        }
        // Runs in both branches, so the nick, head, version and purpose texts reflect any
        // preference changes made on other screens.
        updateUserInfo();
        requestTag = this.getClass().toString();
        // WatchDogService在运行就显示开启 否则显示关闭
        if (viewHolder.mUsercenterTvWatchSmart != null){
            // The status text is recomputed on each resume, because the service can be started or
            // stopped from the watch settings screen.
            if (ProcessUtils.isServiceRunning(getActivity(),"com.renlabex.shoprebate.service.WatchDogService")){
                viewHolder.mUsercenterTvWatchSmart.setText(getString(R.string.watch_on));
            }else {
                viewHolder.mUsercenterTvWatchSmart.setText(getString(R.string.watch_off));
            }
        }
        
    }
    
    //未登录状态
    private void showLoggedOutState(){
        // TextView.setTextSize(float) reads this number as scaled pixels. The money text therefore
        // turns into a 26sp label that shows a string resource instead of an amount.
        int textSize = 26;
        viewHolder.mUsercenterTvMoney.setTextSize(textSize);
        viewHolder.mUsercenterTvMoney.setText(AppUtils.getStringRes(R.string.main_bottom));
        viewHolder.mUsercenterTvMoneySign.setText("");
        viewHolder.mUsercenterTvNick.setText(AppUtils.getStringRes(R.string.nick));
        viewHolder.mUsercenterIvHead.setImageResource(R.drawable.head);
        // The score is reset to the literal text "score: 0" because no credit request is made
        // while logged out.
        viewHolder.mUsercenterTvScore.setText("score: " + 0);
    }
    
    private void initState() {
        // Defaults to null when no URL has been stored yet. The Facebook tap then does nothing
        // until a fetch succeeds.
        facebookUrl = prefs.getString("facebookUrl", null);
        //隐藏顶部栏左侧图标
        viewHolder.mFragmentMineTop.getLeftImg().setVisibility(View.GONE);
    
        // 手表开关 初始化状态 如果WatchDogService在运行就是开启 否则为关闭
        if (ProcessUtils.isServiceRunning(getActivity(),"com.renlabex.shoprebate.service.WatchDogService")){
            // The same running-service check as in onResume, so the text is correct on first
            // display, before any resume.
            viewHolder.mUsercenterTvWatchSmart.setText(getString(R.string.watch_on));
        }else {
            viewHolder.mUsercenterTvWatchSmart.setText(getString(R.string.watch_off));
        }
        // Red dots and user info are filled from stored state here. onResume later calls
        // updateUserInfo again.
        updateRedPoints();
        updateUserInfo();
    }
    
    private void updateRedPoints() {
        // The whole refresh is posted through AppUtils.runOnUiThread. Each of the five flags from
        // UserPrefs maps to VISIBLE when set and GONE otherwise, so a hidden dot takes no layout
        // space. The sign-in dot is not touched here.
        AppUtils.runOnUiThread(() -> {
            if (UserPrefs.isNewestOrder()) {
                viewHolder.mRedpointOrder.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mRedpointOrder.setVisibility(View.GONE);
            }
            if (UserPrefs.isNewestCard()) {
                viewHolder.mRedpointCard.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mRedpointCard.setVisibility(View.GONE);
            }
            if (UserPrefs.isNewestComment()) {
                viewHolder.mRedpointArticle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mRedpointArticle.setVisibility(View.GONE);
            }
            if (UserPrefs.isFacebook30Enabled()) {
                viewHolder.mRedpointMeFacebook.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mRedpointMeFacebook.setVisibility(View.GONE);
            }
            if (UserPrefs.isNewestMessage()) {
                viewHolder.mRedpointMeMessage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mRedpointMeMessage.setVisibility(View.GONE);
            }
        });
    }
    
    private void updateUserInfo() {
        // Missing keys give an empty nick and icon and a uid of 0. With those values nothing below
        // changes the nick or head views.
        String nick = prefs.getString("nick", "");
        final int uid = prefs.getInt("uid", 0);
        final String icon = prefs.getString("icon", "");
        // The icon is trimmed before the emptiness check, so a value of only spaces also skips the
        // image load and keeps the current head image.
        if (!icon.trim().isEmpty()) {
            ImageLoader.getInstance().displayImage(icon, viewHolder.mUsercenterIvHead, ImageLoaderHelper.getHeadOptions());
        }
        //显示昵称和Id
        if (uid != 0) {
            if (!nick.isEmpty()) {
                viewHolder.mUsercenterTvNick.setText(nick + "(ID:" + uid + ")");
            } else {
                viewHolder.mUsercenterTvNick.setText("(ID:" + uid + ")");
            }
        }
        try {
            // Reads this app's own package info. A versionName of "1.2" would display as "V1.2".
            // The not-found case only prints a trace and leaves the text unchanged.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(AppUtils.getPackageName(), 0);
            viewHolder.mUsercenterTvVersion.setText("V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String coinPurpose = prefs.getString("coin_purpose", "");
        // The purpose text is only set when non-empty, and then wrapped in parentheses, e.g.
        // "(abc)".
        if (!coinPurpose.isEmpty()) {
            viewHolder.mUsercenterTvPurpose.setText("(" + coinPurpose + ")");
        }
    }
    
    /**
     * Most rows follow one pattern: when logged in they open their screen, otherwise they open
     * LoginActivity with isFromMine=true. Rows tied to a red dot first clear the matching
     * UserPrefs flag, save its time and call updateRedPoints, so the dot is already hidden when
     * the user comes back.
     */
    private void bindClickListeners() {
        //点击 用户信息
        viewHolder.mUsercenterRlUserinfo.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        
        //点击 消息
        viewHolder.mUsercenterRlMessage.setOnClickListener(view -> {
            //umeng统计 进入消息界面的次数
            Map<String, String> map = new HashMap<String, String>();
            map.put("ShowMineMessage","4");
            // Sends analytics event "0004" with a one-entry map. This happens on every tap, logged
            // in or not.
            MobclickAgent.onEvent(getContext(),"0004",map);
            
            if (MyApplication.isLoggedIn(getContext())) {
                // The flag is cleared and the time saved before updateRedPoints reads the flag, so
                // the message dot is hidden at once.
                UserPrefs.setNewestMessage(false);
                UserPrefs.saveMessageTime();
                updateRedPoints();
                startActivity(new Intent(getActivity(), MessageListActivity.class));
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        
        // 点击 文章
        viewHolder.mLlPost.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                UserPrefs.setNewestComment(false);
                UserPrefs.saveCommentTime();
                updateRedPoints();
                startActivity(new Intent(getActivity(), MyArticleActivity.class));
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        
        // 点击 签到
        viewHolder.mLlSignIn.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                startActivity(new Intent(getActivity(), SignInActivity.class));
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        
        // 点击 卡包
        viewHolder.mLlCardpack.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                UserPrefs.setNewestCard(false);
                UserPrefs.saveCardTime();
                updateRedPoints();
                startActivity(new Intent(getActivity(), CardPackActivity.class));
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        
        // 点击 余额
        viewHolder.mUsercenterRlBalance.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                startActivity(new Intent(getActivity(), BalanceActivity.class));
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        
        // 点击 我的订单
        viewHolder.mRlOrder.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                // Both order rows run identical steps, clearing the order red dot before opening
                // the full order list.
                UserPrefs.setNewestOrder(false);
                UserPrefs.saveOrderTime();
                updateRedPoints();
                startActivity(new Intent(getActivity(), OrderRecordActivity.class));
            } else {// 没有登录 就跳转到登录
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        viewHolder.rlMoreOrder.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                UserPrefs.setNewestOrder(false);
                UserPrefs.saveOrderTime();
                updateRedPoints();
                startActivity(new Intent(getActivity(), OrderRecordActivity.class));
            } else {// 没有登录 就跳转到登录
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        // 点击 待处理
        viewHolder.mRlPending.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                Intent intent = new Intent(getActivity(), OrderRecordActivity.class);
                // The pending, redeem and reject rows open the same order screen and differ only
                // in the order_status extra: 1, 2 and 3 respectively. Unlike the order rows, they
                // leave the order red dot untouched.
                intent.putExtra("order_status", 1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
    
        // 点击 已兑换
        viewHolder.mRlRedeem.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                Intent intent = new Intent(getActivity(), OrderRecordActivity.class);
                intent.putExtra("order_status", 2);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
    
        // 点击 已拒绝
        viewHolder.mRlReject.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                Intent intent = new Intent(getActivity(), OrderRecordActivity.class);
                intent.putExtra("order_status", 3);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
     
        // 点击 常见问题
        viewHolder.mUsercenterRlFaq.setOnClickListener(view -> {
            //umeng 统计 点击常见问题的次数
            Map<String, String> map = new HashMap<String, String>();
            map.put("ShowFAQ","5");
            // Analytics event "0005" is sent, then the FAQ screen opens with no login check.
            MobclickAgent.onEvent(getContext(),"0005",map);
            
            startActivity(new Intent(getActivity(), ProblemActivity.class));
        });
        
        // 点击 版本更新
        viewHolder.mUsercenterRlUpdate.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                // The version check is only offered to logged-in users. Logged-out users are sent
                // to login like the other rows.
                checkUpdate();
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        
        // 点击 分享
        viewHolder.mRlShare.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                startActivity(new Intent(getActivity(), ShareActivity.class));
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        
        // 点击 设置
        viewHolder.mUsercenterRlSet.setOnClickListener(view -> {
            if (MyApplication.isLoggedIn(getContext())) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("isFromMine", true);
                getContext().startActivity(intent);
            }
        });
        
        // 点击 Trip
        viewHolder.mUsercenterRlTrip.setOnClickListener(view -> {
            // The trip and watch rows open their screens directly, without the login check the
            // other rows use.
            Intent intent = new Intent(getContext(), TripActivity.class);
            intent.putExtra("isFromMine", true);
            getContext().startActivity(intent);
        });
        // 点击智能手表
        viewHolder.mUsercenterRlLazada.setOnClickListener(view ->{
            Intent intent = new Intent(getContext(),WatchSetActivity.class);
            getContext().startActivity(intent);
        });
        
        // 点击 Facebook
        viewHolder.mUsercenterRlFacebook.setOnClickListener(view -> {
            // Clears the Facebook red-dot flag, but the dot itself only changes on the next
            // updateRedPoints call.
            UserPrefs.setFacebook30Enabled(false);
            // The fetch is asynchronous, so the check below uses the URL already held: from
            // preferences or from an earlier response. A newly fetched URL takes effect on the
            // next tap.
            loadFacebookUrl();
            if (!TextUtils.isEmpty(facebookUrl)) {
                startActivity(ViewUtils.createFacebookIntent(getContext().getPackageManager(), facebookUrl));
            }
        });
    }
    
    private void loadFacebookUrl() {
        // The OkHttp callbacks run off the UI thread. A failure only prints the stack trace and
        // leaves facebookUrl as it was.
        new ApiRequest(getContext(), requestTag, 65, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
            
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                JSONObject responseObj = ApiRequest.parseResponse(getActivity(), response.body().string());
                if (responseObj != null) {
                    // optString yields an empty string when "url" is absent. That empty value is
                    // also stored, and it makes the next tap open nothing.
                    facebookUrl = responseObj.optString("url");
                    prefs.edit().putString("facebookUrl", facebookUrl).apply();
                }
            }
        });
    }
    
    private void loadCredit() {
        // A failed request is ignored, so the score keeps its last shown value.
        new ApiRequest(getActivity(), requestTag, 89, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    //获取Server返回的String
                    String rs = response.body().string();
                    //解析Server返回的String,获取真正的有用数据
                    JSONObject responseObj = ApiRequest.parseResponse(getActivity(), rs);
                    if (responseObj != null){//积分结果
                        // The score is only changed when the parsed response has a "credit" key.
                        // The view change is posted to the UI thread because this callback runs on
                        // a network thread.
                        if (responseObj.has("credit")) {
                            credit = responseObj.getString("credit");
                            AppUtils.runOnUiThread(() -> viewHolder.mUsercenterTvScore.setText("score: " + credit));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    // 请求服务器获取 用户金币
    private void loadCoinInfo() {
        // Fetches the balance. The result is written into the coin fields and shown through
        // refreshCoinView.
        new ApiRequest(getContext(), requestTag, 8, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
            
            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    //获取Server返回的String
                    String rs = response.body().string();
                    //解析Server返回的String,获取真正的有用数据
                    JSONObject responseObj = ApiRequest.parseResponse(getActivity(), rs);
                    if (responseObj != null){
                       
                        // All five reads below are required keys. A missing "user_coin" or
                        // "incoming_coin" key throws before the UI is touched, and the catch below
                        // swallows it. In that case the earlier fields may already hold new values
                        // while the views keep the old ones.
                        JSONObject coinObj = responseObj.getJSONObject("user_coin");
                        final String money = coinObj.getString("money");
                        final String rate = coinObj.getString("rate");
                        
                        MineFragment.this.money = money;
                        // The rate string becomes the text of the money-sign view, next to the
                        // amount.
                        MineFragment.this.moneySign = rate;
                        
                        JSONObject incomingObj = responseObj.getJSONObject("incoming_coin");
                        incomingCoin = incomingObj.getInt("coin");
                        String incomingMoney = incomingObj.getString("money");
                        String incomingRate = incomingObj.getString("rate");
                        // For example, money "5.00" and rate "X" give incomingText "5.00 X". That
                        // text is shown only when incomingCoin is above zero.
                        incomingText = incomingMoney + " " + incomingRate;
                        
                        AppUtils.runOnUiThread(() -> refreshCoinView());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    private void refreshCoinView() {
        // A null or empty amount becomes "", so the money view shows just a single space instead
        // of the text "null".
        if (TextUtils.isEmpty(money)) {
            money = "";
        }
        viewHolder.mUsercenterTvMoney.setText(money + " ");
        viewHolder.mUsercenterTvMoneySign.setText(moneySign);
        // Zero or negative incoming coins make the line INVISIBLE rather than GONE, so it still
        // holds its place in the layout. For example, coin 3 with incomingText "5.00 X" shows the
        // label, a full-width colon and a space, then "5.00 X".
        if (incomingCoin <= 0) {
            viewHolder.mUsercenterTvIncomingMoney.setVisibility(View.INVISIBLE);
        } else {
            if (viewHolder.mUsercenterTvIncomingMoney.getVisibility() != View.VISIBLE) {
                viewHolder.mUsercenterTvIncomingMoney.setVisibility(View.VISIBLE);
            }
            viewHolder.mUsercenterTvIncomingMoney.setText(getString(R.string.activity_usercenter_incoming_money) + "： " + incomingText);
        }
    }
    
    // 检测版本更新
    private void checkUpdate() {
        // The progress dialog opened here is closed on every path: in onFailure on the UI thread,
        // and in the finally block of onResponse.
        ProgressDialogHelper.showProgressDialog(getContext());
        new ApiRequest(getContext(), requestTag, 18, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                AppUtils.runOnUiThread(() -> {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    ProgressDialogHelper.dismissProgressDialog();
                });
            }
            
            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    
                    //获取Server返回的String
                    String rs = response.body().string();
                    //解析Server返回的String,获取真正的有用数据
                    JSONObject responseObj = ApiRequest.parseResponse(getActivity(), rs);
                    if (responseObj != null) {
                        // The server signals "no update" with an empty JSON array. Any other value
                        // is read below as an object, and a non-object there throws into the
                        // catch.
                        if (responseObj.getString("update").equals("[]")) {
                            AppUtils.runOnUiThread(() -> {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), getString(R.string.no_need_update_version), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            
                            // Gson maps the update object onto UpdateVersionEntity. The detail,
                            // url and isforce getters below read from that result.
                            final UpdateVersionEntity result = new Gson().fromJson(responseObj.getJSONObject("update").toString(), UpdateVersionEntity.class);
                            AppUtils.runOnUiThread(() -> {
                                if (getActivity() == null) {
                                    return;
                                }
                                // isforce arrives as a string and is parsed as an int. Any
                                // non-zero value, such as "1", makes the dialog force an exit when
                                // the user declines.
                                if (Integer.parseInt(result.getIsforce()) != 0) {
                                    //强制更新
                                    showUpdateDialog(true, result.getDetail(), result.getUrl());
                                } else {
                                    showUpdateDialog(false, result.getDetail(), result.getUrl());
                                }
                            });
                            // Even with this early return, the finally block still dismisses the
                            // progress dialog.
                            return;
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
    
    /*
    * 显示新版本对话框, isforce 为 true 时取消按钮显示退出, 否则显示返回
    * */
    public void showUpdateDialog(Boolean isforce, String detail, final String url) {
        // Fills the shared two-button choose layout with the version title, the detail text and
        // the exit-or-back and update actions.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // content when first shown, so setting it earlier would be overwritten.
        dialog.show();
        dialog.getWindow().setContentView(view);
        // A default ColorDrawable is transparent, which removes the dialog's standard frame around
        // the custom layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Not cancelable: back and outside taps leave the dialog open, so it closes only through
        // one of its buttons.
        dialog.setCancelable(false);
        TextView tv_title = view.findViewById(R.id.dialog_title);
        tv_title.setText(getResources().getString(R.string.dialog_new_version));
        TextView update_detail = view.findViewById(R.id.dialog_text);
        update_detail.setText(detail);
        
        TextView btn_no = view.findViewById(R.id.dialog_no);
        TextView btn_yes = view.findViewById(R.id.dialog_yes);
        
        if (isforce) {
            //点击空白
            dialog.setCancelable(false);
            btn_no.setText(getString(R.string.exit));
            btn_no.setOnClickListener(v -> {
                dialog.hide();
                dialog.cancel();
                // In the forced case, declining finishes the host activity after closing the
                // dialog.
                getActivity().finish();
            });
        } else {
            btn_no.setText(getString(R.string.back));
            btn_no.setOnClickListener(v -> {
                dialog.hide();
                dialog.cancel();
            });
        }
        btn_yes.setText(getString(R.string.update));
        btn_yes.setOnClickListener(v -> {
            if (url.contains("market://")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                startActivity(intent);
            } else {
                downloadApk(url);
                
            }
            dialog.hide();
            dialog.dismiss();
        });
        
    }
    
    //下载apk
    public void downloadApk(final String url) {
        // The horizontal progress bar counts bytes. Its maximum is set from the response's content
        // length once the download starts.
        final ProgressDialog pd;    //进度条
        pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("Upgrade");
        pd.setMessage("Downloading...");
        pd.setProgress(0);
        pd.show();
        // The dialog cannot be dismissed by back or outside taps, so it stays up until the
        // download ends or fails.
        pd.setCancelable(false);
        new Thread() {
            @Override
            public void run() {
                // The download runs on a plain thread because the blocking HTTP call and the
                // stream reads must stay off the UI thread.
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // The content length is cast to int and used as the progress maximum, so the
                    // bar's scale matches the byte counts reported below.
                    int length = (int) entity.getContentLength();   //获取文件大小
                    pd.setMax(length);                              //设置进度条的总长度
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    // When the entity has no stream, nothing is written or installed, and the
                    // progress dialog stays shown.
                    if (is != null) {
                        //保存到应用自己的外部存储目录
                        File file = new File(
                                pd.getContext().getExternalFilesDir(null),
                                "ShopRebate.apk");
                    
                        //删除旧文件
                        if (file.exists()) {
                            // An older APK with the same name is removed first, so the stream
                            // writes a fresh file in the app's external files directory.
                            file.delete();
                        }
                    
                        fileOutputStream = new FileOutputStream(file);
                    
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int process = 0;
                        // Reads up to 1024 bytes at a time and reports the running total as
                        // progress. For example, reads of 1024, 1024 and 500 bytes give 1024, 2048
                        // and finally 2548.
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            process += ch;
                            pd.setProgress(process);            //更新进度
                        }
                        // The install is posted to the UI thread after the loop. It reads the same
                        // file path that installApk rebuilds below.
                        AppUtils.runOnUiThread(() -> {
                            pd.hide();
                            installApk();
                            pd.dismiss();
                        });
                    
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an I/O failure the dialog is closed on the UI thread, and no install is
                    // attempted.
                    AppUtils.runOnUiThread(() -> pd.dismiss());
                }
            }
        }.start();
    }
    
    public void installApk() {
        
        // Builds an ACTION_VIEW intent for the downloaded file with the package-archive MIME type,
        // in a new task, so the system installer handles it.
        Intent installIntent = new Intent(
                Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(getContext().getExternalFilesDir(null),
                "ShopRebate.apk");
        installIntent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(installIntent);
        // This app's own process ends right after the installer intent is handed to the system.
        android.os.Process.killProcess(android.os.Process.myPid());
    
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    static class ViewHolder {
        @BindView(R.id.fragment_mine_top)
        TopBarLayout mFragmentMineTop;
        @BindView(R.id.usercenter_iv_head)
        ImageView mUsercenterIvHead;
        @BindView(R.id.usercenter_tv_nick)
        TextView mUsercenterTvNick;
        @BindView(R.id.usercenter_tv_score)
        TextView mUsercenterTvScore;
        @BindView(R.id.usercenter_tv_userinfo)
        TextView mUsercenterTvUserinfo;
        @BindView(R.id.usercenter_iv_arrow_userinfo)
        ImageView mUsercenterIvArrowUserinfo;
        @BindView(R.id.usercenter_rl_userinfo)
        RelativeLayout mUsercenterRlUserinfo;
        @BindView(R.id.usercenter_tv_purpose)
        TextView mUsercenterTvPurpose;
        @BindView(R.id.usercenter_tv_money)
        TextView mUsercenterTvMoney;
        @BindView(R.id.usercenter_tv_money_sign)
        TextView mUsercenterTvMoneySign;
        @BindView(R.id.usercenter_tv_incoming_money)
        TextView mUsercenterTvIncomingMoney;
        @BindView(R.id.usercenter_rl_balance)
        RelativeLayout mUsercenterRlBalance;
        @BindView(R.id.redpoint_article)
        View mRedpointArticle;
        @BindView(R.id.iv_article)
        ImageView mIvArticle;
        @BindView(R.id.ll_post)
        RelativeLayout mLlPost;
        @BindView(R.id.redpoint_signin)
        View mRedpointSignin;
        @BindView(R.id.iv_signin)
        ImageView mIvSignin;
        @BindView(R.id.textView4)
        TextView mTextView4;
        @BindView(R.id.ll_sign_in)
        RelativeLayout mLlSignIn;
        @BindView(R.id.redpoint_card)
        View mRedpointCard;
        @BindView(R.id.iv_card)
        ImageView mIvCard;
        @BindView(R.id.ll_cardpack)
        RelativeLayout mLlCardpack;
        @BindView(R.id.redpoint_order)
        View mRedpointOrder;
        @BindView(R.id.iv_share)
        ImageView mIvShare;
        @BindView(R.id.rl_share)
        RelativeLayout mRlShare;
        @BindView(R.id.iv_arrow)
        ImageView mIvArrow;
        @BindView(R.id.iv_order_me)
        ImageView mIvOrderMe;
        @BindView(R.id.rl_order)
        RelativeLayout mRlOrder;
        @BindView(R.id.iv_pending)
        ImageView mIvPending;
        @BindView(R.id.rl_pending)
        RelativeLayout mRlPending;
        @BindView(R.id.iv_redeem)
        ImageView mIvRedeem;
        @BindView(R.id.rl_redeem)
        RelativeLayout mRlRedeem;
        @BindView(R.id.iv_reject)
        ImageView mIvReject;
        @BindView(R.id.rl_reject)
        RelativeLayout mRlReject;
        @BindView(R.id.me_iv_share)
        ImageView mMeIvShare;
        @BindView(R.id.textView3)
        TextView mTextView3;
        @BindView(R.id.usercenter_rl_share)
        RelativeLayout mUsercenterRlShare;
        @BindView(R.id.me_iv_message)
        ImageView mMeIvMessage;
        @BindView(R.id.usercenter_iv_arrow_message)
        ImageView mUsercenterIvArrowMessage;
        @BindView(R.id.redpoint_me_message)
        View mRedpointMeMessage;
        @BindView(R.id.usercenter_rl_message)
        RelativeLayout mUsercenterRlMessage;
        @BindView(R.id.me_iv_facebook)
        ImageView mMeIvFacebook;
        @BindView(R.id.usercenter_iv_arrow_facebook)
        ImageView mUsercenterIvArrowFacebook;
        @BindView(R.id.redpoint_me_facebook)
        View mRedpointMeFacebook;
        @BindView(R.id.usercenter_tv_facebook)
        TextView mUsercenterTvFacebook;
        @BindView(R.id.usercenter_rl_facebook)
        RelativeLayout mUsercenterRlFacebook;
        @BindView(R.id.me_iv_help)
        ImageView mMeIvHelp;
        @BindView(R.id.usercenter_rl_help)
        RelativeLayout mUsercenterRlHelp;
        @BindView(R.id.me_iv_faq)
        ImageView mMeIvFaq;
        @BindView(R.id.usercenter_rl_faq)
        RelativeLayout mUsercenterRlFaq;
        @BindView(R.id.me_iv_trip)
        ImageView mMeIvTrip;
        @BindView(R.id.usercenter_rl_trip)
        RelativeLayout mUsercenterRlTrip;
        @BindView(R.id.me_iv_lazada)
        ImageView mMeIvLazada;
        @BindView(R.id.usercenter_tv_watch_smart)
        TextView mUsercenterTvWatchSmart;
        @BindView(R.id.usercenter_iv_arrow_lazada)
        ImageView mUsercenterIvArrowLazada;
        @BindView(R.id.usercenter_rl_lazada)
        RelativeLayout mUsercenterRlLazada;
        @BindView(R.id.me_iv_update)
        ImageView mMeIvUpdate;
        @BindView(R.id.usercenter_tv_version)
        TextView mUsercenterTvVersion;
        @BindView(R.id.usercenter_iv_arrow_update)
        ImageView mUsercenterIvArrowUpdate;
        @BindView(R.id.usercenter_rl_update)
        RelativeLayout mUsercenterRlUpdate;
        @BindView(R.id.me_iv_set)
        ImageView mMeIvSet;
        @BindView(R.id.usercenter_rl_set)
        RelativeLayout mUsercenterRlSet;
        @BindView(R.id.rl_more_order)
        RelativeLayout rlMoreOrder;

        ViewHolder(View view) {
            // Binding happens in the constructor, so a holder never exists with unset view fields.
            // A required view missing from the layout throws at this point.
            ButterKnife.bind(this, view);
        }
    }
}
