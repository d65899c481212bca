/*
 * Bottom-anchored dialog fragment that collects a comment on one object and hands it off over
 * EventBus as a HomeItemEvent with action 9, optionally flagged for Facebook sharing. onCreate
 * reads the arguments set by a newInstance factory and registers a Facebook login callback.
 * onCreateView inflates the layout, and initView wires the listeners, the night-mode colours and
 * the initial Facebook icon state. Tapping the Facebook icon toggles the icon state when an access
 * token exists. Without a token it starts a login, whose result comes back through
 * onActivityResult into the callback manager and then mFacebookCallback, which ticks the share
 * checkbox.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

/**
 * 对象评论
 * 
 */
public class ObjectCommentDialog extends DialogFragment implements View.OnClickListener {
	public final static String TAG_COMMENT_DETAIL = "tag_comment_detail";
	public final static String TAG_TUJI= "tag_tuji";
	public final static String TAG_TUJI_WEB= "tag_tuji_web";
	public final static String TAG_CP_DETAIL= "tag_cp_detail";
	
	
    private EditText objectDetailCommentET;
    private TextView objectSubmit;
    private String objectId;
    private ImageView facebookEnable;
    /**
     * True while the Facebook icon is shown in colour; only setFacebookEnable sets it and
     * setFacebookDisable clears it, and the submitted comment's share flag reads the checkbox, not
     * this field.
     */
    private boolean isCheckFacebook;//发布跟帖是否使用facebook权限
	/**
	 * Created in onCreate and fed every activity result in onActivityResult, so the login manager
	 * can deliver login outcomes to mFacebookCallback.
	 */
	private CallbackManager mCallbackManager;
	private CheckBox isShare;
	private View mDlgView;
	private TextView mTipTv;
	/**
	 * Optional source tags passed through unchanged as the event's extra object on submit; stays
	 * null when the one-argument factory was used.
	 */
	private String [] mTag;
	
	/**
	 *  创建对话框实例
	 * @param objectId	对话框对象id
	 * @return			对话框实例
	 */
	public static ObjectCommentDialog newInstance(String objectId) {
		ObjectCommentDialog fragment = new ObjectCommentDialog();        
        Bundle bundle = new Bundle();
        bundle.putString("objectId", objectId);
        fragment.setArguments(bundle);
        return fragment;
	}
	
	/**
	 * 创建对话框实例
	 * @param objectId 	对话框对象id
	 * @param tag 		数据来源,分别用TAG_COMMENT_DETAIL、TAG_TUJI、TAG_TUJI_WEB以示区分
	 * @return			对话框实例
	 */
	public static ObjectCommentDialog newInstance(String objectId, String [] tag) {
		ObjectCommentDialog fragment = new ObjectCommentDialog();        
        Bundle bundle = new Bundle();
        bundle.putString("objectId", objectId);
        bundle.putSerializable("data_type", tag);
        fragment.setArguments(bundle);
        return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
        Bundle bundle = getArguments();
        // Assumes the fragment was built by a newInstance factory; otherwise getArguments returns
        // null and this line would throw.
        objectId = bundle.getString("objectId");
        // The one-argument newInstance never stores data_type, so this check leaves mTag null on
        // that path.
        if (null != bundle.getSerializable("data_type")) {
            mTag = (String []) bundle.getSerializable("data_type");
        }
        
		setStyle(STYLE_NO_TITLE, com.wanews.ctv.imageload.R.style.app_dialog_theme);
        mCallbackManager = CallbackManager.Factory.create();
        // Registration is on the shared LoginManager instance, so a login started from onClick
        // reports to this fragment's callback through mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// The window exists only once the dialog is created, so it is adjusted here: full width,
		// content height, pinned to the bottom, with the keyboard forced visible so typing can
		// start at once.
		Window win = getDialog().getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; 		//宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; 		//高度
		lp.gravity = (Gravity.BOTTOM);
		win.setAttributes(lp);
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		return dlg;
	}	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so any layout params on the root element of the layout file
        // are not applied.
        View view = inflater.inflate(R.layout.dialog_objectdetail_comment1, null);
        initView(view);
		return view;
	}

    private void initView(View v) {
    	mDlgView = v.findViewById(com.wanews.ctv.imageload.R.id.id_dlgView);
    	mTipTv = (TextView) v.findViewById(R.id.id_tip);
        objectDetailCommentET = (EditText) v.findViewById(R.id.id_comment);
        objectSubmit = (TextView) v.findViewById(R.id.objectdetail_comment_content_submit);
        objectSubmit.setOnClickListener(this);

        facebookEnable = (ImageView) v.findViewById(R.id.id_share_facebook);
        isShare = (CheckBox) v.findViewById(R.id.id_share_check);

        facebookEnable.setOnClickListener(this);
        // Ticking share is undone at once when no Facebook access token exists, so the box only
        // stays checked when logged in, and then it also lights the Facebook icon; unticking
        // leaves the icon as it is.
        isShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 有没有授权
					if (!isFacebookLoggedIn()) {
						isShare.setChecked(false);
					} else {
						setFacebookEnable(facebookEnable);
					}
				}
			}
		});
        objectDetailCommentET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	// Back closes the whole dialog even while the text field has focus; returning
            	// false still lets the key event reach other handlers.
            	if (keyCode == KeyEvent.KEYCODE_BACK) {
            		dismiss();
            	}
                return false;
            }
        });
        
        //夜间模式
		boolean isNight = TDNewsApplication.mPrefer.isNight();
		// Night mode is read once when the view is built; a change while the dialog is open is not
		// reflected.
		mDlgView.setBackgroundResource(isNight ? com.wanews.ctv.imageload.R.color.color_252525 : com.wanews.ctv.imageload.R.color.color_fcfcfc);
		objectDetailCommentET.setBackgroundResource(isNight ? R.drawable.night_bg_comment : R.drawable.day_bg_comment);
		mTipTv.setTextColor(isNight ? ContextCompat.getColor(getContext(), com.wanews.ctv.imageload.R.color.color_9e9e9e) : ContextCompat.getColor(getContext(), com.wanews.ctv.imageload.R.color.color_aaaaaa));
		
		// The initial icon colour mirrors the login state: in colour with a token, greyscale
		// without one.
		checkFacebookLogin();//校验是否已登录
    }
    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.objectdetail_comment_content_submit:
			
			String content = objectDetailCommentET.getText().toString().trim();
			// Whitespace-only text is rejected with a toast and the dialog stays open; for example
			// "  " trims to "" and fails this check.
			if (StringUtil.isNotBlank(content)) {	
				Comment comment = new Comment();
				comment.setContent(content);
				comment.setObjectId(objectId);
				//用户点击发布跟帖时选择的是否同步分享到facebook
				comment.setShareToFacebook(isShare.isChecked());
				// The event carries action 9, the comment and mTag; the subscriber does the actual
				// posting, so this dialog does no network work itself.
				EventBus.getDefault().post(new HomeItemEvent().setAction(9).setObject(comment).setObjFj(mTag));
				dismiss();
			} else {
				ToastUtil.toast(getActivity(), getString(R.string.cmt_not_empty));
			}
			break;
		case R.id.id_share_facebook:
			// 判断是否授权
			if (isFacebookLoggedIn()) {
				// With a token, the icon acts as a toggle of both isCheckFacebook and its own
				// colour.
				if (isCheckFacebook) {
					setFacebookDisable(facebookEnable);
				} else {
					setFacebookEnable(facebookEnable);
				}
			} else {// 未授权就请求授权
				// Without a token, a publish-permission login is started with this fragment as
				// host, so its result arrives in onActivityResult below.
				LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(TDNewsCst.FACEBOOK_PUBLISH_PERMISSIONS));
			}
			//用户评论使用了第三方分享
			if (getActivity() != null) {
				// Logs isCheckFacebook after any toggle; when a login was just requested instead,
				// it records the value from before the request.
				EventUtil.setEventParameter(getActivity(), EAnalyticsEvent.CP_DETAIL_PUBLISH_COMMENT_SHARE_PLATFROM.getEventId(), String.valueOf(isCheckFacebook));
			}
			break;

		default:
			break;
		}
	}


	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result; the callback manager picks out the ones belonging to the Facebook
        // login.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断是否需要设置facebook被点击效果
     */
	private void checkFacebookLogin() {
		if (isFacebookLoggedIn()) {
			setFacebookEnable(facebookEnable);
		} else {
			setFacebookDisable(facebookEnable);
		}
	}
    
    /**
     * 判断是否登录facebook
     * 
     * @return 是否已登录
     */
    private boolean isFacebookLoggedIn() {
        // Only checks that a current access token object exists, not which permissions it holds.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }
    
    /**
     * 授权回调
     */
	private FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
        	// Ticking the box fires the checked-change listener, which now finds a token and
        	// lights the icon, so one successful login sets both the checkbox and isCheckFacebook.
        	isShare.setChecked(true);
        }

        @Override
        public void onCancel() {
        	//用户点击取消
        	ToastUtil.toast(getContext(), R.string.facebook_login_cancel);
        }

        @Override
        public void onError(FacebookException error) {
        	ToastUtil.toast(getContext(), R.string.facebook_login_failure);
        }
    };

    
    private void setFacebookEnable(ImageView iv) {
		isCheckFacebook = true;
		// Removing the filter restores the icon's own colours.
		iv.setColorFilter(null);
	}
	
	private void setFacebookDisable(ImageView iv) {
		isCheckFacebook = false;
		// 置为灰色
		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0 drops all colour, turning the icon greyscale to show that sharing is off.
		colorMatrix.setSaturation(0);
		ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
		iv.setColorFilter(colorFilter);
	}
	
}
