package com.renlabex.shoprebate;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's stand-in for the manifest's MyApplication: a device loads Fresco's native
 * libraries, the JVM has none, so SoLoader runs in its test mode first.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
