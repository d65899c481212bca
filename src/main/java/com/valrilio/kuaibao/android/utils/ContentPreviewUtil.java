/*
 * Prepares ContentPreview list items for display and handles what happens when one is tapped or
 * scrolled into view. The three sync methods fill in display fields on each item: a date string, a
 * site name, image URLs and scaled image sizes chosen by show style. The two click handlers pick a
 * detail screen from the item's type and cooperate status, using the shared click-state flag in
 * TDNewsApplication.mPrefer so only one tap is handled at a time. listStopLoadCache prefetches
 * details for visible items on a background thread, and the remaining helpers format durations and
 * counts and choose an image URL.
 */
package com.valrilio.kuaibao.android.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;

import bolts.Task;

import com.andview.refreshview.utils.LogUtils;
import com.facebook.ads.NativeAd;
import com.torbeno.android.agnetty.utils.DateUtil;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.CooperativeParamBean;
import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.data.bean.VideoVoInfo;
import com.valrilio.kuaibao.android.data.bean.req.ImageDownloadReq;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.future.impl.TDNewsHttpFutureImpl;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.GalleryActivity;
import com.valrilio.kuaibao.android.ui.activity.SearchActivity;
import com.valrilio.kuaibao.android.ui.activity.TopicActivity;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.youzan.titan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ContentPreviewUtil {
	
	/**
	 * Upper limit for a shown comment or like count; caclNumStr shows "999+" for any count above
	 * it.
	 */
	private static final int MAX_COUNT=999;
	/**
	 * 同步數據
	 * 
	 * @param activity
	 * @param claName
	 * @param datas
	 */
	public static void syncNewData(AppCompatActivity activity, String claName,
			List<ContentPreview> datas , final int itemWidth , final int maxItemHeight) {
		// A null or empty list does nothing; otherwise each item is changed in place and nothing
		// is returned.
		if(!ListUtil.isEmpty(datas)){
			int size = datas.size();
			ImageBean dBean = null ;
			ContentPreview cp = null ;
			for (int i = 0; i < size; i++) {
				cp = datas.get(i);
				
				// createTimeStr is only set for a positive timestamp; otherwise it keeps whatever
				// value it already had.
				if(cp.getCreatedAt() > 0){
					cp.createTimeStr = DateUtil.formatDate(cp.getCreatedAt(),
							"yyyy-MM-dd");
				}
				// Items with no site name show the app name instead.
				cp.webNameStr = TextUtils.isEmpty(cp.getWebName()) ? activity.getString(R.string.app_name)
						: cp.getWebName();
				// The show style decides which image fields are filled: 1 uses the first image, 2
				// and 4 size the cover image, 3 spreads the images over start, middle and end, and
				// 6 sizes a native ad cover.
				switch (cp.getShowStyle()) {
				case 1:
					if(ListUtil.isNotEmpty(cp.getImages())){
						ImageBean img1 = cp.getImages().get(0);
						cp.imgUrl=ContentPreviewUtil.getImageUrl(activity, img1);
					}
					break;
				case 2:
				case 4:
					dBean = cp.getCoverImage();
					if (dBean != null
							&& !TextUtils.isEmpty(dBean.getImageUrl())) {
						cp.imgUrl = dBean.getImageUrl();
						cp.srcImgH = dBean.getHeight();
						cp.srcImgW = dBean.getWidth();
						// The view width is fixed to itemWidth and the height follows the source
						// aspect ratio, capped at maxItemHeight. For example, with itemWidth 300
						// and maxItemHeight 400, a 400x800 portrait cover gives rate 0.5, so
						// vHeight is 600, which is capped to 400.
						if(dBean.getWidth() > 0 && dBean.getHeight() > 0){
							int vWidth = itemWidth ;
							float rate = dBean.getWidth() / (dBean.getHeight()*1.0f) ;
							int vHeight = (int) (vWidth / rate);
							if(vHeight > maxItemHeight){
								vHeight = maxItemHeight ;
							}
							cp.imgW = vWidth ;
							cp.imgH = vHeight ;
							// After the capped height, landscape and square sources get their
							// height set again without the cap. For example, a 600x400 cover at
							// itemWidth 300 gives trueRate 0.667 and imgH 200. A square cover gets
							// imgH equal to itemWidth even when that is larger than maxItemHeight.
							if(cp.srcImgW > 0 && cp.srcImgH > 0){
								if(cp.srcImgW > cp.srcImgH){
									/** 真實比例 **/
									float trueRate = cp.srcImgH / (cp.srcImgW * 1.0f) ;
									cp.imgH = (int)(itemWidth * trueRate);
								} else if(cp.srcImgH == cp.srcImgW){
									/** 等長 **/
									cp.imgH = itemWidth ;
								}
							}
						}
					}
					break;
				case 3:
					// This style expects getImages() to be non-null. Index 0 fills startImgUrl and
					// index 1 fills imgUrl. Every later index writes endImgUrl, so with four
					// images the fourth one wins.
					int imageSize = cp.getImages().size();
					for (int j = 0; j < imageSize; j++) {
						ImageBean img = cp.getImages().get(j);
						switch (j) {
						case 0:
							cp.startImgUrl = getImageUrl(activity, img);
							break;
						case 1:
							cp.imgUrl = getImageUrl(activity, img);
							break;
						default:
							cp.endImgUrl = getImageUrl(activity, img);
							break;
						}
					}
					break;
				case 6:
					// For ads only the sizes are set, and only when the cover reports positive
					// dimensions. Unlike styles 2 and 4, the scaled height here is always capped
					// at maxItemHeight.
					NativeAd ad = cp.getNativeAd();
					if(ad != null){
					    NativeAd.Image img = cp.getNativeAd().getAdCoverImage();
					    if(img.getWidth() > 0 && img.getHeight() > 0){
						    int vWidth = itemWidth ;
							float rate = img.getWidth() / (img.getHeight() * 1.0f) ;
							int vHeight = (int) (vWidth / rate);
							if(vHeight > maxItemHeight){
								vHeight = maxItemHeight ;
							}
							cp.imgW = vWidth ;
							cp.imgH = vHeight ;
							cp.srcImgW = img.getWidth();
							cp.srcImgH = img.getHeight();
					    }
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 同步數據
	 * 
	 * @param activity
	 * @param datas
	 */
	public static void syncNewData(Activity activity, List<ContentPreview> datas ,
			final int itemWidth , final int maxItemHeight) {
		// Follows the same layout rules as the AppCompatActivity overload. It also cleans up
		// type-4 titles and fills in video durations.
		if (!ListUtil.isEmpty(datas)) {
			int size = datas.size();
			ContentPreview cp = null;
			ImageBean dBean = null;
			for (int i = 0; i < size; i++) {
				cp = datas.get(i);
				
				// Removes paragraph tags, then turns the remaining HTML into plain text; the title
				// must be non-null here.
				if(cp.getType() == 4){
					/** 隱藏TABLE類型 **/
					cp.setTitle(Html.fromHtml(cp.getTitle().replace("<p>", "").replace("</p>", "").trim()).toString());
				}

				if (cp.getCreatedAt() > 0) {
					cp.createTimeStr = DateUtil.formatDate(cp.getCreatedAt(),
							"yyyy-MM-dd");
				}
				cp.webNameStr = TextUtils.isEmpty(cp.getWebName()) ? activity
						.getString(R.string.app_name) : cp.getWebName();

				VideoVoInfo info = cp.getVideoVoInfo();

				// endTime is filled only when empty, so running the sync again over the same list
				// keeps an earlier value. getTime() is in seconds and is formatted as a duration
				// by secToTime, giving mm:ss or hh:mm:ss.
				if (info != null && TextUtils.isEmpty(info.endTime)) {
					info.endTime = secToTime((int) info.getTime());
				}

				// The show-style handling below matches the first overload exactly, so a layout
				// change has to be made in all three sync methods.
				switch (cp.getShowStyle()) {
				case 1:
					if (ListUtil.isNotEmpty(cp.getImages())) {
						ImageBean img1 = cp.getImages().get(0);
						cp.imgUrl = getImageUrl(activity, img1);
					}
					break;
				case 2:
				case 4:
					dBean = cp.getCoverImage();
					if (dBean != null
							&& !TextUtils.isEmpty(dBean.getImageUrl())) {
						cp.imgUrl = dBean.getImageUrl();
						cp.srcImgH = dBean.getHeight();
						cp.srcImgW = dBean.getWidth();
						if(dBean.getWidth() > 0 && dBean.getHeight() > 0){
							int vWidth = itemWidth ;
							float rate = dBean.getWidth() / (dBean.getHeight()*1.0f) ;
							int vHeight = (int) (vWidth / rate);
							if(vHeight > maxItemHeight){
								vHeight = maxItemHeight ;
							}
							cp.imgW = vWidth ;
							cp.imgH = vHeight ;
							if(cp.srcImgW > 0 && cp.srcImgH > 0){
								if(cp.srcImgW > cp.srcImgH){
									/** 真實比例 **/
									float trueRate = cp.srcImgH / (cp.srcImgW * 1.0f) ;
									cp.imgH = (int)(itemWidth * trueRate);
								} else if(cp.srcImgH == cp.srcImgW){
									/** 等長 **/
									cp.imgH = itemWidth ;
								}
							}
						}
					}
					break;
				case 3:
					int imageSize = cp.getImages().size();
					for (int j = 0; j < imageSize; j++) {
						ImageBean img = cp.getImages().get(j);
						switch (j) {
						case 0:
							cp.startImgUrl = getImageUrl(activity, img);
							break;
						case 1:
							cp.imgUrl = getImageUrl(activity, img);
							break;
						default:
							cp.endImgUrl = getImageUrl(activity, img);
							break;
						}
					}
					break;
				case 6:
					NativeAd ad = cp.getNativeAd();
					if(ad != null){
					    NativeAd.Image img = cp.getNativeAd().getAdCoverImage();
					    if(img.getWidth() > 0 && img.getHeight() > 0){
						    int vWidth = itemWidth ;
							float rate = img.getWidth() / (img.getHeight() * 1.0f) ;
							int vHeight = (int) (vWidth / rate);
							if(vHeight > maxItemHeight){
								vHeight = maxItemHeight ;
							}
							cp.imgW = vWidth ;
							cp.imgH = vHeight ;
							cp.srcImgW = img.getWidth();
							cp.srcImgH = img.getHeight();
					    }
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 同步數據
	 * 
	 * @param fgt
	 * @param claName
	 * @param datas
	 */
	public static void syncNewDataToFgt(WBaseFullFragment fgt, String claName,
			List<ContentPreview> datas , final int itemWidth , final int maxItemHeight) {
		// Works like the Activity overload but takes its strings and context from the fragment.
		if (!ListUtil.isEmpty(datas)) {
			int size = datas.size();
			ContentPreview cp = null;
			ImageBean dBean = null;
			for (int i = 0; i < size; i++) {
				cp = datas.get(i);
				
				if(cp.getType() == 4){
					/** 隱藏TABLE類型 **/
					cp.setTitle(Html.fromHtml(cp.getTitle().replace("<p>", "").replace("</p>", "").trim()).toString());
				}

				if (cp.getCreatedAt() > 0) {
					cp.createTimeStr = DateUtil.formatDate(cp.getCreatedAt(),
							"yyyy-MM-dd");
				}

				// The fallback name comes from the fragment's resources.
				cp.webNameStr = TextUtils.isEmpty(cp.getWebName()) ? fgt
						.getString(R.string.app_name) : cp.getWebName();

				VideoVoInfo info = cp.getVideoVoInfo();

				if (info != null && TextUtils.isEmpty(info.endTime)) {
					info.endTime = secToTime((int) info.getTime());
				}

				switch (cp.getShowStyle()) {
				case 1:
					if (ListUtil.isNotEmpty(cp.getImages())) {
						ImageBean img1 = cp.getImages().get(0);
						// If the fragment's context is null, getImageUrl logs it and falls back to
						// TDNewsUtil.checkImageBean.
						cp.imgUrl = getImageUrl(fgt.getContext(), img1);
					}
					break;
				case 2:
				case 4:
					dBean = cp.getCoverImage();
					if (dBean != null
							&& !TextUtils.isEmpty(dBean.getImageUrl())) {
						cp.imgUrl = dBean.getImageUrl();
						cp.srcImgH = dBean.getHeight();
						cp.srcImgW = dBean.getWidth();
						if(dBean.getWidth() > 0 && dBean.getHeight() > 0){
							int vWidth = itemWidth ;
							float rate = dBean.getWidth() / (dBean.getHeight()*1.0f) ;
							int vHeight = (int) (vWidth / rate);
							if(vHeight > maxItemHeight){
								vHeight = maxItemHeight ;
							}
							cp.imgW = vWidth ;
							cp.imgH = vHeight ;
							if(cp.srcImgW > 0 && cp.srcImgH > 0){
								if(cp.srcImgW > cp.srcImgH){
									/** 真實比例 **/
									float trueRate = cp.srcImgH / (cp.srcImgW * 1.0f) ;
									cp.imgH = (int)(itemWidth * trueRate);
								} else if(cp.srcImgH == cp.srcImgW){
									/** 等長 **/
									cp.imgH = itemWidth ;
								}
							}
						}
					}
					break;
				case 3:
					int imageSize = cp.getImages().size();
					for (int j = 0; j < imageSize; j++) {
						ImageBean img = cp.getImages().get(j);
						switch (j) {
						case 0:
							cp.startImgUrl = getImageUrl(fgt.getContext(), img);
							break;
						case 1:
							cp.imgUrl = getImageUrl(fgt.getContext(), img);
							break;
						default:
							cp.endImgUrl = getImageUrl(fgt.getContext(), img);
							break;
						}
					}
					break;
				case 6:
					NativeAd ad = cp.getNativeAd();
					if(ad != null){
					    NativeAd.Image img = cp.getNativeAd().getAdCoverImage();
					    if(img.getWidth() > 0 && img.getHeight() > 0){
						    int vWidth = itemWidth ;
							float rate = img.getWidth() / (img.getHeight() * 1.0f) ;
							int vHeight = (int) (vWidth / rate);
							if(vHeight > maxItemHeight){
								vHeight = maxItemHeight ;
							}
							cp.imgW = vWidth ;
							cp.imgH = vHeight ;
							cp.srcImgW = img.getWidth();
							cp.srcImgH = img.getHeight();
					    }
					}
					break;
				default:
					break;
				}
			}
		}
	}

    /**
     * Description:點擊到啟單個資訊詳情UI
     **/
    public static boolean onActClickItem(Activity act, ContentPreview cp) {
        // The shared click-state flag works as a lock: a tap is only handled while it is true, and
        // it is cleared right away so a second tap is ignored. Some branches below set it back to
        // true straight away. The method returns true whenever the flag allowed handling, even if
        // no screen was opened, for example for an ad with a blank URL.
        boolean result = false;
        if (TDNewsApplication.mPrefer.getItemClickState()) {
            TDNewsApplication.mPrefer.setItemClickState(false);
            String objectId = cp.getId();

            /** Event **/
            Map<String, String> eventMap = new HashMap<String, String>();
            // Records a list-item click event with the object id and the name of the screen it
            // came from.
            eventMap.put("objId", objectId);
            eventMap.put(EGoogleAnalyticsKEY.SCREEN.getName(), act.getClass().getSimpleName());
            EventUtil.setEventParameter(act, EAnalyticsEvent.CHANNEL_CONTENT_LIST_ITEM_CLICK_ACTION.getEventId(), eventMap);
            /** Event**/

            switch (cp.getType()) {
                case 1:// 图库
                    DispatchManager.startActivity(act, GalleryActivity.class, cp);
                    break;
                case 2:
                    DispatchManager.startActivity(act, TopicActivity.class, cp);
                    break;
                case 3:// 视频
                    // A video without a playable address opens nothing and only releases the click
                    // lock again.
                    if (cp.getVideoVoInfo() != null && !TextUtils.isEmpty(cp.getVideoVoInfo().getAddress())) {
                        // Uncooperated videos open their address in the web screen; the rest
                        // release the lock and open the cooperative detail screen.
                        if (cp.getCooperateStatus() == ECooperateStatus.UnCooperate.getValue()) {// 爬虫
                            DispatchManager.goWebActivity(act, cp.getVideoVoInfo().getAddress(), objectId);
                        } else {// 非爬虫
                            TDNewsApplication.mPrefer.setItemClickState(true);
                            /**是否來自熱門推薦**/
                    		boolean isRecommend= false;
                            DispatchManager.goCooperativeDetailUi(act, cp, false, isRecommend);
                        }
                    } else{
                    	TDNewsApplication.mPrefer.setItemClickState(true); 
                    }
                    break;
                case 5:// 轉載
                    // Reposted items with UnCooperate status open their source URL in the web
                    // screen; others go to the cooperative detail screen with the lock released.
                    if (cp.getCooperateStatus() == ECooperateStatus.UnCooperate.getValue()) {// 非合作
                        DispatchManager.goWebActivity(act, cp.getSrcUrl(), objectId);
                    } else {
                        TDNewsApplication.mPrefer.setItemClickState(true);
                        /**是否來自熱門推薦**/
                		boolean isRecommend= false;
                		DispatchManager.goCooperativeDetailUi(act, cp, false, isRecommend);
                    }
                    break;
                case 6:// 图集
                	DispatchManager.goGalleryActivity(act, cp);
                    break;
                case 9:/** 原生广告 **/
                    String url = cp.getSrcUrl();
                    if (StringUtil.isNotBlank(url)) {
                        DispatchManager.goDefaultBrowser(act, url);
                    }
                    break;
                case 31:
                	DispatchManager.goVideoDetailActivity(act, cp, false);
                    break;
                default:
                    // Other types with UnCooperate status open the source page and also report a
                    // read through readnumDetail. All remaining items open the cooperative detail
                    // screen with true as the third argument.
                    if (cp.getCooperateStatus() == ECooperateStatus.UnCooperate.getValue()) {
                        DispatchManager.goWebActivity(act, cp.getSrcUrl(), objectId);
                        TDNewsApplication.mNewHttpFuture.readnumDetail(objectId, cp.getCooperateStatus());
                    } else {
                        DispatchManager.goCooperativeDetailUi(act, cp, true, false);
                    }
                    break;
            }
            result = true;
        }
        return result;
    }

    /**
     * Description:点击列表项,进入新闻详情界面
     **/
    public static boolean onClickItemView(Activity act, ContentPreview cp) {
        // Same flow and return rule as onActClickItem. It differs in logging a bad video item and
        // in how the default branch picks the third argument for goCooperativeDetailUi.
        boolean result = false;
        if (TDNewsApplication.mPrefer.getItemClickState()) {
            TDNewsApplication.mPrefer.setItemClickState(false);
            String objectId = cp.getId();

            /** Event **/
            Map<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("objId", objectId);
            eventMap.put(EGoogleAnalyticsKEY.SCREEN.getName(), act.getClass().getSimpleName());
            EventUtil.setEventParameter(act, EAnalyticsEvent.CHANNEL_CONTENT_LIST_ITEM_CLICK_ACTION.getEventId(), eventMap);
            /** Event**/

            switch (cp.getType()) {
                case 1:// 图库
                    DispatchManager.startActivity(act, GalleryActivity.class, cp);
                    break;
                case 2:
                    DispatchManager.startActivity(act, TopicActivity.class, cp);
                    break;
                case 3:// 视频
                    if (cp.getVideoVoInfo() != null && !TextUtils.isEmpty(cp.getVideoVoInfo().getAddress())) {
                        if (cp.getCooperateStatus() == ECooperateStatus.UnCooperate.getValue()) {// 爬虫
                            DispatchManager.goWebActivity(act, cp.getVideoVoInfo().getAddress(), objectId);
                        } else {// 非爬虫
                            TDNewsApplication.mPrefer.setItemClickState(true);
                            /**是否來自熱門推薦**/
                    		boolean isRecommend= false;
                            DispatchManager.goCooperativeDetailUi(act, cp, false, isRecommend);
                        }
                    } else{
                    	TDNewsApplication.mPrefer.setItemClickState(true); 
                        LogUtils.d("出错：視頻信息有異常...");
                    }
                    break;
                case 5:// 转载
                    if (cp.getCooperateStatus() == ECooperateStatus.UnCooperate.getValue()) {// 非合作
                        DispatchManager.goWebActivity(act, cp.getSrcUrl(), objectId);
                    } else {
                        TDNewsApplication.mPrefer.setItemClickState(true);
                        /**是否來自熱門推薦**/
                        boolean isRecommend= false;
                		DispatchManager.goCooperativeDetailUi(act, cp, false, isRecommend);
                    }
                    break;
                case 6:// 图集
                	DispatchManager.goGalleryActivity(act, cp);
                    break;
                case 9:/** 原生广告 **/
                    String url = cp.getSrcUrl();
                    if (StringUtil.isNotBlank(url)) {
                        DispatchManager.goDefaultBrowser(act, url);
                    }
                    break;
                case 31:
                	DispatchManager.goVideoDetailActivity(act, cp, false);
                    break;
                default:
                    if (cp.getCooperateStatus() == ECooperateStatus.UnCooperate.getValue()) {
                        DispatchManager.goWebActivity(act, cp.getSrcUrl(), objectId);
                        TDNewsApplication.mNewHttpFuture.readnumDetail(objectId,cp.getCooperateStatus());
                    } else {
                        // Search results always pass true. Elsewhere false is passed when the
                        // native switch is on or the status is neither NONE nor
                        // NoneCooperateOptimization, and true otherwise. For example, status NONE
                        // with the switch off passes true.
                        if (act instanceof SearchActivity) {
                            DispatchManager.goCooperativeDetailUi(act, cp, true, false);
                        } else {
                            if (TDNewsApplication.mPrefer.getNativeSwitchValue() || (cp.getCooperateStatus() != ECooperateStatus.NONE.getValue() && cp.getCooperateStatus() != ECooperateStatus.NoneCooperateOptimization.getValue())) {
                                DispatchManager.goCooperativeDetailUi(act, cp, false, false);
                            } else {
                                DispatchManager.goCooperativeDetailUi(act, cp, true, false);
                            }
                        }
                    }
                    break;
            }
            result = true;
        }
        return result;
    }

    /**
     * 停止滑动列表,开始请求非合作内容内容,进行缓存
     * 
     * @param act
     * @param adapter
     * @param lastPos
     * @param visCount
     */
    public static void listStopLoadCache(final Activity act,
            final ContentPreRviewAdapter adapter, final int lastPos,
            final int visCount) {
        // Runs on a Bolts background thread so adapter scanning and request dispatch stay off the
        // caller's thread. Any exception is caught and printed, and the task result is always
        // null.
        Task.callInBackground(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                try {
                    ContentPreview item = null, sItem = null;
                    List<ContentPreview> cps = new ArrayList<ContentPreview>();
                    // Scans the visible window from lastPos for visCount positions; for example
                    // lastPos 5 and visCount 3 checks positions 5, 6 and 7. Null items from the
                    // adapter are skipped.
                    for (int pos = lastPos; (pos < (lastPos + visCount)); pos++) {
                        item = adapter.getItem(pos);
                        if(item != null){
                        	/** Facebook广告 Event事件 **/
                        	if(item != null && item.getType() == 9){
                        		Map<String, String> map = new HashMap<String, String>();
                        		String adKey = TDNewsApplication.mPrefer.getString("WANEWS_AD_KEY", null);
                        		map.put("WANEWS_AD_KEY", adKey);
                        		EventUtil.setEventParameter(act, EAnalyticsEvent.NATIVE_AD_SHOW.getEventId(), map);
                        	}
                        	/** Facebook广告 Event事件 **/

                        	if ((item.getCooperateStatus() == ECooperateStatus.NONE.getValue() || item.getCooperateStatus() == ECooperateStatus.NoneCooperateOptimization.getValue() || item.getCooperateStatus() == ECooperateStatus.Cooperate.getValue()) 
                        		&& item.getType() != 2 && item.getType() != 1 && item.getType() != 9 && (!cps.contains(item))) {
                                cps.add(item);
                            }
                        }
                    }

                    if (ListUtil.isEmpty(cps)) {
                        return null;
                    }

                    int size = cps.size();
                    for (int i = 0; i < size; i++) {
                        sItem = cps.get(i);
                        // A request is made only for items with a non-empty id whose content the
                        // channel data source reports as not yet stored.
                        if (!TextUtils.isEmpty(sItem.getId())
                                && (sItem.getCooperateStatus() == ECooperateStatus.NONE
                                .getValue() || sItem.getCooperateStatus() == ECooperateStatus.NoneCooperateOptimization.getValue() || sItem
                                .getCooperateStatus() == ECooperateStatus.Cooperate
                                .getValue())
                                && !Injection.provideChannelDataSource(act)
                                    .checkObjectContent(sItem.getId())) {
                            // A detail URL, when present, is fetched through objectDetailAutoV2;
                            // otherwise the id is used with objectDetailAuto.
                            if (StringUtil.isNotBlank(sItem.getDetailUrl())) {
                                if (TDNewsCst.DEBUG) {
                                    LogUtils.d("数据错误：objectDetailAutoV2--》detailUrl = " + sItem.getDetailUrl());
                                }
                                TDNewsApplication.mNewHttpFuture
                                         .objectDetailAutoV2(sItem.getDetailUrl());
                            } else {
                            	if (TDNewsCst.DEBUG) {
                                    LogUtils.d("数据错误：objectDetailAuto--》id = " + sItem.getId());
                                }
                                TDNewsApplication.mNewHttpFuture
                                         .objectDetailAuto(sItem.getId());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Description:将Recommend對象複製成ContentPreview對象
     **/
    public static <T> ContentPreview cloneCpByRecommend(Recommend rmd, T...obj) {
        // A null Recommend returns null. Otherwise the listed fields are copied onto a new
        // ContentPreview built with chained setters.
        ContentPreview cp = null;
        if (rmd != null) {
            cp = new ContentPreview().setId(rmd.getId())
                    .setType(rmd.getType()).setTitle(rmd.getTitle())
                    .setLogo(rmd.getLogo()).setWebName(rmd.getWebName())
                    .setSrcUrl(rmd.getSrcUrl())
                    .setDetailUrl(rmd.getDetailUrl())
                    .setCreatedAt(rmd.getCreatedAt())
                    .setVideoVoInfo(rmd.getVideoVoInfo())
                    .setCooperateStatus(rmd.getCooperateStatus());
            // imgUrl is only copied when the cover image and its URL are both present; otherwise
            // it keeps ContentPreview's default.
            if(rmd.getCoverImage() != null && rmd.getCoverImage().getImageUrl() != null){
            	cp.imgUrl = rmd.getCoverImage().getImageUrl() ;
            }

        	// Only the first extra argument is looked at, and only a CooperativeParamBean there
        	// supplies the channel id; anything else is ignored.
        	if(obj.length > 0 && obj[0] != null && obj[0] instanceof CooperativeParamBean){
        		CooperativeParamBean cpb = (CooperativeParamBean)obj[0] ;
           		cp.setChannelId(cpb.channelId);
           	}
        }
        return cp;
    }
    
    /**
     * Description:获取一个shareUrl,若shareUrl为空则返回原地址
     * 
     * @param shareUrl: 改写后的url
     * @param srcUrl：原始地址
     **/
    public static String rewriteShareUrl(String shareUrl, String srcUrl) {
        // A null or empty shareUrl falls back to srcUrl, which may itself be null.
        return TextUtils.isEmpty(shareUrl) ? srcUrl : shareUrl;
    }
    
    /**
     * Description:將秒轉換為hh:MM:ss格式的時間字符串
     **/
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;

        // Zero or negative seconds give "00:00".
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            // Under an hour the result is mm:ss; for example 125 seconds gives minute 2 and second
            // 5, so "02:05".
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":"
                        + unitFormat(second);
            } else {
                // An hour or more gives hh:mm:ss. For example 3725 seconds gives minute 62, hour
                // 1, then minute 2 and second 5, so "01:02:05". More than 99 hours (360000 seconds
                // or more) is clamped to "99:59:59".
                hour = minute / 60;
                if (hour > 99){
                    return "99:59:59";
                }
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":"
                        + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Description:取評論數與點讚數中較大者,生成列表顯示的數量字符串
     * 
     * @param cp
     **/
    public static String caclNumStr(ContentPreview cp) {
        String numStr = "" ;
        // When both counts are zero the result is the empty string.
        if (cp.getCommentNum() != 0 || cp.getLikeCount() != 0) {
        	/** 相等 **/
            if(cp.getCommentNum() == cp.getLikeCount()){
            	if(cp.getCommentNum() > MAX_COUNT){
            		numStr = "999+評" ;/** 999+評 **/
            	} else {
            		numStr = cp.getCommentNum() + "評" ;
            	}
            } else {
            	/** 取最大值 **/
                int num = Math.max(cp.getLikeCount(), cp.getCommentNum());
                if (num > 0) {
                	if(num == cp.getLikeCount()){
                    	if(num > MAX_COUNT){
                    		numStr = "999+讚" ;/** 999+讚 **/
                    	} else {
                    		numStr = num + "讚" ;
                    	}
                    } else if(num == cp.getCommentNum()){
                    	if(num > MAX_COUNT){
                    		numStr = "999+評" ;/** 999+評 **/
                    	} else {
                    		numStr = num + "評" ;
                    	}
                    }
                }
            }
        }
        return numStr;
    }
    
    /**
     * Description:將個位數秒或分前面加０
     * 
     * @param i
     *            如果為個位數秒或分則前面加個０
     **/
    public static String unitFormat(int i) {
        String retStr = null;
        // Only 0 to 9 get a leading zero, so 7 gives "07". Values of 10 or more and negatives are
        // returned unchanged, so 45 gives "45" and -3 gives "-3".
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
    
    /**
     * 获取图片地址
     *
     * @param context
     * @param img
     * @return
     */
    public static String getImageUrl(Context context, ImageBean img) {
    	String imageUrl = "" ;
    	// A null image gives "". With a context the local checkImageBean is used at width 200;
    	// without one, TDNewsUtil.checkImageBean is used at the same width after an error log.
    	if(img == null){
    		imageUrl = "" ;
    	} else if (context != null) {
    		imageUrl = checkImageBean(context, img, 200);
    	} else {
    		LogUtil.e("getImageUrl context is null");
    		imageUrl = TDNewsUtil.checkImageBean(img, 200);
    	}
    	return imageUrl;
    }

    /**
     * 检测ImageBean并返回image url地址
     *
     * @param context
     * @param image
     * @param width 下载图片的宽度
     * @return
     */
    public static String checkImageBean(Context context, ImageBean image, int width) {
        String url = "";
        // A null image or context gives "". Otherwise the first non-empty of small URL, full URL
        // and square URL is used, in that order.
        if(image == null || context == null){
        } else if (!TextUtils.isEmpty(image.getSmallImageUrl())) {
            url = image.getSmallImageUrl();
        } else if (!TextUtils.isEmpty(image.getImageUrl())) {
            url =  image.getImageUrl();
        } else if (!TextUtils.isEmpty(image.getSquareImageUrl())) {
            url = image.getSquareImageUrl();
        } else if (!TextUtils.isEmpty(image.getId())) {
            // With no URL but an id, a download address is built from the "/image/dl" endpoint
            // with the request's id and width as the query. With neither, the result is "".
            ImageDownloadReq req = new ImageDownloadReq();
            req.setId(image.getId());
            req.setWidth(width);
            url = TDNewsHttpFutureImpl.getRequestAPI("/image/dl") + "?" + req.toString();
        } else {
            url = "";
        }
        return url;
    }
}
