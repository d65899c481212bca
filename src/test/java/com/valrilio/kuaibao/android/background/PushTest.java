/*
 * Feeds Parse push payloads to the app as the RECEIVE broadcast and checks what the user gets. In
 * the background the receiver starts LocalPushProxyService. The test runs that service by hand and
 * reads the single notification it posts. The notification's tap intent is then replayed into
 * TDNewsPushReceiver to see which screen opens. Other tests cover a malformed payload, the same
 * message sent twice in a day, and a push arriving while a screen is in the foreground, where a
 * PushDialog appears instead.
 */
package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.widget.FrameLayout;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.push.receiver.TDNewsPushReceiver;
import com.valrilio.kuaibao.android.service.LocalPushProxyService;
import com.valrilio.kuaibao.android.ui.activity.CooperativeDetailActivity;
import com.valrilio.kuaibao.android.ui.activity.UserTermsActivity;
import com.valrilio.kuaibao.android.ui.dialog.PushDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** A Parse push reaching the app in the background, and in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application mApp;
    private NotificationManager mNotifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.inBackground();
        mApp = RuntimeEnvironment.getApplication();
        mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sends the RECEIVE broadcast restricted to this package, with the JSON payload in the
     * com.parse.Data extra. It then idles the main looper so the receiver has run before push
     * returns.
     */
    private void push(String json) {
        mApp.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(mApp.getPackageName())
                .putExtra("com.parse.Data", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the proxy service the receiver started and returns the notification it posts. */
    private Notification proxiedNotification() throws Exception {
        // Robolectric records service starts without running them, so the intent the receiver used
        // is fed to a service built here. startCommand(0, 1) passes no flags and start id 1.
        Intent proxy = TestSupport.startedService(LocalPushProxyService.class);
        Robolectric.buildService(LocalPushProxyService.class, proxy).create().startCommand(0, 1);
        // The proxy posts its notification asynchronously, so this polls for up to ten seconds
        // until exactly one exists.
        TestSupport.waitFor("the notification", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(mNotifications).size() == 1;
            }
        });
        // The wait ensured exactly one notification, so the first is the one the proxy posted.
        return shadowOf(mNotifications).getAllNotifications().get(0);
    }

    @Test
    public void pushPostsNotificationWhoseTapOpensTheItem() throws Exception {
        push("{\"title\":\"City news\",\"alert\":\"City opens new riverside park\",\"msgType\":1,\"messageId\":\"m1\","
                + "\"uri\":\"newsapp://www.newsapp.example/news/detail/101\"}");
        Notification shown = proxiedNotification();
        View content = shown.contentView.apply(mApp, new FrameLayout(mApp));
        assertTrue(TestSupport.texts(content).toString(), TestSupport.texts(content).contains("City opens new riverside park"));

        // the tap: Parse's OPEN broadcast back to the receiver, which opens the item's screen as a
        // task stack (startActivitiesAsUser, which this host context records)
        final List<Intent> started = new ArrayList<Intent>();
        // Overrides startActivitiesAsUser to record the intents it is given and report success, so
        // the task stack the receiver builds can be inspected.
        Context host = new ContextWrapper(mApp) {
            @Override
            public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
                started.addAll(Arrays.asList(intents));
                return 0;
            }
        };
        // A fresh receiver handles the notification's saved intent directly, rather than sending
        // the PendingIntent.
        new TDNewsPushReceiver().onReceive(host, shadowOf(shown.contentIntent).getSavedIntent());
        // The last intent in the stack is the topmost screen, the one the user sees.
        Intent open = started.get(started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The open intent is an implicit ACTION_VIEW with a data URI, so the package manager
        // resolves which activity handles it.
        assertEquals(CooperativeDetailActivity.class.getName(),
                mApp.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals("newsapp://www.newsapp.example/news/detail/101", open.getDataString());
        assertTrue(open.getBooleanExtra("push_flag", false));
    }

    @Test
    public void pushWhoseImageFailsStillCarriesItsItem() throws Exception {
        // imageUrl points at /none.png on the test server, an image this test expects to fail,
        // while the uri still names item 101.
        push("{\"title\":\"City news\",\"alert\":\"Harbour lights\",\"msgType\":1,\"messageId\":\"m4\",\"imageShowType\":1,"
                + "\"imageUrl\":\"" + System.getProperty("wanews.api") + "/none.png\",\"uri\":\"newsapp://www.newsapp.example/news/detail/101\"}");
        Notification shown = proxiedNotification();
        // Even without the image, the tap intent must still carry the payload that names item 101.
        String data = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("com.parse.Data");
        assertTrue(data, data != null && data.contains("news/detail/101"));
    }

    @Test
    public void malformedPayloadPostsNothing() throws Exception {
        // The JSON is unterminated and msgType is a string, so the receiver must neither start the
        // proxy nor post anything.
        push("{\"title\":\"City news\",\"msgType\":\"one\"");
        assertNull(TestSupport.startedService(LocalPushProxyService.class));
        assertEquals(0, shadowOf(mNotifications).size());
    }

    @Test
    public void sameDayDuplicateIsSuppressed() throws Exception {
        String json = "{\"title\":\"City news\",\"alert\":\"Night market\",\"msgType\":1,\"messageId\":\"m2\"}";
        push(json);
        assertNotNull(TestSupport.startedService(LocalPushProxyService.class));
        // The same JSON, and so the same messageId, arrives again on the same day and must start
        // no proxy service.
        push(json);
        assertNull(TestSupport.startedService(LocalPushProxyService.class));
    }

    @Test
    public void pushInForegroundShowsThePushDialog() throws Exception {
        // A logged-in user plus a resumed UserTermsActivity puts the app in the foreground when
        // the push arrives.
        User user = new User();
        user.setId("u1");
        user.setUserName("reader");
        TDNewsApplication.mUser = user;
        // The receiver keeps the dialog in a static field, so it is cleared to make this push
        // create a fresh one.
        TDNewsPushReceiver.mPushDlg = null;
        ActivityController<UserTermsActivity> screen = Robolectric.buildActivity(UserTermsActivity.class).setup();
        push("{\"title\":\"City news\",\"alert\":\"Night market returns\",\"msgType\":1,\"messageId\":\"m3\"}");
        assertNull(TestSupport.startedService(LocalPushProxyService.class));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PushDialog);
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Night market returns"));
        // The screen is torn down and both statics are reset, so later tests in the same process
        // do not see this user or dialog.
        screen.pause().stop().destroy();
        TDNewsPushReceiver.mPushDlg = null;
        TDNewsApplication.mUser = null;
    }
}
