/*
 * Runs the app's HTTP and local future methods against a JDK HttpServer on a free loopback port,
 * pointing the app's static API base at it and restoring the base afterwards. One handler serves
 * every path under test: it records the request line, Content-Type and body, then answers with the
 * status and body last set by reply(). answer() starts a call and waits until the listener has
 * heard back. Tests then check what the app sent, whether its handlers called onComplete or
 * onException with what attachment, and whether the callback ran on the main looper.
 */
package com.valrilio.kuaibao.android.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.cst.TDNewsRequestAPI;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.resp.SearchResp;
import com.valrilio.kuaibao.android.data.bean.resp.UploadAvatarResp;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.data.source.Injection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The app's HTTP and local futures through their own handlers, against a server started here. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private HttpServer mServer;
    private String mSavedApi;
    /**
     * Volatile because the server's threads write the recorded request and the test thread reads
     * it after waiting; reply() sets mStatus and mReply before each call, and the handler fills
     * mLine, mType and mBody.
     */
    private volatile int mStatus;
    private volatile String mReply;
    private volatile String mLine;
    private volatile String mType;
    private volatile String mBody;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 uses the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[4096];
                // The whole request body is read to end of stream before answering; a GET leaves
                // it empty.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                mLine = exchange.getRequestMethod() + " " + exchange.getRequestURI();
                mType = exchange.getRequestHeaders().getFirst("Content-Type");
                mBody = body.toString("UTF-8");
                byte[] reply = mReply.getBytes("UTF-8");
                // The reply's byte length is sent as the content length, so the client reads
                // exactly those bytes.
                exchange.sendResponseHeaders(mStatus, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        };
        // Only the paths under test answer, so the app's own background calls leave no trace.
        for (String path : new String[] {"/news/search", "/user/login", "/account", "/image/upload"}) {
            mServer.createContext(path, handler);
        }
        mServer.start();
        // REQUEST_API is static and shared by the whole app, so the old value is kept here and put
        // back in tearDown.
        mSavedApi = TDNewsRequestAPI.REQUEST_API;
        TDNewsRequestAPI.REQUEST_API = "http://127.0.0.1:" + mServer.getAddress().getPort();
        // Starts with no logged-in user, so the login checks see only what this test's reply sets.
        TDNewsApplication.mUser = null;
    }

    @After
    public void tearDown() {
        TDNewsRequestAPI.REQUEST_API = mSavedApi;
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        mServer.stop(0);
    }

    @Test
    public void getSendsTheRequestOnTheUrlAndPostInTheBody() throws Exception {
        reply(200, "{\"code\":200,\"data\":[{\"id\":\"n1\",\"title\":\"Rain in town\"}]}");
        Answer search = answer(new Answer() {
            void run() {
                TDNewsApplication.mNewHttpFuture.search("rain", 1, 20, this);
            }
        });
        // A GET carries the keyword on the URL and sends an empty body.
        assertTrue(mLine, mLine.startsWith("GET /news/search?") && mLine.contains("keyword=rain"));
        assertEquals("", mBody);
        assertTrue(search.mCompleted && search.mOnMain);
        assertEquals("Rain in town", ((SearchResp) search.mResult.getAttach()).getData().get(0).getTitle());

        reply(200, "{\"code\":200,\"data\":{\"id\":\"u9\",\"nickName\":\"Bob\"}}");
        Answer login = answer(new Answer() {
            void run() {
                // Login goes out as a POST: its parameters travel in the body, none of them in the
                // URL query.
                TDNewsApplication.mNewHttpFuture.login("bob", "pw", "356938035643809", "310260000000000", this);
            }
        });
        assertTrue(mLine, mLine.startsWith("POST /user/login?") && !mLine.contains("userName"));
        assertTrue(mBody, mBody.contains("userName=bob&userPwd=pw"));
        assertTrue(login.mCompleted);
        assertEquals("Bob", ((UserResp) login.mResult.getAttach()).getData().getNickName());
        // A successful login also stores the returned user as the app's mUser.
        assertEquals("u9", TDNewsApplication.mUser.getId());
    }

    @Test
    public void serverErrorsFailTheRequest() throws Exception {
        // The HTTP status is 200, but the JSON code is 500, and that code alone makes the search
        // fail with the error text as attachment.
        reply(200, "{\"code\":500,\"error\":\"keyword refused\"}");
        Answer refused = answer(new Answer() {
            void run() {
                TDNewsApplication.mNewHttpFuture.search("rain", 1, 20, this);
            }
        });
        assertFalse(refused.mCompleted);
        assertEquals("keyword refused", refused.mResult.getAttach());

        // The account handler's onException completes with the status of the failed reply.
        reply(401, "{}");
        Answer account = answer(new Answer() {
            void run() {
                TDNewsApplication.mNewHttpFuture.account(this);
            }
        });
        assertTrue(account.mCompleted);
        // The attachment is the status as a boxed Integer, so assertEquals compares 401 with 401.
        assertEquals(401, account.mResult.getAttach());

        // A refused login fails and keeps the user the app had.
        User current = new User();
        current.setId("u1");
        TDNewsApplication.mUser = current;
        reply(200, "{\"code\":2001,\"error\":\"bad password\"}");
        Answer login = answer(new Answer() {
            void run() {
                TDNewsApplication.mNewHttpFuture.login("bob", "bad", "356938035643809", "310260000000000", this);
            }
        });
        assertFalse(login.mCompleted);
        assertEquals("bad password", login.mResult.getAttach());
        // assertSame checks the very same object is kept, not just an equal one.
        assertSame(current, TDNewsApplication.mUser);
    }

    @Test
    public void localFutureAnswersOnTheMainLooper() throws Exception {
        User user = new User();
        user.setId("u1");
        TDNewsApplication.mUser = user;
        // Saves one collected item for user u1 in the local store, so the local future can read it
        // back without any server call.
        Injection.provideChannelDataSource(RuntimeEnvironment.getApplication())
                .saveCollect(Arrays.asList(new ContentPreview().setId("n1").setTitle("Kept").setCreatedAt(1000L)), "u1");
        Answer local = answer(new Answer() {
            void run() {
                TDNewsApplication.mNewHttpFuture.getLocalCollectData(0, 10, 0, this);
            }
        });
        // The local future also delivers its answer on the main looper.
        assertTrue(local.mCompleted && local.mOnMain);
        assertEquals("Kept", ((List<ContentPreview>) local.mResult.getAttach()).get(0).getTitle());
    }

    @Test
    public void formUploadSendsMultipartWithTheFile() throws Exception {
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        reply(200, "{\"code\":200,\"data\":{\"id\":\"img1\"}}");
        Answer upload = answer(new Answer() {
            void run() {
                TDNewsApplication.mNewHttpFuture.uploadPic("avatar.jpg", file.getPath(), this);
            }
        });
        assertEquals("POST /image/upload", mLine);
        assertTrue(mType, mType.startsWith("multipart/form-data; boundary="));
        // The boundary is everything after the first "=" in the Content-Type.
        String boundary = mType.substring(mType.indexOf('=') + 1);
        // The part opens with the boundary line, then a disposition naming the field "file" and
        // the given filename.
        assertTrue(mBody, mBody.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"avatar.jpg\""));
        // A blank line ends the part headers, the raw file bytes follow, then the closing boundary
        // with its trailing "--".
        assertTrue(mBody, mBody.contains("\r\n\r\nJPEGDATA\r\n--" + boundary + "--"));
        assertTrue(upload.mCompleted);
        assertEquals("img1", ((UploadAvatarResp) upload.mResult.getAttach()).getData().getId());
    }

    /**
     * Sets what the next request is answered with; it must come before answer(), since the handler
     * reads these fields when the request arrives.
     */
    private void reply(int status, String body) {
        mStatus = status;
        mReply = body;
    }

    /**
     * run() is called on the test thread, then TestSupport.waitFor, with a limit of 10000, polls
     * until a listener callback has set mResult.
     */
    private static Answer answer(final Answer answer) throws Exception {
        answer.run();
        TestSupport.waitFor("the answer", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return answer.mResult != null;
            }
        });
        return answer;
    }

    /** Starts a request in run() and records how the listener heard of it. */
    private abstract static class Answer extends AgnettyFutureListener {
        /**
         * mResult stays null until a callback arrives; mCompleted is true for onComplete and false
         * for onException.
         */
        AgnettyResult mResult;
        boolean mCompleted;
        boolean mOnMain;

        abstract void run();

        @Override
        public void onComplete(AgnettyResult result) {
            heard(result, true);
        }

        @Override
        public void onException(AgnettyResult result) {
            heard(result, false);
        }

        private void heard(AgnettyResult result, boolean completed) {
            // Records whether the callback runs on the thread of the main looper.
            mOnMain = Looper.myLooper() == Looper.getMainLooper();
            mCompleted = completed;
            mResult = result;
        }
    }
}
