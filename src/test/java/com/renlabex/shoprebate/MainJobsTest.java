package com.renlabex.shoprebate;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renlabex.shoprebate.activity.MainActivity;
import com.renlabex.shoprebate.activity.MallDetailActivity;
import com.renlabex.shoprebate.activity.SearchActivity;
import com.renlabex.shoprebate.activity.ShareActivity;
import com.renlabex.shoprebate.activity.ShoppeListActivity;
import com.renlabex.shoprebate.activity.WebviewActivityNew;
import com.renlabex.shoprebate.entity.AdEntity;
import com.renlabex.shoprebate.entity.MallEntity;
import com.renlabex.shoprebate.entity.ShoppeEntity;
import com.renlabex.shoprebate.fragment.CollectionFragment;
import com.renlabex.shoprebate.fragment.FoundFragment;
import com.renlabex.shoprebate.fragment.HomeFragment;
import com.renlabex.shoprebate.fragment.MineFragment;
import com.renlabex.shoprebate.fragment.StoreFragment;
import com.renlabex.shoprebate.service.DownloadImageService;
import com.renlabex.shoprebate.service.WatchDogService;
import com.renlabex.shoprebate.util.ApiClient;
import com.renlabex.shoprebate.util.ImageUtils;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.util.SharedPrefsUtils;
import com.renlabex.shoprebate.util.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of issue 7 on MainActivity and its Home and Store tabs. */
public class MainJobsTest extends JobTest {

    /**
     * Each tab's loaded content is awaited before the next click, so its answers have arrived
     * before the test moves on.
     */
    @Test
    public void tabsShowTheirFragmentsAndHideTheOthers() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.main_rb_store).performClick();
        assertTrue(shown(main) instanceof StoreFragment);
        waitFor(() -> count(main, R.id.store_lv) == 4);
        main.findViewById(R.id.main_rb_favorites).performClick();
        assertTrue(shown(main) instanceof CollectionFragment);
        waitFor(() -> count(main, R.id.gv_shopp_like) == 4);
        main.findViewById(R.id.main_rb_found).performClick();
        assertTrue(shown(main) instanceof FoundFragment);
        RecyclerView articles = main.findViewById(R.id.rv_found);
        waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() > 0);
        main.findViewById(R.id.main_rb_mine).performClick();
        assertTrue(shown(main) instanceof MineFragment);
        // The nick line joins the stored nick and uid as Nick(ID:uid), here Somchai and 1001 from
        // logIn.
        waitFor(() -> "Somchai(ID:1001)".equals(text(main, R.id.usercenter_tv_nick)));
        main.findViewById(R.id.main_rb_home).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void homeTabFillsFromTheStandInAndOpensItsScreens() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView products = main.findViewById(R.id.rv_shoppe_list_home);
        // Three marks of the home answers are awaited together: the product adapter is set, 4
        // brand tiles are shown and the balance text reads 52.00 THB.
        waitFor(() -> products.getAdapter() != null && count(main, R.id.gv_brand_mall) == 4 && "52.00 THB".equals(text(main, R.id.tv_money)));
        // quiet also counts queued calls, so follow-up requests started by the first answers
        // finish before the counts below are read.
        waitFor(this::quiet);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_vp_top)).getAdapter().getCount());
        assertEquals(3, count(main, R.id.gv_banner_top));
        assertEquals(15, products.getAdapter().getItemCount());
        assertTrue(text(main, R.id.tv_trumpet).contains("just redeemed"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sd_activity).getVisibility());
        assertNotNull(dialogWith(R.id.iv_card_change));

        ((ViewGroup) main.findViewById(R.id.gv_banner_top)).getChildAt(0).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertOpens(ShoppeListActivity.class, category);
        assertEquals("Fashion", category.getStringExtra("title"));
        // Not every row has a clickable lv_ll_background, so the loop clicks the first row whose
        // view has a listener and skips the rest.
        for (int i = 0; i < products.getChildCount(); i++) {
            View product = products.getChildAt(i).findViewById(R.id.lv_ll_background);
            if (product != null && product.hasOnClickListeners()) {
                product.performClick();
                break;
            }
        }
        Intent product = shadowOf(main).getNextStartedActivity();
        assertOpens(WebviewActivityNew.class, product);
        assertTrue(product.getSerializableExtra("shoppe") instanceof ShoppeEntity);
        // Each heart counts from its own product: the first up, the second up, the first down again.
        View first = products.findViewHolderForAdapterPosition(0).itemView, second = products.findViewHolderForAdapterPosition(1).itemView;
        String keep = text(first, R.id.tv_collect);
        for (View heart : new View[]{first, second, first}) {
            heart.findViewById(R.id.ll_collect).performClick();
        }
        // After up, up, down, the first heart is back to its starting text, so clicking the second
        // heart left the first one's count alone.
        assertEquals(keep, text(first, R.id.tv_collect));
        // Lets the collect requests sent by the heart clicks finish before the next click.
        waitFor(this::quiet);
        ((ViewGroup) main.findViewById(R.id.gv_brand_mall)).getChildAt(0).findViewById(R.id.ll_store_list).performClick();
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertOpens(WebviewActivityNew.class, brand);
        assertEquals("Lazada", ((MallEntity) brand.getSerializableExtra("mallEntity")).getName());
        // The brand click also sends a mall_click request naming the brand; it runs on OkHttp's
        // threads, so the request is polled for rather than read at once.
        waitFor(() -> "mall_click".equals(server.lastRequest().get("act").getAsString()));
        assertEquals("Lazada", server.lastRequest().get("mall").getAsString());
        main.findViewById(R.id.main_et_search).performClick();
        assertOpens(SearchActivity.class, shadowOf(main).getNextStartedActivity());

        // Pulling the page down past its header reloads the home data 3 s later, brands included.
        restartStandIn(data -> data.getAsJsonArray("shops").get(0).getAsJsonObject().addProperty("desc", "Up to 9% cashback"));
        View refresh = main.findViewById(R.id.rf_home);
        long now = SystemClock.uptimeMillis();
        // The touch stream is down at y 10, a move to 60, two moves to 3000 and an up, all at x 10
        // with one timestamp; the moves to 3000 pull far past the header before the release.
        float[] ys = {10, 60, 3000, 3000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 10, ys[i], 0));
        }
        // idleFor moves the looper's clock ahead 3 seconds, so the delayed reload runs without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> "home".equals(server.lastRequest().get("act").getAsString()));
        AdapterView<?> brands = main.findViewById(R.id.gv_brand_mall);
        // getView builds a fresh row for position 0 from the adapter's current data, which is the
        // shop edited above.
        waitFor(() -> "Up to 9% cashback".equals(text(brands.getAdapter().getView(0, null, brands), R.id.tv_tittle)));

        // iv_arrow_store and rl_money on the home page switch to the Store and Mine tabs.
        main.findViewById(R.id.iv_arrow_store).performClick();
        assertTrue(shown(main) instanceof StoreFragment);
        main.findViewById(R.id.rl_money).performClick();
        assertTrue(shown(main) instanceof MineFragment);
    }

    @Test
    public void homeTabFillsFromACachedAnswerWithoutBanners() throws Exception {
        // The first build fetches the home answer and caches it under home_content, with
        // home_time_out set to 30.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SharedPrefsUtils.getInt("home_time_out") == 30);
        JsonObject cached = new JsonParser().parse(SharedPrefsUtils.getString("home_content")).getAsJsonObject();
        // Banners are removed from the cached answer and the result is written back before the
        // second build.
        cached.getAsJsonObject("data").remove("banners");
        SharedPrefsUtils.putString("home_content", cached.toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These checks follow setup without any waiting, so the counts must come from the edited
        // cache, which has no banners.
        assertEquals(4, count(main, R.id.gv_brand_mall));
        assertEquals(15, ((RecyclerView) main.findViewById(R.id.rv_shoppe_list_home)).getAdapter().getItemCount());
    }

    @Test
    public void answersComingAfterTheTabsHaveGoneAreDropped() throws Exception {
        logIn();
        // Holds three requests at the network layer: home, popup_card, and favourites, which the
        // click on the Favourites tab starts.
        CountDownLatch home = hold("home");
        CountDownLatch popup = hold("popup_card");
        CountDownLatch favourites = hold("favourites");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_rb_favorites).performClick();
        // A running count of 3 means each held request has reached the interceptor and is blocked
        // there.
        waitFor(() -> ApiClient.getHttpClient().dispatcher().runningCallsCount() == 3);
        // The activity is destroyed while all three requests are blocked; releasing them
        // afterwards makes their answers arrive when the tabs are gone, and the test fails if
        // handling them throws.
        controller.pause().stop().destroy();
        home.countDown();
        popup.countDown();
        favourites.countDown();
        settleRequests();
        // The home answer is still cached after the screens are destroyed.
        assertTrue(SharedPrefsUtils.getString("home_content").contains("recommen"));
    }

    @Test
    public void splashAdsAreCachedThenDownloadedForTheSplash() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // time_out turning 60 marks that the splash ad list has been stored under content.
        waitFor(() -> SharedPrefsUtils.getInt("time_out") == 60);
        List<AdEntity> ads = new Gson().fromJson(SharedPrefsUtils.getString("content"), new TypeToken<List<AdEntity>>() {
        }.getType());
        assertEquals(2, ads.size());

        // The next start finds the cache fresh and hands the ads to DownloadImageService.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The second start, finding the cache fresh, starts DownloadImageService; the intent is
        // taken from the application's queue of started services.
        Intent download = nextService(DownloadImageService.class);
        assertNotNull(download);
        // The intent service is created and handed the intent here, since the test reads the start
        // request from a queue instead of running the service.
        Robolectric.buildIntentService(DownloadImageService.class, download).create().startCommand(0, 1);
        for (AdEntity ad : ads) {
            // Each ad image is expected under the md5 of its res_url plus .jpg.
            waitFor(() -> ImageUtils.imageExists(Md5Utils.md5(ad.getRes_url()) + ".jpg"));
        }
    }

    @Test
    public void autoLoginRefreshesTheUserAndTheRedDotsThenExpires() throws Exception {
        logIn();
        SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        prefs.edit().putInt("coin", 1).putLong("lastLoginTime", now - TimeUnit.DAYS.toMillis(13))
                .putLong("CommentTime", Long.MAX_VALUE).commit();
        // No red dot stands before the answer.
        UserPrefs.setNewestCoin(false);
        UserPrefs.setNewestOrder(false);
        UserPrefs.setNewestCard(false);
        UserPrefs.setNewestMessage(false);
        UserPrefs.setNewestComment(false);
        UserPrefs.setFacebook30Enabled(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View redDot = controller.get().findViewById(R.id.redpoint_main_mine);
        // Both the refreshed balance and the Mine red dot are awaited, since the answer is handled
        // on another thread and posted back.
        waitFor(() -> prefs.getInt("coin", 0) == 5200 && redDot.getVisibility() == View.VISIBLE);
        // A login time at or after now proves the refresh stored a new one.
        assertTrue(prefs.getLong("lastLoginTime", 0) >= now);
        assertTrue(UserPrefs.isNewestMessage());
        // The message dot turns on from the answer while the comment dot stays off; CommentTime
        // was set to Long.MAX_VALUE above.
        assertFalse(UserPrefs.isNewestComment());

        // At 15 days old, resuming logs the user out by removing uid and password, so the expiry
        // lies between 13 and 15 days.
        prefs.edit().putLong("lastLoginTime", now - TimeUnit.DAYS.toMillis(15)).commit();
        controller.pause().resume();
        assertFalse(prefs.contains("uid"));
        assertFalse(prefs.contains("password"));
        // UserPrefs keeps its preferences in a static, which outlives the test.
        UserPrefs.setFacebook30Enabled(true);
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheSystem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> dialogWith(R.id.dialog_yes) != null);
        Dialog dialog = dialogWith(R.id.dialog_yes);
        assertEquals(main.getString(R.string.dialog_new_version), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Faster home page and new lucky draw prizes", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals(main.getString(R.string.back), ((TextView) dialog.findViewById(R.id.dialog_no)).getText().toString());
        dialog.findViewById(R.id.dialog_yes).performClick();
        // Accepting the update shows a ProgressDialog while the APK downloads.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent[] install = new Intent[1];
        // The array lets the lambda store the intent, since a lambda can only assign to an element
        // of an effectively final local.
        waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The APK is saved as SuperRebate.apk in the app's external files directory, and the
        // install intent must point to that path with the package-archive MIME type.
        File apk = new File(main.getExternalFilesDir(null), "SuperRebate.apk");
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk.getPath(), install[0].getData().getPath());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void brokenUpdateDownloadClosesItsDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> dialogWith(R.id.dialog_yes) != null);
        server.stop();
        dialogWith(R.id.dialog_yes).findViewById(R.id.dialog_yes).performClick();
        // Read right after the click, the latest dialog is the download's progress dialog, which
        // must close after the failure.
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
    }

    @Test
    public void forcedUpdateOffersOnlyExit() throws Exception {
        // With isforce set to 1 in the release data, the no button reads exit, and tapping it
        // finishes the activity.
        restartStandIn(data -> data.getAsJsonObject("release").addProperty("isforce", "1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> dialogWith(R.id.dialog_yes) != null);
        TextView no = dialogWith(R.id.dialog_yes).findViewById(R.id.dialog_no);
        assertEquals(main.getString(R.string.exit), no.getText().toString());
        no.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void smartWatchFollowsTheControlFlag() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // With both lazada and launch_lazada true, startup starts WatchDogService, stores the page
        // URL and clears launch_lazada.
        prefs.edit().putBoolean("lazada", true).putBoolean("launch_lazada", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> nextService(WatchDogService.class) != null);
        assertEquals(System.getProperty("shoprebate.server") + "/page/lazada", prefs.getString("lazadaurl", ""));
        assertFalse(prefs.getBoolean("launch_lazada", true));

        prefs.edit().putBoolean("lazada", false).commit();
        // With lazada turned off, resuming must stop WatchDogService; the stop shows in the
        // application's stopped-service queue.
        controller.pause().resume();
        waitFor(() -> {
            Intent stopped = shadowOf((Application) context).getNextStoppedService();
            return stopped != null && stopped.getComponent().getClassName().equals(WatchDogService.class.getName());
        });
    }

    @Test
    public void storeTabOpensAShopWithItsHead() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb_store).performClick();
        waitFor(() -> count(main, R.id.store_lv) == 4);
        AdapterView<?> shops = main.findViewById(R.id.store_lv);
        // Clicking position 1 rather than 0 shows that the clicked row's shop is the one passed
        // on, checked by name against the adapter's item.
        shadowOf((ListView) shops).performItemClick(1);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertOpens(MallDetailActivity.class, shop);
        assertEquals(((MallEntity) shops.getAdapter().getItem(1)).getName(), ((MallEntity) shop.getSerializableExtra("mallEntity")).getName());
        // A headEntity travels with the mallEntity to the detail screen.
        assertNotNull(shop.getSerializableExtra("headEntity"));
    }

    @Test
    public void pushTapOpensMainThenItsTarget() {
        // Type 3 carries pid 7; MainActivity gets the type as JPushType and then opens
        // ShoppeListActivity with that pid.
        Intent main = tapPush("{\"type\":3,\"pid\":7}");
        assertOpens(MainActivity.class, main);
        assertEquals(3, main.getIntExtra("JPushType", -1));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent list = shadowOf(controller.get()).getNextStartedActivity();
        assertOpens(ShoppeListActivity.class, list);
        assertEquals(7, list.getIntExtra("pid", -1));
        // Back on the main screen later, the target does not open again.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // A push of type 6 opens ShareActivity instead.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tapPush("{\"type\":6}")).setup().get();
        assertOpens(ShareActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the exit toast and keeps the activity open.
        main.onBackPressed();
        assertEquals(main.getString(R.string.MainActivity_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The JVM running the tests must not exit with the app.
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed, so this manager refuses nothing but exit, including its
            // own removal in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing blocks System.exit and puts the status in the message; catching it
                // shows that the second press reached exit after finishing the activity.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertTrue(main.isFinishing());
        } finally {
            // Removing the manager lets exits work again for the rest of the test run.
            System.setSecurityManager(null);
        }
    }

    /** Plays the push service: the broadcast it sends when the user taps a notification. */
    private Intent tapPush(String extra) {
        // The broadcast carries the app's package as its category and the JSON as its extra; after
        // idling, the activity the receiver started is read from the application's queue.
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Application) context).getNextStartedActivity();
    }

    /** The one fragment of fl_container on show. */
    private static Fragment shown(MainActivity main) {
        // Idling first lets the fragment transactions posted by a tab click commit.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                // Fails if a second fragment is also visible.
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        // Null when no fragment is visible.
        return shown;
    }

    private static int count(MainActivity main, int id) {
        // Casts the found view, so it works only for ids of list or grid views.
        return count((AdapterView<?>) main.findViewById(id));
    }

    private static Dialog dialogWith(int id) {
        // Shown dialogs include ones opened earlier, so only those still showing count; the first
        // one holding a view with the id is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private Intent nextService(Class<?> service) {
        // Each call removes an intent from the queue, so started services of other classes passed
        // over here are gone for later calls.
        for (Intent intent; (intent = shadowOf((Application) context).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** No request of the app is under way, and what their answers posted has run. */
    private boolean quiet() {
        // Unlike settleRequests, queued calls count too, and one check is made without waiting,
        // for use inside waitFor.
        boolean quiet = ApiClient.getHttpClient().dispatcher().runningCallsCount() + ApiClient.getHttpClient().dispatcher().queuedCallsCount() == 0;
        shadowOf(Looper.getMainLooper()).idle();
        return quiet;
    }
}
