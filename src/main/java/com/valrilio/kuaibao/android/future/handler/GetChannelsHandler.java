/*
 * Turns a fetched channel list into app state, using the response's ETag header as a change marker
 * against the md5 stored per user in PublishTime. onHandle decides whether the caller gets the
 * response or null. save then pushes a non-empty list into TDNewsApplication.mChannelListWrap and
 * the channel data source, with getSubscribeList picking the subscribed subset.
 * TDNewsApplication.mUser must be set, since its id is read without a null check.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.EChannelSubscribeType;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.bean.resp.GetChannelsResp;
import com.valrilio.kuaibao.android.data.db.dao.PublishTimeDao;
import com.valrilio.kuaibao.android.data.source.Injection;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取channels
 */
public class GetChannelsHandler extends TDNewsHandler<GetChannelsResp> {

	private PublishTimeDao mPublishTimeDao = TDNewsApplication.mDaoFactory.getPublishTimeDao();

	public GetChannelsHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {

		super.onHandle(evt);

		// Three cases follow. A blank ETag delivers and saves without recording any md5. A new
		// ETag delivers, records it and saves. An ETag equal to the stored one delivers null and
		// changes nothing, so null here means the list matches the stored md5.
		String md5 = evt.getHeaderField("ETag");
		PublishTime publishTime = mPublishTimeDao.getPublishTime(TDNewsApplication.mUser.getId());
		String lastChannelListMd5 = publishTime == null ? null : publishTime.getChannelListMd5();
		LogUtil.d("------> GetChannelsHandler md5=" + md5 + ",lastChannelListMd5=" + lastChannelListMd5);

		if (StringUtil.isBlank(md5)) {
			// The future is completed before save runs, so completion comes ahead of the wrap and
			// data source updates.
			evt.getFuture().commitComplete(response);
			save(response);
		} else if (!md5.equals(lastChannelListMd5)) {
			evt.getFuture().commitComplete(response);
			mPublishTimeDao.addOrUpdatePublishTime("channel_list_md5", new PublishTime().setUserId(TDNewsApplication.mUser.getId()).setChannelListMd5(md5));
			save(response);
		} else {
			evt.getFuture().commitComplete(null);
		}
	}

	// save channels
	private void save(GetChannelsResp resp) {
		if (resp != null) {
			List<Channel> channelList = resp.getData();
			if (ListUtil.isNotEmpty(channelList)) {
				LogUtils.d("逻辑-->setChannels了...");
				TDNewsApplication.mChannelListWrap.setChannels(channelList);

				// 获取“我的频道”数据
				List<Channel> subscribeChannels = getSubscribeList(channelList);
				// When no channel is subscribed, the earlier subscribe list in mChannelListWrap is
				// left as it was.
				if (ListUtil.isNotEmpty(subscribeChannels)) {
					TDNewsApplication.mChannelListWrap.setSubscribeChannels(subscribeChannels);
				}

				Injection.provideChannelDataSource(mContext).clearChannel(channelList, TDNewsApplication.mUser.getId());
			}
		}
	}

	// 获取我的频道列表数据
	private List<Channel> getSubscribeList(List<Channel> channels) {

		List<Channel> subscribe = new ArrayList<Channel>();

		// Input order is kept. For example, statuses [SUBSCRIBE, other, SUBSCRIBE] give the first
		// and third channels, and no match gives an empty list, not null.
		for (Channel channel : channels) {
			if (channel.getChannelStatus() == EChannelSubscribeType.SUBSCRIBE.getType()) {
				subscribe.add(channel);
			}
		}

		return subscribe;
	}
}
