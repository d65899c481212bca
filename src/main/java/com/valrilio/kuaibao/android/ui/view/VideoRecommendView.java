/*
 * Builds a header view for a video page that shows the source site's logo, name and play count,
 * plus the related-news and comment section views, and registers for day/night theme switching.
 * The constructor registers the object on the default EventBus, inflates the layout, looks up the
 * child views and then fills them from the given ObjectContent. HomeItemEvents that arrive later
 * can raise the shown play count. Callers add getView() to their own container and must call
 * onDestory() to unregister from the bus.
 */
package com.valrilio.kuaibao.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.ui.widget.CircleImageView;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.daynight.ViewGroupSetter;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullListView;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import de.greenrobot.event.EventBus;

public class VideoRecommendView {
	
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected View mRootView;
	private View mPlayInfoLayout;
	private CircleImageView mWebImg;
    private TextView mWebName,mPlayCount;
    private NestFullListView mNestFullLv;//相关推荐
	private View mRelativeTip;//相关推荐
	private View mCmtTitle;//评论标题
	private View mShafa;//沙发
	private View mRelativeBorder; //相关新闻锲边
    private ObjectContent mOc;
    
    private Colorful mColorful;

	public VideoRecommendView(Context context) {
		this(context, null);
	}
	
	public VideoRecommendView(Context context,ObjectContent oc) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		// The steps run in this order because initViews reads mRootView, which initLayout sets,
		// and initData writes to views found in initViews.
		init();
		initLayout();
		initViews();
		initData(oc);
	}
	
	private void init(){
		EventBus.getDefault().register(this);
	}
	
	private void initLayout(){
		setContentView(R.layout.layout_relative_news);
	}
	
	private void initViews(){
		mPlayInfoLayout = findViewById(R.id.id_playInfoLayout);
		mWebImg = (CircleImageView)findViewById(R.id.id_webImg);
		mWebName = (TextView)findViewById(R.id.id_webName);
		mPlayCount = (TextView)findViewById(R.id.id_playCount);
		mNestFullLv = (NestFullListView) findViewById(R.id.news_content);
		mRelativeTip = findViewById(R.id.id_relative_tip);
		mCmtTitle = findViewById(R.id.id_cmtTitle);
		mShafa = findViewById(R.id.id_no_comment);
		mRelativeBorder =findViewById(R.id.id_relative_border);
		setupColorful();
	}
	
	  //日夜间模式处理者
    private void setupColorful() {
        
        /** NestFullListView 的日夜间模式处理**/
        ViewGroupSetter lvSetter = new ViewGroupSetter(mNestFullLv);
		lvSetter.childViewTextColor(R.id.id_title, R.attr.font_title_color)
				.childViewTextColor(R.id.id_web, R.attr.font_title_color)
				.childViewTextColor(R.id.id_webTxt,R.attr.font_title_color)
				.childViewTextColor(R.id.id_date,R.attr.font_time_color)
				.childViewTextColor(R.id.id_dateTxt,R.attr.font_time_color)
         .childViewBgDrawable(R.id.id_related_line, R.attr.line_bg);
        // The context is cast to Activity, so constructing this view with a non-Activity context
        // throws ClassCastException here.
        mColorful = new Colorful.Builder((Activity) mContext)
                // 各个控件的换肤
                .textColor(mWebName, R.attr.font_title_color)
              .backgroundDrawable(mRelativeBorder, R.attr.border_bg)
                .setter(lvSetter).create();
    }
	

	/**
	 * A null oc changes nothing, so the views keep the layout defaults and mOc keeps any earlier
	 * value.
	 */
	private void initData(ObjectContent oc){
		if(oc!=null){
			mOc = oc;
			mPlayInfoLayout.setVisibility(View.VISIBLE);
			mCmtTitle.setVisibility(View.VISIBLE);
			mWebName.setText(oc.getWebName());
			// A count of zero or less leaves the play count text as it was, whether that is the
			// layout text or an earlier count.
			if(oc.getPlayNum()>0)
			  mPlayCount.setText(oc.getPlayNum()+"次播放");
			ImageLoader.getInstance().displayImage(oc.getLogoUrl(), mWebImg,ImageLoadUtil.mImageOptions);
		}
	}
	
	protected void setContentView(int resId){
		// The view is inflated without a parent, so it is not attached anywhere until a caller
		// adds getView() to a container.
		mRootView =  mInflater.inflate(resId, null, false);
	}
	
    protected View findViewById(int id){
    	return mRootView.findViewById(id);
    }
	
	public View getView(){
		return mRootView;
	}
	
	public NestFullListView getNestFullLv() {
		return mNestFullLv;
	}
	
   public void updateData(ObjectContent oc){
	   initData(oc);
   }
   
   public void updateTheme(boolean isNight){
	   ColorFulUtil.changeTheme(mColorful, isNight);
   }
   
   public void setRelativeTipVis(int visible)
   {
   	if(mRelativeTip!=null)
   		mRelativeTip.setVisibility(visible);
   }
   
   public void setRelativeBorderVis(int visible)
   {
   	if(mRelativeBorder!=null)
   		mRelativeBorder.setVisibility(visible);
   }
   public void setShafaVis(int visible)
   {
   	if(mShafa!=null)
   		mShafa.setVisibility(visible);
   }
   
   /**
    * Needed because the constructor registered on the default bus, which otherwise keeps a
    * reference to this object.
    */
   public void onDestory(){
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus calls this on the main thread because of the method name, so setting the TextView
	 * text here is allowed.
	 */
	public void onEventMainThread(HomeItemEvent event){
		if(event!=null)
		switch (event.getActionType()) {
		case 46:
			if(event.getObject()!=null){
				// For action type 46 the event object is taken to be a ContentPreview, and any
				// other type here would throw ClassCastException.
				ContentPreview cp = (ContentPreview)event.getObject();
				if(cp!=null&&cp.getVideoVoInfo()!=null&&cp.getVideoVoInfo().getPlayNum()>0){
					// Only a higher count is shown. For example, if mOc has 120 plays, an event
					// with 150 shows "150次播放" and an event with 100 is ignored. mOc is not updated
					// here, so each later event is compared against the ObjectContent's count.
					if(mOc!=null&& cp.getVideoVoInfo().getPlayNum()>mOc.getPlayNum())
					  mPlayCount.setText(cp.getVideoVoInfo().getPlayNum()+"次播放");
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	

}
