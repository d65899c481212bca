/*
 * Callbacks the theme presenter uses beyond list rendering: failure codes, subscribe success, the
 * post-submit check and app exit.
 */
package com.valrilio.kuaibao.android.ui.activity.channel;

import com.valrilio.kuaibao.android.data.bean.ChannelTheme;
import com.valrilio.kuaibao.android.mvp.view.BaseListView;

public interface IChannelTheme extends BaseListView<ChannelTheme> {
	void onFailure(int code);
	void onSuccess();
	void checkSubmit();
	void appFinish();
}
