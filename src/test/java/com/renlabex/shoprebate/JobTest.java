package com.renlabex.shoprebate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlabex.shoprebate.stub.StubServer;
import com.renlabex.shoprebate.util.ApiClient;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test gets a fresh backend stand-in, and the app asks it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected StubServer server;
    protected Context context;
    private OkHttpClient client;

    @Before
    public void startStandIn() throws Exception {
        server = new StubServer();
        System.setProperty("shoprebate.server", "http://127.0.0.1:" + server.start(0));
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStandIn() {
        server.stop();
        if (client != null) {
            ReflectionHelpers.setStaticField(ApiClient.class, "httpClient", client);
        }
        // A dismiss that the last answer posted ends with this test's looper: the next test starts with no dialog, as a new process does.
        ReflectionHelpers.setStaticField(ProgressDialogHelper.class, "dialog", null);
    }

    /** Restarts the stand-in on stub-data.json as the given code changes it. */
    protected void restartStandIn(Consumer<JsonObject> change) throws Exception {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/stub-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        File file = File.createTempFile("stub-data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new StubServer(file.getPath());
        System.setProperty("shoprebate.server", "http://127.0.0.1:" + server.start(0));
    }

    /** Holds the app's next request of the given action, as a slow network does, until the latch is counted down. */
    protected CountDownLatch hold(String act) {
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean held = new AtomicBoolean();
        if (client == null) {
            client = ApiClient.getHttpClient();
        }
        ReflectionHelpers.setStaticField(ApiClient.class, "httpClient", ApiClient.getHttpClient().newBuilder().addInterceptor(chain -> {
            if (act.equals(chain.request().url().queryParameter("act")) && !held.getAndSet(true)) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build());
        return release;
    }

    /** Waits until no request of the app is under way and what their answers posted has run. */
    protected void settleRequests() throws Exception {
        waitFor(() -> ApiClient.getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores user 1001 of stubs/server/stub-data.json the way LoginActivity does after a login. */
    protected void logIn() {
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putInt("uid", 1001).putString("password", Md5Utils.md5("123456"))
                .putString("mobile", "+66811111111").putString("nick", "Somchai").putInt("coin", 5200)
                .putLong("lastLoginTime", System.currentTimeMillis())
                .commit();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Rows of a list or grid; 0 before it has an adapter. */
    protected static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    protected static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Builds the screen that the given one has just started, and checks it is the expected one. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertOpens(screen, intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds (answers come on OkHttp's threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
