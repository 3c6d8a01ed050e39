/*
 * Robolectric tests for spending coins: top-up cards, cash-outs, score exchange and the record
 * screens, all run against the test server. Most tests reach a screen as a user would, tapping
 * through BalanceActivity and following each started intent. Others build a screen with hand-made
 * extras to reach one case directly. logInAs writes the account straight into the userinfo
 * preferences, so its balance and phone decide what the screens show. Balances show at 100 coins
 * to the THB, so 5200 coins show as 52.00. The code screens count down on a thread after the
 * get-code tap; cashOut and the uncovered cash-out test end it with endCountdown.
 */
package com.renlabex.shoprebate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlabex.shoprebate.activity.BalanceActivity;
import com.renlabex.shoprebate.activity.BindPhoneActivity;
import com.renlabex.shoprebate.activity.PayPalRedeemListActivity;
import com.renlabex.shoprebate.activity.PaypalActivity;
import com.renlabex.shoprebate.activity.RedeemActivity;
import com.renlabex.shoprebate.activity.RedeemRecordActivity;
import com.renlabex.shoprebate.activity.RedeemScoreActivity;
import com.renlabex.shoprebate.activity.RedeemTypeActivity;
import com.renlabex.shoprebate.activity.ScoreExchangeRecordActivity;
import com.renlabex.shoprebate.activity.ScoreProblemActivity;
import com.renlabex.shoprebate.activity.TrueMoneyCashActivity;
import com.renlabex.shoprebate.entity.ChargelistEntity;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.view.TopBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: redeem and cash-out jobs. */
public class RedeemJobsTest extends JobTest {

    @Test
    public void redeemTypeShowsTheCoinsAndTheWays() throws Exception {
        logIn();
        // openRedeemType waits for the balance, so the values below are the loaded ones. The
        // binding prompt is hidden for this account, unlike the phoneless one in the next test.
        RedeemTypeActivity type = openRedeemType().get();
        assertEquals("52.00", text(type, R.id.redeem_type_tv_money));
        assertEquals(View.GONE, type.findViewById(R.id.ll_bind_phone).getVisibility());
        assertEquals(View.VISIBLE, type.findViewById(R.id.redeem_type_ll_truemoney_500).getVisibility());
    }

    @Test
    public void redeemTypeWithoutPhoneAsksForBindingFirst() throws Exception {
        // An empty mobile is what makes the screen show the binding prompt.
        logInAs(1001, "123456", "", 5200);
        RedeemTypeActivity type = Robolectric.buildActivity(RedeemTypeActivity.class).setup().get();
        assertEquals(View.VISIBLE, type.findViewById(R.id.ll_bind_phone).getVisibility());
        // Without a phone, the card option only shows a toast and starts no screen.
        type.findViewById(R.id.redeem_type_ll_card).performClick();
        assertEquals(context.getString(R.string.bind_phone_redeem), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(type).getNextStartedActivity());
        type.findViewById(R.id.tv_bind_phone).performClick();
        follow(type, BindPhoneActivity.class);
    }

    @Test
    public void topUpCardSpendsTheCoins() throws Exception {
        logIn();
        ActivityController<RedeemTypeActivity> type = openRedeemType();
        type.get().findViewById(R.id.redeem_type_ll_card).performClick();
        PayPalRedeemListActivity cards = follow(type.get(), PayPalRedeemListActivity.class);
        // Taps the first of the three offers through a freshly built row view.
        row(list(cards, R.id.redeem_list_lv, 3), 0).performClick();
        RedeemActivity redeem = follow(cards, RedeemActivity.class);
        assertEquals("+66811111111", text(redeem, R.id.redeem_tv_tel));
        // The second option costs 5000 coins, leaving 5200 - 5000 = 200, the count checked after
        // the resume.
        redeem.findViewById(R.id.redeem_rl_redeem2).performClick();
        assertEquals("5000", text(redeem, R.id.redeem_tv_needcoins));
        redeem.findViewById(R.id.redeem_bt_submit).performClick();
        // The screen finishes only after the top-up is answered, so the test waits for that before
        // reading the toast.
        waitFor(redeem::isFinishing);
        assertEquals(context.getString(R.string.RedeemActivity_success), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the kept controller makes the type screen show the balance again.
        // It is polled until the new 200 arrives.
        type.pause().resume();
        waitFor(() -> text(type.get(), R.id.redeem_type_tv_coin).equals("200"));

        // An offer without cards shows a tip, whichever option is chosen.
        redeem = Robolectric.buildActivity(RedeemActivity.class, new Intent(context, RedeemActivity.class)
                .putExtra("entity", new Gson().fromJson("{\"name\":\"AIS\",\"card\":[]}", ChargelistEntity.class))).setup().get();
        // The entity extra is an offer whose card array is empty, parsed with Gson. Either option
        // then leads to the same tip dialog.
        redeem.findViewById(R.id.redeem_rl_redeem2).performClick();
        redeem.findViewById(R.id.redeem_bt_submit).performClick();
        assertEquals(context.getString(R.string.here_got_error),
                text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tips_text)));
    }

    @Test
    public void payPalCashOutIsRecorded() throws Exception {
        logIn();
        ActivityController<RedeemTypeActivity> type = openRedeemType();
        type.get().findViewById(R.id.redeem_type_ll_paypal).performClick();
        PayPalRedeemListActivity amount = payPalAmount(follow(type.get(), PayPalRedeemListActivity.class));
        // The full 52.00 balance is shown with two leading spaces, and the tip gives the 50 THB
        // minimum.
        assertEquals("  52.00 THB", text(amount, R.id.redeem_tv_useful_money));
        assertTrue(text(amount, R.id.paypal_tip_money).endsWith(" 50 THB"));
        // 51.5 lies between the 50 minimum and the 52.00 balance, so Next opens the account
        // screen.
        type(amount, R.id.redeem_et_redeem_money, "51.5");
        amount.findViewById(R.id.redeem_tv_paypal_next).performClick();
        PaypalActivity paypal = follow(amount, PaypalActivity.class);
        cashOut(paypal, "somchai@mail.test", "+66811111111");
        // After cashOut, the last request is the cash-out itself.
        assertEquals("paypal_cash", server.lastRequest().get("act").getAsString());

        RedeemRecordActivity records = Robolectric.buildActivity(RedeemRecordActivity.class).setup().get();
        // The out tab lists the cash-out first, with two decimals, so 51.5 shows as 51.50.
        records.findViewById(R.id.redeem_record_rb_out).performClick();
        assertEquals("1. PayPal 51.50 THB", text(row(list(records, R.id.redeem_record_lv, 3), 0), R.id.redeemrecord_item_name));
    }

    @Test
    public void payPalRefusesBadAmountsAndAccounts() throws Exception {
        logIn();
        // Built directly with type 3, so the amount screen opens without going through the redeem
        // type screen.
        PayPalRedeemListActivity amount = payPalAmount(Robolectric.buildActivity(PayPalRedeemListActivity.class,
                new Intent(context, PayPalRedeemListActivity.class).putExtra("type", 3)).setup().get());
        // Paired by index: empty input, 0.01 over the 52.00 balance, and 0.01 under the 50 minimum
        // each give their own refusal toast.
        String[] inputs = {"", "52.01", "49.99"};
        int[] refusals = {R.string.paypal_no_input, R.string.money_not_enough, R.string.money_less_than_target};
        for (int i = 0; i < inputs.length; i++) {
            type(amount, R.id.redeem_et_redeem_money, inputs[i]);
            amount.findViewById(R.id.redeem_tv_paypal_next).performClick();
            assertEquals(context.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of the three refusals started a screen.
        assertNull(shadowOf(amount).getNextStartedActivity());
        // A third decimal is cut off rather than rounded: 51.129 becomes 51.12, not 51.13.
        type(amount, R.id.redeem_et_redeem_money, "51.129");
        assertEquals("51.12", text(amount, R.id.redeem_et_redeem_money));
        // Leaving the field raises a low amount to the minimum, which can be redeemed.
        EditText money = amount.findViewById(R.id.redeem_et_redeem_money);
        money.setText("20");
        // Calls the focus listener with hasFocus false, as leaving the field would. 20 is below
        // the minimum, so it becomes 50.
        money.getOnFocusChangeListener().onFocusChange(money, false);
        assertEquals("50", text(amount, R.id.redeem_et_redeem_money));

        amount.findViewById(R.id.redeem_tv_paypal_next).performClick();
        PaypalActivity paypal = follow(amount, PaypalActivity.class);
        // The amount travels as a double extra, and a delta of 0 asks for exactly 50.
        assertEquals(50, paypal.getIntent().getDoubleExtra("money", 0), 0);
        type(paypal, R.id.paypal_et1, "somchai@mail.test");
        // The confirmation is one letter short of the account, so the get-code tap sets an error
        // on the second field.
        type(paypal, R.id.paypal_et2, "somchai@mail.tes");
        paypal.findViewById(R.id.paypal_tv_getcode).performClick();
        assertEquals(context.getString(R.string.paypal_account_not_match),
                ((EditText) paypal.findViewById(R.id.paypal_et2)).getError().toString());
        // An empty outbox means no code was sent for the mismatched account.
        assertTrue(server.outbox().isEmpty());
    }

    @Test
    public void trueMoneyCashOut() throws Exception {
        // 25000 coins are more than the 10000 the 100 THB option needs.
        logInAs(1000, "truemoney", "+66899990000", 25000);
        ActivityController<RedeemTypeActivity> type = openRedeemType();
        type.get().findViewById(R.id.redeem_type_ll_truemoney_100).performClick();
        TrueMoneyCashActivity cash = follow(type.get(), TrueMoneyCashActivity.class);
        // With the account field still empty, the get-code tap sets an error on it.
        cash.findViewById(R.id.paypal_tv_getcode).performClick();
        assertEquals(context.getString(R.string.truemoney_no_account),
                ((EditText) cash.findViewById(R.id.paypal_et1)).getError().toString());
        cashOut(cash, "0899990000", "+66899990000");
        assertEquals("truemoney_cash", server.lastRequest().get("act").getAsString());
        // The amount sent is the chosen option's 100.
        assertEquals(100, server.lastRequest().get("money").getAsInt());
        // Confirming the success dialog makes the screen finish.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.paypal_ok).performClick();
        waitFor(cash::isFinishing);
    }

    @Test
    public void standInRefusesACashOutTheCoinsDoNotCover() throws Exception {
        // 150 coins against the 10000 needed. The account has a phone, so only the balance can
        // refuse.
        logInAs(1003, "abcdef", "+66833333333", 150);
        // TrueMoney 100 THB is 10000 coins; the screen sends it unchecked
        TrueMoneyCashActivity cash = Robolectric.buildActivity(TrueMoneyCashActivity.class,
                new Intent(context, TrueMoneyCashActivity.class).putExtra("money", 100)).setup().get();
        type(cash, R.id.paypal_et1, "0833333333");
        type(cash, R.id.paypal_et2, "0833333333");
        // The server refuses the code request with a toast, and nothing reaches the outbox.
        cash.findViewById(R.id.paypal_tv_getcode).performClick();
        waitFor(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.outbox().isEmpty());
        // A code is typed anyway. Confirming still sends truemoney_cash, which brings a second
        // toast and no success dialog.
        type(cash, R.id.paypal_et_code, "123456");
        cash.findViewById(R.id.paypal_ok).performClick();
        // The two toasts are the refusal above and the answer to the confirm.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("truemoney_cash", server.lastRequest().get("act").getAsString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The countdown thread started by the get-code tap is ended before the test returns.
        endCountdown(cash);
    }

    @Test
    public void scoreCardIsExchanged() throws Exception {
        logIn();
        // as LVScoreExchangeAdapter opens it for an offer of type 4
        PayPalRedeemListActivity cards = Robolectric.buildActivity(PayPalRedeemListActivity.class,
                new Intent(context, PayPalRedeemListActivity.class).putExtra("type", 4).putExtra("card_id", 1)).setup().get();
        // Row 0 of the two cards for card_id 1 opens the score screen.
        row(list(cards, R.id.redeem_list_lv, 2), 0).performClick();
        RedeemScoreActivity score = follow(cards, RedeemScoreActivity.class);
        assertEquals("10", text(score, R.id.redeem_tv_redeem1));
        score.findViewById(R.id.redeem_bt_submit).performClick();
        // Waits for the success toast. The request carries the chosen card's own id, 101, not the
        // offer's card_id 1.
        waitFor(() -> context.getString(R.string.RedeemActivity_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("score_exchange", server.lastRequest().get("act").getAsString());
        assertEquals(101, server.lastRequest().get("card_id").getAsInt());

        // Opened without its offer, the screen sends nothing and shows no loading dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The dialog count was taken just before. This screen is built with no intent extras, so
        // it has no offer; any loading dialog it showed would raise that count.
        score = Robolectric.buildActivity(RedeemScoreActivity.class).setup().get();
        score.findViewById(R.id.redeem_bt_submit).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void redeemRecordsShowBalanceIncomeAndRedeems() throws Exception {
        logIn();
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        balance.findViewById(R.id.balance_iv_redeem_record).performClick();
        RedeemRecordActivity records = follow(balance, RedeemRecordActivity.class);
        // list waits for the income adapter and checks its 3 rows before the coin check below.
        ListView income = list(records, R.id.redeem_record_lv_income, 3);
        // 5200 coins are shown alongside their value of 52.00 THB.
        waitFor(() -> text(records, R.id.redeem_record_tv_coin).equals("5200"));
        assertEquals("52.00 THB", text(records, R.id.redeem_record_tv_money));
        assertEquals("1. Cashback for order JD24041503", text(row(income, 0), R.id.income_name));
        // The out tab switches to the redeem list of two rows. Row 1 is the top-up with its card
        // code.
        records.findViewById(R.id.redeem_record_rb_out).performClick();
        View topUp = row(list(records, R.id.redeem_record_lv, 2), 1);
        assertEquals("2. AIS top-up 50 THB", text(topUp, R.id.redeemrecord_item_name));
        assertEquals("4812-7730-1156", text(topUp, R.id.redeemrecord_item_record));
    }

    @Test
    public void scoreHistoryAndItsQuestions() throws Exception {
        logIn();
        ScoreExchangeRecordActivity history = Robolectric.buildActivity(ScoreExchangeRecordActivity.class).setup().get();
        assertEquals("+100", text(row(list(history, R.id.lv_score_exchange_list, 3), 2), R.id.tv_exchange_score));
        ((TopBarLayout) history.findViewById(R.id.activity_score_exchange_top)).getRightTextView().performClick();
        // The top bar's right text opens the questions screen, which lists three questions.
        ListView questions = list(follow(history, ScoreProblemActivity.class), R.id.lv_problem, 3);
        assertEquals("How much is a coin worth?", text(row(questions, 1), R.id.question_tv_question));
    }

    /**
     * Reaches the redeem type screen through BalanceActivity's button, building it from the intent
     * that tap started. It returns the controller so tests can pause and resume it.
     */
    private ActivityController<RedeemTypeActivity> openRedeemType() throws Exception {
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        balance.findViewById(R.id.balance_tv_redeem_type).performClick();
        ActivityController<RedeemTypeActivity> type = Robolectric.buildActivity(RedeemTypeActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup();
        // The coin label reads "0" until the balance loads, so this waits for any other value.
        waitFor(() -> !text(type.get(), R.id.redeem_type_tv_coin).equals("0"));
        return type;
    }

    /** Waits until both the balance (8) and the PayPal limits (27) are shown. */
    private PayPalRedeemListActivity payPalAmount(PayPalRedeemListActivity amount) throws Exception {
        // Both labels stay empty until they are filled in, so the screen is returned only once
        // each has text.
        waitFor(() -> !text(amount, R.id.redeem_tv_useful_money).isEmpty() && !text(amount, R.id.paypal_tip_money).isEmpty());
        return amount;
    }

    /** Types the account twice, asks for the code, types the texted code and confirms, up to the success dialog. */
    private void cashOut(Activity screen, String account, String phone) throws Exception {
        // The same account goes into both fields, since a mismatch is refused.
        type(screen, R.id.paypal_et1, account);
        type(screen, R.id.paypal_et2, account);
        screen.findViewById(R.id.paypal_tv_getcode).performClick();
        // A second tap cannot start a second countdown.
        assertFalse(screen.findViewById(R.id.paypal_tv_getcode).hasOnClickListeners());
        // Polls the server for the code sent to phone, then types that code in.
        waitFor(() -> server.lastCode(phone) != null);
        type(screen, R.id.paypal_et_code, server.lastCode(phone));
        screen.findViewById(R.id.paypal_ok).performClick();
        // The success dialog shows that the confirm was accepted.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        endCountdown(screen);
    }

    /** The code screens count 120 s down on a thread that outlives them; end it so that its ticks don't reach the next test. */
    private static void endCountdown(Activity screen) throws Exception {
        // getDeclaredField looks on the runtime class only, so both fields must be declared on the
        // screen's own class. A field inherited from a superclass would throw
        // NoSuchFieldException.
        Field seconds = screen.getClass().getDeclaredField("countdownSeconds");
        Field thread = screen.getClass().getDeclaredField("countdownThread");
        seconds.setAccessible(true);
        thread.setAccessible(true);
        Thread countdown = (Thread) thread.get(screen);
        // Each pass sets the remaining seconds to 1 so the next tick is the last one, interrupts
        // the thread to cut short any wait, and joins it for up to 100 ms. This repeats until the
        // thread has ended.
        while (countdown.isAlive()) {
            seconds.setInt(screen, 1);
            countdown.interrupt();
            countdown.join(100);
        }
        // Drains the main looper, so ticks the thread posted before it ended run inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logInAs(int uid, String password, String mobile, int coin) {
        // commit, unlike apply, writes before returning, so an activity built right after reads
        // these values. The password is stored as its Md5Utils.md5 hash.
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putInt("uid", uid)
                .putString("password", Md5Utils.md5(password)).putString("mobile", mobile).putInt("coin", coin).commit();
    }

    /**
     * Waits for an adapter, then checks the exact row count, so a list with more or fewer rows
     * fails here.
     */
    private ListView list(Activity screen, int id, int count) throws Exception {
        ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static View row(ListView list, int position) {
        // With a null convertView the adapter builds a new row view, apart from the one on screen,
        // whose texts and clicks can be checked.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * setText replaces the text without key events, but text watchers still run; that is how
     * 51.129 becomes 51.12 above.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View view) {
        // The cast requires the view to be a TextView.
        return ((TextView) view).getText().toString();
    }
}
