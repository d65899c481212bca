/*
 * Applies the server config to TDNewsApplication: each ConfigBean field is written to mPrefer and,
 * for share text and the ad or splash images, to static fields as well. Image URLs are fetched
 * through ImageLoader right away. An fbAdConfig URI with the wanewsAd scheme is split into an ad
 * key, a fill count and a position before DispatchManager.startFbAdService is called. The ETag
 * header is only logged and stored, never compared, so every response carrying data is applied in
 * full.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.andview.refreshview.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.data.bean.ConfigBean;
import com.valrilio.kuaibao.android.data.bean.resp.ConfigListResp;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.wanews.ctv.imageload.ImageLoadUtil;

public class GetConfigsHandler extends TDNewsHandler<ConfigListResp> {

	public GetConfigsHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		super.onHandle(evt);

		String md5 = evt.getHeaderField("ETag");
		String cofigListMd5 = TDNewsApplication.mPrefer.getString("config_list_md5", TDNewsCst.BLANK);
		LogUtil.d("------> GetConfigsHandler md5=" + md5 + ",cofigListMd5=" + cofigListMd5);

		// response must be non-null here; a null data object skips every setting and leaves all
		// earlier preferences in place.
		ConfigBean bean = response.getData();
		if (bean != null) {

			TDNewsApplication.mPrefer.putString("config_share_text", bean.getShareTxt());
			TDNewsApplication.mPrefer.putInt("config_ads_show_time", bean.getAdshowTime());
            //记录刷新频率
            if (bean.getChannelAutoRefreshTime() > 0) {
                TDNewsApplication.mPrefer.setChannelAutoRefreshTime(bean.getChannelAutoRefreshTime());
            }
            if (bean.getPushIntervalTime() > 0) {
                TDNewsApplication.mPrefer.putLong("push_interval_time", bean.getPushIntervalTime());
            }

            TDNewsApplication.mPrefer.putString("ignore_push_list", bean.getIgnorePushList());
            //分享文本
            if (StringUtil.isNotBlank(bean.getShareTxt())) {
                TDNewsApplication.mShareText = bean.getShareTxt();
            } else {
                TDNewsApplication.mShareText = "";
            }

			TDNewsApplication.mPrefer.putBoolean("config_ads_enable", bean.isAdEnable());

			// The ETag is saved only when bean data exists and the header is non-blank.
			if (StringUtil.isNotBlank(md5)) {
				TDNewsApplication.mPrefer.putString("config_list_md5", md5);
			}

			// 启动广告logo
			if (StringUtil.isNotBlank(bean.getAdLogo())) {

				TDNewsApplication.mPrefer.putString("config_ads_img_url", bean.getAdLogo());
				TDNewsApplication.mAdsUrl = bean.getAdLogo();
				// The listener only logs completion; the loaded bitmap is not kept by this code.
				ImageLoader.getInstance().loadImage(bean.getAdLogo(), ImageLoadUtil.mImageOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						LogUtil.d("------> GetConfigHandler.loadImage.adLogo,onLoadingComplete");
					}
				});

			} else {
				// A blank value clears both the preference and the static URL, so a URL from an
				// earlier config does not linger.
				TDNewsApplication.mPrefer.remove("config_ads_img_url");
				TDNewsApplication.mAdsUrl = "";
			}

			// 启动广告点击url
			if (StringUtil.isNotBlank(bean.getAdUrl())) {
				TDNewsApplication.mPrefer.putString("config_ads_action_url", bean.getAdUrl());
				TDNewsApplication.mAdsActionUrl = bean.getAdUrl();
			} else {
				// Same rule as the ad logo: a blank action URL removes the preference and empties
				// mAdsActionUrl.
				TDNewsApplication.mPrefer.remove("config_ads_action_url");
				TDNewsApplication.mAdsActionUrl = "";
			}

			// 启动页logo
			if (StringUtil.isNotBlank(bean.getStartLogo())) {

				TDNewsApplication.mPrefer.putString("config_splash_logo_img_url", bean.getStartLogo());
				TDNewsApplication.mLogoUrl = bean.getStartLogo();
				ImageLoader.getInstance().loadImage(bean.getStartLogo(), ImageLoadUtil.mImageOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						LogUtil.d("------> GetConfigHandler.loadImage.startLogo,onLoadingComplete");
					}
				});
			} else {
				// A blank splash logo likewise removes its preference and empties mLogoUrl.
				TDNewsApplication.mPrefer.remove("config_splash_logo_img_url");
				TDNewsApplication.mLogoUrl = "";
			}

			// Facebook广告策略配置
			if (StringUtil.isNotBlank(bean.getFbAdConfig())) {
				Uri uri = Uri.parse(bean.getFbAdConfig());
				String schema = uri.getScheme();
				// Any other scheme does nothing, and unlike a blank config it leaves the
				// WANEWS_AD_* keys stored earlier.
				if (StringUtil.isNotBlank(schema) && schema.equals("wanewsAd")) {
					String adKey = null;
					int num = 0;
					String host = uri.getHost();
					//广告key
					if (StringUtil.isNotBlank(host)) {
						TDNewsApplication.mPrefer.putString("WANEWS_AD_KEY", host);
						adKey = host;
					}
					//广告填充数
					String adNum = uri.getQueryParameter("adNum");
					// A missing adNum leaves the stored count untouched yet passes 0 to the
					// service; a non-numeric one stores and passes 0.
					if (StringUtil.isNotBlank(adNum)) {
						try {
							TDNewsApplication.mPrefer.putInt("WANEWS_AD_NUM", Integer.parseInt(adNum));
							num = Integer.parseInt(adNum);
						} catch (NumberFormatException e) {
							TDNewsApplication.mPrefer.putInt("WANEWS_AD_NUM", 0);
							num = 0;
						}

					}
					//广告位置
					String adPos = uri.getQueryParameter("adPos");
					// A missing adPos keeps any stored position; a non-numeric one falls back to
					// 5.
					if (StringUtil.isNotBlank(adPos)) {
						try {
							TDNewsApplication.mPrefer.putInt("WANEWS_AD_POS", Integer.parseInt(adPos));
						} catch (NumberFormatException e) {
							TDNewsApplication.mPrefer.putInt("WANEWS_AD_POS", 5);
						}
					}

					// adKey is null when the URI has no host.
					DispatchManager.startFbAdService(mContext, adKey, num);
				}
			} else {
				TDNewsApplication.mPrefer.remove("WANEWS_AD_KEY");
				TDNewsApplication.mPrefer.remove("WANEWS_AD_NUM");
				TDNewsApplication.mPrefer.remove("WANEWS_AD_POS");
			}
			//拉活周期
			if (StringUtil.isNotBlank(bean.getANDROID_WEAKUP_TIMES())) {
				LogUtils.d("拉活周期：" + bean.getANDROID_WEAKUP_TIMES());
				TDNewsApplication.mPrefer.putLong("config_weakup_times", Long.parseLong(bean.getANDROID_WEAKUP_TIMES()));
			} else {
				TDNewsApplication.mPrefer.putLong("config_weakup_times", 604800L);
			}

			if (StringUtil.isNotBlank(bean.getDOWNLOAD_COOPERATOR_ENABLE_LIST())) {
				TDNewsApplication.mPrefer.putString("download_cooperator_enable_list", bean.getDOWNLOAD_COOPERATOR_ENABLE_LIST());
			} else {
				// Without a list, the value of ECooperateStatus.Cooperate is stored as a string.
				TDNewsApplication.mPrefer.putString("download_cooperator_enable_list", ECooperateStatus.Cooperate.getValue() + "");
			}

			// 是否获取主播列表
			if (bean.isAnchorListEnable()) {
				TDNewsApplication.mPrefer.putBoolean("config_anchor_enable", bean.isAnchorListEnable());
			} else {
				TDNewsApplication.mPrefer.putBoolean("config_anchor_enable", false);
			}

			//同步直播开关
			if (bean.isAnchorFloatBtnEnable()) {
				TDNewsApplication.mPrefer.putBoolean("config_anchor_float_btn_enable", bean.isAnchorFloatBtnEnable());
			} else {
				TDNewsApplication.mPrefer.putBoolean("config_anchor_float_btn_enable", false);
			}

		}

	}

}
