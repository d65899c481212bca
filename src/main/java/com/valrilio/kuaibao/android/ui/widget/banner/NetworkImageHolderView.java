/*
 * Binds one banner page to a ContentPreview. createView inflates the item layout and caches its
 * image and text views. updateUI must come after createView because it writes into those cached
 * views: it sets the title, loads the cover image and attaches a click handler. A click posts an
 * analytics event onto the default EventBus and then opens a screen chosen by the content type and
 * cooperation status. The Activity passed to the constructor supplies the screen name for
 * analytics and the context for launching.
 */
package com.valrilio.kuaibao.android.ui.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.GalleryActivity;
import com.valrilio.kuaibao.android.ui.activity.TopicActivity;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NetworkImageHolderView implements BannerPageAdapter.Holder<ContentPreview> {

	/**
	 * Set by createView and overwritten on each call, so updateUI always writes into the most
	 * recently created page view.
	 */
	private ImageView imageView;
	private TextView textView;
	private Activity mActivity;

	public NetworkImageHolderView(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public View createView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_banner_item, null, false);

		imageView = (ImageView) view.findViewById(R.id.banner_image_view);
		textView = (TextView) view.findViewById(R.id.banner_text);
		return view;

	}

	@Override
	public void updateUI(Context context, int position, final ContentPreview cp) {
		if (cp != null) {

			// A blank title leaves whatever text the view already shows.
			if (StringUtil.isNotBlank(cp.getTitle())) {
				textView.setText(cp.getTitle());
			}

			// With no cover image no load is started, and the image view keeps its current
			// content.
			if (cp.getCoverImage() != null) {

				ImageLoader.getInstance().displayImage(
						cp.getCoverImage().getImageUrl(), imageView,
						ImageLoadUtil.mImageOptions);
			}

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// With no Activity the click does nothing: no logging and no navigation.
					if (null != mActivity) {

						// The outer map is keyed by analytics source. FLURRY gets only the content
						// type; WANEWS gets the screen name, object id and action; GOOGLEANALYTICS
						// gets the screen, a label, a UI category and a click action.
						onEvent(
								mActivity,
								EAnalyticsEvent.CHANNEL_BEST_CHOICE_LIST_ITEM_CLICK_ACTION
										.getEventId(),
								new HashMap<String, Map<String, String>>() {
									{
										put(EAnalyticsSource.FLURRY.getName(),
												new HashMap<String, String>() {
													{
														put("type",
																String.valueOf(cp
																		.getType()));
													}
												});
										put(EAnalyticsSource.WANEWS.getName(),
												new HashMap<String, String>() {
													{

														put("name", mActivity
																.getClass()
																.getSimpleName());
														put("objId",
																cp.getId());
														put("action",
																EAnalyticsEvent.CHANNEL_BEST_CHOICE_LIST_ITEM_CLICK_ACTION
																		.getEventId());

													}
												});
										put(EAnalyticsSource.GOOGLEANALYTICS
												.getName(),
												new HashMap<String, String>() {
													{
														put(EGoogleAnalyticsKEY.SCREEN
																.getName(),
																mActivity
																		.getClass()
																		.getSimpleName());
														put(EGoogleAnalyticsKEY.LABEL
																.getName(),
																EAnalyticsEvent.CHANNEL_BEST_CHOICE_LIST_ITEM_CLICK_ACTION
																		.getEventId());
														put(EGoogleAnalyticsKEY.CATEGORY
																.getName(), "UI");
														put(EGoogleAnalyticsKEY.ACTION
																.getName(),
																"click");
													}
												});
									}
								});

						// Type 1 and type 2 pass the whole preview to their screens; any other
						// type goes either to a web page or to the cooperative detail screen.
						if (1 == cp.getType()) {
							// 图集
							DispatchManager.startActivity(mActivity,
									GalleryActivity.class, cp);
						} else if (2 == cp.getType()) {
							// 专题
							DispatchManager.startActivity(mActivity,
									TopicActivity.class, cp);
						} else {

							// Only uncooperative content opens its source URL in a web screen and
							// calls readnumDetail; cooperative content opens the detail screen
							// with the flags true and false.
							if (cp.getCooperateStatus() == ECooperateStatus.UnCooperate
									.getValue()) {
								DispatchManager.goWebActivity(mActivity,
										cp.getSrcUrl(),cp.getId());
								
								//增加阅读量 -- start --
								TDNewsApplication.mNewHttpFuture.readnumDetail(cp.getId(), cp.getCooperateStatus());
								//增加阅读量 -- end --
							} else {
								DispatchManager.goCooperativeDetailUi(mActivity,
										cp, true, false);
							}
						}
					}

				}
			});
		}
	}

	/**
	 * 事件log
	 * 
	 * @param context
	 * @param eventId
	 * @param map
	 */
	public void onEvent(Context context, String eventId,
			Map<String, Map<String, String>> map) {

		// The log is posted, not handled here; any subscriber registered for WEventLog on the
		// default bus receives it.
		WEventLog wLog = new WEventLog(context, eventId, map);

		EventBus.getDefault().post(wLog);
	}
}
