/*
 * Image downloader for the image loader that opens HTTP connections itself so it can add an
 * optional Referer header and follow redirects by hand. getStreamFromNetwork calls connectTo for
 * the first URL and for each Location it is sent to, accepts only a final 200 response, and
 * returns the body wrapped with its reported length. onEvent separately posts analytics events to
 * a three-thread pool, adding an MD5-hashed user id to the caller's maps before handing them to
 * mAnalytics.
 */
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.analytics.WaNewsAnalytics;
import com.valrilio.kuaibao.android.cst.TDNewsCst;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
* @ClassName: TDNewsImageDownloader 
* @Description: 图片下载器(支持Referer请求头及重定向)
*  
*/
public class TDNewsImageDownloader extends BaseImageDownloader {

    private static final String         TAG                       = TDNewsImageDownloader.class.getSimpleName();

    /**
     * Redirect hops followed per request; a fourth 3xx response in a row is not followed and ends
     * in an IOException from the status check.
     */
    private static final int            TDNEWS_MAX_REDIRECT_COUNT = 3;

    /** 特殊网站Referer请求头 **/
    private String                      referer;

    /**
     * Set by the context-only and referer constructors; the timeout constructor leaves it null,
     * and then onEvent only writes its debug log and sends nothing.
     */
    private IAnalytics                  mAnalytics;
    /**
     * Runs onEvent work off the caller's thread; at most three events are handled at once and the
     * rest wait in the pool's queue.
     */
    final ExecutorService               fixedThreadPool           = Executors.newFixedThreadPool(3);

    /**
     * Leaves both the referer and mAnalytics unset, so no Referer header is sent.
     */
    public TDNewsImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    /** 特殊网站Referer请求头 **/
    public TDNewsImageDownloader(Context context, String referer) {
        super(context);
        // A null or blank referer leaves the field null, which connectTo treats as no header.
        if (StringUtil.isNotBlank(referer)) {
            this.referer = referer;
        }
        /** 添加全局Flurry统计 **/
        mAnalytics = WaNewsAnalytics.getInstance(context);
    }

    public TDNewsImageDownloader(Context context) {
        this(context, null);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        // The logged time covers the first connect and every redirect hop, not the reading of the
        // body.
        long start = System.currentTimeMillis();

        /** 查询重定向URL **/
        HttpURLConnection conn = connectTo(imageUri);
        int redirectCount = 0;
        int responseCode = conn.getResponseCode();

        // Any 3xx code counts as a redirect. Example: 302, 302, 302 then 200 follows three hops
        // and succeeds; four 302s in a row leave the fourth connection here with responseCode 302.
        while (responseCode / 100 == 3 && redirectCount < TDNEWS_MAX_REDIRECT_COUNT) {
            String redirectedLocation = conn.getHeaderField("Location");
            if (StringUtil.isNotBlank(redirectedLocation)) {
                // The previous connection is closed before the next is opened, so only one stays
                // open.
                conn.disconnect();
                conn = connectTo(redirectedLocation);
                responseCode = conn.getResponseCode();
            } else {
                // A 3xx response without a Location header cannot be followed and fails the
                // request at once.
                throw new IOException("Image Url redirect failed with Location is null ");
            }
            redirectCount++;
        }

        long end = (System.currentTimeMillis() - start);

        // Any code but 200 is rejected, including a 3xx still left after the hop limit.
        if (!shouldBeProcessed(conn)) {
            if (TDNewsCst.DEBUG) {
                LogUtil.d("------> UIL 图片连接[" + imageUri + "]失败,," + "耗时:" + end);
            }

            conn.disconnect();
            throw new IOException("Image request failed with response code " + responseCode);
        }

        int length = conn.getContentLength();
        if (TDNewsCst.DEBUG) {
            LogUtil.d("------> UIL 图片连接[" + imageUri + "]," + "长度[" + length + "]," + "耗时:" + end);
        }

        InputStream imageStream;
        try {
            // If the body cannot be opened, the error stream is read and closed before the
            // original exception is rethrown.
            imageStream = conn.getInputStream();
        } catch (IOException e) {
            IoUtils.readAndCloseStream(conn.getErrorStream());
            throw e;
        }
        // getContentLength gives -1 when the server sends no length, and that value is passed on
        // as is.
        return new ContentLengthInputStream(new BufferedInputStream(imageStream, BUFFER_SIZE), conn.getContentLength());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean shouldBeProcessed(HttpURLConnection conn) throws IOException {
        return conn == null ? false : conn.getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    protected HttpURLConnection connectTo(String imageUri) throws IOException {
        // Letters, digits and the listed characters stay as they are and everything else is
        // percent-encoded; since % is listed, an already escaped sequence is not escaped twice,
        // while a space becomes %20.
        String url = Uri.encode(imageUri, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        /** 特殊网站Referer请求头 **/
        if (StringUtil.isNotBlank(referer)) {
            // Set before connect because request headers cannot be changed on a connected
            // HttpURLConnection; every redirect hop gets the same header.
            conn.setRequestProperty("Referer", referer);
        }
        conn.setReadTimeout(readTimeout);
        conn.connect();
        return conn;
    }

    /**
     * Map arguments: none or null gives two empty maps, one fills only the first slot, two fill
     * both, and any other count falls through to empty maps. Returns at once; the work runs on
     * fixedThreadPool.
     */
    protected void onEvent(final Context context, final String eventId, final boolean timed, final Map<String, String>... maps) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (TDNewsCst.DEBUG) {
                    LogUtil.d("------> TDNewsImageDownloader.onEvent");
                }
                if (mAnalytics != null) {
                    Map<String, String> mapFlurry = null;
                    Map<String, String> mapTD = null;
                    if (maps == null) {
                        mapFlurry = new HashMap<String, String>();
                        mapTD = new HashMap<String, String>();
                    } else {
                        switch (maps.length) {
                            case 1:
                                if (maps[0] != null) {
                                    mapFlurry = maps[0];
                                }
                                mapTD = new HashMap<String, String>();
                                break;
                            case 2:
                                mapFlurry = maps[0];
                                mapTD = maps[1];
                                break;
                        }
                    }
                    if (mapFlurry == null) {
                        mapFlurry = new HashMap<String, String>();
                    }
                    if (mapTD == null) {
                        mapTD = new HashMap<String, String>();
                    }
                    /** 添加公共参数 **/
                    if (TDNewsApplication.mUser != null) {
                        // When a user with a non-blank id exists, its MD5 hash is put in the
                        // second map under uid, overwriting any uid there, so a caller-supplied
                        // second map is changed in place.
                        try {
                            String uid = TDNewsApplication.mUser.getId();
                            if (StringUtil.isNotBlank(uid)) {
                                /** 对uid进行MD5加密 **/
                                uid = MD5Util.getStringMD5(uid);
                                mapTD.put("uid", uid);
                            }
                        } catch (Exception e) {
                            // A failure while reading or hashing the id is logged and the event is
                            // still sent.
                            LogUtil.e("------> " + context.getClass().getSimpleName() + ".onEvent.exception=" + e);
                        }
                    }
                    mAnalytics.onEvent(context, eventId, timed, mapFlurry, mapTD);
                }
            }
        };
        fixedThreadPool.execute(runnable);
    }

}
