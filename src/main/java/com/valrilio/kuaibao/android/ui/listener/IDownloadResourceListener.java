/*
 * Callback that receives a URL string through its single download method.
 */
package com.valrilio.kuaibao.android.ui.listener;

/**
 * 下载分享图标回调
 * 
 *
 */
public interface IDownloadResourceListener {
	public void download(String url);
}
