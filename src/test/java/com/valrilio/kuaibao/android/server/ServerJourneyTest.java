/*
 * Runs user, channel, comment, collection and search journeys against the server through the app's
 * own futures on TDNewsApplication.mNewHttpFuture. It checks both the returned data and what the
 * handlers keep in the database and in static fields. Each call gets a fresh Outcome listener;
 * await polls until the listener has a result, and done also asserts success and returns the
 * result's attach cast to the caller's type. setUp clears the static user and a static field of
 * TDNewsHandler before each test, and most tests log in anonymously first. Stored users are read
 * back through the user DAO, taking the first one, or null.
 */
package com.valrilio.kuaibao.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.cst.enums.EObjectType;
import com.valrilio.kuaibao.android.cst.enums.EUserType;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ContentPreviewWrap;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.req.GetChannelContentReq;
import com.valrilio.kuaibao.android.data.bean.req.GetObjectDetailDynamicReq;
import com.valrilio.kuaibao.android.data.bean.resp.SearchResp;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.future.handler.TDNewsHandler;
import com.valrilio.kuaibao.android.ui.activity.NewLoginActivity;
import com.valrilio.kuaibao.android.utils.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The server journeys through the app's own futures, handlers and stored results. */
@RunWith(RobolectricTestRunner.class)
public class ServerJourneyTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // The static user is cleared before each test; tests that need a user log in again through
        // anonymous.
        TDNewsApplication.mUser = null;
        // Reflection with setAccessible zeroes TDNewsHandler's static mExecTime, so a value left
        // by the test before is not carried over. setLong(null, …) works here only because the
        // field is static.
        Field throttle = TDNewsHandler.class.getDeclaredField("mExecTime");
        throttle.setAccessible(true);
        throttle.setLong(null, 0L);
        mContext = RuntimeEnvironment.getApplication();
    }

    /** Hears one future's outcome. */
    private static class Outcome extends AgnettyFutureListener {
        /**
         * Set by either callback; a non-null result is what await waits for.
         */
        AgnettyResult mResult;
        /**
         * True only when the result came through onException.
         */
        boolean mFailed;

        @Override
        public void onComplete(AgnettyResult result) {
            mResult = result;
        }

        @Override
        public void onException(AgnettyResult result) {
            mResult = result;
            mFailed = true;
        }
    }

    /**
     * Waits until the listener has a result without checking whether it failed; tests that expect
     * an error call this directly.
     */
    private static Outcome await(final Outcome outcome) throws Exception {
        TestSupport.waitFor("the server's answer", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return outcome.mResult != null;
            }
        });
        return outcome;
    }

    @SuppressWarnings("unchecked")
    private static <T> T done(Outcome outcome) throws Exception {
        await(outcome);
        assertFalse(String.valueOf(outcome.mResult.getException()), outcome.mFailed);
        return (T) outcome.mResult.getAttach();
    }

    private static User storedUser() {
        List<User> users = TDNewsApplication.mDaoFactory.getUserDao().getUsers();
        // The first stored user, or null when the table is empty, as it is after a logout.
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Logs in anonymously with this device's IMEI and IMSI and, after success, returns
     * TDNewsApplication.mUser rather than the future's attach.
     */
    private User anonymous() throws Exception {
        Outcome o = new Outcome();
        TDNewsApplication.mNewHttpFuture.anonymous(null, null, DeviceUtil.getImei(mContext), DeviceUtil.getImsi(mContext),
                null, 0, 0, 0, o);
        done(o);
        return TDNewsApplication.mUser;
    }

    private ContentPreviewWrap page(String channelId, boolean refresh, long since) throws Exception {
        GetChannelContentReq req = new GetChannelContentReq();
        req.setIsRefresh(refresh);
        // Pages hold five items. since is sent only when it is non-zero, so passing 0 leaves it
        // unset.
        req.setPageSize(5);
        if (since != 0) {
            req.setSince(since);
        }
        Outcome o = new Outcome();
        TDNewsApplication.mNewHttpFuture.channelObjects(channelId, req, o);
        return done(o);
    }

    private static List<String> ids(List<ContentPreview> list) {
        List<String> ids = new ArrayList<>();
        for (ContentPreview cp : list) {
            ids.add(cp.getId());
        }
        return ids;
    }

    /**
     * Lists the ids of the user's collected items, as returned by myCollect.
     */
    private List<String> collected() throws Exception {
        Outcome o = new Outcome();
        TDNewsApplication.mNewHttpFuture.myCollect(0, 0, 0, 50, o);
        List<ContentPreview> list = done(o);
        return ids(list);
    }

    @Test
    public void anonymousUserReadsChannelsPagesAndDynamicDetail() throws Exception {
        User user = anonymous();
        assertEquals(EUserType.ANONYMOUS.getType(), user.getUserType());
        // the database outlives a test: a late anonymous re-login of the test before may store after
        assertEquals(EUserType.ANONYMOUS.getType(), storedUser().getUserType());

        Outcome o = new Outcome();
        TDNewsApplication.mNewHttpFuture.channels(o);
        done(o);
        // the handler hands the list on first and then keeps it, on its own thread
        TestSupport.waitFor("the channels kept", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mChannelListWrap.getSubscribeChannels() != null;
            }
        });
        List<String> names = new ArrayList<>();
        for (Channel c : TDNewsApplication.mChannelListWrap.getSubscribeChannels()) {
            names.add(c.getChannelName());
        }
        // The joined names are the assertion message, so a missing Headlines shows what came back.
        assertTrue(names.toString(), names.contains("Headlines"));
        final ChannelLocalDataSource store = Injection.provideChannelDataSource(mContext);
        final String uid = user.getId();
        // The channel store is keyed by user id; the wait ends when channels have been stored for
        // this anonymous user.
        TestSupport.waitFor("the channels stored", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return store.getChannels(uid) != null;
            }
        });

        // The first page is a refresh with no since; its since value then asks for the next page.
        ContentPreviewWrap first = page("1", true, 0);
        final ContentPreviewWrap next = page("1", false, first.getSince());
        assertFalse(first.getList().isEmpty());
        assertFalse(next.getList().isEmpty());
        // Each item on the next page must be new and created before the first page's since. For
        // example, with a since of 1000, every next item has a createdAt below 1000.
        for (ContentPreview cp : next.getList()) {
            assertFalse(cp.getId(), ids(first.getList()).contains(cp.getId()));
            assertTrue(cp.getCreatedAt() < first.getSince());
        }
        // The next page's items must also reach the local store for channel 1.
        TestSupport.waitFor("the next page stored", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return ids(store.queryByChannel(uid, "1")).containsAll(ids(next.getList()));
            }
        });

        // Reads the dynamic detail of the first item on the second page. Its detail address must
        // end with /id, it must have recommendations, and the same number of them must be stored
        // under that object id.
        String id = next.getList().get(0).getId();
        GetObjectDetailDynamicReq req = new GetObjectDetailDynamicReq();
        req.setId(id);
        o = new Outcome();
        TDNewsApplication.mNewHttpFuture.objectDetailDynamic(req, o);
        ObjectContent dynamic = done(o);
        assertTrue(dynamic.getDetailUrl(), dynamic.getDetailUrl().endsWith("/" + id));
        assertFalse(dynamic.getRecommend().isEmpty());
        assertEquals(dynamic.getRecommend().size(), TDNewsApplication.mDaoFactory.getRecommendDao().findByObjectId(id).size());
    }

    @Test
    public void registeredUserLogsInOnlyWithTheRightPassword() throws Exception {
        anonymous();
        // A nanoTime suffix gives a user name not used by earlier runs against the same server.
        String name = "reader" + System.nanoTime();
        Outcome o = new Outcome();
        // Passwords go to the server as the MD5 of the plain text, here of secret1; the later
        // logins hash in the same way.
        TDNewsApplication.mNewHttpFuture.register(name, "Ann", 1, MD5Util.getStringMD5("secret1"), name + "@mail.example",
                1990, 5, 6, DeviceUtil.getImei(mContext), DeviceUtil.getImsi(mContext), false, null, o);
        done(o);
        String id = TDNewsApplication.mUser.getId();
        assertEquals(name, storedUser().getUserName());
        o = new Outcome();
        TDNewsApplication.mNewHttpFuture.logout(o);
        done(o);
        // Logging out must remove the stored user.
        assertNull(storedUser());

        o = new Outcome();
        // A wrong password must fail and leave no user stored.
        TDNewsApplication.mNewHttpFuture.login(name, MD5Util.getStringMD5("secret2"), null, null, o);
        assertTrue(await(o).mFailed);
        assertNull(storedUser());

        o = new Outcome();
        // The right password must bring back the same user id and nickname, stored as a user that
        // is not anonymous.
        TDNewsApplication.mNewHttpFuture.login(name, MD5Util.getStringMD5("secret1"), null, null, o);
        done(o);
        assertEquals(id, storedUser().getId());
        assertEquals("Ann", storedUser().getNickName());
        assertNotEquals(EUserType.ANONYMOUS.getType(), storedUser().getUserType());
    }

    @Test
    public void postedCommentIsInTheCommentList() throws Exception {
        anonymous();
        String text = "Good news for the villages " + System.nanoTime();
        Outcome o = new Outcome();
        TDNewsApplication.mNewHttpFuture.objectComment("104", text, null, o);
        done(o);
        o = new Outcome();
        TDNewsApplication.mNewHttpFuture.objectComments("104", 0, 20, 0, o);
        List<Comment> comments = done(o);
        Comment mine = null;
        // Keeps the last comment whose content matches the unique text.
        for (Comment c : comments) {
            mine = text.equals(c.getContent()) ? c : mine;
        }
        assertNotNull(mine);
        // The comment must carry the nickname of the user who posted it.
        assertEquals(TDNewsApplication.mUser.getNickName(), mine.getCommentNickName());
    }

    @Test
    public void collectedItemsAreListedUntilRemoved() throws Exception {
        anonymous();
        // Both items are collected one call at a time with POST; removal sends DELETE with a list
        // of ids.
        for (String id : new String[] {"104", "105"}) {
            Outcome o = new Outcome();
            TDNewsApplication.mNewHttpFuture.collect("POST", id, EObjectType.NEWS.getType(), o);
            done(o);
        }
        assertTrue(collected().containsAll(Arrays.asList("104", "105")));
        Outcome o = new Outcome();
        TDNewsApplication.mNewHttpFuture.collect("DELETE", Collections.singletonList("104"), EObjectType.NEWS.getType(), o);
        done(o);
        List<String> left = collected();
        assertTrue(left.contains("105"));
        assertFalse(left.contains("104"));
    }

    @Test
    public void searchFindsATitleWordOnly() throws Exception {
        // No login comes first, so the search runs with the user cleared by setUp. "volcano" must
        // find item 201 and "zeppelin" must find nothing.
        Outcome o = new Outcome();
        TDNewsApplication.mNewHttpFuture.search("volcano", 0, 10, o);
        SearchResp found = done(o);
        assertTrue(ids(found.getData()).contains("201"));
        o = new Outcome();
        TDNewsApplication.mNewHttpFuture.search("zeppelin", 0, 10, o);
        SearchResp none = done(o);
        assertTrue(none.getData().isEmpty());
    }

    @Test
    public void userCallAfterTheSessionEndsLogsInAnonymouslyAgain() throws Exception {
        anonymous();
        String name = "reader" + System.nanoTime();
        Outcome o = new Outcome();
        TDNewsApplication.mNewHttpFuture.register(name, "Nell", 2, MD5Util.getStringMD5("secret1"), null,
                0, 0, 0, null, null, false, null, o);
        done(o);
        String registered = TDNewsApplication.mUser.getId();

        // Logs the device out on the server directly, sending its device id header, so the app
        // still holds the registered user while the server session has ended.
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("wanews.api") + "/logout").openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-DeviceId", TDNewsApplication.getDeviceID());
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();

        Outcome info = new Outcome();
        // The app's next user call meets the ended session; the wait ends when an anonymous user
        // is stored.
        TDNewsApplication.mNewHttpFuture.getUserInfo(name, info);
        TestSupport.waitFor("the anonymous login again", 10000, new Callable<Boolean>() {
            public Boolean call() {
                User u = storedUser();
                return u != null && u.getUserType() == EUserType.ANONYMOUS.getType();
            }
        });
        // The new anonymous user has a new id but keeps the registered nickname and sex, 2, and
        // the original call reports a failure.
        assertNotEquals(registered, storedUser().getId());
        assertEquals("Nell", storedUser().getNickName());
        assertEquals(2, storedUser().getSex());
        assertTrue(await(info).mFailed);
    }

    @Test
    public void userCallAfterLogoutOpensTheLoginScreen() throws Exception {
        anonymous();
        Outcome o = new Outcome();
        TDNewsApplication.mNewHttpFuture.logout(o);
        done(o);
        Outcome info = new Outcome();
        // After a logout through the app, this user call must start NewLoginActivity and leave no
        // user stored, and the call itself must report a failure.
        TDNewsApplication.mNewHttpFuture.getUserInfo(null, info);
        TestSupport.waitFor("the login screen", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(storedUser());
        assertTrue(await(info).mFailed);
    }
}
