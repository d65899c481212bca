package com.valrilio.kuaibao.android;

import com.valrilio.kuaibao.server.NewsServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the replacement server on a free port of 127.0.0.1 before any test, and points the app at
 * it through WaNewsCst's setting. bindService reaches the app's own services, as on a device
 * (Robolectric otherwise hands every connection a null binder).
 */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("wanews.api") == null) {
            System.setProperty("wanews.api", NewsServer.start(0).baseUrl());
        }
        System.setProperty("robolectric.bindRealServices", "true");
    }
}
