/*
 * Compresses the image file at a feedback request's path into a Bitmap and completes the future
 * with it. The base handler is not run.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;
import android.graphics.Bitmap;

import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.valrilio.kuaibao.android.data.bean.req.FeedbackListReq;
import com.valrilio.kuaibao.android.utils.ImageUtil;

public class ImageCompressionHandler extends LocalDefaultHandler{

    public ImageCompressionHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {

        FeedbackListReq req = (FeedbackListReq) evt.getData();
        String path = req.getImgPath();
        // The result of ImageUtil is committed as it is.
        Bitmap bitmap = ImageUtil.compressImageFromFile(path);
        evt.getFuture().commitComplete(bitmap);
    }
}
