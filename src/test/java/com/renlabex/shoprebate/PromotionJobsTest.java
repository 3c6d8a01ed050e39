/*
 * Robolectric tests that drive the promotion screens against the test server. Each test builds an
 * activity, waits with waitFor until its asynchronous data is shown, then taps views and checks
 * the started intents, toasts, dialogs and the fields of the server's last request. Where a screen
 * needs an account, logIn runs before the activity is built. lastInt is the shared probe for the
 * last request: it gives -1 until a request of the wanted act carrying the wanted field has been
 * seen, so waitFor can keep polling it.
 */
package com.renlabex.shoprebate;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlabex.shoprebate.activity.CardPackActivity;
import com.renlabex.shoprebate.activity.LotteryActivity;
import com.renlabex.shoprebate.activity.MainActivity;
import com.renlabex.shoprebate.activity.NewUserActivity;
import com.renlabex.shoprebate.activity.PayPalRedeemListActivity;
import com.renlabex.shoprebate.activity.RegisterActivity;
import com.renlabex.shoprebate.activity.ShareActivity;
import com.renlabex.shoprebate.activity.SignInActivity;
import com.renlabex.shoprebate.view.LuckyMonkeyPanelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends, the new-user page, the lucky draw, daily sign-in and score exchange. */
public class PromotionJobsTest extends JobTest {

    /**
     * Returns the named int field of the last request only when that request's act equals act and
     * the field is present. Every other case gives -1, including no request at all. For example,
     * while the last request is a lottery one, lastInt("newuser_action", "action") stays -1.
     */
    private int lastInt(String act, String name) {
        // The null check comes first, so an empty history yields -1 rather than a
        // NullPointerException. has(name) keeps a matching request that lacks the field from being
        // read.
        return server.lastRequest() != null && act.equals(server.lastRequest().get("act").getAsString())
                && server.lastRequest().has(name) ? server.lastRequest().get(name).getAsInt() : -1;
    }

    @Test
    public void shareShowsInviteInfoAndRankingAndHandsOutTheLink() throws Exception {
        logIn();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ListView ranking = share.findViewById(R.id.lv_ranking);
        // Polls until both the link and the ranking adapter are set. Reading sooner would compare
        // an empty link and meet a null adapter.
        waitFor(() -> !text(share, R.id.tv_link_info).isEmpty() && ranking.getAdapter() != null);
        String url = text(share, R.id.tv_link_info);
        assertTrue(url, url.endsWith("/page/invite-1001"));
        assertEquals("Ref Nums:2", text(share, R.id.tv_invite_number));
        assertEquals("You get 500 coins for each friend who registers with your link", text(share, R.id.tv_rule));
        assertEquals(2, ranking.getAdapter().getCount());

        // The invite tap wraps an ACTION_SEND in a chooser, so the shared text is read from the
        // chooser's EXTRA_INTENT and must equal the shown link.
        share.findViewById(R.id.tv_invite).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = share.getSystemService(ClipboardManager.class);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserStepsReportAndOpenTheirScreens() throws Exception {
        // Built before logIn, so this screen runs as a guest: its sign-in step opens registration
        // and still reports action 4.
        NewUserActivity guest = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        guest.findViewById(R.id.tv_qiandao).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> lastInt("newuser_action", "action") == 4);

        logIn();
        NewUserActivity user = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        int[] steps = {R.id.tv_kaquan, R.id.tv_qiandao, R.id.tv_yaoqing};
        Class<?>[] screens = {CardPackActivity.class, SignInActivity.class, ShareActivity.class};
        // steps and screens are paired by index, and each step reports action i + 3: card pack 3,
        // sign-in 4, invite 5.
        for (int i = 0; i < steps.length; i++) {
            user.findViewById(steps[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
            // Copied into a local because a lambda can only capture an effectively final variable,
            // and i changes with the loop.
            int action = i + 3;
            waitFor(() -> lastInt("newuser_action", "action") == action);
        }
        // register: the event sends Main, once back in front, to the Mine tab
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        user.findViewById(R.id.tv_zhuce).performClick();
        assertTrue(user.isFinishing());
        main.resume();
        assertTrue(((RadioButton) main.get().findViewById(R.id.main_rb_mine)).isChecked());
    }

    @Test
    public void luckyDrawRunsThePanelToThePrizeAndReportsIt() throws Exception {
        logIn();
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        waitFor(() -> text(lottery, R.id.tv_times).contains(" 3 ") && text(lottery, R.id.tv_confirm).equals("Draw again"));

        lottery.findViewById(R.id.btn_action).performClick();
        LuckyMonkeyPanelView panel = lottery.findViewById(R.id.lucky_panel);
        assertTrue(panel.isRunning());
        // The count falls from 3 to 2 once the draw is answered. By then the drawn prize, 1 to 8,
        // is in the last request.
        waitFor(() -> text(lottery, R.id.tv_times).contains(" 2 "));
        int prize = server.lastRequest().get("prize").getAsInt();
        assertTrue(prize >= 1 && prize <= 8);
        // Advances the main looper clock by four seconds, so the panel's posted steps run out and
        // it stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(panel.isRunning());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        // Indexed by prize - 1: prize 1 expects c_5th, prize 4 c_no and prize 8 c_8jf.
        int[] images = {R.drawable.c_5th, R.drawable.c_10jf, R.drawable.c_2th, R.drawable.c_no,
                R.drawable.c_2jf, R.drawable.c_12x, R.drawable.c_5jf, R.drawable.c_8jf};
        ImageView reward = result.findViewById(R.id.iv_reward);
        assertEquals(images[prize - 1], shadowOf(reward.getDrawable()).getCreatedFromResId());
        // A screen left while its panel runs shows no prize after the wait.
        lottery.findViewById(R.id.btn_action).performClick();
        // The screen is finished while the second spin runs. A real five-second sleep followed by
        // a looper drain gives any late result, timed on either clock, the chance to appear before
        // the check.
        lottery.finish();
        Thread.sleep(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(result, ShadowDialog.getLatestDialog());
    }

    @Test
    public void luckyDrawWithNoDrawsLeftSaysSoAndReportsNothing() throws Exception {
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        waitFor(() -> text(lottery, R.id.tv_times).contains(" 0 "));
        lottery.findViewById(R.id.btn_action).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_reward).getVisibility());
        assertFalse(((LuckyMonkeyPanelView) lottery.findViewById(R.id.lucky_panel)).isRunning());
        // Expects 0 rather than -1: the last request must be a lottery one whose prize field is 0.
        assertEquals(0, lastInt("lottery", "prize"));
    }

    @Test
    public void signInMarksTodayAndHomeShowsItThenScoresExchange() throws Exception {
        logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.iv_signin).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // The intent Home started is kept and Main is paused, as leaving for the next screen would
        // do; the resume at the end then brings Home back.
        main.pause();
        // Built from the captured intent, so whatever extras Home put on it reach the sign-in
        // screen.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, open).setup().get();
        ListView offers = signIn.findViewById(R.id.sign_in_lv_exchange);
        waitFor(() -> text(signIn, R.id.sign_in_tv_score).equals("score: 120") && offers.getAdapter().getCount() == 3);
        assertEquals(signIn.getString(R.string.sign_in_do), text(signIn, R.id.sign_in_tv_sign));

        // Signing adds 10, so the score goes from 120 to 130 and the button switches to its done
        // label.
        signIn.findViewById(R.id.sign_in_tv_sign).performClick();
        waitFor(() -> text(signIn, R.id.sign_in_tv_score).equals("score: 130"));
        assertEquals(signIn.getString(R.string.sign_in_done), text(signIn, R.id.sign_in_tv_sign));
        assertEquals("Signed in, +10 credit", ShadowToast.getTextOfLatestToast());

        // row 1 is exchanged at once (type 3), row 0 opens the card list (type 4)
        offers.getAdapter().getView(1, null, offers).findViewById(R.id.tv_exchange).performClick();
        // The exchange is answered asynchronously, so the test waits for its AlertDialog before
        // reading the message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You got Lazada voucher 20 THB, the code is in your redeem records", message.getText().toString());
        offers.getAdapter().getView(0, null, offers).findViewById(R.id.tv_exchange).performClick();
        Intent cards = shadowOf(signIn).getNextStartedActivity();
        assertEquals(PayPalRedeemListActivity.class.getName(), cards.getComponent().getClassName());
        // Both extras are checked against getIntExtra's default of 0, which would show if either
        // were missing.
        assertEquals(4, cards.getIntExtra("type", 0));
        assertEquals(1, cards.getIntExtra("card_id", 0));

        // back on Home, the next 89 shows today signed
        main.resume();
        ImageView icon = main.get().findViewById(R.id.iv_signin);
        // Polled rather than asserted, since the icon changes some time after the resume, not at
        // once.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.qidandao2);
    }
}
