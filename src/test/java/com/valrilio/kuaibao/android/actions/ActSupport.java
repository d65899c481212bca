package com.valrilio.kuaibao.android.actions;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.cst.TDNewsRequestAPI;
import com.valrilio.kuaibao.android.cst.WaNewsCst;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.server.NewsServer;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the action tests share: a fresh server, the app's anonymous login, the server's side, taps. */
final class ActSupport {

    private ActSupport() {
    }

    /** A fresh replacement server of the test's own, which the app then talks to. */
    static NewsServer startServer() throws Exception {
        NewsServer server = NewsServer.start(0);
        TDNewsRequestAPI.REQUEST_API = server.baseUrl();
        return server;
    }

    /** Stops the server, and drops the test's screens from the app's event bus (Robolectric never destroys them). */
    static void stopServer(NewsServer server) throws Exception {
        TDNewsRequestAPI.REQUEST_API = WaNewsCst.REQUEST_API;
        server.stop();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new ArrayList<Object>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (s instanceof Activity) {
                EventBus.getDefault().unregister(s);
            }
        }
    }

    /** Logs in as the app does at first start, and waits for the user. */
    static void login() throws Exception {
        TDNewsApplication.mUser = null;
        TDNewsApplication.mNewHttpFuture.anonymous(null, null, "imei", "imsi", null, 0, 0, 0,
                new TDNewsFutureListener(RuntimeEnvironment.getApplication()));
        TestSupport.waitFor("anonymous login", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mUser != null;
            }
        });
    }

    /** GETs a path of the server as the logged-in device and returns the answer's data. */
    static Object get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TDNewsRequestAPI.REQUEST_API + path).openConnection();
        c.setRequestProperty("User-DeviceId", TDNewsApplication.getDeviceID());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return JSON.parseObject(out.toString("UTF-8")).get("data");
    }

    /** The logs (reports, shares) the test's server holds. */
    @SuppressWarnings("unchecked")
    static List<JSONObject> logs(NewsServer server) throws Exception {
        Field f = NewsServer.class.getDeclaredField("mLogs");
        f.setAccessible(true);
        return (List<JSONObject>) f.get(server);
    }

    /** A finger's tap: down then up on the view (the comment bars react to touches). */
    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Clicks the shown view that carries the text (or its clickable parent). */
    static void click(View root, String text) {
        TextView v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + TestSupport.texts(root));
        }
        View target = v;
        ViewParent p = v.getParent();
        while (!target.isClickable() && p instanceof View) {
            target = (View) p;
            p = p.getParent();
        }
        target.performClick();
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
