package com.valrilio.kuaibao.android;

import com.valrilio.kuaibao.server.NewsServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the replacement server on a free port of 127.0.0.1 before any test, and points the app at
 * it through WaNewsCst's setting.
 */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("wanews.api") == null) {
            System.setProperty("wanews.api", NewsServer.start(0).baseUrl());
        }
    }
}
