/*
 * Drives the launcher screens under Robolectric: GuideActivity on a first launch and on later
 * launches with or without a cached splash ad, then NewUserGuideActivity and
 * UserAgreementActivity. Each test builds an activity, clicks its views, advances the main looper
 * and checks the next started activity, while the inherited server records what the app sends.
 * Later-launch tests call cacheSplashAd first to write the preferences and image file
 * GuideActivity reads. The first-launch test answers the advertising id bind itself and fixes the
 * default time zone, restoring it afterwards.
 */
package com.renlabex.shoprebate;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlabex.shoprebate.activity.GuideActivity;
import com.renlabex.shoprebate.activity.MainActivity;
import com.renlabex.shoprebate.activity.NewUserGuideActivity;
import com.renlabex.shoprebate.activity.UserAgreementActivity;
import com.renlabex.shoprebate.activity.WebviewActivity;
import com.renlabex.shoprebate.util.ApiClient;
import com.renlabex.shoprebate.util.ImageUtils;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.util.SharedPrefsUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.TimeZone;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of issue 7 that start at the launcher: guide, splash, user agreement. */
public class StartJobsTest extends JobTest {

    /**
     * The in-rID qualifier makes the guide pick its Indonesian resources, which the guide_in_3
     * search below depends on.
     */
    @Test
    @Config(qualifiers = "in-rID")
    public void firstLaunchWalksTheGuideToMainAndReportsTheInstall() throws Exception {
        // The default zone is JVM-wide, so it is saved here and put back in the finally block;
        // without that, later tests would inherit Jakarta.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
        try {
            // Must run before the activity starts, because the install request is expected to
            // carry ad-id-7 from this bound service.
            playServicesAnswer("ad-id-7");
            // Clears a static field earlier tests may have set, so the wait on tags below only
            // passes on tags set during this launch.
            JPushInterface.tags = null;
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            // The start report is sent asynchronously; waiting for a recorded request keeps the
            // act check from running before it arrives.
            waitFor(() -> server.lastRequest() != null);
            assertEquals("guide_start", server.lastRequest().get("act").getAsString());
            ViewPager pager = guide.findViewById(R.id.guide_viewpager);
            TextView next = guide.findViewById(R.id.guide_tv);
            assertEquals(4, pager.getAdapter().getCount());
            // Four pages starting on the first: three clicks reach the last, and idling the main
            // looper lets each page change finish before the next click.
            for (int page = 1; page < 4; page++) {
                next.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(guide.getString(R.string.guide_tv), next.getText().toString());
            // The last Indonesian page is its own third guide image.
            boolean third = false;
            // ViewPager holds only nearby pages as children, so every child is searched and null
            // drawables are skipped instead of indexing a fixed page.
            for (int i = 0; i < pager.getChildCount(); i++) {
                BitmapDrawable page = (BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable();
                third |= page != null && shadowOf(page.getBitmap()).getCreatedFromResId() == R.drawable.guide_in_3;
            }
            assertTrue(third);
            // A click on the last page leaves the guide; on a first launch it opens
            // NewUserGuideActivity rather than MainActivity.
            next.performClick();
            Intent intent = shadowOf(guide).getNextStartedActivity();
            assertOpens(NewUserGuideActivity.class, intent);
            // Built from the started intent so it gets the guide's extras; clicking all three
            // overlay images ends in MainActivity.
            NewUserGuideActivity newUser = Robolectric.buildActivity(NewUserGuideActivity.class, intent).setup().get();
            newUser.findViewById(R.id.iv_guide1).performClick();
            newUser.findViewById(R.id.iv_guide2).performClick();
            newUser.findViewById(R.id.iv_guide3).performClick();
            assertOpens(MainActivity.class, shadowOf(newUser).getNextStartedActivity());

            // The install report goes 5 s after the start, with what the guide stored for ApiRequest;
            // the stand-in's geo for the time zone becomes the push tag.
            SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            // The tags are waited on rather than a request, since a guide_start request is already
            // recorded and would satisfy a plain request wait.
            waitFor(() -> Collections.singleton("ID").equals(JPushInterface.tags));
            // The default here is true, so reading false means the app wrote the flag after
            // sending the install.
            assertFalse(prefs.getBoolean("needSendInstall", true));
            assertEquals("install", server.lastRequest().get("act").getAsString());
            // The zone set above, the id from playServicesAnswer, channel 0 and an empty push id
            // are what the install request must carry.
            assertEquals("Asia/Jakarta", server.lastRequest().get("timeZoneId").getAsString());
            assertEquals("ad-id-7", server.lastRequest().get("advertisingId").getAsString());
            assertEquals("0", server.lastRequest().get("channel").getAsString());
            assertEquals("", server.lastRequest().get("pushid").getAsString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Three launches on one cached ad: click the ad, click the ring, then delete the image and let
     * the plain launcher image time out.
     */
    @Test
    public void laterLaunchShowsTheCachedAdOrTheLauncherImage() throws Exception {
        // Must precede the build, because GuideActivity reads the preferences and image file at
        // start to decide whether to show the ad and its ring.
        File file = cacheSplashAd();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ring).getVisibility());
        guide.findViewById(R.id.guide_iv_launcher).performClick();
        Intent web = shadowOf(guide).getNextStartedActivity();
        assertOpens(WebviewActivity.class, web);
        // The clickurl extra is the link_url of the ad stored by cacheSplashAd.
        assertEquals("http://127.0.0.1/page/sale", web.getStringExtra("clickurl"));
        assertTrue(web.getBooleanExtra("isFromGuide", false));

        // A fresh activity, since the first already left; the ring click goes straight to
        // MainActivity.
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.ring).performClick();
        assertOpens(MainActivity.class, shadowOf(guide).getNextStartedActivity());

        // With the image gone the ad entry still sits in preferences, yet the ring is hidden and
        // MainActivity opens by itself after one second of looper time.
        file.delete();
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.ring).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpens(MainActivity.class, shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void splashRingOpensMainAfterItsStepsAtOneIntervalEach() throws Exception {
        cacheSplashAd();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The first step shows at once, each later one an interval after the last.
        for (int tick = 1; tick <= guide.maxTicks; tick++) {
            assertEquals(tick, guide.tickCount);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(guide.intervalMillis));
        }
        assertOpens(MainActivity.class, shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void userAgreementShowsItsPageAndCloses() throws Exception {
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        // The URL the activity gave its WebView is built from the shoprebate.server property.
        String url = shadowOf((WebView) agreement.findViewById(R.id.user_agreement_wv)).getLastLoadedUrl();
        assertEquals(System.getProperty("shoprebate.server") + "/rebate/index.php?m=other&p=protocol", url);
        // Fetches that URL with the app's own client, so the check covers both the address and the
        // page served there.
        String page = ApiClient.getHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("<h1>User agreement</h1>"));
        TopBarLayout top = agreement.findViewById(R.id.user_agreement_top);
        // Checked first so the later true result is known to come from the click.
        assertFalse(agreement.isFinishing());
        top.getLeftImg().performClick();
        assertTrue(agreement.isFinishing());
    }

    /** A later launch with one splash ad whose image is cached; returns the image's file. */
    private File cacheSplashAd() throws Exception {
        // A later launch with the install already sent, so GuideActivity takes the splash path
        // instead of the guide pages.
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putBoolean("firstLaunch", false).putBoolean("needSendInstall", false).commit();
        String image = "http://127.0.0.1/img/splash-1.png";
        SharedPrefsUtils.putString("content", "[{\"res_url\":\"" + image + "\",\"link_url\":\"http://127.0.0.1/page/sale\"}]");
        // Named from the MD5 of the image URL plus .jpg; the launcher icon is copied there so a
        // real bitmap exists at that path.
        File file = ImageUtils.getImageFile(Md5Utils.md5(image) + ".jpg");
        // Files.copy does not create folders, so the cache folder is made first; REPLACE_EXISTING
        // lets a second call in the same run overwrite the file.
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/drawable/launcher.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Plays Google Play services' advertising id service, which the JVM lacks. */
    private void playServicesAnswer(String id) {
        // Installing a package named com.google.android.gms makes the package manager report Play
        // services as present.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(gms);
        // The advertising id action in that package is mapped to the binder below, which
        // bindService then hands back.
        Intent bind = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage(gms.packageName);
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(gms.packageName, "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Every transaction code gets the same reply, no exception then the id
                        // string, and returning true marks the call handled.
                        reply.writeNoException();
                        reply.writeString(id);
                        return true;
                    }
                });
    }
}
