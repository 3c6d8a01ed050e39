/*
 * Checks that SDKManager.initSdk starts BannerSdkService, and that the service, once started,
 * fetches and keeps the banner networks registered for the app on a local AdServer. Each test gets
 * a new AdServer, stopped afterwards.
 */
package com.valnerex.mylibrary;

import android.app.Application;
import android.content.Intent;

import com.valnerex.mylibrary.domain.SdkInfo;
import com.valnerex.mylibrary.service.BannerSdkService;
import com.valnerex.mylibrary.stub.AdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    private final AdServer adServer = new AdServer();

    @After
    public void tearDown() {
        adServer.stop();
    }

    @Test
    public void initSdkStartsTheServiceThatKeepsTheBannerNetworks() throws Exception {
        // Two networks for app-1 and one for app-2; only app-1's are expected, with the one added
        // with 1 ahead of the one added with 2.
        adServer.addNetwork("app-1", "admob", 2, "key-a", "acc-a", "place-a");
        adServer.addNetwork("app-1", "facebook", 1, "key-f", "acc-f", "place-f");
        adServer.addNetwork("app-2", "other", 1, "key-o", "acc-o", "place-o");
        // The SDK reads its server URL from this static field, so it is set before initSdk.
        SdkConstant.HttpUrl = adServer.start(0);
        Application context = RuntimeEnvironment.getApplication();

        SDKManager.getInstance().initSdk(context, "app-1", "secret-1");

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(BannerSdkService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built from the recorded
        // intent and its start command called by hand.
        Robolectric.buildService(BannerSdkService.class, started).create().startCommand(0, 1);
        // The networks arrive off the test thread, so the list is polled every 50 ms for up to ten
        // seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (BannerSdkService.getSdkInfos().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        List<SdkInfo> infos = BannerSdkService.getSdkInfos();
        assertEquals(2, infos.size());
        assertEquals("facebook", infos.get(0).getSdkName());
        assertEquals("place-a", infos.get(1).getPlacemet_id());
    }
}
