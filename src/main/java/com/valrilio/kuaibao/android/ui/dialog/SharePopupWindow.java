/*
 * Builds and runs a bottom popup that offers share targets, a row of up to four function buttons
 * and a font-size picker for the item held in mCp. Every constructor chains into the ten-argument
 * one, which stores its arguments and then calls onCreate, so initView binds the views before
 * initData relabels the function buttons according to mType. All buttons report to onTouch: a
 * press dims the button, and a release shares, copies, toggles the favourite, switches day or
 * night mode, opens reporting or starts an image save, then usually dismisses the popup. Font
 * choices flow through onCheckedChanged into preferences and a broadcast. Image saving either
 * writes mBitmap or resolves a URL and downloads it, and analytics events are posted on the
 * default EventBus.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.app.AppCompatDelegate;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.FileUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.wanews.wanewperm.CheckPermission;
import com.torbeno.android.wanews.wanewperm.PermissionBean;
import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.torbeno.android.wanews.wanewperm.utils.PermissionUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.VideoNativeDetailActivity;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.widget.dialog.ShareAlert;
import com.valrilio.kuaibao.android.utils.BitmapUtil;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.TDNewsFileUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享对话框
 */
public class SharePopupWindow extends BasePopupWindow implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Share codes; getShareUrl turns each into an src query value, and initData also picks button
     * layouts from mType, where the unnamed values 5 and 6 are handled as well.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_FACEBOOK = 1;
    public static final int TYPE_LINE = 2;
    public static final int TYPE_EMAIL = 3;
    // 弹窗背景透明度
    private static final float SHOW_ALPHA = 0.9f;
    // 按钮按下前景
    private static final float ALPHA_PRESS = 0.7f;
    // 按钮正常前景
    private static final float ALPHA_UP = 1.0f;
    /**
     * Root of the popup content; initData paints its background dark or light depending on the
     * night preference.
     */
    private View mDlgView;
    /**
     * Item the popup acts on; when null, initData relabels nothing and onTouch dismisses on the
     * first touch without running any action.
     */
    private ContentPreview mCp;
    // 类型
    private int mType;
    // 分享内容
    private String mShareContent;
    // 数据id
    private String mShareId;
    // 图片链接
    private String mImgUrl;
    /**
     * Optional image that is already decoded; when set, saveOrDownloadImgToLocal writes it to disk
     * instead of downloading, then recycles it, so it must not be drawn or saved again afterwards.
     */
    private Bitmap mBitmap;
    // 分享按钮
    private TextView mFacebookBtn, mLineBtn, mEmailBtn, mMoreBtn, mCancelBtn;
    // 功能按钮
    private TextView mFuncOneBtn, mFuncTwoBtn, mFuncThreeBtn, mFuncFourBtn;
    // 设置字体布局
    private View mFontLayout, mFuncLayout;
    // 事件监听
    private ItemActionListener mListener;
    // 字体设置
    private RadioGroup fontSizeGroup;
    private RadioButton fontSizeSmallBtn;
    private RadioButton fontSizeNormalBtn;
    private RadioButton fontSizeLargerBtn;
    private RadioButton fontSizeLargestBtn;
    /**
     * Font size level 1 to 4 as stored in preferences; onCheckedChanged overwrites it before
     * onFontSizeChange saves it.
     */
    private int mWebviewFontSize;
    /**
     * Buttons in size order, so the list index is the level minus one: index 0 is level 1 and
     * index 3 is level 4.
     */
    private List<RadioButton> fontSizeBtn;
    /**
     * Analytics id passed to onEvent; initData sets it only for TYPE_FACEBOOK, TYPE_LINE,
     * TYPE_EMAIL and 6, so for every other type it stays null.
     */
    private String mEventId;
    // 功能view
    private RelativeLayout mFuncView;
    /**
     * When true, initData hides the whole function area mFuncView, leaving only the share targets
     * and cancel.
     */
    private boolean mIsYcFunc;
    // 是否隐藏下载按钮
    private boolean mIsHideDownBtn;


    /**
     * Overloads fill in defaults and chain down to the ten-argument constructor: type TYPE_OTHER,
     * empty id, content and image URL, null mCp, listener and bitmap, and both flags false unless
     * passed. Example: SharePopupWindow(ctx) ends as type 0 with every other field defaulted, so
     * its touches only dismiss.
     */
    public SharePopupWindow(Context context) {
        this(context, null);
    }

    public SharePopupWindow(Context context, ContentPreview cp) {
        this(context, TYPE_OTHER, cp);
    }

    /**
     * The null argument resolves to the ItemActionListener overload, because the other
     * six-argument overload takes a boolean, which cannot be null.
     */
    public SharePopupWindow(Context context, int type, ContentPreview cp) {
        this(context, type, "", "", cp, null);
    }

    /**
     * Builds a window without mCp, so initData keeps the inflated labels and onTouch dismisses on
     * any touch.
     */
    public SharePopupWindow(Context context, int type, String shareId, String shareContent) {
        this(context, type, shareId, shareContent, false);
    }

    public SharePopupWindow(Context context, int type, String shareId, String shareContent, boolean isYcFunc) {
        this(context, type, shareId, shareContent, null, null, isYcFunc);
    }

    public SharePopupWindow(Context context, int type, String shareId, String shareContent, ContentPreview cp, boolean isYcFunc) {
        this(context, type, shareId, shareContent, cp, null, isYcFunc);
    }

    public SharePopupWindow(Context context, int type, String shareId, String shareContent, ContentPreview cp, ItemActionListener listener) {
        this(context, type, shareId, shareContent, cp, listener, false);
    }

    public SharePopupWindow(Context context, int type, String shareId, String shareContent, ContentPreview cp, ItemActionListener listener, boolean isYcFunc) {
        this(context, type, shareId, shareContent, cp, "", listener, isYcFunc);
    }

    public SharePopupWindow(Context context, int type, String shareId, String shareContent, ContentPreview cp, String imgUrl, ItemActionListener listener, boolean isYcFunc) {
        this(context, type, shareId, shareContent, cp, imgUrl, listener, isYcFunc, false);
    }

    public SharePopupWindow(Context context, int type, String shareId, String shareContent, ContentPreview cp, String imgUrl, ItemActionListener listener, boolean isYcFunc, boolean isHideDownBtn) {
        this(context, type, shareId, shareContent, cp, imgUrl, null, listener, isYcFunc, isHideDownBtn);
    }

    /**
     * Receives every argument that the shorter overloads default; bmp, when non-null, is the image
     * the download button writes directly.
     */
    public SharePopupWindow(Context context, int type, String shareId, String shareContent, ContentPreview cp, String imgUrl, Bitmap bmp, ItemActionListener listener, boolean isYcFunc, boolean isHideDownBtn) {
        super(context, SHOW_ALPHA);
        mType = type;
        mShareId = shareId;
        mShareContent = shareContent;
        mCp = cp;
        mImgUrl = imgUrl;
        mBitmap = bmp;
        mListener = listener;
        mIsYcFunc = isYcFunc;
        mIsHideDownBtn = isHideDownBtn;
        // Must stay after the assignments above, since initData decides which buttons show and
        // what they say from mType, mCp, mIsYcFunc and mIsHideDownBtn.
        onCreate();
    }

    /**
     * Inflates dialog_share_layout with no parent, makes it full width and wrap-content height,
     * sets share_dlg_animation as its window animation, then binds the views before initData so
     * that every view it touches is already assigned.
     */
    @Override
    protected void onCreate() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.share_dlg_animation);
        // 绑定view
        initView(view);
        LogUtils.d("当前模式 = " + AppCompatDelegate.getDefaultNightMode());
        // 填充数据
        initData();
    }

    /**
     * view绑定
     */
    private void initView(View v) {
        // mDlgView's id comes from the imageload module's R class rather than the app's R. All
        // nine buttons below share this class as their touch listener, and onTouch tells them
        // apart by view id.
        mDlgView = v.findViewById(com.wanews.ctv.imageload.R.id.id_dlgView);
        mFuncView = (RelativeLayout) v.findViewById(R.id.id_funcView);
        mFacebookBtn = (TextView) v.findViewById(R.id.id_share_fb);
        mLineBtn = (TextView) v.findViewById(R.id.id_share_line);
        mEmailBtn = (TextView) v.findViewById(R.id.id_share_email);
        mMoreBtn = (TextView) v.findViewById(R.id.id_share_more);
        mFuncOneBtn = (TextView) v.findViewById(R.id.id_func_one);
        mFuncTwoBtn = (TextView) v.findViewById(R.id.id_func_two);
        mFuncThreeBtn = (TextView) v.findViewById(R.id.id_func_three);
        mFuncFourBtn = (TextView) v.findViewById(R.id.id_func_four);
        mCancelBtn = (TextView) v.findViewById(R.id.id_cancelBtn);
        mFuncLayout = v.findViewById(R.id.id_func_view);
        mFontLayout = v.findViewById(R.id.id_font_setting);
        // 注册touch事件
        mFacebookBtn.setOnTouchListener(this);
        mLineBtn.setOnTouchListener(this);
        mEmailBtn.setOnTouchListener(this);
        mMoreBtn.setOnTouchListener(this);
        mFuncOneBtn.setOnTouchListener(this);
        mFuncTwoBtn.setOnTouchListener(this);
        mFuncThreeBtn.setOnTouchListener(this);
        mFuncFourBtn.setOnTouchListener(this);
        mCancelBtn.setOnTouchListener(this);
        // Read before the radio buttons are bound; the checked button sits at index level minus
        // one, with 0 and 1 both mapping to index 0. Example: level 3 checks fontSizeLargerBtn at
        // index 2. A level above 4 has no button and would make get throw.
        mWebviewFontSize = TDNewsApplication.mPrefer.getWebViewFontSize();
        fontSizeGroup = (RadioGroup) v.findViewById(R.id.setting_item_id_fontsize_group);
        fontSizeSmallBtn = (RadioButton) v.findViewById(R.id.setting_item_id_fontsize_small);
        fontSizeNormalBtn = (RadioButton) v.findViewById(R.id.setting_item_id_fontsize_normal);
        fontSizeLargerBtn = (RadioButton) v.findViewById(R.id.setting_item_id_fontsize_larger);
        fontSizeLargestBtn = (RadioButton) v.findViewById(R.id.setting_item_id_fontsize_largerest);
        fontSizeBtn = new ArrayList<>();
        fontSizeBtn.add(fontSizeSmallBtn);
        fontSizeBtn.add(fontSizeNormalBtn);
        fontSizeBtn.add(fontSizeLargerBtn);
        fontSizeBtn.add(fontSizeLargestBtn);
        // 选择第几个
        fontSizeBtn.get(mWebviewFontSize > 1 ? mWebviewFontSize - 1 : 0).setChecked(true);
        // Registered after the stored size is checked, so only the user's choice reaches it.
        fontSizeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * view初始化
     */
    private void initData() {
        // 模式切换
        boolean isNight = TDNewsApplication.mPrefer.isNight();
        // Night mode switches the popup and cancel backgrounds between dark grays and white or
        // light gray; the preference is read only here, so a mode change while the popup is open
        // does not repaint it.
        mDlgView.setBackgroundResource(isNight ? com.wanews.ctv.imageload.R.color.color_444444 : com.wanews.ctv.imageload.R.color.common_white);
        mCancelBtn.setBackgroundResource(isNight ? com.wanews.ctv.imageload.R.color.color_5f5f5f : com.wanews.ctv.imageload.R.color.color_efefef);
        // 隐藏按钮
        if (mIsYcFunc) {
            mFuncView.setVisibility(View.GONE);
        }
        // Without mCp no button is relabeled. With it, mType picks the layout of the function row;
        // TYPE_OTHER has no case, so it also keeps the inflated labels and sets no event id.
        if (mCp != null) {
            switch (mType) {
                // Only sets the event id; the labels stay as inflated.
                case TYPE_FACEBOOK:
                    mEventId = EAnalyticsEvent.LIST_SHARE.getEventId();
                    break;
                // Copy-link and favourite layout: buttons three and four become INVISIBLE, so the
                // row keeps its spacing. Button one becomes copy link and button two shows the
                // favourite state. onTouch matches these exact label strings, so any text change
                // here must be mirrored there.
                case TYPE_LINE:
                    mEventId = EAnalyticsEvent.TOPIC_SHARE.getEventId();
                    mFuncThreeBtn.setVisibility(View.INVISIBLE);
                    mFuncFourBtn.setVisibility(View.INVISIBLE);
                    // Compound drawables need bounds before setCompoundDrawables; using the
                    // minimum width and height draws each icon at its natural size.
                    Drawable oneDrawable = mContext.getResources().getDrawable(R.drawable.icon_share_copy);
                    oneDrawable.setBounds(0, 0, oneDrawable.getMinimumWidth(), oneDrawable.getMinimumHeight());
                    mFuncOneBtn.setCompoundDrawables(null, oneDrawable, null, null);
                    mFuncOneBtn.setText("複製連結");
                    // A value of 1 shows the faved icon with 取消收藏, and any other value shows 收藏;
                    // both labels lead to mListener.fav in onTouch.
                    if (mCp.getHasCollect() == 1) {
                        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.icon_share_faved);
                        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                        mFuncTwoBtn.setCompoundDrawables(null, topDrawable, null, null);
                        mFuncTwoBtn.setText("取消收藏");
                    } else {
                        Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.icon_share_fav);
                        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                        mFuncTwoBtn.setCompoundDrawables(null, topDrawable, null, null);
                        mFuncTwoBtn.setText("收藏");
                    }
                    break;
                // Button three becomes the day/night toggle, labelled with the mode it would
                // switch to, and button four opens reporting.
                case TYPE_EMAIL:
                    mEventId = EAnalyticsEvent.OBJECT_DETAIL_SHARE.getEventId();
                    // The icon is the one for the opposite mode: in night mode it shows
                    // icon_more_day.
                    Drawable dNdrawable = mContext.getResources().getDrawable(TDNewsApplication.mPrefer.isNight() ? R.drawable.icon_more_day : R.drawable.icon_more_night);
                    dNdrawable.setBounds(0, 0, dNdrawable.getMinimumWidth(), dNdrawable.getMinimumHeight());
                    mFuncThreeBtn.setCompoundDrawables(null, dNdrawable, null, null);
                    mFuncThreeBtn.setText(TDNewsApplication.mPrefer.isNight() ? "日間模式" : "夜間模式");
                    Drawable rPDrawable = mContext.getResources().getDrawable(R.drawable.icon_share_report);
                    rPDrawable.setBounds(0, 0, rPDrawable.getMinimumWidth(), rPDrawable.getMinimumHeight());
                    mFuncFourBtn.setCompoundDrawables(null, rPDrawable, null, null);
                    mFuncFourBtn.setText("舉報");
                    break;
                // Type 5 hides button four, puts reporting on button two and offers download on
                // button three only when allowed; it sets no event id.
                case 5:
                    mFuncFourBtn.setVisibility(View.INVISIBLE);
                    Drawable tjd = mContext.getResources().getDrawable(R.drawable.icon_share_report);
                    tjd.setBounds(0, 0, tjd.getMinimumWidth(), tjd.getMinimumHeight());
                    mFuncTwoBtn.setCompoundDrawables(null, tjd, null, null);
                    mFuncTwoBtn.setText("舉報");
                    // The statuses that allow download are read as one string, defaulting to the
                    // Cooperate value alone, and the check below is a plain substring test.
                    // Example: a stored "1,3" with getCooperateStatus() 3 contains "3", so
                    // download shows.
                    String downStateList = TDNewsApplication.mPrefer.getString("download_cooperator_enable_list", "" + ECooperateStatus.Cooperate.getValue());
                    if (TDNewsCst.DEBUG) {
                        LogUtils.d("下载：状态列表：" + downStateList + "cp的合作状态 ＝ " + mCp.getCooperateStatus());
                    }
                    // mIsHideDownBtn overrides the preference and always hides download.
                    if (!mIsHideDownBtn && downStateList.contains("" + mCp.getCooperateStatus())) {
                        Drawable tjDown = mContext.getResources().getDrawable(R.drawable.icon_share_down);
                        tjDown.setBounds(0, 0, tjDown.getMinimumWidth(), tjDown.getMinimumHeight());
                        mFuncThreeBtn.setCompoundDrawables(null, tjDown, null, null);
                        mFuncThreeBtn.setText("下載");
                    } else {
                        mFuncThreeBtn.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Type 6 uses button two for the day/night toggle and button three for reporting,
                // and hides button four.
                case 6:
                    mEventId = EAnalyticsEvent.OBJECT_DETAIL_SHARE.getEventId();
                    mFuncFourBtn.setVisibility(View.INVISIBLE);
                    Drawable videoDraMode = mContext.getResources().getDrawable(TDNewsApplication.mPrefer.isNight() ? R.drawable.icon_more_day : R.drawable.icon_more_night);
                    videoDraMode.setBounds(0, 0, videoDraMode.getMinimumWidth(), videoDraMode.getMinimumHeight());
                    mFuncTwoBtn.setCompoundDrawables(null, videoDraMode, null, null);
                    mFuncTwoBtn.setText(TDNewsApplication.mPrefer.isNight() ? "日間模式" : "夜間模式");
                    Drawable videoDra = mContext.getResources().getDrawable(R.drawable.icon_share_report);
                    videoDra.setBounds(0, 0, videoDra.getMinimumWidth(), videoDra.getMinimumHeight());
                    mFuncThreeBtn.setCompoundDrawables(null, videoDra, null, null);
                    mFuncThreeBtn.setText("舉報");
                    break;
            }
        }
    }

    /**
     * 合作状态的链接附加分享来源参数
     *
     * @param shareUrl
     * @return
     */
    public static String getShareUrl(int shareType, String shareUrl, int... cooperateStatus) {
        // Appends src only to a non-blank URL whose first cooperateStatus equals Cooperate; blank
        // URLs, a missing or empty status array and other statuses come back unchanged. A URL that
        // already contains '?' gets '&src=', otherwise '?src='. Example: "page?id=7" with
        // TYPE_LINE becomes "page?id=7&src=line", and "page" with TYPE_FACEBOOK becomes
        // "page?src=facebook". Types other than the four constants, such as 5, add nothing.
        if (StringUtil.isNotBlank(shareUrl)) {
            if (cooperateStatus != null && cooperateStatus.length > 0) {
                int status = cooperateStatus[0];
                if (status == ECooperateStatus.Cooperate.getValue()) {
                    if (shareUrl.indexOf("?") != -1) {
                        if (shareType == TYPE_FACEBOOK) {//facebook
                            shareUrl += "&src=facebook";
                        } else if (shareType == TYPE_LINE) {//line
                            shareUrl += "&src=line";
                        } else if (shareType == TYPE_EMAIL) {//email
                            shareUrl += "&src=email";
                        } else if (shareType == TYPE_OTHER) {//other
                            shareUrl += "&src=other";
                        }

                    } else {
                        if (shareType == TYPE_FACEBOOK) {//facebook
                            shareUrl += "?src=facebook";
                        } else if (shareType == TYPE_LINE) {//line
                            shareUrl += "?src=line";
                        } else if (shareType == TYPE_EMAIL) {//email
                            shareUrl += "?src=email";
                        } else if (shareType == TYPE_OTHER) {//other
                            shareUrl += "?src=other";
                        }
                    }
                }
            }
        }
        return shareUrl;
    }

    /**
     * Builds one nested map per analytics source, keyed by EAnalyticsSource names. FLURRY gets src
     * and status; WANEWS gets the object id (skipped when blank), the action and the activity
     * class name; GOOGLEANALYTICS gets screen, label, category UI and action click. Callers cast
     * mContext to Activity, so the popup must be built with an Activity context.
     */
    private static void onEvent(final Activity activity, final String objectId, final String source, final String status, final String eventId) {
        onEvent(activity, eventId, new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    {
                        put("src", source);
                        put("status", status);
                    }
                });
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                    {
                        if (StringUtil.isNotBlank(objectId)) {
                            put("objId", objectId);
                        }
                        put("action", eventId);
                        put("name", activity.getClass().getSimpleName());
                    }
                });
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), activity.getClass().getSimpleName());
                        put(EGoogleAnalyticsKEY.LABEL.getName(), eventId);
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                        put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                    }
                });
            }
        });
    }

    /**
     * Wraps the data in a WEventLog and posts it on the default EventBus; the method returns
     * nothing about how subscribers handle it.
     */
    private static void onEvent(Context context, String eventId, Map<String, Map<String, String>> map) {
        WEventLog eventLog = new WEventLog(context, eventId, map);
        EventBus.getDefault().post(eventLog);
    }

    /**
     * One touch listener serves every button. Press or move dims the touched button to
     * ALPHA_PRESS, and release restores it (for the fb button only when a listener exists), runs
     * its action and dismisses. Returning true consumes the whole gesture, so no click listeners
     * are needed. With mCp null it dismisses and returns false instead.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean bRet = false;
        if (mCp == null) {
            dismiss();
            return bRet;
        }
        // getActionMasked() is getAction() with the pointer bits cleared, so ANDing the two gives
        // exactly the masked action. ACTION_CANCEL restores the button's alpha; pointer events
        // fall to default and leave each button's alpha as it was.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(ALPHA_UP);
                break;
            // DOWN and MOVE both dim by view id, so MOVE simply repeats the same alpha while the
            // finger stays down.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                switch (v.getId()) {
                    case R.id.id_share_fb:
                        mFacebookBtn.setAlpha(ALPHA_PRESS);
                        break;
                    case R.id.id_share_line:
                        mLineBtn.setAlpha(ALPHA_PRESS);
                        break;
                    case R.id.id_share_email:
                        mEmailBtn.setAlpha(ALPHA_PRESS);
                        break;
                    case R.id.id_share_more:
                        mMoreBtn.setAlpha(ALPHA_PRESS);
                        break;
                    case R.id.id_func_one:
                        mFuncOneBtn.setAlpha(ALPHA_PRESS);
                        break;
                    case R.id.id_func_two:
                        mFuncTwoBtn.setAlpha(ALPHA_PRESS);
                        break;
                    case R.id.id_func_three:
                        mFuncThreeBtn.setAlpha(ALPHA_PRESS);
                        break;
                    case R.id.id_func_four:
                        mFuncFourBtn.setAlpha(ALPHA_PRESS);
                        break;
                    case R.id.id_cancelBtn:
                        mCancelBtn.setAlpha(ALPHA_PRESS);
                        break;
                }
                break;
            // Release dispatches by view id. The function buttons then branch on their current
            // label text, which initData set from mType, so the same button can mean copy,
            // favourite, font, mode switch, report or download.
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.id_share_fb:
                        // The fb share goes through mListener with the rewritten share URL tagged
                        // src=facebook; without a listener nothing is shared, but the popup still
                        // dismisses below.
                        if (mListener != null) {
                            mFacebookBtn.setAlpha(ALPHA_UP);
                            mListener.shareToFackbook(mCp, getShareUrl(TYPE_FACEBOOK, ContentPreviewUtil.rewriteShareUrl(mCp.getShareUrl(), mCp.getSrcUrl()), mCp.getCooperateStatus()));
                        }
                        break;
                    case R.id.id_share_line:
                        mLineBtn.setAlpha(ALPHA_UP);
                        // The boolean from goLineShareActivity picks the follow-up: a start event
                        // is always logged, then either a success event, or a fail event plus a
                        // toast.
                        boolean result = DispatchManager.goLineShareActivity(mContext, ShareAlert.getShareContent(Html.fromHtml(mCp.getTitle()).toString(), mShareContent, getShareUrl(TYPE_LINE, ContentPreviewUtil.rewriteShareUrl(mCp.getShareUrl(), mCp.getSrcUrl()), mCp.getCooperateStatus())));
                        onEvent((Activity) mContext, mShareId, "line", "start", mEventId);
                        if (result) {
                            onEvent((Activity) mContext, mShareId, "line", "success", mEventId);
                        } else {
                            onEvent((Activity) mContext, mShareId, "line", "fail", mEventId);
                            ToastUtil.toast(mContext, R.string.share_no_support_line_tip);
                        }
                        break;
                    case R.id.id_share_email:
                        mEmailBtn.setAlpha(ALPHA_UP);
                        String url = getShareUrl(TYPE_EMAIL, ContentPreviewUtil.rewriteShareUrl(mCp.getShareUrl(), mCp.getSrcUrl()), mCp.getCooperateStatus());
                        // The email and more-share paths log only a start event; their dispatch
                        // results are not checked.
                        DispatchManager.goSendMail(mContext, mContext.getString(R.string.share_email_title_tip), ShareAlert.getShareContent(Html.fromHtml(mCp.getTitle()).toString(), mShareContent, url));
                        onEvent((Activity) mContext, mShareId, "email", "start", mEventId);
                        break;
                    case R.id.id_share_more:
                        mMoreBtn.setAlpha(ALPHA_UP);
                        String moreUrl = getShareUrl(TYPE_OTHER, ContentPreviewUtil.rewriteShareUrl(mCp.getShareUrl(), mCp.getSrcUrl()), mCp.getCooperateStatus());
                        DispatchManager.goSendText2OtherApp(mContext, ShareAlert.getShareContent(Html.fromHtml(mCp.getTitle()).toString(), mShareContent, moreUrl));
                        onEvent((Activity) mContext, mShareId, "other", "start", mEventId);
                        break;
                    case R.id.id_func_one:
                        mFuncOneBtn.setAlpha(ALPHA_UP);
                        if (mFuncOneBtn.getText().equals("複製連結")) {
                            // Copies the rewritten share URL, without any src tag, as a plain-text
                            // clip; an empty link only shows a toast.
                            String link = ContentPreviewUtil.rewriteShareUrl(mCp.getShareUrl(), mCp.getSrcUrl());
                            if (TextUtils.isEmpty(link)) {
                                ToastUtil.toast(mContext, "沒有連結可以複製...");
                            } else {
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", link);
                                cm.setPrimaryClip(clip);
                                ToastUtil.showToastCtmViewRight(mContext, "已複製");
                            }
                        } else if (mFuncOneBtn.getText().equals("收藏") || mFuncOneBtn.getText().equals("取消收藏")) {
                            if (mListener != null) {
                                mListener.fav(mCp);
                            }
                        }
                        break;
                    case R.id.id_func_two:
                        mFuncTwoBtn.setAlpha(ALPHA_UP);
                        // Button two's meaning depends on its label; 字體 is the only action that
                        // keeps the popup open.
                        if (mFuncTwoBtn.getText().equals("收藏") || mFuncTwoBtn.getText().equals("取消收藏")) {
                            if (mListener != null) {
                                mListener.fav(mCp);
                            }
                        } else if (mFuncTwoBtn.getText().equals("字體")) {
                            // Hides the function row but keeps its space, then plays
                            // share_dlg_appear on the font panel and makes the panel visible only
                            // once the animation ends.
                            mFuncLayout.setVisibility(View.INVISIBLE);
                            AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.share_dlg_appear);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mFontLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            mFontLayout.startAnimation(animation);
                        } else if (mFuncTwoBtn.getText().equals("日間模式") || mFuncTwoBtn.getText().equals("夜間模式")) {
                            // In VideoNativeDetailActivity the mode switch is left to the event
                            // with action 55; elsewhere the theme is applied to mContext first,
                            // then action 53 is posted.
                            if (mContext instanceof VideoNativeDetailActivity) {
                                EventBus.getDefault().post(new HomeItemEvent().setAction(55));
                            } else {
                                ColorFulUtil.setActTheme(mContext);
                                EventBus.getDefault().post(new HomeItemEvent().setAction(53));
                            }

                        } else if (mFuncTwoBtn.getText().equals("舉報")) {
                            DispatchManager.goObjectReportActivity(mContext, mCp.getId());
                        }
                        break;
                    case R.id.id_func_three:
                        mFuncThreeBtn.setAlpha(ALPHA_UP);
                        if (mFuncThreeBtn.getText().equals("收藏") || mFuncThreeBtn.getText().equals("取消收藏")) {
                            if (mListener != null) {
                                mListener.fav(mCp);
                            }
                        } else if (mFuncThreeBtn.getText().equals("舉報")) {
                            DispatchManager.goObjectReportActivity(mContext, mCp.getId());
                        } else if (mFuncThreeBtn.getText().equals("下載")) {
                            // Download only appears for type 5 with an allowed cooperate status.
                            saveOrDownloadImgToLocal();
                        } else if (mFuncThreeBtn.getText().equals("日間模式") || mFuncThreeBtn.getText().equals("夜間模式")) {
                            if (mContext instanceof VideoNativeDetailActivity) {
                                EventBus.getDefault().post(new HomeItemEvent().setAction(55));
                            } else {
                                ColorFulUtil.setActTheme(mContext);
                                EventBus.getDefault().post(new HomeItemEvent().setAction(53));
                            }
                        }
                        break;
                    case R.id.id_func_four:
                        mFuncFourBtn.setAlpha(ALPHA_UP);
                        if (mFuncFourBtn.getText().equals("舉報")) {
                            DispatchManager.goObjectReportActivity(mContext, mCp.getId());
                        }
                        break;
                    case R.id.id_cancelBtn:
                        mCancelBtn.setAlpha(ALPHA_UP);
                        break;
                }
                // 非点击字体按钮的消失窗口
                if (v.getId() != R.id.id_func_two || !mFuncTwoBtn.getText().equals("字體")) {
                    dismiss();
                }
                break;
            default:
                break;
        }
        // Consumes every event while mCp is set, including events on views with no case above.
        return true;
    }

    /**
     * Maps the checked button to level 1 to 4 and saves it through onFontSizeChange. The popup
     * dismisses after any change, even an unrecognised id, and this runs only for changes made
     * after initView registered the listener.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.setting_item_id_fontsize_small:
                mWebviewFontSize = 1;
                onFontSizeChange();
                break;

            case R.id.setting_item_id_fontsize_normal:
                mWebviewFontSize = 2;
                onFontSizeChange();
                break;

            case R.id.setting_item_id_fontsize_larger:
                mWebviewFontSize = 3;
                onFontSizeChange();
                break;

            case R.id.setting_item_id_fontsize_largerest:
                mWebviewFontSize = 4;
                onFontSizeChange();
                break;

            default:
                break;
        }
        dismiss();
    }

    /**
     * 字体大小变更：埋点、保存并广播
     */
    public void onFontSizeChange() {
        // Logs the new level as value under ADJUEST_FONTSIZE, then stores it in preferences before
        // sending the font change broadcast, so the preference already holds the new level when
        // the broadcast goes out.
        Map<String, String> map = new HashMap<>();
        map.put("value", String.valueOf(mWebviewFontSize));
        EventUtil.setEventParameter((Activity) mContext, EAnalyticsEvent.ADJUEST_FONTSIZE.getEventId(), map);
        TDNewsApplication.mPrefer.setWebViewFontSize(mWebviewFontSize);
        DispatchManager.sendFontChangeBroadcast(mContext);
    }

    /************************ 图片下载处理 *****************************/

    /**
     * 保存或下载图片到本地
     */
    private void saveOrDownloadImgToLocal() {
        // Checks run in order: an empty URL gives an error toast, an existing file counts as
        // already saved, missing storage permission starts a request, a held bitmap is written
        // directly, and otherwise the network must be up before the URL is resolved and
        // downloaded.
        if (TextUtils.isEmpty(mImgUrl)) {
            ToastUtil.showToastMid(mContext, mContext.getString(R.string.gallery_down_error));
            return;
        }
        // The path comes from mImgUrl as given, so the existence check uses the URL before
        // checkImgDownState or downloadImg may replace it.
        String downloadPath = TDNewsFileUtil.saveBigImagePath(mContext, mImgUrl);
        // 判断是否存在这个文件
        boolean isExists = FileUtil.isFileExist(downloadPath);
        if (isExists) {
            ToastUtil.showToastLongMid(mContext, R.string.image_downloaded_tip);
            return;
        }
        // 判断权限的具体方案
        String[] permissionUser = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // Both read and write storage must be granted; if either is missing, the request path runs
        // and this call returns without saving anything.
        boolean isGranted = PermissionUtils.hasSelfPermissions(mContext, permissionUser);
        if (!isGranted) {
            // 第一步：准备好权限
            checkUserPermission(permissionUser);
        } else {
            if (mBitmap != null) {
                if (TDNewsCst.DEBUG) {
                    LogUtils.d("下载：位图下载...");
                }
                //保存图片
                BitmapUtil.bmpToFile(mBitmap, downloadPath);
                // Recycled after writing to free its pixels; from here on mBitmap must not be used
                // again.
                if (!mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
                // 更新相册
                MediaScannerConnection.scanFile(mContext, new String[]{downloadPath}, null, null);
                ToastUtil.showToastLongMid(mContext, R.string.image_downloaded_tip);
            } else {
                if (TDNewsCst.DEBUG) {
                    LogUtils.d("下载：网络下载...");
                }
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    ToastUtil.showToastMid(mContext, com.wanews.ctv.imageload.R.string.common_network_error_tip);
                } else {
                    checkImgDownState();
                }
            }
        }
    }

    /**
     * Replaces mImgUrl with a stored image URL when the image DAO returns one: first by mCp's id
     * plus the id query parameter, then by the URL as a middle image URL. Nothing is looked up
     * when mCp has a blank id, and an empty stored URL is ignored; downloadImg runs in every case.
     */
    private void checkImgDownState() {
        String id = Uri.parse(mImgUrl).getQueryParameter("id");
        if (StringUtil.isNotBlank(mCp.getId())) {
            // 查询下载状态
            ImageBean ib = TDNewsApplication.mDaoFactory.getImageDao().find(mCp.getId(), id);
            if (ib != null) {
                if (StringUtil.isNotBlank(ib.getImageUrl())) {
                    // 修改图片链接
                    mImgUrl = ib.getImageUrl();
                }
            } else {
                ib = TDNewsApplication.mDaoFactory.getImageDao().findByMiddleImageUrl(mImgUrl);
                if (ib != null && StringUtil.isNotBlank(ib.getImageUrl())) {
                    // 修改图片链接
                    mImgUrl = ib.getImageUrl();
                }
            }
        }
        downloadImg();
    }

    /**
     * 权限监听
     */
    private void checkUserPermission(String[] permissionUser) {
        // Asks for the given permissions; on grant it refreshes the storage state and calls
        // downloadImg directly. The three denial callbacks do nothing beyond one log line.
        CheckPermission.from(mContext).setPermissions(permissionUser).setPermissionListener(new PermissionListener() {
            @Override
            public void permissionGranted() {
                StorageUtil.initStroageState();
                downloadImg();
            }

            @Override
            public void permissionDenied() {

            }

            @Override
            public void permissionDenied(List<PermissionBean> bean) {

            }

            @Override
            public void permissonDeniedAndNotAsk() {
                LogUtils.d("-----> checkUserPermission permissonDeniedAndNotAsk");
            }
        }).check();
    }

    /**
     * 图片下载
     */
    private void downloadImg() {
        // Limits the image size in the URL: everything from the first "&width" onward is dropped
        // and "&width=1280" is appended. Example: "img?id=9&width=300&h=2" becomes
        // "img?id=9&width=1280"; a URL without "&width" is used as is.
        String downloadUrl = mImgUrl;
        // The save path is derived before the width rewrite, from the URL that checkImgDownState
        // may already have replaced.
        String downloadPath = TDNewsFileUtil.saveBigImagePath(mContext, mImgUrl);
        int pos = mImgUrl.indexOf("&width");
        if (pos != -1) {
            downloadUrl = mImgUrl.substring(0, pos);
            downloadUrl += "&width=1280";
        }
        // Keeps the rewritten URL in mImgUrl, so a later download from the same popup starts from
        // it; running the rewrite again yields the same string.
        mImgUrl = downloadUrl;
        TDNewsApplication.mNewHttpFuture.imageDownload(mImgUrl, downloadPath, new TDNewsFutureListener(mContext) {
            // Starts true and is cleared by either failure callback. onFinish then runs the media
            // scan and shows the saved toast, or shows the failure toast.
            private boolean mIsOk = true;

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                mIsOk = false;
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                mIsOk = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mIsOk) {
                    // 更新相册
                    MediaScannerConnection.scanFile(mContext, new String[]{downloadPath}, null, null);
                    ToastUtil.showToastLongMid(mContext, R.string.image_downloaded_tip);
                } else {
                    ToastUtil.showToastMid(mContext, R.string.image_download_failure_tip);
                }
            }
        });
    }
}
