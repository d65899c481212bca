/*
 * Callbacks for a more-actions menu: copying a link string or deleting a ContentPreview.
 */
package com.valrilio.kuaibao.android.ui.listener;

import com.valrilio.kuaibao.android.data.bean.ContentPreview;

public interface OnMoreListener {
	void onCopyLink(String mLink);
	void onDelItem(ContentPreview prev);
}
