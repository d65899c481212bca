/*
 * Bottom comment bar built from include_comment_btmview. One onTouch handler dims and recolors the
 * input text and the comment, favorite, share and like buttons while they are pressed, and reports
 * a completed release to a CommentBarListener by view id. The comment count lives only in the
 * label's text, which changeCommentNum writes and addCmtNum and getCommentNum parse back. selTheme
 * stores a black-theme flag that onTouch uses for press colors whenever night mode, read from
 * TDNewsApplication.mPrefer, is off.
 */
package com.valrilio.kuaibao.android.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 正文评论bar view
 *
 */
public class CommentBarView extends RelativeLayout implements View.OnTouchListener{

	/**
	 * Pressed-state alpha; ALPHA_UP restores full opacity on release or cancel.
	 */
	private static final float ALPHA_PRESS = 0.7f;
	private static final float ALPHA_UP = 1f;
	/**
	 * Cap for the displayed comment count; larger values are shown as 99+.
	 */
	private static final int MAX_PL_NUM = 99;
	private Context mContext;
	private View mBtmLine;//评论栏顶部横线
	private View mBtmLayout;//评论栏
	private TextView mBtmEdt;
	private View mPlBtn;//评论
	private TextView mCommentNum;//评论数
	private ImageView mPlIcon;//评论图标
	private ImageView mFavBtn;//收藏
	private ImageView mShareBtn;//分享
	private TextView mZanBtn;//点赞
	private boolean mIsBlackTheme;

	/**
	 * May be null; a tap then only restores the control's look, and ACTION_UP returns false.
	 */
	private CommentBarListener mListener;
	public void setCommentBarListener(CommentBarListener listener){
		mListener = listener;
	}
	public CommentBarView(Context context) {
		this(context, null);
	}

	public CommentBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initLayout must run first so that initView finds the inflated children, and initListener
	 * needs the fields that initView sets.
	 */
	public CommentBarView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		initLayout();
		initView();
		initListener();
	}
	
	/**
	 * inflate评论view
	 */
	private void initLayout() {
		addView(LayoutInflater.from(mContext).inflate(R.layout.include_comment_btmview, null));

	}
	
	 /**
	 * init评论view控件
	 */
	private void initView() {
		mBtmLine = findViewById(R.id.id_btmCommLine);
		mBtmLayout = findViewById(R.id.id_btmCommView);
		mBtmEdt = (TextView) findViewById(R.id.id_testHgtTv);
		
		//评论按钮+评论数+评论图标
		mPlBtn = findViewById(R.id.id_plBtn);
		mCommentNum = (TextView) findViewById(R.id.id_plNum);
		mPlIcon = (ImageView) findViewById(R.id.id_plIcon);
		
		//收藏按钮
		mFavBtn = (ImageView) findViewById(R.id.id_favBtn);
		
		//分享按钮
		mShareBtn = (ImageView) findViewById(R.id.id_shareBtn);
		
		//点赞按钮
		mZanBtn = (TextView) findViewById(R.id.id_zanBtn);

	}
	
	/**
	 * init监听器
	 */
	private void initListener() {
		mPlBtn.setOnTouchListener(this);
		mFavBtn.setOnTouchListener(this);
		mShareBtn.setOnTouchListener(this);
		mZanBtn.setOnTouchListener(this);
		// Looks up the same id that initView stored in mBtmEdt, so the input text shares this
		// handler with the four buttons.
		findViewById(R.id.id_testHgtTv).setOnTouchListener(this);//输入框点击
	}

	/**
	 * 主题切换
	 * @param isBlack
	 */
	public void selTheme(boolean isBlack) {
		// The black colors are applied whenever isBlack is true, even in night mode, and false
		// only stores the flag and keeps earlier colors. Buttons are not repainted here; their
		// backgrounds change only when onTouch restores them.
		this.mIsBlackTheme = isBlack;
		if (isBlack) {
			mBtmLine.setBackgroundColor(ContextCompat.getColor(mContext,
					R.color.color_424242));
			mBtmLayout.setBackgroundColor(ContextCompat.getColor(mContext,
					R.color.color_181818));
			mBtmEdt.setTextColor(ContextCompat.getColor(mContext,
					R.color.text_hint_color));
			mBtmEdt.setBackgroundResource(R.drawable.bg_comment_edt_recommend);
		}
	}

	public ImageView getCommentIconView(){
		return mPlIcon;
	}
	
	public TextView getCommentNumView(){
		return mCommentNum;
	}
	/**
	 * 评论数量变化
	 * @param cmtNum
	 */
	public void changeCommentNum(int cmtNum){
		// Zero or below stores the text 0 and makes the label INVISIBLE, which keeps its space;
		// for example, 150 shows 99+ and 7 shows 7.
		if(cmtNum <= 0){
			mCommentNum.setText("0");
			mCommentNum.setVisibility(View.INVISIBLE);
		}else{
			mCommentNum.setVisibility(View.VISIBLE);
			if(cmtNum > MAX_PL_NUM){
				mCommentNum.setText(MAX_PL_NUM + "+" );
			}else{
				mCommentNum.setText(cmtNum + "" );
			}
		}
	}
	
	/**
	 * 评论+1操作
	 */
	public void addCmtNum() {
		// Hiding sets the text to 0, so a hidden count is incremented from 0.
		String tvStr = mCommentNum.getText().toString();
		// Empty text counts as zero. A numeric label is incremented, so 98 becomes 99, and 99
		// becomes 100, which is shown as 99+.
		if(TextUtils.isEmpty(tvStr)){
			changeCommentNum(1);
		}else if(AndroidUtil.isNumeric(tvStr)){
			int cmtNum = Integer.parseInt(tvStr);
			changeCommentNum(cmtNum+1);
		}
		//已显示"99+"时保持不变
	}
	
	/**
	 * 获取当前评论数
	 * @return
	 */
	public int getCommentNum() {
		int num = 0;
		String tvStr = mCommentNum.getText().toString();
		// The count is parsed from the label, so a count capped at 99+ cannot be read back
		// exactly; text that fails AndroidUtil.isNumeric yields 0.
		if(AndroidUtil.isNumeric(tvStr)){
			num = Integer.parseInt(tvStr);
		}
		return num;
	}
	
	/**
	 * 改变收藏状态
	 * @param hasCollect
	 */
	public void changeFavState(int hasCollect) {
		mFavBtn.setSelected(hasCollect==1);
	}
	
	
	/**
	 * 改变点赞状态
	 * @param likeCount
	 * @param hasLike
	 */
	public void changeZanState(int likeCount, int hasLike) {
		// A count of zero or below clears the text rather than showing 0; only hasLike == 1
		// selects the button.
		mZanBtn.setText(likeCount>0?(likeCount + ""):"");
		mZanBtn.setSelected(hasLike==1);
	}
	
	/**
	 * 改变点赞状态
	 * @param hasLike
	 */
	public void changeZanState(int hasLike) {
		mZanBtn.setSelected(hasLike==1);
	}


	/**
	 * 隐藏评论控件
	 * @param plIsHide 评论入口
	 * @param favIsHide 收藏入口
	 * @param shareIsHide 分享入口
	 * @param zanIsHide 点赞入口
	 */
	public void hideView(boolean plIsHide, boolean favIsHide,
			boolean shareIsHide, boolean zanIsHide) {
		
		// Each true flag sets GONE; false never restores visibility, so a hidden control stays
		// hidden.
		if(plIsHide){
			mPlBtn.setVisibility(View.GONE);
		}
		if(favIsHide){
			mFavBtn.setVisibility(View.GONE);
		}
		if(shareIsHide){
			mShareBtn.setVisibility(View.GONE);
		}
		if(zanIsHide){
			mZanBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event except an ACTION_UP with no listener is consumed, which keeps the rest of
		// the gesture coming here after DOWN.
		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			v.setAlpha(ALPHA_PRESS);
			
			// 按下时设置按钮背景色
			if (TDNewsApplication.mPrefer.isNight()) {
				// Pressed background: the night color first, otherwise dark or light by
				// mIsBlackTheme; the input text is only dimmed.
				if (v.getId() != R.id.id_testHgtTv) {
					v.setBackgroundColor(ContextCompat.getColor(mContext,
							R.color.night_font_desc_color));
				}
			} else {
				if (v.getId() != R.id.id_testHgtTv) {
					if (mIsBlackTheme) {
						v.setBackgroundColor(ContextCompat.getColor(mContext,
								R.color.color_424242));
					} else {
						v.setBackgroundColor(ContextCompat
								.getColor(mContext, R.color.color_eeeeee));
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// UP and CANCEL share the restore code, so a cancelled press never stays dimmed.
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(ALPHA_UP);
			
			// 抬起时恢复按钮背景色
			if (TDNewsApplication.mPrefer.isNight()) {
				if (v.getId() != R.id.id_testHgtTv) {
					v.setBackgroundColor(ContextCompat.getColor(mContext,
							R.color.night_view_bg));
				}
			} else {
				if (v.getId() != R.id.id_testHgtTv) {
					if (mIsBlackTheme) {
						v.setBackgroundColor(ContextCompat.getColor(mContext,
								R.color.color_181818));
					} else {
						v.setBackgroundColor(ContextCompat.getColor(mContext,
								R.color.common_white));
					}
				}
			}
			//根据id进行点击事件操作
			if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_CANCEL) {
				break;
			}
			if(mListener == null){
				return false;
			}
			// Dispatch is by view id; share also passes the pressed view.
			switch (v.getId()) {
			case R.id.id_testHgtTv:
				//编辑评论
				mListener.clkComment();
				
				break;
			case R.id.id_plBtn:
				//点击评论按钮
				mListener.clkPl();
				break;
			case R.id.id_favBtn:
				//点击收藏
				mListener.clkFav();
				break;
			case R.id.id_shareBtn:
				//点击分享
				mListener.clkShare(v);
				break;
			case R.id.id_zanBtn:
				//点击赞
				mListener.clkZan();
				break;
			}
			break;
		}
		return true;
	}
	
	public interface CommentBarListener{
		//编辑评论
		void clkComment();
		//评论
		void clkPl();
		//收藏
		void clkFav();
		//分享
		void clkShare(View actionV);
		//赞
		void clkZan();
	}
	
}
