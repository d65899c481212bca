/*
 * A popup guide layer that walks new users through screens and marks each guide type as shown in
 * the app preferences when it closes. The type passed to the constructor picks the layout in
 * onCreate, the placement in showOnAnchor, and the preference flag and analytics in dismiss, so a
 * new type needs a branch in each of the three switches. mIsClked records whether the user pressed
 * the guide's own button, which decides in dismiss whether a cancel event is logged. For
 * TYPE_DETAIL, a looping animation slides a hand image left until the guide is dismissed.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * <B>描述：引导层</B>
 * 
 */
public class AppGuideDialog extends BasePopupWindow implements View.OnClickListener{

    /**
     * Dim level passed to the base class; TYPE_ATLAS replaces it with 0.7 before showing.
     */
    private static final float SHOW_ALPHA = 0.5f;
    /**
     * Guide type codes. The value given to the constructor selects a branch in onCreate,
     * showOnAnchor and dismiss.
     */
    public interface GUIDE_TYPE {
        /**主页—新用户引导*/
        int TYPE_HOME = 1;
        /**侧边栏引导*/
        int TYPE_SIDE = 2;
        /**侧边栏native引导到设置*/
        int TYPE_SIDE_NATIVE = 3;
        /**图集引导到评论*/
        int TYPE_ATLAS = 4;
        /**文章详情新手讨论区引导*/
        int TYPE_DETAIL_NOCOOPER = 5;
        /**文章详情找咨友引导*/
        int TYPE_DETAIL = 6;
        /**评论文章详情引导*/
        int TYPE_COMMENT_DETAIL = 7;
    }

    private ImageView mSlideHand,mArrow;
    private int mArrowWidth;
    /**
     * Set by the guide's own buttons in onClick. If it is still false in dismiss, the guide was
     * closed some other way and a cancel event is logged.
     */
    private boolean mIsClked;
    /**
     * Stops showOnAnchor from showing the popup twice; cleared in dismiss.
     */
    private boolean mIsShowing;
    private int mGuideType =GUIDE_TYPE.TYPE_HOME;
    /**
     * Current hand animation for TYPE_DETAIL; set back to null when dismiss cancels it.
     */
    private ViewPropertyAnimator mXAnimator;

    /**
     * mGuideType must be set before onCreate runs, because onCreate chooses the layout by it; the
     * delegated constructor only stores the context. Outside touches dismiss the popup unless
     * onCreate turns this off for the side guides. The transparent background leaves the look to
     * the layout.
     */
    public AppGuideDialog(Context context, int guideType) {
        this(context);
        mGuideType = guideType;

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        onCreate();
    }

    /**
     * Builds no content view itself; only the two-argument constructor calls onCreate.
     */
    public AppGuideDialog(Context context) {
        super(context, SHOW_ALPHA);
        mContext = context;
    }

    @Override
    protected void  onCreate(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = null;
        // Full width and content height by default; the side guides narrow the width below.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mGuideType){
            case GUIDE_TYPE.TYPE_HOME:
                view = inflater.inflate(R.layout.dialog_guide_home, null);
                view.findViewById(R.id.id_homeNext).setOnClickListener(this);
                mArrow = (ImageView) view.findViewById(R.id.leftArrow);
                // measure(0, 0) uses unspecified specs, so the arrow gets its natural size before
                // layout. The measured width feeds the arrow offsets in showOnAnchor and the hand
                // slide distance.
                mArrow.measure(0,0);
                break;
            case GUIDE_TYPE.TYPE_SIDE:
                // Side guides ignore outside touches, so only their button closes them. Their
                // width is mScreenValue[0] minus the margin_55dp dimension.
                setOutsideTouchable(false);
                setWidth(mScreenValue[0]- mContext.getResources().getDimensionPixelOffset(com.wanews.ctv.imageload.R.dimen.margin_55dp));
                view = inflater.inflate(R.layout.dialog_guide_side, null);
                view.findViewById(R.id.id_sideNextBtn).setOnClickListener(this);
                break;
            case GUIDE_TYPE.TYPE_SIDE_NATIVE:
                setOutsideTouchable(false);
                setWidth(mScreenValue[0]- mContext.getResources().getDimensionPixelOffset(com.wanews.ctv.imageload.R.dimen.margin_55dp));
                view = inflater.inflate(R.layout.dialog_guide_side_native, null);
                view.findViewById(R.id.id_sideFinishBtn).setOnClickListener(this);
                mArrow = (ImageView) view.findViewById(R.id.id_arrowBtm);
                mArrow.measure(0, 0);
                mArrowWidth = mArrow.getMeasuredWidth();
                break;
            case GUIDE_TYPE.TYPE_ATLAS:
                view = inflater.inflate(R.layout.dialog_guide_atlas, null);
                view.findViewById(R.id.id_atlasBtn).setOnClickListener(this);
                mArrow = (ImageView) view.findViewById(R.id.id_arrowBtm);
                mArrow.measure(0, 0);
                mArrowWidth = mArrow.getMeasuredWidth();
                break;
            case GUIDE_TYPE.TYPE_DETAIL_NOCOOPER:
                view = inflater.inflate(R.layout.dialog_guide_detail_nocooper, null);
                view.findViewById(R.id.id_goset).setOnClickListener(this);
                view.findViewById(R.id.id_notts).setOnClickListener(this);
                break;
            case GUIDE_TYPE.TYPE_DETAIL:
                view = inflater.inflate(R.layout.dialog_guide_detail, null);
                view.findViewById(R.id.id_zyyBtn).setOnClickListener(this);
                mSlideHand = (ImageView) view.findViewById(R.id.leftSlideHand);
                mArrow = (ImageView) view.findViewById(R.id.leftArrow);
                mArrow.measure(0, 0);
                mArrowWidth = mArrow.getMeasuredWidth();
                // Starts the hand loop while the view is being built; dismiss is what stops it.
                startHandLeftAnim();
                break;
        }
        setContentView(view);
    }

    @Override
    public void showOnAnchor(@NonNull View anchorView) {
        if(!mIsShowing){
            mIsShowing = true;
            switch (mGuideType){
                case GUIDE_TYPE.TYPE_HOME:
                	// Placed at top centre, 4dp below the main_top_height_secondary bar height.
                	int y = mContext.getResources().getDimensionPixelOffset(R.dimen.main_top_height_secondary) + DensityUtil.dip2px(mContext, 4);
                    showAtLocation(anchorView,Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,y);
                    break;
                case GUIDE_TYPE.TYPE_SIDE:
                    // Placed at the left, below the anchor's bottom edge plus the
                    // guide_side_setbar_margin gap. getY is relative to the anchor's parent.
                    showAtLocation(anchorView, Gravity.LEFT|Gravity.TOP,0,(int)anchorView.getY()+anchorView.getHeight()+
                            mContext.getResources().getDimensionPixelOffset(R.dimen.guide_side_setbar_margin));
                    break;
                case GUIDE_TYPE.TYPE_SIDE_NATIVE:
                    View view = getContentView();
                    // The popup's natural height is needed before showing. The y offset of minus
                    // that height plus 6dp lifts the popup so its bottom sits 6dp below the
                    // anchor's bottom. For example, a 300px content at density 2 gives -300 + 12 =
                    // -288.
                    view.measure(0,0);
                    int hight = view.getMeasuredHeight();
                    int[] location = new int[2];
                    //魔法数
                    View goalView =((ViewGroup)anchorView).getChildAt(1);
                    goalView.getLocationOnScreen(location);
                    showAsDropDown(anchorView,0,-hight+DensityUtil.dip2px(mContext,6));
                    mArrow.setTranslationX(location[0]);
                    break;
                case GUIDE_TYPE.TYPE_ATLAS:
                    setShowAplha(0.7f);
                    showAsDropDown(anchorView, 0, DensityUtil.dip2px(mContext,2));
                    int[] location3 = new int[2];
                    anchorView.getLocationOnScreen(location3);
                    // Centres the arrow on the anchor's left edge: an anchor at x = 600 with a
                    // 40px arrow gives 600 - 20 = 580.
                    mArrow.setTranslationX(location3[0] - mArrowWidth/2);
                    break;
                case GUIDE_TYPE.TYPE_DETAIL_NOCOOPER:
                    showAtLocation(anchorView, Gravity.CENTER_HORIZONTAL,0, 0);
                    break;
                case GUIDE_TYPE.TYPE_DETAIL:
                    showAtLocation(anchorView, Gravity.CENTER_HORIZONTAL,0, 0);
                    break;
            }
            showAlphaAnim();
        }
    }

    @Override
    public void onClick(View v) {
        // A branch may post a HomeItemEvent with an action code and log a step event carrying the
        // button's label. Every click then dismisses the guide.
        switch (v.getId()){
            case R.id.id_goset:
                EventBus.getDefault().post(new HomeItemEvent().setAction(35));
                break;
            case R.id.id_homeNext:
                // Set before dismiss runs below, so dismiss skips the cancel event for this guide.
                mIsClked = true;
                EventBus.getDefault().post(new HomeItemEvent().setAction(38));
                EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_SPEED_FIRST_STEP.getEventId(), "下一步");
                break;
            case R.id.id_sideNextBtn:
                mIsClked = true;
                EventBus.getDefault().post(new HomeItemEvent().setAction(33));
                EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_SPEED_SECOND_STEP.getEventId(), "下一步");
                break;
            case R.id.id_sideFinishBtn:
                mIsClked = true;
                EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_SPEED_THIRD_STEP.getEventId(), "完成");
                break;
            case R.id.id_zyyBtn:
                mIsClked = true;
                EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_LEFT_MOVE_MORE.getEventId(), "朕已阅");
                break;
            case R.id.id_atlasBtn:
                mIsClked = true;
                EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_ATLAS_COMMENT.getEventId(), "朕已阅");
                break;
        }
        dismiss();
    }

    /**
     * Wraps the event in a WEventLog and posts it on the default EventBus for a subscriber to
     * record.
     */
    private static void onEvent(Context ctx, String event, Map<String, Map<String, String>> taMap) {
        WEventLog log = new WEventLog(ctx, event, taMap);
        EventBus.getDefault().post(log);
    }

    /**
     * After a 150 ms delay, fades the hand and slides it left by the arrow width over 1400 ms. On
     * end it resets alpha and position and calls itself again, forming an endless loop.
     */
    private void startHandLeftAnim(){
        mXAnimator = mSlideHand.animate()
                .setDuration(1400)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                // Belongs to this one listener; each restart installs a fresh listener with the
                // flag false.
                private boolean mCanceled;

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled animator reports onAnimationCancel before onAnimationEnd. This
                    // check therefore stops the loop from restarting after dismiss cancels it.
                    if (mCanceled) {
                        return;
                    }
                    mSlideHand.setAlpha(1);
                    mSlideHand.setTranslationX(0);
                    startHandLeftAnim();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }
            );
        	mXAnimator.alpha(1);
        	mXAnimator.alphaBy(-1);
        	mXAnimator.setStartDelay(150);
        	mXAnimator.translationXBy(-mArrowWidth);
        	mXAnimator.start();
    }

    @Override
    public void dismiss() {
        LogUtils.d("AppGuideDialog引导：dismiss");
        mIsShowing = false;
        switch (mGuideType){
            case GUIDE_TYPE.TYPE_HOME:
                // The shown flag is written for each type however the guide closes: by its button,
                // by an outside touch, or otherwise.
                TDNewsApplication.mPrefer.setGuideHomeShow(true);
                if (!mIsClked) {
                    EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_SPEED_FIRST_STEP.getEventId(), "取消");
                }
                break;
            case GUIDE_TYPE.TYPE_SIDE:
                TDNewsApplication.mPrefer.setGuideSideSetBarShow(true);
                if (!mIsClked) {
                    EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_SPEED_SECOND_STEP.getEventId(), "取消");
                }
                break;
            case GUIDE_TYPE.TYPE_SIDE_NATIVE:
                TDNewsApplication.mPrefer.setGuideSideNativeShow(true);
                if (!mIsClked) {
                    EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_SPEED_THIRD_STEP.getEventId(), "取消");
                }
                break;
            case GUIDE_TYPE.TYPE_ATLAS:
                TDNewsApplication.mPrefer.setGuideAtlasShow(true);
                if (!mIsClked) {
                    EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_ATLAS_COMMENT.getEventId(), "取消");
                }
                break;
            // This type logs no cancel event, and its two buttons do not set mIsClked.
            case GUIDE_TYPE.TYPE_DETAIL_NOCOOPER:
                TDNewsApplication.mPrefer.setGuideDetailNoCooperShow(true);
                break;
            case GUIDE_TYPE.TYPE_DETAIL:
                TDNewsApplication.mPrefer.setGuideDetailShow(true);
                if (!mIsClked) {
                    EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.GUIDE_LEFT_MOVE_MORE.getEventId(), "取消");
                }
                break;
        }
        // Cancelling here sets the listener's cancel flag, ending the hand loop before the popup
        // goes away.
        if(mXAnimator != null){
        	mXAnimator.cancel();
        	mXAnimator = null;
        }
        super.dismiss();
    }
}
