/*
 * Builds, in code, the footer row of a news list item: two fixed-size tag labels, the source name,
 * a count, a date, and a "more" button pinned to the right. Styled attributes read in the
 * constructor set the colors, text sizes and tag size. syncData fills the row from a
 * ContentPreview and picks tag and button visibility by type. layoutIsLimit then measures the row
 * and may hide the tags, and an ad type overrides everything at the end. A click on the more
 * button opens a popup and logs an analytics event; a click on the row opens the video detail
 * screen.
 */
package com.valrilio.kuaibao.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.ui.activity.VideoNativeDetailActivity;
import com.valrilio.kuaibao.android.ui.dialog.ItemPopupWindow;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 列表新闻的每个item
 * 
 */
public class NewItemView extends RelativeLayout implements View.OnClickListener {
    
    private Context mContext;
    private TextView mTagOneTv;
    private TextView mTagTwoTv;
    private TextView mWebTv;
    private TextView mNumTv;
    private TextView mDateTv;
    private ImageView mMoreIv;

    private ItemActionListener mListener;
    
    private ContentPreview mCp;
    /**
     * The default is used as a raw pixel size when the attribute is absent, because
     * getDimensionPixelSize returns the default unchanged.
     */
    private int mTextSize = 15;
    private int mTagSize = 10;
    
    
    private static final int TAGCOLOR_TOP = R.drawable.btn_common_roundcorner_red_bg_normal;
    private static final int TAGCOLOR_FAV = R.drawable.btn_item_fav_bg;

	private static final int DEFAULT_NUM_COLOR = 0xff9e9e9e;

	private static final int DEFAULT_DATE_COLOR = 0xffbdbdbd;

	private static final int DEFAULT_WEB_COLOR = 0xff757575;

    private int mNumColor;

    private int mDateColor;

    private int mWebColor;

    private int mTagWidth;

    private int mTagHeight;

    private int mScreenW;

	private boolean mIsLimit;

	private Drawable mMoreSrc;

	private int mTagTopMargin;
    
    public NewItemView(Context context) {
		this(context, null);
	}

	public NewItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		mContext = context;

        // Attributes are read by index 1 to 8 of R.styleable.NewItemView, so these indices must
        // match the declared attribute order; index 0 is not read.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs , R.styleable.NewItemView);
        mNumColor = typedArray.getColor(1 , DEFAULT_NUM_COLOR);
        mDateColor = typedArray.getColor(2 , DEFAULT_DATE_COLOR);
        mTextSize = typedArray.getDimensionPixelSize(3 , mTextSize);
        mTagSize = typedArray.getDimensionPixelSize(4 , mTagSize);

        mTagWidth = typedArray.getDimensionPixelSize(5 , DensityUtil.dip2px(mContext, 36));
        mTagHeight = typedArray.getDimensionPixelSize(6 , DensityUtil.dip2px(mContext, 18));
        mTagTopMargin = typedArray.getDimensionPixelSize(7 , DensityUtil.dip2px(mContext, 4));
        // This is null when the attribute is missing, and the more button then shows no image.
        mMoreSrc = typedArray.getDrawable(8);
        // The TypedArray is recycled only after every read, since it cannot be used afterwards.
        typedArray.recycle();
		
		// Row clicks reach onClick with this view's id and fall into its default branch.
		this.setOnClickListener(this);
		initView();
	}
	
	
	private void initView(){
	    
	    // The screen width is cached for the width check in layoutIsLimit.
	    mScreenW = DeviceUtil.getDevice(mContext).getWidth();
        
	    this.setGravity(Gravity.CENTER_VERTICAL);
	    
		mTagOneTv = new TextView(mContext);
		LayoutParams tagOneRl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tagOneRl.width = mTagWidth;
		tagOneRl.height = mTagHeight;
		tagOneRl.rightMargin = DensityUtil.dip2px(mContext, 8);
		tagOneRl.topMargin = mTagTopMargin;
		mTagOneTv.setLayoutParams(tagOneRl);
		// Each id is set before the next sibling's RIGHT_OF rule reads it through getId(), which
		// keeps the left-to-right chain: tag one, tag two, name, count, date.
		mTagOneTv.setId(R.id.newitem_tagone_id);
		mTagOneTv.setGravity(Gravity.CENTER);
		mTagOneTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
		
		mTagOneTv.setBackgroundResource(TAGCOLOR_TOP);
        mTagOneTv.setTextColor(ContextCompat.getColor(mContext, R.color.tag_color_top));
        
		this.addView(mTagOneTv);
		// Both tags start hidden; syncData decides when they show.
		mTagOneTv.setVisibility(View.GONE);
		
		mTagTwoTv = new TextView(mContext);
		LayoutParams tagTwoRl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tagTwoRl.width = mTagWidth;
		tagTwoRl.height = mTagHeight;
		tagTwoRl.rightMargin = DensityUtil.dip2px(mContext, 8);
		tagTwoRl.topMargin = mTagTopMargin;
		tagTwoRl.addRule(RelativeLayout.RIGHT_OF , mTagOneTv.getId());
		mTagTwoTv.setLayoutParams(tagTwoRl);
		mTagTwoTv.setGravity(Gravity.CENTER);
		mTagTwoTv.setId(R.id.newitem_tagtwo_id);
		mTagTwoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
		
        mTagTwoTv.setBackgroundResource(TAGCOLOR_FAV);
        mTagTwoTv.setTextColor(ContextCompat.getColor(mContext, R.color.tag_color_fav));
		
		this.addView(mTagTwoTv);
        mTagTwoTv.setVisibility(View.GONE);

		mWebTv = new TextView(mContext);
		LayoutParams webRl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		webRl.addRule(RelativeLayout.RIGHT_OF , mTagTwoTv.getId());
		webRl.addRule(RelativeLayout.CENTER_VERTICAL);
		mWebTv.setLayoutParams(webRl);
		mWebTv.setId(R.id.newitem_web_id);
		mWebTv.setTextColor(ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.color_757575));
		mWebTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		this.addView(mWebTv);
		
		mNumTv = new TextView(mContext);
		LayoutParams numRl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numRl.addRule(RelativeLayout.RIGHT_OF , mWebTv.getId());
		numRl.addRule(RelativeLayout.CENTER_VERTICAL);
		mNumTv.setLayoutParams(numRl);
		mNumTv.setId(R.id.newitem_num_id);
		mNumTv.setTextColor(mNumColor);
		mNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		this.addView(mNumTv);
		
		mDateTv = new TextView(mContext);
		LayoutParams dateRl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateRl.addRule(RelativeLayout.RIGHT_OF , mNumTv.getId());
		dateRl.addRule(RelativeLayout.CENTER_VERTICAL);
		mDateTv.setTextColor(mDateColor);
		mDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mDateTv.setLayoutParams(dateRl);
		this.addView(mDateTv);
		
        mMoreIv = new ImageView(mContext);
        mMoreIv.setId(R.id.newitem_more_btn_id);
        LayoutParams moreRl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreRl.addRule(RelativeLayout.CENTER_VERTICAL);
        mMoreIv.setLayoutParams(moreRl);
        mMoreIv.setTag("onClick");
        mMoreIv.setImageDrawable(mMoreSrc);
        // The more button has its own listener, so its click is handled by id and does not count
        // as a row click.
        mMoreIv.setOnClickListener(this);
        this.addView(mMoreIv);

        mWebTv.setPadding(0 , 0 , 0 , DensityUtil.dip2px(mContext, 4));
        // A left padding of 8 dp gives the gap between fields, and layoutIsLimit adds the same 8
        // dp for each of these.
        mNumTv.setPadding(DensityUtil.dip2px(mContext, 8) , 0 , 0 , DensityUtil.dip2px(mContext, 4));
        mDateTv.setPadding(DensityUtil.dip2px(mContext, 8) , 0 , 0, DensityUtil.dip2px(mContext, 4));

        mMoreIv.setPadding(DensityUtil.dip2px(mContext, 8) , DensityUtil.dip2px(mContext, 6) ,
                0, DensityUtil.dip2px(mContext, 7));

        if(mWebTv.getText().length() > 8) {
            mWebTv.setText(mWebTv.getText().subSequence(0 , 7) + "...");
        }
	}
	
    /**
     * 同步数据到UI
     * 
     * @param cp
     * @param type
     * @param listener
     * @param isNight 
     */
    public void syncData(ContentPreview cp, int type, ItemActionListener listener, boolean isNight) {
        
    	// A null cp leaves the previous content and listener in place.
    	if(cp != null){
    		mCp = cp;
    		mListener = listener;
    		// 更新网站名字
    		if(StringUtil.isNotBlank(cp.webNameStr)){
		        // Names longer than 8 characters keep the first 7 plus "...", so a 10-character
		        // name shows as 7 characters and "...", while an 8-character name shows whole.
		        if(cp.webNameStr.length() > 8) {
		            mWebTv.setText(cp.webNameStr.subSequence(0 , 7) + "...");
		        }else {
		            mWebTv.setText(cp.webNameStr);
		        }
    		}else{
    			mWebTv.setText(TDNewsCst.BLANK);
    		}
    		// 更新点赞人数 或者 阅读量
    		mNumTv.setVisibility(View.VISIBLE);
    		String caclCountStr = ContentPreviewUtil.caclNumStr(cp);
    		if(TextUtils.isEmpty(caclCountStr)){
    			mNumTv.setVisibility(View.GONE);
    		}else{
    			mNumTv.setText(caclCountStr);
    			// Night mode uses a fixed resource color; day mode uses the color from the styled
    			// attribute.
    			if(isNight){
    				mNumTv.setTextColor(ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.color_6f6f6f));
    			}else{
    				mNumTv.setTextColor(mNumColor);
    			}
    		}
    		// 更新发布时间
    		mDateTv.setVisibility(View.VISIBLE);
    		if(TextUtils.isEmpty(cp.createTimeStr)){
    			mDateTv.setVisibility(View.GONE);
    		}else{
    			mDateTv.setText(cp.createTimeStr);
                if(isNight) {
                    mDateTv.setTextColor(ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.color_6c6c6c));
                }else {
                    mDateTv.setTextColor(mDateColor);
                }
    		}
    		// 更新标签状态
    		mTagOneTv.setVisibility(View.GONE);
    		mTagTwoTv.setVisibility(View.GONE);
    		// Types 1, 2 and 5 show the more button, the tag and the favorite label when
    		// hasCollect is 1. Type 3 does the same but hides the button while keeping its space.
    		// Type 4 shows only the tag. Any other type keeps the button's previous visibility.
    		switch (type) {
            case 1: case 2: case 5:
            	mMoreIv.setVisibility(View.VISIBLE);

            	if(!TextUtils.isEmpty(mCp.getTag())){
            		mTagOneTv.setVisibility(View.VISIBLE);
            		mTagOneTv.setText(mCp.getTag());
            	}
                if(cp.getHasCollect() == 1){
                    mTagTwoTv.setVisibility(View.VISIBLE);
                    mTagTwoTv.setText("收藏");
                }
                break;
            case 3:
            	mMoreIv.setVisibility(View.INVISIBLE);
            	if(!TextUtils.isEmpty(mCp.getTag())){
            		mTagOneTv.setVisibility(View.VISIBLE);
            		mTagOneTv.setText(mCp.getTag());
            	}
            	if(cp.getHasCollect() == 1){
            		mTagTwoTv.setVisibility(View.VISIBLE);
            		mTagTwoTv.setText("收藏");
            	}
                break;

            case 4:
            	mMoreIv.setVisibility(View.INVISIBLE);
            	if(!TextUtils.isEmpty(mCp.getTag())){
            		mTagOneTv.setVisibility(View.VISIBLE);
            		mTagOneTv.setText(mCp.getTag());
            	}
            	break;
            }
    		
    		// This must run after the tag visibility is settled, because layoutIsLimit sums the
    		// widths of whichever views are visible right now.
    		mIsLimit = layoutIsLimit();
    		if(mIsLimit ){
    			mTagOneTv.setVisibility(View.GONE);
    			mTagTwoTv.setVisibility(View.GONE);
    		}
    		
    		// Type 9 is handled last, so it overrides the type switch and the limit check. It
    		// shows the ad label in tag one even if the tags were just hidden.
    		if(cp.getType() == 9){
    			mMoreIv.setVisibility(View.INVISIBLE);
    			mWebTv.setText(TDNewsCst.BLANK);
    			mDateTv.setText(TDNewsCst.BLANK);
    			mTagOneTv.setVisibility(View.VISIBLE);
    			mTagTwoTv.setVisibility(View.GONE);
    			mTagOneTv.setText(mContext.getString(R.string.ad_tip));
    		}
    	}
        
    }

	public boolean isLimit() {
		return mIsLimit;
	}

	/**
	 * Sums the width of each visible tag as the tag width plus 8 dp, the visible count and date as
	 * their measured widths plus 8 dp, and the name and more button as measured. The total is
	 * compared with the screen width minus 32 dp, and only the case with both tags visible can
	 * return true. For example, if 16 dp is 48 px on a 1080 px screen, the limit is 984 px.
	 */
	private boolean layoutIsLimit() {
		mIsLimit = false;
		int contentW = 0;
		boolean tagOneIsVis = false, tagTwoIsVis = false;
		if(mTagOneTv.getVisibility() == View.VISIBLE){
			tagOneIsVis= true;
			contentW += (mTagWidth + DensityUtil.dip2px(mContext, 8));
		}
		if(mTagTwoTv.getVisibility() == View.VISIBLE){
			tagTwoIsVis = true;
			contentW += (mTagWidth + DensityUtil.dip2px(mContext, 8));
		}
		if(mNumTv.getVisibility() == View.VISIBLE){
			// Passing 0 for both specs means UNSPECIFIED, so measure gives the text's natural
			// width, not the width it has in the layout.
			mNumTv.measure(0, 0);
			contentW += (mNumTv.getMeasuredWidth() + DensityUtil.dip2px(mContext, 8));
		}
		if(mDateTv.getVisibility() == View.VISIBLE){
			mDateTv.measure(0, 0);
			contentW += (mDateTv.getMeasuredWidth() + DensityUtil.dip2px(mContext, 8));
		}
		mWebTv.measure(0, 0);
		contentW += mWebTv.getMeasuredWidth();
		mMoreIv.measure(0, 0);
		// The more button's width is always added, whatever its visibility.
		contentW += mMoreIv.getMeasuredWidth();
		if(tagOneIsVis && tagTwoIsVis){
			if(contentW > (mScreenW - DensityUtil.dip2px(mContext, 16)*2)){
				mIsLimit = true;
			}
		}else if((tagOneIsVis && !tagTwoIsVis) || (!tagOneIsVis && tagTwoIsVis)){
			if(contentW > (mScreenW - DensityUtil.dip2px(mContext, 16)*2)){
				mIsLimit = false;
			}
		}
		return mIsLimit;
	}

	public void setMoreViewVisibility(int visibility){
    	mMoreIv.setVisibility(visibility);
    }
    
    @Override
    protected void onFinishInflate() {
        
        super.onFinishInflate();
    }


	@Override
	public void onClick(View v) {
		// Clicks are ignored until syncData has stored a non-null item.
		if(mCp != null){
			switch (v.getId()) {
			case R.id.newitem_more_btn_id:
				if(mListener != null){
					// The popup and the analytics event both need a listener; without one, tapping
					// the button does nothing.
					new ItemPopupWindow(mContext, mCp, mListener).showOnAnchor(v);

                    // 更多点击统计
                    EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.LIST_MORE_BTN.getEventId());
                }
				break;
			default:

				// Any view other than the more button, in practice the row itself, opens the
				// detail screen with the item id under "video_id".
				Intent intent = new Intent(mContext,VideoNativeDetailActivity.class);
				intent.putExtra("video_id", mCp.getId());
				mContext.startActivity(intent);

				break;
			}
		}
	}

}
