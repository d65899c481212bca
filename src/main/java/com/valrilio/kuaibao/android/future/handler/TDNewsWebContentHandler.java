/*
 * Fetches a web article body, unwraps it from its quoted string form, hands it to the caller and
 * caches it on the current user's message stored under the same URL.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;
import android.text.TextUtils;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.future.http.HttpFuture;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.db.dao.MessageDao;

/**
 * Web内容加载
 */
public class TDNewsWebContentHandler extends TDNewsHandler {

    private MessageDao messageDao;

    public TDNewsWebContentHandler(Context context) {
        super(context);
        messageDao = TDNewsApplication.mDaoFactory.getMessagesDao();
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        return false;
    }


    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        byte[] bytes = (byte[]) evt.getData();
        String jsonResp = new String(bytes, "UTF-8");
        if (!TextUtils.isEmpty(jsonResp)) {
            if (evt.getFuture() instanceof HttpFuture) {
                HttpFuture httpFuture = (HttpFuture) evt.getFuture();
                String linkUrl = httpFuture.getUrl();
                // All backslashes are removed, and then the first and last characters are cut off
                // as quotes; the text "<p>x<\/p>" with its quotes becomes <p>x</p>. A body shorter
                // than two characters makes substring throw.
                String webDetail = jsonResp.replace("\\", "");
                webDetail = webDetail.substring(1, webDetail.length() - 1);
                // Completion happens before the database write, and nothing is cached when no user
                // is logged in.
                httpFuture.commitComplete(webDetail);
                User user = TDNewsApplication.mUser;
                if (user != null) {
                    messageDao.updateMessageByUrl(user.getId(), linkUrl, webDetail);
                }
            }
        }
    }

    /**
     * Returning false without calling super skips the base decode, so the data stays a byte array
     * for onHandle and the cleanChannels header is not processed.
     */
    @Override
    public boolean onDecode(HttpEvent evt) throws Exception {
        return false;
    }
}
