/*
 * Sends ApiRequest calls to a StubServer on a free local port and checks both the payload
 * ApiRequest.parseResponse extracts and the fields the server recorded. The address reaches the
 * app through the shoprebate.server system property, set once for the class and cleared after it.
 * Before each test the preferences hold a logged-in user, whose push id and channel the first test
 * expects in the request. Answer carries OkHttp's asynchronous callback over to the test thread,
 * which blocks until the body arrives.
 */
package com.renlabex.shoprebate.api;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.renlabex.shoprebate.stub.StubServer;
import com.renlabex.shoprebate.util.Md5Utils;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private static StubServer server;
    private Context context;

    @BeforeClass
    public static void startStandIn() throws IOException {
        // Port 0 lets the system pick a free port; start returns it, and it must be in the
        // property before any ApiRequest is built.
        server = new StubServer();
        System.setProperty("shoprebate.server", "http://127.0.0.1:" + server.start(0));
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
        // Clearing the property keeps later test classes from pointing at the stopped server.
        System.clearProperty("shoprebate.server");
    }

    @Before
    public void storeUser() {
        context = RuntimeEnvironment.getApplication();
        // What login and GuideActivity store for the server (user 1001 of stubs/server/stub-data.json).
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putInt("uid", 1001).putString("password", Md5Utils.md5("123456"))
                .putString("pushid", "push-1").putString("timeZoneId", "Asia/Kuala_Lumpur").putString("channel", "7")
                .commit();
    }

    @Test
    public void requestCarriesArgumentsAndStoredUser() throws Exception {
        Answer answer = new Answer();
        // Action 8 goes out as act user_coin with geo_code as extra; MY in the answer matches the
        // stored Asia/Kuala_Lumpur zone.
        new ApiRequest(context, "tag", 8, "geo_code", answer);

        JSONObject payload = ApiRequest.parseResponse(context, answer.body());
        assertEquals(5200, payload.getJSONObject("user_coin").getInt("coin"));
        assertEquals("MY", payload.getString("geo_code"));
        // Read only after body() returned, so the server has already recorded this call.
        JsonObject sent = server.lastRequest();
        assertEquals("user_coin", sent.get("act").getAsString());
        assertEquals("geo_code", sent.get("extra").getAsString());
        assertEquals("push-1", sent.get("pushid").getAsString());
        assertEquals("7", sent.get("channel").getAsString());
    }

    @Test
    public void loginAndTaglessRequestReturnPayload() throws Exception {
        Answer login = new Answer();
        // Action 3 is login with phone and plain password; uid 1001 matches the user stored before
        // each test.
        new ApiRequest(context, "tag", 3, "+66811111111", "123456", login);
        assertEquals(1001, ApiRequest.parseResponse(context, login.body()).getJSONObject("userinfo").getInt("uid"));

        Answer favourites = new Answer();
        // This constructor takes no tag; action 33 answers with four product_guess entries.
        new ApiRequest(context, 33, favourites);
        assertEquals(4, ApiRequest.parseResponse(context, favourites.body()).getJSONArray("product_guess").length());
    }

    @Test
    public void refusedRequestGivesNullAndShowsWhy() throws Exception {
        Answer answer = new Answer();
        new ApiRequest(context, "tag", 3, "+66811111111", "wrong", answer);

        // On a refusal parseResponse returns null and posts a toast, which appears only after the
        // main looper runs.
        assertNull(ApiRequest.parseResponse(context, answer.body()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerCodeForKnownPhoneIsReadFromCode() throws Exception {
        Answer answer = new Answer();
        new ApiRequest(context, "tag", 1, "+66811111111", answer);

        // A known phone does not make parsing fail: the payload still comes back, with -3 in its
        // code field.
        assertEquals(-3, ApiRequest.parseResponse(context, answer.body()).getInt("code"));
    }

    /**
     * Collects one OkHttp answer; the latch opens on success and on failure, so body() does not
     * sit out the full ten seconds after a failed call.
     */
    private static class Answer implements Callback {
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because OkHttp writes it on its own thread while the test thread reads it.
         */
        private volatile String body;

        @Override
        public void onFailure(Call call, IOException e) {
            done.countDown();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            body = response.body().string();
            done.countDown();
        }

        String body() throws InterruptedException {
            // A timeout fails with the first message, a failed call with the second, since
            // onFailure leaves body null.
            assertTrue("no answer in time", done.await(10, TimeUnit.SECONDS));
            assertNotNull("request failed", body);
            return body;
        }
    }
}
