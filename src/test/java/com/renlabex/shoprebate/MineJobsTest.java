/*
 * Robolectric tests drive the main screen's Mine tab, its update row and the balance screen by
 * clicking views and checking the activity intents, texts, toasts and dialogs that follow. The
 * static helpers are shared: next pops the next activity intent recorded on the application
 * shadow, and mineTab builds the main screen, taps the Mine tab and drains the main looper. ROWS
 * and SCREENS are parallel arrays walked by index in two tests. Most tests log in before building
 * a screen, then poll with waitFor because texts, dialogs and preferences appear only after
 * requests answer.
 */
package com.renlabex.shoprebate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlabex.shoprebate.activity.BalanceActivity;
import com.renlabex.shoprebate.activity.CardPackActivity;
import com.renlabex.shoprebate.activity.ClaimActivity;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.MainActivity;
import com.renlabex.shoprebate.activity.MessageListActivity;
import com.renlabex.shoprebate.activity.MyArticleActivity;
import com.renlabex.shoprebate.activity.OrderRecordActivity;
import com.renlabex.shoprebate.activity.ProblemActivity;
import com.renlabex.shoprebate.activity.RedeemRecordActivity;
import com.renlabex.shoprebate.activity.RedeemTypeActivity;
import com.renlabex.shoprebate.activity.SettingActivity;
import com.renlabex.shoprebate.activity.ShareActivity;
import com.renlabex.shoprebate.activity.SignInActivity;
import com.renlabex.shoprebate.activity.TripActivity;
import com.renlabex.shoprebate.activity.UserInfoActivity;
import com.renlabex.shoprebate.util.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11, the Mine tab and the screens its rows open (the claim, card, message, help, trip and watch jobs are in MineRecordsJobsTest). */
public class MineJobsTest extends JobTest {

    /**
     * View ids of the tappable Mine rows, paired index by index with SCREENS; indexes 8, 9 and 10
     * (rl_pending, rl_redeem, rl_reject) are the rows expected to pass order_status 1, 2 and 3.
     */
    static final int[] ROWS = {R.id.usercenter_rl_userinfo, R.id.usercenter_rl_message, R.id.ll_post, R.id.ll_sign_in, R.id.ll_cardpack,
            R.id.usercenter_rl_balance, R.id.rl_order, R.id.rl_more_order, R.id.rl_pending, R.id.rl_redeem, R.id.rl_reject,
            R.id.rl_share, R.id.usercenter_rl_set};
    /**
     * Must keep the same length (13) and order as ROWS; the five consecutive OrderRecordActivity
     * entries cover rows 6 to 10, which differ only in the extra they pass.
     */
    static final Class<?>[] SCREENS = {UserInfoActivity.class, MessageListActivity.class, MyArticleActivity.class, SignInActivity.class,
            CardPackActivity.class, BalanceActivity.class, OrderRecordActivity.class, OrderRecordActivity.class, OrderRecordActivity.class,
            OrderRecordActivity.class, OrderRecordActivity.class, ShareActivity.class, SettingActivity.class};

    /**
     * Returns and removes the oldest not-yet-read activity intent recorded by Robolectric; it is
     * null when nothing was started, so a caller's getComponent would then throw.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds MainActivity through create, start and resume, taps the Mine radio button and idles
     * the main looper so work posted by the tab switch runs before the caller reads views; it does
     * not log in, so callers choose the logged-in state first.
     */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachRow() throws Exception {
        // Logging in comes before the activity is built, so its startup loading runs with the
        // stored user.
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until startup loading has set the newest-order flag and saved a non-empty icon in
        // the userinfo preferences, so the Mine tab is opened only after that data exists.
        waitFor(() -> UserPrefs.isNewestOrder() && !context.getSharedPreferences("userinfo", 0).getString("icon", "").isEmpty());
        main.findViewById(R.id.main_rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Score, money and the rounded head drawable are filled in only after the tab loads, so
        // they are polled; the RoundedDrawable check shows the head went through the image
        // loader's rounded displayer.
        waitFor(() -> text(main, R.id.usercenter_tv_score).equals("score: 120") && text(main, R.id.usercenter_tv_money).equals("52.00 ")
                && ((ImageView) main.findViewById(R.id.usercenter_iv_head)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        assertEquals("Somchai(ID:1001)", text(main, R.id.usercenter_tv_nick));
        assertEquals("THB", text(main, R.id.usercenter_tv_money_sign));
        assertEquals("Incoming： 37.86 THB", text(main, R.id.usercenter_tv_incoming_money));
        assertEquals("V1.0", text(main, R.id.usercenter_tv_version));
        // The order red point shows before the loop; the later GONE check shows one of the row
        // taps hides it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.redpoint_order).getVisibility());
        for (int i = 0; i < ROWS.length; i++) {
            main.findViewById(ROWS[i]).performClick();
            Intent intent = next();
            assertEquals(SCREENS[i].getName(), intent.getComponent().getClassName());
            // Worked values: i = 8 gives 8 - 7 = 1, i = 9 gives 2, i = 10 gives 3; every other
            // row, including order rows 6 and 7, must carry no order_status and reads back the
            // default 0.
            assertEquals(i >= 8 && i <= 10 ? i - 7 : 0, intent.getIntExtra("order_status", 0));
        }
        assertEquals(View.GONE, main.findViewById(R.id.redpoint_order).getVisibility());
        main.findViewById(R.id.usercenter_rl_faq).performClick();
        assertEquals(ProblemActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.usercenter_rl_trip).performClick();
        assertEquals(TripActivity.class.getName(), next().getComponent().getClassName());
        // Facebook: the first tap fetches the page (65), the next opens it
        main.findViewById(R.id.usercenter_rl_facebook).performClick();
        // The first tap is expected to start no activity but to save facebookUrl; only once that
        // key exists does the second tap open the page, whose address is the intent data.
        waitFor(() -> context.getSharedPreferences("userinfo", 0).getString("facebookUrl", null) != null);
        main.findViewById(R.id.usercenter_rl_facebook).performClick();
        assertTrue(next().getDataString().endsWith("/page/facebook"));
    }

    @Test
    public void loggedOutMineTabSendsEachRowToLogin() throws Exception {
        // No logIn here, so every row must redirect rather than open its screen.
        MainActivity main = mineTab();
        assertEquals("Not logged in", text(main, R.id.usercenter_tv_nick));
        assertEquals("Log in", text(main, R.id.usercenter_tv_money));
        assertEquals("score: 0", text(main, R.id.usercenter_tv_score));
        for (int row : ROWS) {
            main.findViewById(row).performClick();
            Intent intent = next();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            // Each of the 13 rows must start LoginActivity with isFromMine set to true.
            assertTrue(intent.getBooleanExtra("isFromMine", false));
        }
    }

    @Test
    public void updateRowOffersTheNewVersionUntilItIsFetched() throws Exception {
        logIn();
        // The controller is kept so the activity can later be paused, stopped and destroyed while
        // an answer is held back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_rb_mine).performClick();
        // MainActivity offers the update on its own at start; the row's dialog comes after it
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog mainDialog = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.usercenter_rl_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != mainDialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster home page and new lucky draw prizes", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        // A download that fails (the stand-in has moved to another port) closes its progress.
        restartStandIn(data -> { });
        dialog.findViewById(R.id.dialog_yes).performClick();
        // After yes, the latest dialog is the download progress; the wait passes only once the
        // failed download has dismissed it.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        main.findViewById(R.id.usercenter_rl_update).performClick();
        // The row is tapped again and the test waits for a showing alert that is not the dismissed
        // progress dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_yes).performClick();
        // With the download succeeding, the app kills its own process, which Robolectric records
        // instead of doing; the install intent is then read from the started activities.
        waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent install = next();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package must be saved as ShopRebate.apk in the app's external files directory, and
        // the install intent points at that path.
        assertEquals(new File(main.getExternalFilesDir(null), "ShopRebate.apk").getPath(), install.getData().getPath());
        main.findViewById(R.id.usercenter_rl_update).performClick();
        // Once the new version has been fetched, the row answers with a toast instead of a dialog.
        waitFor(() -> "You already have the latest version".equals(ShadowToast.getTextOfLatestToast()));
        // An answer that comes after the screen has gone is dropped.
        CountDownLatch late = hold("update");
        main.findViewById(R.id.usercenter_rl_update).performClick();
        controller.pause().stop().destroy();
        late.countDown();
        settleRequests();
    }

    @Test
    public void forcedUpdateFromTheRowExitsOnExit() throws Exception {
        // The release data is changed before logging in so isforce is "1", which turns the row's
        // dialog into a forced update whose negative button reads exit.
        restartStandIn(data -> data.getAsJsonObject("release").addProperty("isforce", "1"));
        logIn();
        MainActivity main = mineTab();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog mainDialog = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.usercenter_rl_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != mainDialog);
        TextView exit = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_no);
        assertEquals(main.getString(R.string.exit), exit.getText().toString());
        exit.performClick();
        // Tapping exit on the forced dialog must finish the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void balanceShowsTheMoneyAndLinks() throws Exception {
        logIn();
        // BalanceActivity is built directly with an explicit intent rather than through the Mine
        // row.
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, new Intent(context, BalanceActivity.class)).setup().get();
        waitFor(() -> text(balance, R.id.balance_tv_coin).equals("5200"));
        // Each amount and its currency sign sit in separate views and are joined with a space;
        // 5200 coins at 100 coins per THB give the 52.00 shown.
        assertEquals("52.00 THB", text(balance, R.id.balance_tv_money) + " " + text(balance, R.id.balance_tv_money_sign));
        assertEquals("37.86 THB", text(balance, R.id.balance_tv_incoming_money) + " " + text(balance, R.id.balance_tv_incoming_money_sign));
        assertEquals("112.70 THB", text(balance, R.id.balance_tv_total_money) + " " + text(balance, R.id.balance_tv_total_money_sign));
        assertEquals("(100 coins = 1 THB, redeem for cash or top-up cards)", text(balance, R.id.balance_tv_purpose));
        int[] links = {R.id.balance_tv_claim, R.id.balance_iv_redeem_record, R.id.balance_tv_incoming_money_detail, R.id.balance_tv_redeem_type};
        Class<?>[] screens = {ClaimActivity.class, RedeemRecordActivity.class, OrderRecordActivity.class, RedeemTypeActivity.class};
        for (int i = 0; i < links.length; i++) {
            balance.findViewById(links[i]).performClick();
            Intent intent = next();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the incoming-money detail link (index 2) passes target 1; the other links pass
            // none and read back the default -1.
            assertEquals(i == 2 ? 1 : -1, intent.getIntExtra("target", -1));
        }
    }
}
