/*
 * Launch screen: on first launch it shows swipeable guide pages that lead to a new-user guide, and
 * on later launches it shows either a cached, rotating ad image with a countdown ring or a default
 * image before opening the main screen. Timing runs through DelayHandler: the ad path posts
 * tickRunnable, which sends message 0 each step until tickCount passes maxTicks, while the
 * default-image paths post finishRunnable, which sends message 1 after one second. skipToMain,
 * openMainActivity and openAdLink share the handler and the adClicked flag, so an ad click opens
 * the ad page instead of the main screen. onCreate also stores device and locale values in the
 * "userinfo" preferences, starts tracking and analytics libraries, and sends startup and one-time
 * install reports over HTTP.
 */
package com.renlabex.shoprebate.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.AdEntity;
import com.renlabex.shoprebate.receiver.JPushReceiver;
import com.renlabex.shoprebate.service.WatchDogService;
import com.renlabex.shoprebate.util.AdvertisingIdUtil;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.DeviceUtils;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.util.ImageUtils;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.util.SharedPrefsUtils;
import com.renlabex.shoprebate.util.UserPrefs;
import com.renlabex.shoprebate.view.CircleIndicator;
import com.renlabex.shoprebate.view.RingImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class GuideActivity extends RebateActivity {
    private ViewPager viewPager;
    private CircleIndicator indicator;
    /**
     * One full-screen ImageView per guide page, built in initGuidePages and handed to
     * GuidePagerAdapter, which fills and empties their bitmaps as pages enter and leave.
     */
    private List<ImageView> pageViews;

    /**
     * Each of the three arrays has four entries, with the launcher image at index 0 and guide
     * pages at 1 to 3; instantiateItem picks one array by locale country and indexes it by page
     * position, so the arrays must stay the same length as pageViews.
     */
    private int[] launcherThDrawables = new int[] { R.drawable.launcher_th, R.drawable.guide_th_1, R.drawable.guide_th_2,
            R.drawable.guide_th_3 };
    private int[] launcherDrawables = new int[] { R.drawable.launcher, R.drawable.guide_1, R.drawable.guide_2,
            R.drawable.guide_3 };
    private int[] launcherInDrawables = new int[] { R.drawable.launcher_in, R.drawable.guide_in_1,
            R.drawable.guide_in_2, R.drawable.guide_in_3 };
    private ImageView launcherImage;

    private SharedPreferences prefs;

    private TextView guideText;

    private RingImageView ringImage;
    /**
     * Set only by the ad image's click listener; while true, skipToMain leaves navigation to
     * openAdLink.
     */
    private boolean adClicked;

    DelayHandler handler;

    /**
     * Static nested class holding the activity through a WeakReference, so queued messages don't
     * keep a destroyed activity reachable; messages that arrive after it is collected are dropped
     * by the null check.
     */
    private static class DelayHandler extends Handler {
        private WeakReference<GuideActivity> activityRef;

        private DelayHandler(GuideActivity activity) {
            activityRef = new WeakReference<GuideActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final GuideActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                // Countdown step: with maxTicks 3, the immediate first post gives tickCount 1,
                // then steps 2, 3 and 4 follow at one-second gaps, and step 4 is the first above
                // 3, so skipToMain runs about three seconds after the ad appears.
                case 0:
                    activity.tickCount++;
                    if (activity.tickCount > activity.maxTicks) {
                        activity.skipToMain();
                    } else {
                        activity.startCountdown();
                    }
                    break;
                // Sent by finishRunnable from the default-image paths.
                case 1:
                    activity.openMainActivity();
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Created before any method below posts to it; it is bound to the main thread's looper
        // because onCreate runs there.
        handler = new DelayHandler(this);
        prefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // When the phone-state permission is not yet granted, only the request (code 1) is made
        // here and initPush is skipped for this launch.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, 1);
        } else {
            initPush();
        }
        // initViews must run before initWindowAndPrefs, which uses guideText, ringImage and
        // launcherImage.
        initViews();
        initWindowAndPrefs();
        reportStartup();

        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().setAndroidIdData(androidID);
        AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        MobclickAgent.setCatchUncaughtExceptions(false);

        // Runs on its own thread so the advertising-ID lookup does not hold up onCreate; any
        // failure is only logged and leaves the stored value unchanged.
        new Thread(() -> {
            try {
                String advertisingId = AdvertisingIdUtil.getAdvertisingId(getApplicationContext()).getId();
                prefs.edit().putString("advertisingId", advertisingId).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

        new Thread(() -> {
            // The flag defaults to true and is cleared only in sendInstallInfo's response handler,
            // so the report is retried on every launch until a response parses successfully.
            if (prefs.getBoolean("needSendInstall", true)) {
                try {
                    Thread.sleep(5000);
                    sendInstallInfo();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initViews() {
        launcherImage = findViewById(R.id.guide_iv_launcher);
        ringImage = findViewById(R.id.ring);
        viewPager = findViewById(R.id.guide_viewpager);
        indicator = findViewById(R.id.indicator);
        guideText = findViewById(R.id.guide_tv);
        ringImage.setListener(() -> skipToMain());
    }

    private int screenWidth;
    private int screenHeight;

    /**
     * 根据获取第一次打开界面的标志，选择加载引导界面或者显示启动图界面，同时加载相关参数
     */
    private void initWindowAndPrefs() {
        // Screen size in pixels becomes the target size for every sampled bitmap decode in this
        // class.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        String pushId = JPushInterface.getRegistrationID(this);
        prefs.edit().putString("pushid", pushId).apply();
        String timeZoneId = TimeZone.getDefault().getID();
        prefs.edit().putString("timeZoneId", timeZoneId).apply();
        String channelName = getChannel();
        prefs.edit().putString("channel", channelName).apply();
        // The flag is cleared right after the guide pages are built, so only the very first launch
        // takes this branch and every later one goes to showSplashImage.
        if (prefs.getBoolean("firstLaunch", true)) { // 第一次应用的时候
            UserPrefs.setFirstLaunch(true);
            guideText.setVisibility(View.VISIBLE);
            initGuidePages();
            prefs.edit().putBoolean("firstLaunch", false).apply();
            Intent intent = new Intent(this, WatchDogService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent);
            prefs.edit().putBoolean("lazada", true).apply();
        } else {
            showSplashImage();
        }
    }

    /**
     * Reads the cached ad list as JSON; a missing, empty or "[]" value falls back to
     * showDefaultImage, while a list that parses to null or empty returns without showing
     * anything.
     */
    private void showSplashImage() {
        String json = SharedPrefsUtils.getString("content");
        if (!TextUtils.isEmpty(json) && !"[]".equals(json)) {
            List<AdEntity> entities = new Gson().fromJson(json, new TypeToken<List<AdEntity>>() {
            }.getType());
            if (entities == null || entities.size() == 0)
                return;
            // 大于1条广告就轮播
            int size = entities.size();
            int lastIndex = SharedPrefsUtils.getInt("last_image_index");
            // Rotates through the ads one per launch: with size 3 and a stored index of 2, 2 + 1
            // >= 3 so index wraps to 0; with stored index 0 it becomes 1.
            int index = lastIndex + 1 >= size ? 0 : lastIndex + 1;
            AdEntity entity = entities.get(index);
            // The cached file name is the MD5 of the ad's resource URL plus ".jpg", so the image
            // is found only if something earlier saved it under that same name.
            String fileName = Md5Utils.md5(entity.getRes_url()) + ".jpg";
            boolean isExists = ImageUtils.imageExists(fileName);
            if (isExists) { // 下载完成，显示
                ringImage.setVisibility(View.VISIBLE);
                // The countdown starts before the bitmap is decoded, so it runs even when decoding
                // returns null.
                handler.post(tickRunnable);
                Bitmap bitmap = ImageUtils.decodeBitmapFile(ImageUtils.getImageFile(fileName));
                if (bitmap != null) {
                    launcherImage.setImageBitmap(bitmap);
                    // An ad click sets adClicked first so that skipToMain cancels the countdown
                    // without opening the main screen, and openAdLink then opens the ad page.
                    launcherImage.setOnClickListener(view -> {
                        adClicked = true;
                        skipToMain();
                        openAdLink(entity.getLink_url());
                    });
                    // The index is stored only after a successful decode, so a failed decode shows
                    // the same ad again next launch.
                    SharedPrefsUtils.putInt("last_image_index", index);
                }
            } else { // 下载失败，显示默认图片
                ringImage.setVisibility(View.GONE);
                // Maps the locale country to a default launcher image in two steps: "TH" gives 0
                // and launcher_th, "ID" gives 1 and launcher_in, any other country gives -1 and
                // launcher; the ring stays hidden and the main screen opens after one second.
                String country = getResources().getConfiguration().locale.getCountry();
                int result = 0;
                switch (country) {
                    case "TH":
                        result = 0;
                        break;
                    case "ID":
                        result = 1;
                        break;
                    default:
                        result = -1;
                        break;
                }
                int launcherId = 0;
                switch (result) {
                    case 0:
                        launcherId = R.drawable.launcher_th;
                        break;
                    case 1:
                        launcherId = R.drawable.launcher_in;
                        break;
                    default:
                        launcherId = R.drawable.launcher;
                        break;
                }
                launcherImage.setImageBitmap(ImageLoaderHelper.decodeSampledBitmap(getResources(), launcherId,
                        screenWidth, screenHeight));
                handler.postDelayed(finishRunnable, 1000);
            }
        } else {
            showDefaultImage();
        }
    }

    /**
     * Opens the ad's link URL in WebviewActivity with isFromGuide set, then finishes this screen
     * so back navigation does not return to the splash.
     */
    private void openAdLink(String link) {
        Intent intent = new Intent();
        intent.setClass(this, WebviewActivity.class);
        intent.putExtra("isFromGuide", true);
        intent.putExtra("clickurl", link);
        startActivity(intent);
        finish();
        // 指定自定义的Activity切换动画
        overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }

    /**
     * Same country-to-image choice as the fallback in showSplashImage, used when no ad list is
     * cached; the main screen opens after one second via finishRunnable.
     */
    private void showDefaultImage() {
        String country = getResources().getConfiguration().locale.getCountry();
        int launcherId = 0;
        switch (country) {
            case "TH":
                launcherId = R.drawable.launcher_th;
                break;
            case "ID":
                launcherId = R.drawable.launcher_in;
                break;
            default:
                launcherId = R.drawable.launcher;
                break;
        }
        launcherImage.setImageBitmap(ImageLoaderHelper.decodeSampledBitmap(getResources(), launcherId, screenWidth,
                screenHeight));
        handler.postDelayed(finishRunnable, 1000);
    }

    private void openMainActivity() {
        Intent intent = new Intent();
        intent.setClass(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        // 指定自定义的Activity切换动画
        overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }

    /**
     * Callbacks run on the HTTP client's thread, not the main thread; only the preferences editor
     * and JPushReceiver are touched there.
     */
    private void sendInstallInfo() {
        new ApiRequest(GuideActivity.this, className, 26, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = ApiRequest.parseResponse(GuideActivity.this, result);
                    if (jsonObject != null) {
                        // Any response that parses to a non-null object marks the install as
                        // reported, even when it has no "geo" field.
                        prefs.edit().putBoolean("needSendInstall", false).apply();
                        // A "geo" value becomes the only entry of the tag set passed to
                        // JPushReceiver.retrySetTags.
                        if (jsonObject.has("geo")) {
                            String geo = jsonObject.getString("geo");
                            Set<String> tags = new HashSet<String>();
                            tags.add(geo);
                            JPushReceiver.retrySetTags(tags);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideActivity");
        MobclickAgent.onResume(GuideActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideActivity");
        MobclickAgent.onPause(GuideActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending finish callback and any countdown messages already queued for this
        // handler.
        handler.removeCallbacks(finishRunnable);
        handler.removeMessages(0);
        System.gc();
    }

    /**
     * maxTicks is computed once, when the instance is created, from these two values: 3 * 1000 /
     * 1000 = 3; changing durationSeconds or intervalMillis afterwards does not update it.
     */
    public int durationSeconds = 3;
    public int intervalMillis = 1000;
    public int maxTicks = durationSeconds * 1000 / intervalMillis;
    /**
     * Counts countdown steps handled by DelayHandler; startCountdown passes it with maxTicks to
     * the ring to draw progress.
     */
    public int tickCount = 0;

    /**
     * Posted with a one-second delay by both default-image paths; sends message 1, which opens the
     * main screen.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Each countdown step waits intervalMillis once, in startCountdown's postDelayed.
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Reads the integer UMENG_CHANNEL entry from the app's manifest metadata and returns it as
     * text; if the package lookup fails the result is "0".
     */
    private String getChannel() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int channel = appInfo != null ? appInfo.metaData.getInt("UMENG_CHANNEL") : 0;
        return String.valueOf(channel);
    }

    private void initGuidePages() {
        // The loop only uses the length of launcherThDrawables to create four empty views; their
        // images are set later in instantiateItem for the current locale.
        pageViews = new ArrayList<ImageView>();
        ImageView imageView = null;
        for (int i : launcherThDrawables) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(imageView);
        }
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Keeps at most one page on each side of the current one alive, so destroyItem releases
        // pages farther away.
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        // Doubles as "next" and "finish": on the last page it opens NewUserGuideActivity and
        // finishes this screen, and on any other page it moves one page forward.
        guideText.setOnClickListener(view -> {
            if (viewPager.getCurrentItem() == pageViews.size() - 1) {

                startActivity(new Intent(this, NewUserGuideActivity.class));
                finish();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The button label changes only on page selection: the last page shows the
                // guide_tv string and every other page shows "next".
                if (position == pageViews.size() - 1) {
                    guideText.setText(AppUtils.getStringRes(R.string.guide_tv));
                } else {
                    guideText.setText(AppUtils.getStringRes(R.string.next));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Hands out the prebuilt ImageViews; because each object returned is the view itself,
     * isViewFromObject compares them by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private List<ImageView> pages;

        private GuidePagerAdapter(List<ImageView> imageViews) {
            pages = imageViews;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Create the page for the given position.
         * */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = pages.get(position);
            // Decodes the page image on every instantiation, so a page that scrolls back into
            // range is decoded again after destroyItem released it.
            String country = getResources().getConfiguration().locale.getCountry();
            switch (country) {
                case "TH":
                    page.setImageBitmap(ImageLoaderHelper.decodeSampledBitmap(getResources(), launcherThDrawables[position], screenWidth,
                            screenHeight));
                    break;
                case "ID":
                    page.setImageBitmap(ImageLoaderHelper.decodeSampledBitmap(getResources(), launcherInDrawables[position], screenWidth,
                            screenHeight));
                    break;
                default:
                    page.setImageBitmap(ImageLoaderHelper.decodeSampledBitmap(getResources(), launcherDrawables[position], screenWidth,
                            screenHeight));
                    break;
            }
            container.addView(page); // 将加载到container中图片show出来
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the view's image before removing it from the container; the recycle step runs
            // only if the view still holds a BitmapDrawable with a live bitmap.
            ImageView view = pages.get(position);
            view.setImageBitmap(null);
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    pages.get(position).setImageBitmap(null);
                    bitmap.recycle();
                    System.gc();
                }
            }
            container.removeView(pages.get(position));
        }
    }

    private void skipToMain() {
        // Stops further countdown steps and queued ticks before leaving, and does nothing more
        // when an ad click is already handling navigation.
        handler.removeCallbacks(tickRunnable);
        handler.removeMessages(0);
        if (!adClicked)
            openMainActivity();
    }

    /**
     * Updates the ring with the current step, then schedules the next step after intervalMillis;
     * DelayHandler calls this again until tickCount passes maxTicks.
     */
    private void startCountdown() {
        ringImage.setProgress(maxTicks, tickCount);
        handler.postDelayed(tickRunnable, intervalMillis);
    }

    /**
     * Cancels a pending finish callback and countdown messages before the default back handling
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        handler.removeCallbacks(finishRunnable);
        handler.removeMessages(0);
        super.onBackPressed();
    }

    private void initPush() {
        String deviceId = DeviceUtils.getDeviceId(this);
        // An empty or null device ID is replaced by "0" before it is passed to the tracking
        // library.
        String appsflyerDeviceID = (deviceId == null || deviceId.isEmpty()) ? "0" : deviceId;
        AppsFlyerLib.getInstance().setImeiData(appsflyerDeviceID);
    }

    /**
     * Reports app startup with request code 52; the request's outcome is ignored either way.
     */
    private void reportStartup() {
        new ApiRequest(GuideActivity.this.getBaseContext(), className, 52, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 忽略异常
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 忽略返回值
            }
        });
    }
}
