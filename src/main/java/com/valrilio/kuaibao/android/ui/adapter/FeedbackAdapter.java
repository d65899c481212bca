/*
 * Binds a feedback conversation list in which each row is a string map. Rows whose ObjectType is 1
 * show the right-hand layout with the current user's avatar, text and an optional image. Every
 * other row shows the left-hand layout with text and a server timestamp. The constructor sets up
 * the shared image loader before any bind. onBindViewHolder then sizes images through loadImage,
 * which hands the URL to imageDisplay, and formats left-side times through millToStringDate.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.TDNewsImageDownloader;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.ui.widget.CircleImageView;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 反馈消息列表Adapter(左边是总部消息，右边是客户消息)
 */
public class FeedbackAdapter extends BaseRecycleViewAdapter<Map<String, String>> {

	/**
	 * Map keys read from each row; the message text itself sits under key "0" and the image URL
	 * under key "1".
	 */
	private static final String TIME = "Time";
	private static final String SERVER_TIME = "Server_Time";
	private static final String OBJECTTYPE = "ObjectType";
	private static final String IMGWIDTH = "ImgWidth";
	private static final String IMGHEIGHT = "ImgHeight";
	/**
	 * Holds the global ImageLoader singleton after it is initialized with the feedback disk cache;
	 * avatar loads call ImageLoader.getInstance() directly and so use the same instance.
	 */
	private ImageLoader mSecondaryImageLoader;

	public FeedbackAdapter(Context ctx) {
		this(ctx, null);
	}

	/**
	 * data may be null, as the one-argument constructor passes; the image loader is configured
	 * here so it is ready before the first bind.
	 */
	public FeedbackAdapter(Context ctx, List<Map<String, String>> data) {
		super(ctx, data);
		initImageLoader();
	}

	private void initImageLoader() {
		// Images are cached in a feedbackImages folder under the app's storage root, created on
		// first use.
		String cacheDiskRootPath = StorageUtil.getRootDir(mContext)+ File.separator + ".WaNews" + File.separator + "feedbackImages"; 
		File cacheDir = new File(cacheDiskRootPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// LIFO makes the most recently requested images, usually the rows just scrolled into view,
		// load first; only one decoded size per URL is kept in memory, and disk files are named by
		// the URL's hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).diskCache(new UnlimitedDiskCache(cacheDir))
				.tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new TDNewsImageDownloader(mContext)).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		mSecondaryImageLoader = ImageLoader.getInstance();
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new BaseViewHolder(mContext, view);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		View itemView = mLayoutInflater.inflate(R.layout.layout_feedback_item, null);
		return new BaseViewHolder(mContext, itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
		BaseViewHolder bHolder = (BaseViewHolder) holder;
		Map<String, String> dataItem = getItem(position);
		// Every row must hold a numeric ObjectType, otherwise parseInt throws and the bind fails;
		// 1 marks the user's own message.
		int objectType = Integer.parseInt(dataItem.get(OBJECTTYPE));
		// The avatar is touched only when TDNewsApplication.mUser is set; rows that are not type 1
		// get the default avatar even when a URL exists, since their right-hand layout is hidden
		// below.
		if (TDNewsApplication.mUser !=null) {
			User user = TDNewsApplication.mUser;
			if (user != null) {
				CircleImageView mHeaderRight = (CircleImageView)bHolder.getView(R.id.feedback_item_right_id_head);
				if(StringUtil.isNotBlank(user.getAvatarUrl()))  {//当用户头像数据有效的时候加载用户头像
					// 加载右边用户头像
					if (objectType == 1) //只有用户评论的头像部分才加载用户头像
						ImageLoader.getInstance().displayImage(user.getAvatarUrl(), mHeaderRight, ImageLoadUtil.mAvatorOptions);
					else
						bHolder.setImageResource(mHeaderRight, R.drawable.user_profile_avator_ic);
				} else {
					bHolder.setImageResource(mHeaderRight, R.drawable.user_profile_avator_ic);
				}
			}
		}
		if (dataItem != null) {
			View layoutRight = bHolder.getView(R.id.feedback_item_layout_right);
			View layoutLeft = bHolder.getView(R.id.feedback_item_layout_left);
			if (objectType == 1) { // 展示用户评论反馈
				layoutRight.setVisibility(View.VISIBLE);
				layoutLeft.setVisibility(View.GONE);
				//FeedbackRight
				TextView textContainterRight = (TextView) bHolder.getView(R.id.feedback_item_right_id_content);
				// TextView自带了控制复制和粘贴的功能
				textContainterRight.setTextIsSelectable(true);
				View ContainerLLRight = bHolder.getView(R.id.feedback_item_right_id_imgll);
				ImageView imgContainterRight = (ImageView) bHolder.getView(R.id.feedback_item_right_id_img);
				TextView mTimeContainterRight = (TextView) bHolder.getView(R.id.feedback_item_right_id_time);
				// With text present, the image area appears only when key "1" holds a non-blank
				// URL, and loadImage adds a bottom margin to separate it from the text; with no
				// text, the image area is always shown, without the margin.
				if (StringUtil.isNotEmpty(dataItem.get("0"))) { // 描述不为空的情况
					textContainterRight.setVisibility(View.VISIBLE);
					// imgLayout部分处理
					if (StringUtil.isNotBlank(dataItem.get("1"))) { // 当有图片的时候需要显示imgLayout部分，并进行一些初始化操作
						ContainerLLRight.setVisibility(View.VISIBLE);
						loadImage(imgContainterRight, dataItem,true);
					} else {
						ContainerLLRight.setVisibility(View.GONE);
					}
					textContainterRight.setText(dataItem.get("0"));
				} else {
					// 描述为空的情况
					textContainterRight.setVisibility(View.GONE);
					ContainerLLRight.setVisibility(View.VISIBLE);
					loadImage(imgContainterRight, dataItem,false);
				}
				// 设置时间数据
				mTimeContainterRight.setText(dataItem.get(TIME));
			} else {
				layoutRight.setVisibility(View.GONE);
				layoutLeft.setVisibility(View.VISIBLE);
				// Server_Time must be a numeric millisecond value or parseLong throws.
				bHolder.setText(R.id.feedback_item_left_id_content, dataItem.get("0"),true)
					   .setText(R.id.feedback_item_left_id_time, millToStringDate(Long.parseLong(dataItem.get(SERVER_TIME))));
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when rows are inserted or removed
		// before it.
		return position;
	}

	/**
	 * 加载图片的过程，显示的宽高比、大小都有它控制.这里isBoth为true的条件是当存在文字和图片的时候，需要增加margin数据
	 * @param iv
	 * @param data
	 * @param isBoth
	 */
	private void loadImage(final ImageView iv, Map<String, String> data, boolean isBoth) {
		// Both ImgWidth and ImgHeight must parse as integers; a missing or non-numeric value
		// throws.
		int imgWidthOrigin = Integer.parseInt(data.get(IMGWIDTH));
		int imgHeightOrigin = Integer.parseInt(data.get(IMGHEIGHT));
		// Width is fixed at 200dp and height is scaled to keep the original aspect ratio. Example:
		// at density 2, width is 400px, and a 800x600 source gives 400/800*600 = 300px. An
		// ImgWidth of 0 means the size is unknown, so the height wraps the image content.
		int imgWidth = DensityUtil.dip2px(mContext, 200);
		int imgHeight = imgWidthOrigin != 0
				? (int) (((double) imgWidth / (double) imgWidthOrigin) * (double) imgHeightOrigin)
				: LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
		
		//控制排版部分
		if (isBoth) {
			// The 10dp bottom margin is added only when text and image share the bubble.
			params.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 10));
		}
		
		iv.setLayoutParams(params);
		String url = data.get("1");
		imageDisplay(url, iv);
	}

	/**
	 * 将毫秒数转换为日期
	 * 
	 * @param mill
	 * @return
	 */
	private String millToStringDate(long mill) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
		// and it uses the device's default time zone. substring(5) drops the leading "yyyy-", so
		// the shown value follows the pattern "MM-dd HH:mm:ss".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date(mill)).substring(5);
	}

	/**
	 * 正文区图片展示
	 * 
	 * @param url
	 * @param imgView
	 */
	private void imageDisplay(String url, ImageView imgView) {
		// Uses the content image options, unlike the avatar load, which uses the avatar options.
		mSecondaryImageLoader.displayImage(url, imgView, ImageLoadUtil.mImageOptions);
	}
}
