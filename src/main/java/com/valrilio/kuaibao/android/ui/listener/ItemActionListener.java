/*
 * Callbacks for actions on a ContentPreview item: favoriting it, sharing it with a share URL, and
 * deleting it.
 */
package com.valrilio.kuaibao.android.ui.listener;

import com.valrilio.kuaibao.android.data.bean.ContentPreview;

/**
 * ItemView中view点击事件
 */
public interface ItemActionListener {
	void fav(ContentPreview conetnt);

	void shareToFackbook(ContentPreview conetnt, String shareUrl);

	void delItem(ContentPreview content);
}
