/*
 * Local task that passes the list of channels in the event, together with the current user's id,
 * to the channel data source's clearChannel. An empty list does nothing.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.source.Injection;

import java.util.List;

public class ChannelLocalHandler extends LocalDefaultHandler {

    public ChannelLocalHandler(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        List<Channel> channelList = (List<Channel>)evt.getData();
        if (ListUtil.isNotEmpty(channelList)) {
            // Reads TDNewsApplication.mUser without a null check, so a current user must be set
            // whenever this runs with a non-empty list.
            Injection.provideChannelDataSource(mContext).clearChannel(channelList, 
                                                                      TDNewsApplication.mUser.getId());
        }
    }
}
