/*
 * Fetches widget news and completes the future with the list. It then records the response ETag
 * and caches the raw body for GetOfflineWidgetNewsHandler to read later.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.WidgetNewsResp;

import java.util.List;

public class GetWidgetNewsHandler extends TDNewsHandler<WidgetNewsResp> {

	public GetWidgetNewsHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		super.onHandle(evt);
        // An empty or missing list is committed as null, so receivers check for null rather than
        // for an empty list.
        if(ListUtil.isNotEmpty((List) response.getData())){
            evt.getFuture().commitComplete(response.getData());
        }else{
            evt.getFuture().commitComplete(null);
        }

        String eTag = evt.getHeaderField("ETag");
        LogUtil.d("------> getWidgetNews.etag=" + eTag);
        // A blank ETag clears the stored one, so a stale tag is not kept beside new content.
        if(StringUtil.isNotBlank(eTag)){
            TDNewsApplication.mPrefer.setWidgetListEtag(eTag);
        }else{
            TDNewsApplication.mPrefer.setWidgetListEtag(null);
        }

        // The cache is written after the commit, so a receiver that reads it at once may still see
        // the previous text. Only a non-blank body replaces it, and the write time is logged.
        String data = (String) evt.getData();
        LogUtil.d(">>>>>> BI widget.json=" + data);
        if(StringUtil.isNotBlank(data)){
            long start = System.currentTimeMillis();
            TDNewsApplication.mPrefer.setWidgetPageContent(data);
            long end = System.currentTimeMillis() - start;
            LogUtil.d(">>>>>> BI widget.save.json.spend=" + end);
        }
    }
}
