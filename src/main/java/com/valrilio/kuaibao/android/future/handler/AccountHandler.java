/*
 * Handles the account reply. A code-200 reply with data completes the future with that data, and
 * any other reply fails it with the HTTP status. An HTTP 406 status completes it with the number
 * 406. An AgnettyException completes rather than fails, using the exception's code, while other
 * exceptions go to the parent handler.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyException;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.AccountResp;

/**
 * 处理账户接口响应
 * 
 */
public class AccountHandler extends TDNewsHandler<AccountResp> {

    public AccountHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        return super.onEncode(evt);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);

        // Success needs both code 200 and non-null data; on failure the data carries the event's
        // HTTP status, not the reply's own code or error string.
        if (response.getCode() == 200 && response.getData() != null) {
            // 解析成功
            // response != null 并 response.getCode() == 200 并 response.getData() !=null
            evt.getFuture().commitComplete(response.getData());
        } else {
            // 失败，返回http状态码
            evt.getFuture().commitException(evt.getStatus(), null);
        }
    }

    @Override
    public void onInterceptor(HttpEvent evt, AccountResp response) {
        super.onInterceptor(evt, response);

        // This tests the HTTP status of the event, not the code inside the parsed reply.
        if (evt.getStatus() == 406) {
            evt.getFuture().commitComplete(406);
        }
    }

    /**
     * 网络访问 失败回调的处理
     */
    @Override
    public void onException(ExceptionEvent evt) {
        if (evt.getException() instanceof AgnettyException) {
            AgnettyException exception = (AgnettyException) evt.getException();
            
            // AgnettyException 时，以其错误码完成
            evt.getFuture().commitComplete(exception.getCode());
        } else {
            // 其他异常交给父类处理
            super.onException(evt);
        }
    }

}
