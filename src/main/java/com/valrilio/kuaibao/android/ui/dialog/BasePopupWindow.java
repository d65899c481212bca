/*
 * A PopupWindow base that dims the host activity's window while the popup is open. showOnAnchor
 * shows the popup and then fades the activity window's alpha from 1 down to mShowAlpha. dismiss
 * starts the reverse fade back to 1 and clears FLAG_DIM_BEHIND on its last frame. Both fades go
 * through setBgAlpha, which casts mContext to Activity, so the context passed in must be an
 * Activity. Subclasses supply onCreate and can read the screen size cached in mScreenValue.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;

/**
 * function：菜单栏父类，全局中心控制
 */
public abstract class BasePopupWindow extends PopupWindow {
	/**
	 * Must be an Activity, because setBgAlpha and the hide fade cast it to Activity to reach its
	 * window.
	 */
	protected Context mContext;
	
	protected static final int ANIM_DURATION = 260;
	/**
	 * Alpha that the show fade ends on, applied to the whole activity window rather than to the
	 * popup.
	 */
	private float mShowAlpha = 0.9f;//展示时的背景透明度，0全透明。
	private final float HIDE_ALPHA = 1f;//隐藏动画默认全不透明。
	/**
	 * Index 0 holds the screen width and index 1 the height, both read once in the constructor.
	 */
	protected int[] mScreenValue = new int[2];
	
	
	public BasePopupWindow(Context context,float showAlpha) {
		super(context);
		
		mContext = context;
		mShowAlpha = showAlpha;
		mScreenValue[0] = DeviceUtil.getDevice(mContext).getWidth();
		mScreenValue[1] = DeviceUtil.getDevice(mContext).getHeight();
		
        // 设置弹出窗体可点击
		setFocusable(true);
		// 设置点击窗口外边窗口消失
        setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        setBackgroundDrawable(new ColorDrawable(0));
	}
	
	/**
	 * 动态设置背景透明度，范围：0是全透明到1不透明。
	 * @param f [0-1]
	 */
	public void setShowAplha(float f){
		// Only fades started after this call use the new value, because each animator copies
		// mShowAlpha when it is built.
		mShowAlpha = f;
	}
	
	/**
	 * 提前添加数据
	 */
	protected abstract void onCreate();
	
	/**
	 * The fade runs on the activity window, so it keeps going after super.dismiss() has already
	 * removed the popup.
	 */
	@Override
	public void dismiss(){
		TDNewsUtil.dbgLog("测试：关闭菜单栏...");
		hideAlphaAnim();
		super.dismiss();
	}
	
	/**
	 * 广场点击菜单栏。
	 * @param anchor
	 */
	public void showOnAnchor(@NonNull View anchor){
		// BOTTOM | CENTER_HORIZONTAL with zero offsets places the popup at the bottom centre of
		// the window that holds anchor, not next to anchor itself.
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
		showAlphaAnim();
	}
	
	/**
	 * Called on every animation frame; it rewrites the window alpha and adds FLAG_DIM_BEHIND again
	 * each time.
	 */
	protected void setBgAlpha(float alpha){
		Window window = ((Activity)mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	protected void showAlphaAnim(){
		// Runs from 1 down to mShowAlpha over 260 ms; with 0.9 the activity window goes from 1.0
		// to 0.9.
		ValueAnimator animator = ValueAnimator.ofFloat(HIDE_ALPHA, mShowAlpha);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (Float) animation.getAnimatedValue();
				setBgAlpha(alpha);
			}
		});
		animator.setDuration(ANIM_DURATION);
		animator.start();
	}
	
	protected void hideAlphaAnim(){
		ValueAnimator animator = ValueAnimator.ofFloat(mShowAlpha,HIDE_ALPHA);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (Float) animation.getAnimatedValue();
				setBgAlpha(alpha);
				// setBgAlpha re-adds the dim flag on every frame, so it can only be cleared once
				// the value reaches 1, which is the final frame.
				if(alpha >= HIDE_ALPHA){
					((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
				
			}
		});
		animator.setDuration(ANIM_DURATION);
		animator.start();
	}
}
