/*
 * Lets a signed-in user edit their profile (avatar, nickname, sex, birth date and email binding),
 * change their password, and bind or unbind Facebook, Google+, Line and WeChat accounts. The views
 * read the global TDNewsApplication.mUser through updateUserUI, and every presenter or provider
 * callback that changes the account ends by calling updateUserUI again or by fetching the user
 * anew. Saving happens only when submit is called: if a cropped avatar exists it is uploaded
 * first, and its image id is sent with the rest of the profile. mCurrentClickId records the last
 * tapped control, so later auth, unbind and rebind callbacks can tell which provider they belong
 * to. Google sign-in runs as a small state machine over mGoogleApiClient, mConnectionResult,
 * mGoogleSignIn and isIntentInprogress.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.utils.LogUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.pc.ui.PictureIndexActivity;
import com.torbeno.android.wanews.wanewperm.CheckPermission;
import com.torbeno.android.wanews.wanewperm.PermissionBean;
import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.torbeno.android.wanews.wanewperm.utils.PermissionUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EIsAnchor;
import com.valrilio.kuaibao.android.cst.enums.ESnsType;
import com.valrilio.kuaibao.android.cst.enums.EUserType;
import com.valrilio.kuaibao.android.data.bean.ImageInfo;
import com.valrilio.kuaibao.android.data.bean.SnsInfo;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.resp.UploadAvatarResp;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.AnchorPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.ThirdAccountPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.UserProfilePresenter;
import com.valrilio.kuaibao.android.mvp.view.IUserProfileView;
import com.valrilio.kuaibao.android.mvp.view.ThirdAccountView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.UserProfileActivity;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.ui.dialog.CenterDlg;
import com.valrilio.kuaibao.android.ui.dialog.PasswordChangeDialog;
import com.valrilio.kuaibao.android.ui.dialog.ReBindDialog;
import com.valrilio.kuaibao.android.ui.dialog.UnbindEmailDialog;
import com.valrilio.kuaibao.android.ui.fragment.base.BaseThirdAccountFragment;
import com.valrilio.kuaibao.android.ui.widget.CircleImageView;
import com.valrilio.kuaibao.android.ui.widget.datepicker.SlideDateTimeListener;
import com.valrilio.kuaibao.android.ui.widget.datepicker.SlideDateTimePicker;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.CommonUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.utils.ValidateUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.valrilio.kuaibao.android.v2.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wanews.ctv.imageload.ImageLoadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 修改用户信息
 */
public class UserProfileFragment extends BaseThirdAccountFragment implements RadioGroup.OnCheckedChangeListener, IUserProfileView,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,  ThirdAccountView, WXEntryActivity.WxAuthListener{
    /**
     * Request code passed to startResolutionForResult when a Google connection failure needs user
     * action. It is public, so the hosting activity can match the result and pass it back through
     * result(int).
     */
    public static final int                    SIGN_IN_CODE = 0;
    /**
     * Used as the analytics label for onEvent and as the log tag.
     */
    private final String                       TAG         = getClass().getSimpleName();
    private PasswordChangeDialog               passwordChangeDialog;
    private UnbindEmailDialog                  unbindEmailDialog;

    private RelativeLayout                     mPicLayout;
    private CircleImageView                    mPic;
    private TextView                           mUserNameTv;
    private ImageView                          facebookLoginBtn, mGoogleLoginBtn, lineLoginBtn,
            wechatLoginBtn;
    private ImageView                          mBindMark;
    private EditText                           mNickNameEt,mEmailBindEt;
    private RadioGroup                         sexRadioGp;
    private LinearLayout                       mBirthLayout;
    private TextView                           mInfoYear, mInfoMonth, mInfoDay, mLogOutBtn,mPwdChange;
    private TextView                           mEmailBindStatus;
    
    // status
    private boolean                            lineBindSuccess;
    private boolean                            facebookBindSuccess;
    private boolean                            googleBindSuccess;
    private boolean                            wechatBindSucc;
    private boolean                            mWxIsAvailable;

    // data
    private String                             mLineThirdId;
    private String                             mFacebookThirdId;
    private String                             mGoogleThirdId;
    private String                             mWechatThirdId;
    private RadioButton                        sexFamale, sexMale;
    private List<RadioButton>                  sexList;
    private int                                mYear, mMonth, mDay;

    private UserProfilePresenter               mUserProfilePresenter;
    private AnchorPresenter                    mAnchorPresenter;
    private ThirdAccountPresenter              mThirdAccountPresenter;
    private DisplayImageOptions                mOptions;
    private GoogleApiClient                    mGoogleApiClient;

    /**
     * isIntentInprogress is true while a Google resolution activity is on screen, so a second
     * failure callback does not launch another one. mGoogleSignIn is true only between a
     * user-started sign-in and the first connection or non-OK result.
     */
    private boolean                            isIntentInprogress, mGoogleSignIn;
    /**
     * Last failure reported by the Google client; resolveSignInError uses it to start the
     * resolution activity.
     */
    private ConnectionResult                   mConnectionResult;

    /**
     * File name the crop step writes to and then reads back; getImageURI builds both paths, so
     * they always match.
     */
    private final static String                SAVE_FILE_NAME = "shop_picture.jpg"; // 相机拍摄的头像名称

    // 运行时权限需要，相机拍摄权限，文件读写权限
    private final String[]                     usePermission = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    /**
     * The single token-fetching task; onConnected cancels any earlier one before it starts a new
     * one.
     */
    private AsyncTask<Void, Void, String> mTask;
    
    /**
     * View id of the last tapped control, saved at the top of onClick. Asynchronous callbacks that
     * carry no provider read it to decide which provider's id, sign-out or warning text applies.
     */
    private int                                mCurrentClickId;     //当前点击事件

    @Override
    protected void init(Bundle savedInstanceState) {
        // The base init runs first, then the presenters are created and given this fragment as
        // their view. The anchor presenter gets the profile presenter as well as the activity.
        super.init(savedInstanceState);
        mUserProfilePresenter = new UserProfilePresenter(getActivity());
        mUserProfilePresenter.setView(this);
        mAnchorPresenter = new AnchorPresenter(getActivity(), mUserProfilePresenter);
        //第三方绑定
        mThirdAccountPresenter = new ThirdAccountPresenter(getActivity());
        mThirdAccountPresenter.setView(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_userprofile);
    }

    @Override
    protected void initViews() {
        // Which ViewStub is inflated depends on the user type. If mUser is null neither is
        // inflated, and updateUserUI later sends the user to login.
        User user = TDNewsApplication.mUser;
        if (user != null) {
            if (user.getUserType() == EUserType.DIYUSER.getType()) {
                //注册用户
                ((ViewStub)findViewById(R.id.id_account_layout)).inflate();
            } else {
                //第三方用户
                ((ViewStub)findViewById(R.id.id_anonymous_layout)).inflate();
            }
        }
        mPicLayout = (RelativeLayout) findViewById(R.id.userprofile_pic_layout);
        mPic = (CircleImageView) findViewById(R.id.userprofile_pic);
        mUserNameTv = (TextView) findViewById(R.id.userprofile_id_username);
        mGoogleLoginBtn = (ImageView) findViewById(R.id.id_login_google);
        facebookLoginBtn = (ImageView) findViewById(R.id.id_login_fb);
        lineLoginBtn = (ImageView) findViewById(R.id.id_login_line);
        wechatLoginBtn = (ImageView) findViewById(R.id.id_login_wechat);
        // The WeChat button is shown only when the application reports WeChat as available;
        // wechatLoginBtn is dereferenced here without a null check.
        wechatLoginBtn.setVisibility(TDNewsApplication.mWxIsAvailable ? View.VISIBLE : View.GONE);
        
        mNickNameEt = (EditText) findViewById(R.id.userprofile_id_nickname);
        if(mNickNameEt != null){
            // From API 14 up to, but not including, API 19, suggestions are switched off on top of
            // plain text input. Other versions get plain text only.
            mNickNameEt.setInputType((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH 
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : InputType.TYPE_CLASS_TEXT);
        }
       
        sexList = new ArrayList<RadioButton>();
        sexRadioGp = (RadioGroup) findViewById(R.id.userprofile_sex_select);
        sexFamale = (RadioButton) findViewById(R.id.userprofile_sex_famale_btn);
        sexMale = (RadioButton) findViewById(R.id.userprofile_sex_male_btn);
        mInfoYear = (TextView) findViewById(R.id.userprofile_id_birth_year);
        mInfoMonth = (TextView) findViewById(R.id.userprofile_id_birth_month);
        mInfoDay = (TextView) findViewById(R.id.userprofile_id_birth_day);
        mBirthLayout = (LinearLayout) findViewById(R.id.userprofile_id_birth);
        mLogOutBtn = (TextView) findViewById(R.id.userprofile_id_logout);
        mEmailBindEt = (EditText) findViewById(R.id.userprofile_id_email);
        if(mEmailBindEt != null){
            mEmailBindEt.setInputType((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH 
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : InputType.TYPE_CLASS_TEXT);
        }
        mPwdChange = (TextView) findViewById(R.id.userprofile_password_change);
        mBindMark = (ImageView) findViewById(R.id.userprofile_email_unbind_mark);
        mEmailBindStatus = (TextView) findViewById(R.id.userprofile_id_email_bind);
        // Both dialogs are created once here and reused each time they are shown, so their
        // listeners are set again before each show.
        passwordChangeDialog = new PasswordChangeDialog(getActivity());
        unbindEmailDialog = new UnbindEmailDialog(getActivity());
        mLoading = ProgressHUBDialog.createDialog(getActivity());
        
        // The data step must follow all view lookups, because updateUserUI writes straight into
        // those views.
        initDatas();
        initListener();
    }

    /**
     * sexList order is fixed here: index 0 is male and index 1 is female, matching sexType 1 and 2
     * in onCheckedChanged. The saved user is shown at once, and a fresh copy is then requested
     * whose arrival re-renders the screen through renderUserDataSuccess.
     */
    private void initDatas() {
        sexList.add(sexMale);
        sexList.add(sexFamale);
        updateUserUI();
        mOptions = createImageOption();
        LogUtil.d("----------> start time ");
        if (TDNewsApplication.mUser != null) {
            mUserProfilePresenter.getUserInfo(TDNewsApplication.mUser.getUserName());
        }
    }

    /**
     * Requires the host to be UserProfileActivity, since the cast would fail otherwise.
     * Registering as its WxAuthListener is how WeChat results reach onWxBindSucc and onWxBindFail.
     * Views that may be absent from the inflated layout are null-checked before a listener is set.
     */
    private void initListener() {
        UserProfileActivity activity = (UserProfileActivity) getActivity();
        activity.setWxAuthListener(this);
        mPicLayout.setOnClickListener(this);
        if (facebookLoginBtn != null) {
            facebookLoginBtn.setOnClickListener(this);
        }
        if (mGoogleLoginBtn != null) {
            mGoogleLoginBtn.setOnClickListener(this);
        }
        if (lineLoginBtn != null) {
            lineLoginBtn.setOnClickListener(this);
        }
        if (wechatLoginBtn != null) {
            wechatLoginBtn.setOnClickListener(this);
        }
        if (mEmailBindStatus != null) {
            mEmailBindStatus.setOnClickListener(this);
        }
        sexRadioGp.setOnCheckedChangeListener(this);
        mLogOutBtn.setOnClickListener(this);
        mBirthLayout.setOnClickListener(this);
        if (mPwdChange != null) {
            mPwdChange.setOnClickListener(this);
        }
        if (mBindMark != null) {
            mBindMark.setOnClickListener(this);
        }
    }
    
    //更新用户界面
    private void updateUserUI() {
        // Copies the global user into the views. It runs on first show and after each refresh,
        // bind or unbind, so each field is written only when the user has a value for it.
        User user = TDNewsApplication.mUser;
        if(user != null){
            String picUrl = user.getAvatarUrl();
            if(StringUtil.isNotEmpty(picUrl)){
                // On load failure the avatar falls back to the default avatar drawable, not to the
                // generic placeholder that mOptions uses for local previews.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(user.getAvatarUrl(), mPic, ImageLoadUtil.mAvatorOptions, 
                        new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                ((ImageView)view).setImageResource(R.drawable.user_profile_avator_ic);
                            }
                            
                        });
            }
            
            if(StringUtil.isNotEmpty(user.getNickName())){
                String nickName = user.getNickName().trim();
                mNickNameEt.setText(nickName);
                mNickNameEt.setSelection(nickName.length());
            }
            
            if(StringUtil.isNotBlank(user.getUserName())){
                String username = user.getUserName().trim();
                mUserNameTv.setText(username);
            }
            
            if(mEmailBindEt != null && StringUtil.isNotBlank(user.getUserEmail())){
                String userEmail = user.getUserEmail().trim();
                mEmailBindEt.setText(userEmail);
                mEmailBindEt.setSelection(userEmail.length());
            }
            
            if(mEmailBindStatus != null){
                
                // A status of 0 means the email is editable and the button offers binding. Any
                // other value locks the field and shows the unbind label. mEmailBindEt and
                // mBindMark are assumed present whenever mEmailBindStatus is.
                if(user.getEmailBindStatus() == 0){
                    mEmailBindEt.setEnabled(true);
                    mEmailBindStatus.setText(R.string.userprofile_email_bind);
                    mEmailBindStatus.setSelected(false);
                    mBindMark.setVisibility(View.VISIBLE);
                }else{
                    mEmailBindStatus.setText(R.string.userprofile_email_unbind);
                    mEmailBindStatus.setSelected(true);
                    mBindMark.setVisibility(View.GONE);
                    mEmailBindEt.setEnabled(false);
                }
            }
            // Birth parts equal to 0 or less are skipped, so mYear, mMonth and mDay keep their
            // earlier values. mYear staying 0 later makes the date picker start at today.
            if(user.getBirthYear() > 0){
                mYear = user.getBirthYear();
                mInfoYear.setText(String.valueOf(mYear));
            }
            if (user.getBirthMonth() > 0) {
                mMonth = user.getBirthMonth();
                mInfoMonth.setText(String.valueOf(mMonth));
            }
            if (user.getBirthDay() > 0) {
                mDay = user.getBirthDay();
                mInfoDay.setText(String.valueOf(mDay));
            }
            
            // sexType 1 checks sexList index 0 (male) and 2 checks index 1 (female). Zero or below
            // unchecks both buttons.
            sexType = user.getSex();
            if (sexType > 0) {
                sexList.get(sexType -1).setChecked(true);
            }else{
                sexMale.setChecked(false);
                sexFamale.setChecked(false);
            }
            //更新第三方用户绑定信息
            if(user.getUserType() != EUserType.DIYUSER.getType()){
                // Only non-DIY users have the provider buttons inflated, so this skip also avoids
                // touching views that are not there.
                updateThirdUserUI(user);
            }
        } else {
            // With no signed-in user the screen routes to login using request code 512.
            DispatchManager.goLogin(getActivity(), 512);
        }
    }
    
    //更新更新第三方用户绑定UI
    private void updateThirdUserUI(User user){
        // Every flag and button starts in the unbound state, then the user's SNS list switches
        // each matching provider back to bound. A provider missing from the list stays unbound.
        // Only the Line and WeChat ids are cleared here; the Facebook and Google ids keep their
        // last value until the list overwrites them.
        facebookBindSuccess = false;
        googleBindSuccess = false; 
        lineBindSuccess = false;
        wechatBindSucc = false;
        mLineThirdId = null;
        mWechatThirdId = null;
        facebookLoginBtn.setBackgroundResource(R.drawable.btn_facebook_unbind_bg);
        mGoogleLoginBtn.setBackgroundResource(R.drawable.btn_google_unbind_bg);
        lineLoginBtn.setBackgroundResource(R.drawable.btn_line_unbind_bg);
        wechatLoginBtn.setBackgroundResource(R.drawable.btn_wechat_pressed_bg);
        
        // Each entry is matched by comparing its type against the ESnsType indexes. A type that
        // matches none of the four is ignored.
        if (ListUtil.isNotEmpty(user.getSnsInfos())) {
            for (SnsInfo snsInfo : user.getSnsInfos()) {
                if (snsInfo.getSnsType() == ESnsType.FACEBOOK.getIndex()) {
                    mFacebookThirdId = snsInfo.getThirdId();
                    facebookBindSuccess = true;
                    facebookLoginBtn.setBackgroundResource(R.drawable.btn_facebook_binded_bg);
                } else if (snsInfo.getSnsType() == ESnsType.GOOGLE.getIndex()) {
                    mGoogleThirdId = snsInfo.getThirdId();
                    googleBindSuccess = true;  
                    mGoogleLoginBtn.setBackgroundResource(R.drawable.btn_google_binded_bg);
                } else if (snsInfo.getSnsType() == ESnsType.LINE.getIndex()) {
                    mLineThirdId = snsInfo.getThirdId();
                    lineBindSuccess = true;
                    lineLoginBtn.setBackgroundResource(R.drawable.btn_line_binded_bg);
                } else if(snsInfo.getSnsType() == ESnsType.WECHAT.getIndex()){
                    mWechatThirdId = snsInfo.getThirdId();
                    wechatBindSucc = true;
                    wechatLoginBtn.setBackgroundResource(R.drawable.btn_wechat_normal_bg);
                }
            }
        }
    }

    @Override
    protected void initTop() {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The values follow sexList order: male button gives 1, female button gives 2. Any other
        // checked id leaves sexType unchanged.
        switch (checkedId) {
        case R.id.userprofile_sex_male_btn:
            sexType = 1;
            break;
        case R.id.userprofile_sex_famale_btn:
            sexType = 2;
            break;
        }
    }

    // 登出G+
    private void gPlusSignOut() {
        // Runs only on a connected client: the default account is cleared before disconnecting, so
        // the next sign-in asks for an account again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Recorded before any branch, so even taps that start asynchronous work leave the id
        // behind for the callbacks that finish it.
        mCurrentClickId = v.getId();
        switch (v.getId()) {
        case R.id.id_login_fb:
            checkBindFacebook();
            break;
        case R.id.id_login_wechat:
            checkBindWechat();
            break;
        case R.id.id_login_google:
            // 判断权限获取
            String pName = Manifest.permission.GET_ACCOUNTS;
            // Google binding needs the GET_ACCOUNTS permission. When it is missing, the binding
            // continues only from permissionGranted; all denial callbacks do nothing.
            boolean isGrantedCou = PermissionUtils.hasSelfPermissions(getActivity(), pName);
            if (!isGrantedCou) {
                CheckPermission.from(getActivity())
                        .setPermissions(pName)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                checkBindGoogle();
                            }

                            @Override
                            public void permissionDenied() {

                            }

                            @Override
                            public void permissionDenied(List<PermissionBean> bean) {

                            }

                            @Override
                            public void permissonDeniedAndNotAsk() {

                            }
                        }).check();
            } else {
                checkBindGoogle();
            }

            break;
        case R.id.id_login_line:
            checkBindLine();
            break;
        case R.id.userprofile_pic_layout:
            // 判断权限获取  相机访问权限 文件读写权限
            boolean isGranted = PermissionUtils.hasSelfPermissions(getActivity(), usePermission);
            // Avatar picking needs camera and storage access. After a late grant, the disk folder
            // and image loader are set up again before picking, guarded against a detached
            // fragment.
            if (!isGranted) {
                CheckPermission.from(getActivity())
                        .setPermissions(usePermission)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                // 获取权限，需要初始化路径和ImageLoader
                                if (getActivity() != null) {
                                    TDNewsUtil.initDiskFolder(getActivity());
                                    TDNewsUtil.initImageLoader(getActivity());
                                }

                                choosePic();
                            }

                            @Override
                            public void permissionDenied() {

                            }

                            @Override
                            public void permissionDenied(List<PermissionBean> bean) {

                            }

                            @Override
                            public void permissonDeniedAndNotAsk() {

                            }
                        }).check();
            } else {
                choosePic();
            }
            break;
        case R.id.userprofile_email_unbind_mark:
            showBindTip();
            break;
        case R.id.userprofile_id_email_bind:
            // A status of 0 means binding: blank or malformed input stops with a toast, and a
            // valid address goes to the presenter. Any other status means unbinding, which opens
            // the password dialog only for a non-blank address.
            String emailStr = mEmailBindEt.getText().toString().trim();
            if(TDNewsApplication.mUser.getEmailBindStatus() == 0){
                if(StringUtil.isNotBlank(emailStr)){
                    if(!ValidateUtil.isEmail(emailStr)){
                        ToastUtil.toast(getActivity(), R.string.error_message_input_email_illegal);
                        break;
                    }
                    mUserProfilePresenter.bindUserEmail(emailStr);
                }else{
                    ToastUtil.toast(getActivity(), R.string.error_message_input_email);
                    break;
                }
            }else{
                if(StringUtil.isNotBlank(emailStr)){
                   sureUnbindEmail(emailStr);
                }
                break;
            }
            break;
        case R.id.userprofile_id_birth:
            // The picker hands back a zero-based month, so 1 is added before storing; a picked
            // month 0 is stored as 1. The initial date uses the deprecated Date constructor, which
            // takes the year minus 1900 and a zero-based month, so a stored 2000, 3, 15 is passed
            // as 100, 2, 15. With no year stored, the picker starts at today, and future dates are
            // capped.
            new SlideDateTimePicker.Builder(getChildFragmentManager()).setListener(new SlideDateTimeListener() {
                @Override
                public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;
                    mInfoYear.setText(String.valueOf(mYear));
                    mInfoMonth.setText(String.valueOf(mMonth));
                    mInfoDay.setText(String.valueOf(mDay));
                }
            }).setInitialDate(mYear <= 0 ? new Date() : new Date(mYear - 1900, mMonth - 1, mDay)).setMaxDate(new Date()).build().show();
            break;
        case R.id.userprofile_id_logout:
            signOut();
            break;
        case R.id.userprofile_password_change:
            showChangePasswordDialog();
            onEvent(EAnalyticsEvent.USER_PROFILE_UPDATE_PASSWORD_ACTION.getEventId(), TAG);
            break;
        default:
            break;
        }
        
        // Called after the switch for every id, so the base class also sees each click.
        super.onClick(v);
    }

    public void submit() {
        // With no cropped picture the profile is sent directly, with the manual flag set so it
        // shows its own loading. Otherwise the upload runs first and triggers the profile update
        // itself once it has an image id.
        if (mChoosePic == null) {
            userProfile(true);
        } else {
            uploadPic(mChoosePic);
        }
        onEvent(EAnalyticsEvent.USER_PROFILE_UPDATE_ACTION.getEventId(), TAG);
    }

    private void showChangePasswordDialog() {
        // The confirm button does not dismiss the dialog; it stays open until
        // updatePasswordSuccess sees code 200, so a wrong old password or captcha can be retried
        // in place.
        passwordChangeDialog.setOnDoubleListener(new BaseDialog.OnLeftListener() {
            
            @Override
            public void onLeft() {
                passwordChangeDialog.dismiss();
            }
        }, new BaseDialog.OnRightListener() {
            
            @Override
            public void onRight() {
                String oldPassword = passwordChangeDialog.getOldPassword();
                String newPassword = passwordChangeDialog.getNewPassword();
                String captureCode = passwordChangeDialog.getCaptureCode();
                // Needs TDNewsApplication.mUser to be non-null, as it is dereferenced for the id.
                mUserProfilePresenter.changeUserPassword(TDNewsApplication.mUser.getId(), captureCode, oldPassword, newPassword);
            }
        });
        passwordChangeDialog.show();
    }
    
    private void showBindTip(){
        // Shows a custom centred toast with the email-binding tip layout, built from the
        // application context.
        View toastLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_email_bind_tip, null);
        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }

    private void signOut() {
        // Anchors do not sign out directly; their anchor status is switched off through
        // mAnchorPresenter instead. Everyone else signs out through the profile presenter, which
        // later answers with signOutSuccess or signOutFailed.
        if(TDNewsApplication.mUser != null && TDNewsApplication.mUser.getIsAnchor() == EIsAnchor.YES.getType()){
            if(mAnchorPresenter != null){
                mAnchorPresenter.updateAnchorStatus(false);
            }
        }else{
            mUserProfilePresenter.signOut();
            onEvent(EAnalyticsEvent.LOGOUT_ACTION.getEventId(), TAG);
        }
    }

    //google绑定 
    public void checkBindGoogle() {
        // A bound Google account is unbound after confirmation using the stored Google third id;
        // an empty id makes the confirm do nothing. Anchors cannot unbind and get a tip only when
        // TDNewsCst.DEBUG is set.
        if (googleBindSuccess) {
            //主播解绑主登录处理
            if(TDNewsApplication.mUser != null && TDNewsApplication.mUser.getIsAnchor() == EIsAnchor.YES.getType()){
                if(TDNewsCst.DEBUG){
                    ToastUtil.toast(getActivity(), getString(R.string.anchor_unbind_tip));
                }
            }else{
                bindConfirm(ESnsType.GOOGLE.getIndex(), new CenterDlg.Callback() {
                    
                    @Override
                    public void onSure() {
                        if (StringUtil.isNotEmpty(mGoogleThirdId)) {
                            mThirdAccountPresenter.thirdUserUnBind(mGoogleThirdId);
                            onEvent(EAnalyticsEvent.USER_PROFILE_UNBIND_GOOGLE_ACTION.getEventId(), TAG);
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
            }
        }else {
            // The client is built on first use and reused after that. Disconnecting an open
            // connection first makes the sign-in below start a fresh connection instead of reusing
            // the old account.
            buildNewGoogleApiClient();
            if(mGoogleApiClient.isConnected()){
                mGoogleApiClient.disconnect();
            }
            gPlusSignIn();
        }
    }
    
    //facebook绑定处理 
    private void checkBindFacebook() {
        // Follows the same bound and unbound rules as Google. When unbound, Facebook login is
        // started with the read permissions listed in TDNewsCst.FACEBOOK_PERMISSIONS, and the
        // fragment is passed as the caller.
        if (facebookBindSuccess) {
            //主播解绑主登录处理
            if(TDNewsApplication.mUser != null && TDNewsApplication.mUser.getIsAnchor() == EIsAnchor.YES.getType()){
                if(TDNewsCst.DEBUG){
                    ToastUtil.toast(getActivity(), getString(R.string.anchor_unbind_tip));
                }
            }else{
                bindConfirm(ESnsType.FACEBOOK.getIndex(), new CenterDlg.Callback() {
                    @Override
                    public void onSure() {
                        if (StringUtil.isNotEmpty(mFacebookThirdId)) {
                            mThirdAccountPresenter.thirdUserUnBind(mFacebookThirdId);
                            onEvent(EAnalyticsEvent.USER_PROFILE_UNBIND_FACEBOOK_UPDATE_ACTION.getEventId(), TAG);
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
            }
        } else {
            // The access token from this login reaches facebookAccessToken, which forwards it to
            // the presenter as a Facebook auth.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(TDNewsCst.FACEBOOK_PERMISSIONS));
        }
    }
    
    //line绑定处理
    private void checkBindLine() {
        // Follows the same bound and unbound rules as the other providers. When unbound, the
        // loading dialog is shown and the Line login result goes to mLineCallBack.
        if (lineBindSuccess) {
            //主播解绑主登录处理
            if(TDNewsApplication.mUser != null && TDNewsApplication.mUser.getIsAnchor() == EIsAnchor.YES.getType()){
                if(TDNewsCst.DEBUG){
                    ToastUtil.toast(getActivity(), getString(R.string.anchor_unbind_tip));
                }
            }else{
                bindConfirm(ESnsType.LINE.getIndex(), new CenterDlg.Callback() {
                    @Override
                    public void onSure() {
                        if (!TextUtils.isEmpty(mLineThirdId)) {
                            mThirdAccountPresenter.thirdUserUnBind(mLineThirdId);
                            onEvent(EAnalyticsEvent.USER_PROFILE_UNBIND_LINE_UPDATE_ACTION.getEventId(), TAG);
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
            }
        }else {
            mLoading.show();
            mAuthManager.login(getActivity()).addFutureListener(mLineCallBack);
        }
    }
    
  //wechat绑定处理
    private void checkBindWechat(){
        // Follows the same bound and unbound rules. The confirm dialog is given the LINE index, so
        // its text is built from that index, while the unbind itself uses the WeChat third id.
        if(wechatBindSucc){
            //主播解绑主登录处理
            if(TDNewsApplication.mUser != null && TDNewsApplication.mUser.getIsAnchor() == EIsAnchor.YES.getType()){
                if(TDNewsCst.DEBUG){
                    ToastUtil.toast(getActivity(), getString(R.string.anchor_unbind_tip));
                }
            }else{
                bindConfirm(ESnsType.LINE.getIndex(), new CenterDlg.Callback() {
                    @Override
                    public void onSure() {
                        if (!TextUtils.isEmpty(mWechatThirdId)) {
                            mThirdAccountPresenter.thirdUserUnBind(mWechatThirdId);
                            onEvent(EAnalyticsEvent.USER_PROFILE_UNBIND_WECHAT_UPDATE_ACTION.getEventId(), TAG);
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
            }
        }else{
            mLoading.show();
            // An auth request with scope snsapi_userinfo is sent through the shared WeChat API.
            // The reply comes back through UserProfileActivity to onWxBindSucc or onWxBindFail,
            // which dismiss the loading dialog shown above.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";  
            req.state = "none";                                                                     
            TDNewsApplication.mWechatApi.sendReq(req);
        }
    }
    
    private void sureUnbindEmail(String emailStr){
        // Copied into a final local so the anonymous listener below can capture it.
        final String email = emailStr;
        unbindEmailDialog.setOnDoubleListener(new BaseDialog.OnLeftListener() {
            
            @Override
            public void onLeft() {
                unbindEmailDialog.dismiss();
            }
        }, new BaseDialog.OnRightListener() {
            @Override
            public void onRight() {
                // The dialog returns the password already hashed. A blank value skips the request,
                // but the dialog is dismissed in both cases.
                String password = unbindEmailDialog.getPasswordMD5();
                if(StringUtil.isNotBlank(password)){
                    mUserProfilePresenter.unbindUserEmail(email, password);
                }
                unbindEmailDialog.dismiss();
            }
        });
        unbindEmailDialog.show();
    }

    // 头像图片修改
    private File mChoosePic = null;

    private void choosePic() {
        onEvent(EAnalyticsEvent.ACCOUNT_CHANGE_AVATAR_ACTION.getEventId(), UserProfileActivity.class.getSimpleName());

        // Opens the picture picker limited to a single image. The chosen path comes back in
        // onActivityResult under TYPE_CHOOSE.
        Intent intent = new Intent(getActivity(), PictureIndexActivity.class);
        intent.putExtra("max_image_number", 1);
        startActivityForResult(intent, TYPE_CHOOSE);
    }

    private void uploadPic(File f) {
        onEvent(EAnalyticsEvent.ACCOUNT_UPLOAD_AVATAR_ACTION.getEventId(), UserProfileActivity.class.getSimpleName());

        // onStart shows the loading dialog, and it is not hidden on success: userProfile is called
        // without the manual flag and hides the loading in its own onFinish. A null response hides
        // it here; an exception hides it and shows the message.
        TDNewsApplication.mNewHttpFuture.uploadPic(f.getName(), f.getPath(), new TDNewsFutureListener(getActivity()) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                UploadAvatarResp resp = (UploadAvatarResp) result.getAttach();
                if (resp != null) {
                    ImageInfo imageinfo = resp.getData();
                    // The uploaded image id is stored in mAVatar, and the profile request below
                    // sends it as the new avatar.
                    mAVatar = imageinfo.getId();

                    userProfile();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                hideLoading();
                ToastUtil.toast(getActivity(), getString(R.string.req_fail, result.getException().getMessage()));
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * Null until an upload succeeds, so a profile update without a new picture sends a null
     * avatar.
     */
    private String mAVatar = null;

    /**
     * Varargs so submit can pass true while the upload chain calls it with none. Only a first
     * argument of true shows the loading dialog, because in the upload chain the loading is
     * already showing.
     */
    private void userProfile(boolean... manual) {
        String nickName = mNickNameEt.getText().toString().trim();

        // Sends the trimmed nickname, sexType as text, the avatar id and the three birth parts.
        // The second argument is always null here.
        TDNewsApplication.mNewHttpFuture.updateProfile(nickName,null, String.valueOf(sexType), mAVatar, mYear, mMonth, mDay, new TDNewsFutureListener(
                getActivity()) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                if (manual != null && manual.length > 0 && manual[0]) {
                    showLoading();
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                UserResp resp = (UserResp) result.getAttach();
                if (resp != null) {
                    User user = resp.getData();

                    // On success the returned user is saved, other screens are told to refresh,
                    // and the global user's sex is set from sexType. The activity then closes
                    // after a delay. A null response shows nothing, and onFinish still hides the
                    // loading.
                    Injection.provideUserDataSource(getActivity()).setUser(user);

                    // 通知主页刷新
                    DispatchManager.sendUpdateUserBroadcast(getActivity());

                    TDNewsApplication.mUser.setSex(sexType);

                    ToastUtil.showToastMid(getActivity(), R.string.userprofile_modify_sus);

                    finishDelay();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                ToastUtil.toast(getActivity(), getString(R.string.req_fail, result.getException().getMessage()));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Request codes for picking (200) and cropping (201). Both differ from SIGN_IN_CODE, so each
     * case in onActivityResult handles only its own step.
     */
    private final int TYPE_CHOOSE = 200; // 选择图片

    private final int TYPE_ZOOM   = 201;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image that still exists is sent to the crop step with aspect 1:1 and output 128
        // by 128, written to getImageURI and returned as TYPE_ZOOM. The crop result is read back
        // from that same URI; it is kept in mChoosePic and previewed, but nothing is uploaded
        // until submit.
        switch (requestCode) {
        case TYPE_CHOOSE:
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> imgs = data.getStringArrayListExtra("output_list");
                if (ListUtil.isNotEmpty(imgs)) {
                    String path = imgs.get(0);
                    File file = new File(path);
                    if (file.exists()) {
                        TDNewsUtil.startPhotoZoom(getActivity(), Uri.fromFile(file), 1, 1, 128, 128, getImageURI(), TYPE_ZOOM);
                    }
                }
            }
            break;
        case TYPE_ZOOM:
            if (resultCode == Activity.RESULT_OK) {
                String path = getImageURI().getPath();
                File file = new File(path);
                if (file.exists()) {
                    Log.d(TAG, ">>>>>> file.length=" + file.length());
                    mChoosePic = file;
                    ImageLoader.getInstance().displayImage("file:///" + file.getAbsolutePath(), mPic, mOptions);
                }
            }
            break;
        default:
            break;
        }
        // Every result, whatever its code, is also handed to the base class and to
        // mCallbackManager after the local cases run.
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the crop target inside the app's own cache directory, under .WaNews/image. Both the
     * crop request and the crop result call this, so the cropped file is found at the same path
     * each time.
     */
    private Uri getImageURI() {
        // 裁剪后的图
        File file = new File(StorageUtils.getOwnCacheDirectory(getContext(), ".WaNews" + File.separator + "image", true), SAVE_FILE_NAME);
        LogUtils.d("测试：获取权限后 ＝ " + TDNewsApplication.mRootDir + File.separator + SAVE_FILE_NAME);
        return Uri.fromFile(file);
    }

    // 延迟返回
    private void finishDelay() {
        // After 300 ms the activity is finished with RESULT_OK, giving the success toast time to
        // appear. The null check covers a fragment that has been detached in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }, 300);
    }

    // 初始化图片的显示模式
    private DisplayImageOptions createImageOption() {
        // Options for previewing the local cropped file. Memory and disk caching are both off, so
        // each preview decodes the file anew; this matters because every crop writes to the same
        // file name.
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .showImageOnFail(R.drawable.default_img_bg)
                .showImageOnLoading(R.drawable.default_img_bg)
                .showImageForEmptyUri(R.drawable.default_img_bg)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .handler(new Handler())
                .build();
        return options;
    }

    @Override
    protected void facebookAccessToken(String accessToken) {
        // Receives the Facebook access token and asks the presenter to authenticate it as a
        // Facebook account; the answer comes back in authSuccess or authFailed.
        mThirdAccountPresenter.thirdUserAuth(accessToken, ESnsType.FACEBOOK.getIndex());
    }

    @Override
    protected void lineAccessToken(String accessToken) {
        TDNewsUtil.dbgLog("测试：fragment中的回调lineAccessToken");
        // Same path as Facebook, but the Line token is authenticated as a Line account.
        mThirdAccountPresenter.thirdUserAuth(accessToken, ESnsType.LINE.getIndex());
    }

    @Override
    public void sendEmailSuccess(String email) {
        // A blank email shows nothing. Otherwise the email text is shown in a centred custom
        // toast.
        if(!StringUtil.isBlank(email)){
            View toastLayout = LayoutInflater.from(getActivity()).inflate(R.layout.toast_info_layout_primary, null);
            TextView toastTv = (TextView)toastLayout.findViewById(R.id.toast_id_tv);
            toastTv.setText(email);       
            Toast toast = new Toast(getActivity().getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastLayout);
            toast.show();
        }
    }

    @Override
    public void sendEmailFailed(int errorCode) {
        // Error code 700 maps to the incorrect-password toast and 701 to the email-already-bound
        // toast. Any other code shows nothing.
        if (errorCode == 700) {
            ToastUtil.toast(getActivity(), R.string.common_password_incorrect);
        } else if (errorCode == 701) {
            ToastUtil.toast(getActivity(), R.string.register_email_is_bind);
        }
    }

    @Override
    public void renderUserDataSuccess() {
        LogUtil.d("----------> end time ");
        // Called after each getUserInfo request from this fragment, including those that follow a
        // bind, so the fresh user data redraws every field.
        updateUserUI();
    }

    @Override
    public void signOutSuccess() {
        // Opens login, finishes the first activity tracked by the application and then this
        // activity, in that order.
        DispatchManager.goLogin(getActivity());
        if (TDNewsApplication.mActivity != null && TDNewsApplication.mActivity.get(0) != null) {
            TDNewsApplication.mActivity.get(0).finish();
        }

        // 最后退出当前界面
        getActivity().finish();
        onEvent(EAnalyticsEvent.LOGOUT_SUCCESS_ACTION.getEventId(), TAG);
    }

    @Override
    public void signOutFailed() {
        ToastUtil.toast(getActivity(), R.string.error_logout);
        onEvent(EAnalyticsEvent.LOGOUT_FAILED_ACTION.getEventId(), TAG);
    }

    @Override
    public void updatePasswordSuccess(int code) {
        // Code 200 closes the dialog. Code 2009 clears the old password and loads a new captcha,
        // and 2006 only loads a new captcha. Any other code shows nothing and leaves the dialog as
        // it is.
        if (code == 200) {
            ToastUtil.toast(getActivity(), R.string.password_change_success);
            passwordChangeDialog.dismiss();
        } else if (code == 2009) {
            ToastUtil.toast(getActivity(), R.string.password_change_oldpassword_failed);
            passwordChangeDialog.clearOldPassword();
            passwordChangeDialog.getCaptureImageAgain();
        } else if (code == 2006) {
            ToastUtil.toast(getActivity(), R.string.error_get_captcha_failed);
            passwordChangeDialog.getCaptureImageAgain();
        }
    }

    @Override
    public void updatePasswordFailed() {
        // A failed request still loads a new captcha, so the next attempt is not made with a stale
        // code.
        passwordChangeDialog.getCaptureImageAgain();
    }

    /**
     * 0 means no sex chosen. It is set from the user in updateUserUI, changed by the radio
     * buttons, and sent as text by userProfile.
     */
    private int sexType = 0;

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void renderUserDataFailed() {
    }

    // 谷歌登录成功处理
    @Override
    public void onConnected(Bundle bundle) {
        // Sign-in has succeeded, so the pending flag is cleared. An earlier token task still
        // running is cancelled before a new one is started.
        mGoogleSignIn = false;
        if (mTask != null) {
            mTask.cancel(true);
        }

        // The token is fetched off the main thread because GoogleAuthUtil.getToken blocks. Any
        // caught exception is logged only and leaves the token null.
        mTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String token = null;
                try {
                    String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                    if (StringUtil.isNotEmpty(accountName)) {
                        token = GoogleAuthUtil.getToken(getActivity(), accountName, "oauth2:https://www.googleapis.com/auth/plus.login");
                    } else {
                        // Without an account name the task cancels itself. A cancelled AsyncTask
                        // runs onCancelled instead of onPostExecute, so no auth request is sent.
                        cancel(true);
                    }
                } catch (IOException transientEx) {
                    // network or server error, the call is expected to succeed if you try again later.
                    LogUtil.e(transientEx.toString());
                } catch (UserRecoverableAuthException e) {
                    LogUtil.e(e.toString());
                } catch (GoogleAuthException authEx) {
                    // Failure. The call is not expected to ever succeed so it should not be
                    // retried.
                    LogUtil.e(authEx.toString());
                }

                return token;
            }

            @Override
            protected void onPostExecute(String token) {
                // Runs on the main thread with whatever token was produced, including null after a
                // caught exception.
                mThirdAccountPresenter.thirdUserAuth(token, ESnsType.GOOGLE.getIndex());

            }

        };
        mTask.execute();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure with no resolution ends the attempt with a toast. Otherwise the failure is
        // stored, and the resolution activity is launched only if the user started a sign-in and
        // none is already showing.
        if (!connectionResult.hasResolution()) {
            ToastUtil.toast(getActivity(), R.string.error_google_account_login_failed);
            return;
        }
        if (!isIntentInprogress) {
            mConnectionResult = connectionResult;
            if (mGoogleSignIn) {
                resolveSignInError();
            }
        }
    }

    /**
     * Called from outside with the outcome of the resolution activity. A non-OK result ends the
     * user's sign-in, so later failures are only recorded. The client then reconnects unless it is
     * already connecting.
     */
    public void result(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            mGoogleSignIn = false;
        }

        isIntentInprogress = false;

        if (!mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    private void buildNewGoogleApiClient() {
        // The client is created only once and then reused. It registers this fragment for both
        // connection callbacks and requests the Plus API with the login scope.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
        }
    }

    private void gPlusSignIn() {
        // Marks the sign-in as user-started. When the client is already connecting, a toast is
        // shown and the flag is left unchanged.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting()) {
            mGoogleSignIn = true;
            resolveSignInError();
        } else {
            ToastUtil.toast(getActivity(), R.string.error_google_service_not_connected);
        }
    }

    /* A helper method to resolve the current ConnectionResult error. */
    private void resolveSignInError() {
        // With a stored resolvable failure, the resolution activity is launched and the
        // in-progress flag is set. A failure to send the intent clears the flag and reconnects to
        // get a new result. With no stored failure, it simply connects, and the first failure
        // comes back to onConnectionFailed.
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                isIntentInprogress = true;
                mConnectionResult.startResolutionForResult(getActivity(), SIGN_IN_CODE);
                Log.d("resolve error", "sign in error resolved");
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                isIntentInprogress = false;
                mGoogleApiClient.connect();
            }
        } else {
            mGoogleApiClient.connect();
        }
    }
    
    @Override
    public void authSuccess(String thirdId) {
        LogUtils.d("测试：认证成功...");
        // Only Google, Facebook and Line ids are stored here, chosen by the last tapped button.
        // The user is then fetched again, so the bound state is redrawn from server data.
        if(mCurrentClickId == R.id.id_login_google){
            mGoogleThirdId = thirdId;
        }else if(mCurrentClickId == R.id.id_login_fb){
            mFacebookThirdId = thirdId;
        }else if(mCurrentClickId == R.id.id_login_line){
            mLineThirdId = thirdId;
        }
        mUserProfilePresenter.getUserInfo(TDNewsApplication.mUser.getUserName());
    }
    
    @Override
    public void authFailed(String thirdId) {
        // A non-empty third id is treated as an account already in use and leads to the
        // switch-account prompt. An empty id only shows a failure toast.
        if(StringUtil.isNotEmpty(thirdId)){
            reBindConfirm();
        }else{
            ToastUtil.toast(getActivity(), R.string.userprofile_third_auth_failed);
        }
    }
    
    @Override
    public void bindSuccess() {
        ToastUtil.toast(getActivity(), R.string.userprofile_third_bind_success);
        // The success toast is followed by a redraw from the current global user.
        updateUserUI();
    }

    @Override
    public void bindFailed() {
        ToastUtil.toast(getActivity(), R.string.userprofile_third_bind_failed);
    }

    @Override
    public void onWxBindSucc(String thirdId) {
        // Returns early when the activity is gone or finishing, so the loading dialog and views
        // are not touched after teardown.
        if(getActivity() == null ||  getActivity().isFinishing()){
            return;
        }
        mLoading.dismiss();
        mWechatThirdId = thirdId;
        mUserProfilePresenter.getUserInfo(TDNewsApplication.mUser.getUserName());
    }

    @Override
    public void onWxBindFail(boolean isNetErr, String thirdId) {
        if(getActivity() == null ||  getActivity().isFinishing()){
            return;
        }
        mLoading.dismiss();
        // Only a non-network failure that carries a third id leads to the switch-account prompt.
        // Network errors and failures without an id show a toast instead.
        if (!isNetErr && StringUtil.isNotBlank(thirdId)) {
            //绑定用户已被使用
            reBindConfirm();
        }else{
            ToastUtil.toast(getActivity(), R.string.userprofile_third_bind_failed);
        }
    }
    
    @Override
    public void unbindSuccess() {
        ToastUtil.toast(getActivity(), R.string.userprofile_third_unbind_success);
        // After the server unbind, the provider's local session is also ended, chosen by the last
        // tapped button: Facebook logs out, the WeChat app is unregistered, Google signs out, and
        // Line logs out.
        updateUserUI();
        switch (mCurrentClickId) {
        case R.id.id_login_fb:
            // 解绑facebook
            LoginManager.getInstance().logOut();
            break;
        case R.id.id_login_wechat:
            //解绑wxapi
            TDNewsApplication.mWechatApi.unregisterApp();
            break;
        case R.id.id_login_google:
            gPlusSignOut();
            break;
        case R.id.id_login_line:
            // 解绑line
            mAuthManager.logout();
            break;
        default:
            break;
        }

    }

    @Override
    public void unbindFailed() {
        ToastUtil.toast(getActivity(), R.string.userprofile_third_unbind_failed);
    }

    @Override
    public void onDestroy() {
        LogUtil.d("内存泄漏：userInfo-->onDestroy");
        // Presenters are released, both reusable dialogs are dismissed, and the Google client is
        // disconnected before the base teardown runs.
        if (mUserProfilePresenter != null) {
            mUserProfilePresenter.destroy();
        }  
        if(mThirdAccountPresenter != null){
            mThirdAccountPresenter.destroy();
        }
        if(mAnchorPresenter != null){
            mAnchorPresenter.destroy();
        }
        if(passwordChangeDialog != null){
            passwordChangeDialog.dismiss();
        }
        if(unbindEmailDialog != null){
            unbindEmailDialog.dismiss();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }
    
    //绑定重新登录提示
    private void reBindConfirm(){
        // The warning text is chosen from the last tapped button, with the provider name filled in
        // three times as HTML. Any other id leaves it null, and no dialog is shown.
        Spanned warningTip = null;
        switch (mCurrentClickId) {
        case R.id.id_login_fb:
            warningTip = CommonUtil.fromHtml(getString(R.string.bind_exist_tip, "F", "F", "F"), Html.FROM_HTML_MODE_COMPACT);
            break;
        case R.id.id_login_wechat:
            warningTip = CommonUtil.fromHtml(getString(R.string.bind_exist_tip, "WeChat", "WeChat", "WeChat"), Html.FROM_HTML_MODE_COMPACT);
            break;
        case R.id.id_login_google:
            warningTip = CommonUtil.fromHtml(getString(R.string.bind_exist_tip, "G+", "G+", "G+"), Html.FROM_HTML_MODE_COMPACT);
            break;
        case R.id.id_login_line:
            warningTip = CommonUtil.fromHtml(getString(R.string.bind_exist_tip, "Line", "Line", "Line"), Html.FROM_HTML_MODE_COMPACT);
            break;
        default:
            break;
        }
        
        if(warningTip != null){
            final ReBindDialog dialog = new ReBindDialog(getActivity(), getString(R.string.bind_exist_title), warningTip);
            dialog.show();
            dialog.showDouble(com.wanews.ctv.imageload.R.string.common_cancel, com.wanews.ctv.imageload.R.string.common_cut_account);
            dialog.setOnDoubleListener(new BaseDialog.OnLeftListener() {
                
                @Override
                public void onLeft() {
                    dialog.dismiss();
                }
            }, new BaseDialog.OnRightListener() {

                @Override
                public void onRight() {
                    dialog.dismiss();
                    // Choosing to switch accounts dismisses the dialog and runs the same signOut
                    // as the logout button, anchor handling included.
                    signOut();
                }
            });
        }
    }
    
    //获取绑定弹框提示
    private void bindConfirm(int snsType,CenterDlg.Callback callback) {
        // The provider name starts as Facebook; snsType 2, 3 and 4 replace it with Google+, Line
        // and WeChat, and any other value keeps Facebook.
        String snsTypeName = "Facebook";
        switch (snsType) {
        case 2:
            snsTypeName = "Google+";
            break;
        case 3:
            snsTypeName = "Line";
            break;
        case 4:
            snsTypeName = "WeChat";
            break;
        default:
            break;
        }
        // The unbind warning is filled with the provider name and the app name string.
        String warningTip = getString(R.string.unbind_warning_tip,snsTypeName, getString(com.youzan.titan.R.string.app_name));
        // The confirm button uses the unbind label, and the caller's callback decides what onSure
        // does.
        CenterDlg dialog = new CenterDlg(getActivity(), CenterDlg.DlgType.COMMOM_DIALOG.getType(), false,
                true, callback, warningTip,
                getString(com.wanews.ctv.imageload.R.string.common_cancel),
                getString(R.string.userprofile_email_unbind));
        dialog.show();
    }
}
