/*
 * Fetches the captcha over HTTP and decodes the raw response bytes into a Bitmap, which it commits
 * as the result.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsResponse;

/**
 * The captcha comes back as image bytes, not JSON: it completes with the decoded Bitmap.
 */
public class GetCaptchaImageHandler extends BaseHandler<TDNewsResponse> {

    public GetCaptchaImageHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onDecode(HttpEvent evt) throws Exception {
        // Returns false so that, under the HttpHandler stage rule, the request goes on to onHandle
        // with the raw bytes instead of ending here.
        return false;
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        // Relies on the event data being a byte[]; any other type fails the cast and throws.
        byte[] data = (byte[]) evt.getData();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and that case is
        // committed as an exception instead of a result.
        if (bitmap == null) {
            evt.getFuture().commitException(null, new IllegalArgumentException("captcha is not an image"));
        } else {
            evt.getFuture().commitComplete(bitmap);
        }
    }
}
