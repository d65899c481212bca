/*
 * A centred two-button dialog whose text and button labels are picked by the DlgType at position
 * mType, with the varargs strings filling format placeholders. onCreate sets the window to 90% of
 * the device width and colours the views for day or night mode. It then fills in the texts for the
 * chosen type. Both buttons dismiss first and then report to the optional Callback: the left
 * button calls onCancel and the right one calls onSure. mClkOutsideIsDismiss controls closing by
 * an outside touch and by the back key.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.DeviceUtil;
import com.valrilio.kuaibao.android.BaseApplication;
import com.valrilio.kuaibao.android.base.R;
import com.valrilio.kuaibao.android.utils.CommonUtil;

public class CenterDlg extends Dialog {
	private static final String TAG = "CenterDlg";
    private View mLineView;
    /**
     * Values for the format placeholders. Types that read mStrs[0] need at least one element, and
     * COMMOM_DIALOG needs three: content, left label and right label.
     */
    private String[] mStrs;
    /**
     * Used as a position in DlgType.values(), so it must be between 0 and 11, or onCreate throws
     * ArrayIndexOutOfBoundsException.
     */
    private int mType;
    private Context mContext;
    private Callback mCallback;
    private TextView contentTv;
    /**
     * Drives both setCanceledOnTouchOutside and whether onKeyDown swallows the back key.
     */
    private boolean mClkOutsideIsDismiss;
    private boolean mIsNight;
	
	public CenterDlg(Context context, int type, String... strings){
		this(context, type, null, strings);
	}
	
	public CenterDlg(Context context, int type, Callback callback, String... strings) {
		this(context, type, true, callback, strings);
	}
	
	/**
	 * Always passes true for clkOutsideIsDismiss, so only the six-argument constructor can make
	 * the dialog impossible to close from outside.
	 */
	public CenterDlg(Context context, int type, boolean isAlphaAnim, Callback callback, String... strings) {
		this(context, type, true, isAlphaAnim, callback, strings);
	}
	
	public CenterDlg(Context context, int type, boolean clkOutsideIsDismiss,
			boolean isAlphaAnim, Callback callback, String... strings){
		// isAlphaAnim picks one of two dialog themes: app_dialog_theme when true, the transparent
		// theme when false.
		super(context, isAlphaAnim ? R.style.app_dialog_theme : R.style.app_dialog_theme_transparent);
		mContext = context;
		mType = type;
		mCallback = callback;
		mStrs = strings;
		mClkOutsideIsDismiss = clkOutsideIsDismiss;
		setCanceledOnTouchOutside(mClkOutsideIsDismiss);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 90% of the width DeviceUtil reports; for example, 1080 px gives (int) 972.0 = 972.
        params.width = (int) ((DeviceUtil.getDevice(mContext)).getWidth() * 0.9);

        window.setAttributes(params);
        setContentView(R.layout.call_center_pw);
        
        mLineView = findViewById(R.id.id_line);
        
        contentTv = (TextView) findViewById(R.id.id_content);
        Button btnL = (Button) findViewById(R.id.id_cancel);
        // Default labels, which most cases below overwrite. CALLING_TIMER keeps the default cancel
        // label on the left.
        btnL.setText(R.string.common_cancel);
        Button btnR = (Button) findViewById(R.id.id_sure);
        btnR.setText(R.string.common_confirm);
		
		// Night mode is read once here, so changing the preference while the dialog is open does
		// not recolour it.
		mIsNight = BaseApplication.mPrefer.isNight();

		findViewById(R.id.id_dlgView).setBackgroundResource(mIsNight ? R.drawable.night_push_dlg_bg : R.drawable.day_center_dlg_bg);
		contentTv.setTextColor(mIsNight ? ContextCompat.getColor(mContext,R.color.color_bcbcbc) : ContextCompat.getColor(mContext,R.color.color_212121));
		btnL.setTextColor(mIsNight ? ContextCompat.getColor(mContext,R.color.color_707070) : ContextCompat.getColor(mContext,R.color.color_999999));
		findViewById(R.id.id_hLine).setBackgroundResource(mIsNight ? R.color.color_6c6c6c : R.color.color_c7c7c7);
		// Same view as mLineView, looked up again by its id.
		findViewById(R.id.id_line).setBackgroundResource(mIsNight ? R.color.color_6c6c6c : R.color.color_c7c7c7);

        // Picks by declaration position; the type field inside the enum is not consulted.
        DlgType sType = DlgType.values()[mType];
        
        switch(sType){
    	case ACCOUNT_BALANCE_LACK://余额不足。
    		contentTv.setText(CommonUtil.fromHtml(mContext.getString(R.string.jus_dlg_balance_emergency,mStrs[0]),63));
    		btnL.setText(R.string.common_goon_call);
    		btnR.setText(R.string.go_recharge);
    		break;
    	case ACCOUNT_BALANCE_NONE://余额为零。
    		contentTv.setText(R.string.jus_dlg_not_coins);
    		btnL.setText(R.string.common_cancel);
    		btnR.setText(R.string.go_buy);
    		break;
    	case THIRD_CALLING://来电提醒。
    		contentTv.setText(mContext.getString(R.string.str_third_calling, mStrs[0]));
    		btnL.setText(R.string.common_hangup);
    		btnR.setText(R.string.common_answer);
    		break;
    	case CALLING_TIMER://来电计时器。
    		String source = mContext.getString(R.string.str_calling_timer,mStrs[0]);
    		// Styles one part of the formatted text, starting where the jus_char string is found.
    		// If that string is absent, indexOf returns -1 and that value is passed on as is.
    		contentTv.setText(CommonUtil.setTextViewPartWordColorAndTxtSize(source, "#FFF44336", 15, 2, source.indexOf(mContext.getString(R.string.jus_char))));
    		btnR.setText(R.string.go_buy);
    		break;
    		
    	case ACCOUNT_THIRD_BIND://未绑定第三方登录。
    		contentTv.setText(R.string.account_warning_tip);
    		btnL.setText(R.string.common_cancel);
    		btnR.setText(R.string.account_login_tip);
    		break;
    		
    	case ORDER_DELETE_CONFIRM://用户订单时删除确定。
    		contentTv.setText(Html.fromHtml(mStrs[0]));
    		btnL.setText(R.string.common_cancel);
    		btnR.setText(R.string.common_ok);
    		break;
    		
    	case ACCOUNT_NONE://钱包为空。
    		contentTv.setText(R.string.common_server_error);
    		btnL.setText(R.string.common_cancel);
    		btnR.setText(R.string.common_chongshi);
    		break;
    		
    	case ACCOUNT_FREEZE://账号已被冻结。
    		contentTv.setText(R.string.anchor_account_freeze);
    		btnL.setText(R.string.common_cancel);
    		btnR.setText(R.string.common_feedback);
    		break;
    		
    	case ANCHOR_NOT_EXIST://主播不存在。
    		contentTv.setText(CommonUtil.fromHtml(mContext.getString(R.string.anchor_not_exist, mStrs[0]),63));
    		btnL.setText(R.string.common_cancel);
    		btnR.setText(R.string.common_know);
    		break;
    		
    	case ANCHOR_CALL_ANCHOR://呼叫中不能呼叫其他主播。
			// Starts empty; updataContent can fill it in after the dialog is shown.
			contentTv.setText("");
    		btnL.setText(R.string.common_cancel);
    		btnR.setText(R.string.common_confirm);
    		break;
    		
    	case ANCHOR_OFFLINE://主播不在线。
    		contentTv.setText(R.string.jus_dlg_anchor_offline);
    		// Hides the divider and the left button, leaving a single confirm button.
    		mLineView.setVisibility(View.GONE);
    		btnL.setVisibility(View.GONE);
    		btnR.setText(R.string.common_confirm);
    		break;
    	case COMMOM_DIALOG:
			// The HTML content and both labels come from the caller only when at least three
			// strings were given; with fewer, dismiss is called instead.
			if(mStrs.length >= 3){
				contentTv.setText(android.text.Html.fromHtml(mStrs[0]));
				btnL.setText(mStrs[1]);
				btnR.setText(mStrs[2]);
			}else {
				dismiss();
			}
    		break;
        }

        btnL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Dismiss runs before the callback, so the dialog is already closing when onCancel
            	// or onSure runs.
            	dismiss();
            	if(mCallback != null){
            		mCallback.onCancel();
            	}
            }
        });

        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            	if(mCallback != null){
            		mCallback.onSure();
            	}
            }
        });
    }

    /**
     * Each type value matches the constant's position in declaration order, which is what mType is
     * checked against.
     */
    public static enum DlgType {
    	ACCOUNT_BALANCE_LACK(0),//余额不足。
    	ACCOUNT_BALANCE_NONE(1),//余额为零。
		THIRD_CALLING(2),//来电提醒。来电提示（来电号码）
    	CALLING_TIMER(3),//来电计时器。
    	ACCOUNT_THIRD_BIND(4),//未绑定第三方登录。
    	ORDER_DELETE_CONFIRM(5),//用户订单时删除确定。(订单时间)
    	ACCOUNT_NONE(6),//钱包为空。
    	ACCOUNT_FREEZE(7),//账号已被冻结。
    	ANCHOR_NOT_EXIST(8),//主播不存在。
    	ANCHOR_CALL_ANCHOR(9),//呼叫中不能呼叫其他主播。
    	ANCHOR_OFFLINE(10),//主播不在线。
		COMMOM_DIALOG(11);//通用的可设置文字的对话框。

        DlgType(int type) {
            this.type = type;
        }
        int type;
        public int getType() {
            return type;
        }
        /**
         * Changes the field on the single shared enum constant, so every user sees the change;
         * onCreate never reads this field.
         */
        public void setType(int type) {
            this.type = type;
        }
    }
    
    /**
     * Optional; a null callback means the buttons only dismiss.
     */
    public interface Callback {
    	void onCancel();
    	void onSure();
    }
    
    /**
     * Needs onCreate to have run first, because contentTv is only assigned there and is null
     * before the dialog is first shown.
     */
    public void updataContent(SpannableStringBuilder content){
    	contentTv.setText(content);
    }


	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: //屏蔽返回键
				LogUtils.d("CenterDlg-->按了系统返回键");
				// When outside touches are not allowed to dismiss, back is consumed too, so only
				// the buttons can close the dialog.
				if (!mClkOutsideIsDismiss) {
					return true;
				}
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
