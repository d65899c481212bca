/*
 * Bottom-anchored comment input dialog for one video object: it collects text, lets the user
 * toggle sharing to Facebook, and on submit posts a Comment to the EventBus rather than sending it
 * itself. Facebook state is read from the SDK's current access token. The icon is greyed out or
 * restored to mirror the isCheckFacebook flag, while the checkbox state is what goes into the
 * Comment. The dialog is registered with EventBus only while attached to its window, so during
 * that time an action-42 event can tick the share box.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.wanews.ctv.imageload.R;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

/**
 * Clicks on the submit button and on the Facebook icon both land in onClick, dispatched by view
 * id.
 */
public class VideoCmtDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept as given because the Facebook login call and the analytics call cast it to Activity,
     * and a non-Activity context would throw ClassCastException there.
     */
    private Context mContext;
    private View mDlgView;
    private TextView mTipTv;
    private EditText objectDetailCommentET;    //输入文本框
    private TextView objectSubmit;    //提交按钮

    /**
     * Copied into each submitted Comment so the receiver knows which object the comment belongs
     * to.
     */
    private String objectId;    //当前视频object id

    private ImageView facebookEnable;
    private CheckBox isShare;

    /**
     * True while the Facebook icon is shown in colour; it is changed only by setFacebookEnable and
     * setFacebookDisable.
     */
    private boolean isCheckFacebook;

    public VideoCmtDialog(Context context, String objectId) {
        super(context, R.style.app_dialog_theme);

        this.mContext = context;
        this.objectId = objectId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.valrilio.kuaibao.android.v2.R.layout.dialog_objectdetail_comment1);

        // Stretches the window to full width, lets its height follow the content and pins it to
        // the bottom; removing the decor view padding keeps it flush with the screen edges.
        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        // Opens the soft keyboard as soon as the dialog appears.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView(){
        // This id comes from the imageload R class, while the other ids come from the v2 R class.
        mDlgView = this.findViewById(R.id.id_dlgView);
        mTipTv = (TextView) this.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_tip);
        objectDetailCommentET = (EditText) this.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_comment);
        objectSubmit = (TextView) this.findViewById(com.valrilio.kuaibao.android.v2.R.id.objectdetail_comment_content_submit);
        objectSubmit.setOnClickListener(this);

        facebookEnable = (ImageView) this.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_share_facebook);
        isShare = (CheckBox)this.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_share_check);

        facebookEnable.setOnClickListener(this);
        // Ticking the box without a Facebook token undoes itself: setChecked(false) re-enters this
        // listener with isChecked false, which does nothing, so there is no loop. With a token,
        // ticking also turns the icon to colour. Unticking leaves the icon as it is.
        isShare.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(!isFacebookLoggedIn()){
                        isShare.setChecked(false);
                    }else{
                        setFacebookEnable(facebookEnable);
                    }
                }
            }
        });

        // The back key dismisses the dialog from the text field. Returning false lets the event
        // keep its normal handling, and the listener runs for both the down and the up event.
        objectDetailCommentET.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });

        // Night mode picks the dark background, field drawable and tip colour; otherwise the light
        // set is used.
        boolean isNight = TDNewsApplication.mPrefer.isNight();
        mDlgView.setBackgroundResource(isNight?R.color.color_252525:R.color.color_fcfcfc);
        objectDetailCommentET.setBackgroundResource(isNight?com.valrilio.kuaibao.android.v2.R.drawable.night_bg_comment:com.valrilio.kuaibao.android.v2.R.drawable.day_bg_comment);
        mTipTv.setTextColor(isNight?ContextCompat.getColor(getContext(),R.color.color_9e9e9e):ContextCompat.getColor(getContext(),R.color.color_aaaaaa));
        //默认情况下分享到facebook
        checkFacebookLogin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.valrilio.kuaibao.android.v2.R.id.objectdetail_comment_content_submit:

                // The text is trimmed first, so input made only of spaces counts as blank and
                // shows the empty-comment toast instead of posting.
                String content = objectDetailCommentET.getText().toString().trim();

                if (StringUtil.isNotBlank(content)) {
                    Comment comment = new Comment();
                    comment.setContent(content);
                    comment.setObjectId(objectId);
                    comment.setShareToFacebook(isShare.isChecked());
                    // Action 9 carries the Comment to whichever subscriber handles it; the dialog
                    // closes right after posting and keeps no result.
                    EventBus.getDefault().post(new HomeItemEvent().setAction(9).setObject(comment));
                    dismiss();
                }else{
                    ToastUtil.toast(mContext,mContext.getString(com.valrilio.kuaibao.android.v2.R.string.cmt_not_empty));
                }

                break;
            case com.valrilio.kuaibao.android.v2.R.id.id_share_facebook:

                // With a token the icon just toggles its colour state. Without one, a Facebook
                // login asking for publish permissions starts and the flag stays unchanged.
                if(isFacebookLoggedIn()){
                    if(isCheckFacebook){
                        setFacebookDisable(facebookEnable);
                    }else{
                        setFacebookEnable(facebookEnable);
                    }
                }else{
                    LoginManager.getInstance().logInWithPublishPermissions((Activity)mContext, Arrays.asList(TDNewsCst.FACEBOOK_PUBLISH_PERMISSIONS));
                }
                // Logged after the toggle, so it records the new flag value, or the unchanged
                // value when a login was started instead.
                EventUtil.setEventParameter((Activity)mContext, EAnalyticsEvent.CP_DETAIL_PUBLISH_COMMENT_SHARE_PLATFROM.getEventId(), String.valueOf(isCheckFacebook));

                break;
        }
    }

    /**
     * Sets the initial icon state from whether a token exists at the moment the views are built.
     */
    private void checkFacebookLogin(){
        if(isFacebookLoggedIn()){
            setFacebookEnable(facebookEnable);
        }else{
            setFacebookDisable(facebookEnable);
        }
    }
    /***
     * 检测facebook授权登录信息 facebook官方的API方法
     * @return boolean true 已登录 false：未登录
     */
    private boolean isFacebookLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Clearing the colour filter shows the icon in its normal colours.
     */
    private void setFacebookEnable(ImageView iv){
        this.isCheckFacebook = true;
        iv.setColorFilter(null);
    }

    private void setFacebookDisable(ImageView iv){
        this.isCheckFacebook = false;
        // A saturation of 0 maps every colour to grey, which marks sharing as off.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
    }

    /**
     * Because of its method name, EventBus delivers this on the main thread. Only action 42 is
     * handled, and ticking the box then runs the checkbox listener above.
     */
    public void onEventMainThread(HomeItemEvent event){
        if(event != null){
            switch (event.getActionType()){
                case 42://分享facebook
                    isShare.setChecked(true);
                    break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow means events reach the dialog
        // only while it is on screen, and the bus holds no reference after it closes.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
