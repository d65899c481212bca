/*
 * Handles the reply to a form avatar upload. onDecode turns the response bytes into a UTF-8 String
 * and logs it. onHandle casts the data to String and parses it into an UploadAvatarResp, so the
 * decode step must run first. Code 200 completes the future with the whole response; any other
 * code fails it with an Exception that carries the server's message.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;
import com.torbeno.android.agnetty.future.upload.form.FormUploadEvent;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.data.bean.resp.UploadAvatarResp;

public class UploadAvatarHandler extends TDNewsFormUploadHandler {

    public UploadAvatarHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onCompress(FormUploadEvent evt) throws Exception {
        return false;
    }

    @Override
    public boolean onDecode(FormUploadEvent evt) throws Exception {
        byte[] bytes = (byte[]) evt.getData();
        String jsonResp = new String(bytes, "UTF-8");
        LogUtil.i(evt.getFuture().getName() + " onDecode: " + jsonResp);
        evt.setData(jsonResp);
        return false;
    }

    @Override
    public boolean onDecompress(FormUploadEvent evt) throws Exception {
        return false;
    }

    @Override
    public boolean onEncode(FormUploadEvent evt) throws Exception {
        return false;
    }

    @Override
    public void onHandle(FormUploadEvent evt) throws Exception {
        String data = (String) evt.getData();
        UploadAvatarResp resp = JSON.parseObject(data, UploadAvatarResp.class);
        if (resp.getCode() == 200) {
            evt.getFuture().commitComplete(resp);
        } else {
            // The server message becomes the exception text, so callers read the failure details
            // through getMessage.
            evt.getFuture().commitException(null, new Exception(resp.getMsg()));
        }
    }

    @Override
    public void onDispose() {
        // Nothing to do
    }

    /**
     * This override passes transport exceptions to the future.
     */
    @Override
    public void onException(ExceptionEvent evt) {
        evt.getFuture().commitException(null, evt.getException());
    }

}
