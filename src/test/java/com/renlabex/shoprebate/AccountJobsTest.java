/*
 * Drives the app's account screens end to end under Robolectric against the test server held in
 * server, and checks what ends up in the userinfo preferences. Each test builds activities, types
 * into their fields, clicks their buttons and waits for toasts, finishing screens or codes the
 * server issued. A screen reached by an intent is rebuilt from
 * shadowOf(...).getNextStartedActivity(), so each hand-over between screens is checked as well.
 * Facebook sign-in is played locally: ShadowGraphRequest holds Graph requests back, and
 * logInWithFacebook feeds the SDK a granted token and a prepared Graph answer. Stopping and
 * restarting the server shows how screens react to a failed request.
 */
package com.renlabex.shoprebate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.renlabex.shoprebate.activity.BindPhoneActivity;
import com.renlabex.shoprebate.activity.ForgetPasswordActivity;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.MainActivity;
import com.renlabex.shoprebate.activity.ModifyPasswordActivity;
import com.renlabex.shoprebate.activity.PayPalRedeemListActivity;
import com.renlabex.shoprebate.activity.RedeemTypeActivity;
import com.renlabex.shoprebate.activity.RegisterActivity;
import com.renlabex.shoprebate.activity.SettingActivity;
import com.renlabex.shoprebate.activity.UserInfoActivity;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs against the backend stand-in: register, log in by phone or Facebook, forgotten password,
 * bind phone, change password, log out, profile, and the mistakes refused before any request.
 */
@Config(shadows = AccountJobsTest.ShadowGraphRequest.class)
public class AccountJobsTest extends JobTest {

    /**
     * Registers a new number after a refused one. It then checks that the user is stored as logged
     * in and that MainActivity, once resumed, has its Mine tab checked.
     */
    @Test
    public void registerByPhoneLogsInAndShowsMineTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Paused so that resume() at the end runs MainActivity's resume path after the
        // registration.
        main.pause();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The country row has its listener only once the screen has loaded, so the click waits for
        // it.
        waitFor(() -> register.findViewById(R.id.register_ll_countryCode).hasOnClickListeners());
        register.findViewById(R.id.register_ll_countryCode).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheelView)).setCurrentItem(1);
        // Cancelling still applies the wheel's current item, as the label check below shows; that
        // country yields the +60 prefix used below.
        picker.cancel();
        waitFor(() -> text(register, R.id.register_tv_countryCode).equals("Malaysia"));

        type(register, R.id.register_et_phone, "123456789");
        // The server cannot answer until this click's handling ends, so the taken-number toast is
        // the last one shown.
        tapOnASlowNetwork(register.findViewById(R.id.register_tv_getcode));
        waitFor(() -> "This phone number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.register_et_phone, "198765432");
        register.findViewById(R.id.register_tv_getcode).performClick();
        // The button text turns into a countdown starting at 120 only after the code request
        // succeeds.
        waitFor(() -> text(register, R.id.register_tv_getcode).startsWith("120"));
        // The server keys issued codes by the full number, the country prefix followed by the
        // typed digits.
        String code = server.lastCode("+60198765432");
        type(register, R.id.register_et_code, code);
        register.findViewById(R.id.register_tv_register).performClick();
        waitFor(register::isFinishing);

        SharedPreferences user = userinfo();
        assertTrue(MyApplication.isLoggedIn(context));
        assertEquals("+60198765432", user.getString("mobile", ""));
        // A phone registration stores the md5 of the verification code as the password.
        assertEquals(Md5Utils.md5(code), user.getString("password", ""));
        main.resume();
        assertTrue(((CompoundButton) main.get().findViewById(R.id.main_rb_mine)).isChecked());
    }

    /**
     * Uses the default country prefix; uid 1001 is the account the server holds for this number.
     */
    @Test
    public void logInByPhoneAndPassword() throws Exception {
        logInThrough(new Intent(context, LoginActivity.class), "811111111", "654321", "123456");
        SharedPreferences user = userinfo();
        assertEquals(1001, user.getInt("uid", 0));
        assertEquals("Somchai", user.getString("nick", ""));
        assertEquals(Md5Utils.md5("123456"), user.getString("password", ""));
    }

    /**
     * Resets the password through the code and two-field form, so the stored password becomes
     * md5("newpass7"). The screen then hands over to login, where the new password works.
     */
    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_forgetPassword).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> forget.findViewById(R.id.password_ll_countryCode).hasOnClickListeners());
        type(forget, R.id.password_et_phone, "822222222");
        forget.findViewById(R.id.password_tv_getcode).performClick();
        // The default prefix, +66, is prepended to the typed number.
        waitFor(() -> server.lastCode("+66822222222") != null);
        type(forget, R.id.password_et_code, server.lastCode("+66822222222"));
        // Next moves from the code step to the password fields of the same activity.
        forget.findViewById(R.id.password_tv_next).performClick();
        type(forget, R.id.password_et_password, "newpass7");
        type(forget, R.id.password_et_password2, "newpass7");
        forget.findViewById(R.id.password_tv_submit).performClick();
        waitFor(forget::isFinishing);
        assertEquals("Modify success, please login again!", ShadowToast.getTextOfLatestToast());
        assertEquals(Md5Utils.md5("newpass7"), userinfo().getString("password", ""));

        // The intent the finished screen started must open LoginActivity, which logInThrough
        // checks first.
        logInThrough(shadowOf(forget).getNextStartedActivity(), "822222222", "654321", "newpass7");
        assertEquals(1002, userinfo().getInt("uid", 0));
    }

    @Test
    public void bindPhoneFromRedeemStoresTheNumberAndOpensTheRedeemRows() throws Exception {
        logIn();
        // Without a stored mobile, the redeem screen shows its bind-phone row.
        userinfo().edit().remove("mobile").commit();
        ActivityController<RedeemTypeActivity> type = Robolectric.buildActivity(RedeemTypeActivity.class).setup();
        RedeemTypeActivity redeem = type.get();
        redeem.findViewById(R.id.tv_bind_phone).performClick();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                shadowOf(redeem).getNextStartedActivity()).setup().get();
        waitFor(() -> bind.findViewById(R.id.register_ll_countryCode).hasOnClickListeners());
        type(bind, R.id.register_et_phone, "822222222");
        // Held so that the refusal for another account's number arrives after the click's
        // handling.
        tapOnASlowNetwork(bind.findViewById(R.id.register_tv_getcode));
        waitFor(() -> "This phone number belongs to another account".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.register_et_phone, "899999999");
        bind.findViewById(R.id.register_tv_getcode).performClick();
        waitFor(() -> server.lastCode("+66899999999") != null);
        type(bind, R.id.register_et_code, server.lastCode("+66899999999"));
        bind.findViewById(R.id.tv_submit).performClick();
        waitFor(bind::isFinishing);
        // The bound number is stored with its +66 prefix.
        assertEquals("+66899999999", userinfo().getString("mobile", ""));
        // Back on the redeem screen, the rows open their screens.
        type.pause().resume();
        // With a mobile stored, the row stays hidden after the screen resumes.
        assertEquals(View.GONE, redeem.findViewById(R.id.ll_bind_phone).getVisibility());
        redeem.findViewById(R.id.redeem_type_ll_card).performClick();
        assertOpens(PayPalRedeemListActivity.class, shadowOf(redeem).getNextStartedActivity());
    }

    /**
     * A failed change must leave md5("123456") stored; after a restart the same tap succeeds, and
     * the new password logs in.
     */
    @Test
    public void changePasswordFromSetting() throws Exception {
        logIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_rl_password).performClick();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        type(modify, R.id.password_et_password, "secret9");
        type(modify, R.id.password_et_password2, "secret9");
        // A change that does not reach the server keeps the stored password.
        server.stop();
        modify.findViewById(R.id.password_tv_submit).performClick();
        // The request cannot reach the stopped server, so only the network_error toast shows.
        waitFor(() -> context.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Md5Utils.md5("123456"), userinfo().getString("password", ""));
        // start(0) picks a free port, so the property is pointed at the new address for the
        // requests that follow.
        System.setProperty("shoprebate.server", "http://127.0.0.1:" + server.start(0));
        modify.findViewById(R.id.password_tv_submit).performClick();
        waitFor(() -> "Your password was changed".equals(ShadowToast.getTextOfLatestToast()));

        // The old password, 123456, is now the wrong one.
        logInThrough(new Intent(context, LoginActivity.class), "811111111", "123456", "secret9");
        assertEquals(Md5Utils.md5("secret9"), userinfo().getString("password", ""));
    }

    /**
     * Sets sid 2, which a Facebook sign-in stores, and a current token, so logging out must clear
     * the login and the token.
     */
    @Test
    public void logOutAfterConfirming() throws Exception {
        logIn();
        userinfo().edit().putInt("sid", 2).commit();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-7001",
                null, null, AccessTokenSource.WEB_VIEW, null, new Date(), null));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_tv_exit).performClick();
        // Declining keeps the user logged in; only dialog_yes logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no).performClick();
        assertTrue(MyApplication.isLoggedIn(context));
        setting.findViewById(R.id.setting_tv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();

        assertFalse(MyApplication.isLoggedIn(context));
        // The password is cleared to an empty string, not merely left unread.
        assertEquals("", userinfo().getString("password", ""));
        assertNull(AccessToken.getCurrentAccessToken());
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Compares all flags at once, so the intent must carry FLAG_ACTIVITY_CLEAR_TOP and no
        // other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }

    /**
     * The profile shows what logIn stored; 5200 is the coin balance the server holds for this
     * user.
     */
    @Test
    public void profileFromMineTabShowsStoredUser() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb_mine).performClick();
        // The Mine tab's views appear only after the click is handled, so the row is looked up
        // once it exists.
        waitFor(() -> main.findViewById(R.id.usercenter_rl_userinfo) != null);
        main.findViewById(R.id.usercenter_rl_userinfo).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Somchai", text(info, R.id.user_info_tv_nick));
        assertEquals("1001", text(info, R.id.user_info_tv_uid));
        assertEquals("+66811111111", text(info, R.id.user_info_tv_mobile));
        assertEquals("5200", text(info, R.id.user_info_tv_coin));
    }

    /**
     * Each mistake is caught on the screen itself; the unchanged stored password shows that no
     * change was sent.
     */
    @Test
    public void mistakesAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.login_tv_login).performClick();
        // A password with no phone is refused with no_phone.
        assertEquals(context.getString(R.string.no_phone), ShadowToast.getTextOfLatestToast());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_et_phone, "198765432");
        register.findViewById(R.id.register_tv_register).performClick();
        // A phone with no code is refused with no_code before registering.
        assertEquals(context.getString(R.string.no_code), ShadowToast.getTextOfLatestToast());

        // ModifyPasswordActivity needs a logged-in user.
        logIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.password_et_password, "secret9");
        type(modify, R.id.password_et_password2, "secret8");
        modify.findViewById(R.id.password_tv_submit).performClick();
        // Two different new passwords are refused with password_different.
        assertEquals(context.getString(R.string.password_different), ShadowToast.getTextOfLatestToast());
        assertEquals(Md5Utils.md5("123456"), userinfo().getString("password", ""));
    }

    /**
     * Covers a refused Graph user, a sign-in that cannot reach the stopped server, and a good one.
     * The good one is run from both LoginActivity and RegisterActivity, each storing sid 2 and the
     * Graph name.
     */
    @Test
    public void facebookLoginFromLoginAndRegister() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A login that the server refuses, or that does not reach it, closes the loading dialog.
        logInWithFacebook(login, "{\"name\":\"Lek\"}");
        // A Graph user with only a name ends in the failure toast, and the loading dialog must
        // also be closed.
        waitFor(() -> "Facebook login failed".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        // Stopped so that the app's login request after a good Graph answer fails.
        server.stop();
        logInWithFacebook(login, LEK);
        waitFor(() -> context.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());
        // Restarted on a new port, with the property updated so the app reaches it.
        System.setProperty("shoprebate.server", "http://127.0.0.1:" + server.start(0));
        logInWithFacebook(login, LEK);
        waitFor(login::isFinishing);
        assertEquals(2, userinfo().getInt("sid", 0));
        assertEquals("Lek", userinfo().getString("nick", ""));
        // Emptied so that the checks below see only what RegisterActivity stores.
        userinfo().edit().clear().commit();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        logInWithFacebook(register, LEK);
        waitFor(register::isFinishing);
        assertEquals(2, userinfo().getInt("sid", 0));
        assertEquals("Lek", userinfo().getString("nick", ""));
    }

    /** Logs in on the LoginActivity the intent starts: the wrong password is refused, the right one stores the user. */
    private void logInThrough(Intent intent, String phone, String wrong, String right) throws Exception {
        // Fails fast if a flow hands over to a screen other than login.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_password, wrong);
        login.findViewById(R.id.login_tv_login).performClick();
        // The refusal must arrive before retyping, so that the second click's answer is not
        // mistaken for the first.
        waitFor(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.login_et_password, right);
        login.findViewById(R.id.login_tv_login).performClick();
        // The screen finishes only after a successful login.
        waitFor(login::isFinishing);
    }

    /**
     * A Graph user with an id, which the app accepts, unlike the name-only answer.
     */
    private static final String LEK = "{\"id\":\"fb-7001\",\"name\":\"Lek\",\"email\":\"lek@mail.test\",\"gender\":\"female\"}";

    /**
     * Taps the screen's LoginButton and plays Facebook's sign-in server: the SDK's FacebookActivity
     * answers with a granted token, and the Graph "me" request the app then sends gets the given user.
     */
    private void logInWithFacebook(Activity screen, String user) throws Exception {
        // Cleared so that only this sign-in's Graph requests are answered.
        ShadowGraphRequest.sent.clear();
        // With no current token, LoginButton starts a sign-in instead of offering to log out.
        AccessToken.setCurrentAccessToken(null);
        screen.findViewById(R.id.login_button).performClick();
        // The SDK opens its FacebookActivity for a result; that intent carries the LoginClient
        // request the result must match.
        Intent toFacebook = shadowOf(screen).getNextStartedActivityForResult().intent;
        Parcelable request = toFacebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-7001",
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.WEB_VIEW, null, new Date(), null);
        // Builds, by reflection on LoginClient$Result, the success result for this request and
        // token, granting email and public_profile.
        Parcelable granted = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"),
                "createTokenResult", ClassParameter.from(request.getClass(), request), ClassParameter.from(AccessToken.class, token));
        // Delivers that result as RESULT_OK, so the SDK sets the token and calls the screen's
        // callback, which queues its Graph request.
        shadowOf(screen).receiveResult(toFacebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", granted));
        // Only the request whose fields include cover is answered. It runs on this thread over the
        // prepared connection instead of the network.
        for (GraphRequest me : ShadowGraphRequest.sent) {
            if (me.getParameters().getString("fields", "").contains("cover")) {
                GraphRequest.executeConnectionAndWait(graphAnswer(user), Collections.singletonList(me));
            }
        }
    }

    /**
     * A connection that opens no socket. It reports 200 and serves the given JSON as UTF-8 bytes,
     * and its connect and disconnect do nothing.
     */
    private static HttpURLConnection graphAnswer(String json) {
        return new HttpURLConnection(null) {
            @Override
            public int getResponseCode() {
                return 200;
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }

    /** Keeps the Graph requests sent with executeAsync from going out; the test answers them. */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        /**
         * Static, so it outlives one request; logInWithFacebook clears it before each sign-in.
         */
        static final List<GraphRequest> sent = new ArrayList<>();
        /**
         * Robolectric injects the GraphRequest whose executeAsync was called.
         */
        @RealObject
        private GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            // Records the request and returns no task; nothing is sent.
            sent.add(request);
            return null;
        }
    }

    /** Taps while the stand-in holds its answers (it answers under its lock): the answer comes after the tap's handling. */
    private void tapOnASlowNetwork(View view) {
        // The server answers under this same lock, so its answer waits until performClick returns.
        synchronized (server) {
            view.performClick();
        }
    }

    /**
     * The preferences file where the app keeps the logged-in user; the tests read it and edit it
     * directly.
     */
    private SharedPreferences userinfo() {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /**
     * setText runs the field's text watchers but sends no key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
