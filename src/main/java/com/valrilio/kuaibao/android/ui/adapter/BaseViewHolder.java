/*
 * Concrete holder that fills image views through Universal Image Loader without repeating requests
 * for the URL a view already shows. Each ImageView remembers its last requested URL in a tag keyed
 * by view_tag_save_url. A new URL is stored and loaded, and the same URL is reloaded only when the
 * loader's disk cache has no entry for it. An empty URL clears the tag and shows a placeholder
 * drawable instead. The isNight flag selects the night or day display options and placeholder.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.cst.BaseWanewsCst;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

public class BaseViewHolder extends AbstractBaseViewHolder {
	private static final String TAG = "BaseViewHolder";
	
	public BaseViewHolder(Context context, View itemView) {
		super(context, itemView);
	}
	
	/**
	 * True when the loader's disk cache returns an entry for url. The check decides whether a
	 * repeated URL needs another displayImage call.
	 */
	private boolean imageUrlIsCache(String url){
		boolean isCache = false;
		if(ImageLoader.getInstance().getDiskCache().get(url) != null){
			isCache = true;
		}
		return isCache;
	}
	
	@Override
	public BaseViewHolder imageDisplay(int viewId, String url, boolean isNight) throws NullPointerException {
		ImageView iv = retrieveView(viewId);
		if(!TextUtils.isEmpty(url)){
			// Trace: binding "a.jpg" to a fresh view finds no tag, so it stores the URL and loads
			// the image. Binding "a.jpg" again while it is on disk does nothing, and the view
			// keeps its current bitmap. If it is not on disk yet, displayImage runs again.
			if(!url.equals(iv.getTag(com.wanews.ctv.imageload.R.id.view_tag_save_url))){
				iv.setTag(com.wanews.ctv.imageload.R.id.view_tag_save_url, url);	
				ImageLoader.getInstance().displayImage(url, iv, isNight?ImageLoadUtil.mListNightOptions:ImageLoadUtil.mListDayOptions);
			}else{
				if(!imageUrlIsCache(url)) ImageLoader.getInstance().displayImage(url, iv, isNight?ImageLoadUtil.mListNightOptions:ImageLoadUtil.mListDayOptions);
			}
		}else{
			// The saved URL tag is cleared here. A later call with that same URL will
			// therefore request it again.
			iv.setTag(com.wanews.ctv.imageload.R.id.view_tag_save_url, null);
			iv.setImageResource(isNight?R.drawable.default_imageloader_bg_night:R.drawable.default_imageloader_bg);
		}
		return this;
	}

	@Override
	public BaseViewHolder imageDisplay(ImageView iv, String url, boolean isNight) {
		if(BaseWanewsCst.DEBUG) LogUtil.d(TAG + "-->加载图片<imageDisplay>   url = " + url);
		if(!TextUtils.isEmpty(url)){
			if(!url.equals(iv.getTag(com.wanews.ctv.imageload.R.id.view_tag_save_url))){
				if(BaseWanewsCst.DEBUG) LogUtil.d(TAG + "-->加载图片<imageDisplay> 000000000000 + url = " + url);
				iv.setTag(com.wanews.ctv.imageload.R.id.view_tag_save_url, url);	
				ImageLoader.getInstance().displayImage(url, iv, isNight?ImageLoadUtil.mListNightOptions:ImageLoadUtil.mListDayOptions);
			}else{
				if(BaseWanewsCst.DEBUG) LogUtil.d(TAG + "-->加载图片<imageDisplay> 111111111111 + url = " + url);
				if(!imageUrlIsCache(url)){
					if(BaseWanewsCst.DEBUG) LogUtil.d(TAG + "-->加载图片<imageDisplay> 22222222222");
					ImageLoader.getInstance().displayImage(url, iv, isNight?ImageLoadUtil.mListNightOptions:ImageLoadUtil.mListDayOptions);
				}else{
					if(BaseWanewsCst.DEBUG) LogUtil.d(TAG + "-->加载图片<imageDisplay> 666666666 + url = " + url);
				}
			}
		}else{
			if(BaseWanewsCst.DEBUG) LogUtil.d(TAG + "-->加载图片<imageDisplay> 33333333333");
			iv.setTag(com.wanews.ctv.imageload.R.id.view_tag_save_url, null);
			iv.setImageResource(isNight?R.drawable.default_imageloader_bg_night:R.drawable.default_imageloader_bg);
		}
		return this;
	}
}
