/*
 * Password-change dialog that collects the old password, a new password and a captcha, and acts as
 * the view for a ForgetPresenter that fetches the captcha image. The constructor creates the
 * presenter before any views exist. initViews then binds the fields, restricts both password
 * fields with PasswordRule and requests the first captcha. Callers read the entered values through
 * the getters and can refresh the captcha. dismiss destroys the presenter and empties all three
 * fields.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.mvp.presenter.ForgetPresenter;
import com.valrilio.kuaibao.android.mvp.view.ForgetView;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 修改密码dialog
 * 
 */
public class PasswordChangeDialog extends BaseDialog implements ForgetView {

    private Context mContext;
    private ForgetPresenter mForgetPresenter;
    private EditText mOldPasswordEt;
    private EditText mNewPasswordEt;
    private EditText mCaptureEt;
    private ImageView mCaptureBtn;
    /**
     * Allowed password characters, loaded from resources in initViews and used by both password
     * filters.
     */
    private String mPasswordRule;
    
    public PasswordChangeDialog(Context context) {
        super(context);
        mContext = context;
        mForgetPresenter = new ForgetPresenter(mContext);
        // The presenter reports captcha results back to this dialog through onCaptchaSuccess and
        // onCaptchaFailed.
        mForgetPresenter.setView(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_password_change_item);
    }

    @Override
    protected void initViews() {
        
        mPasswordRule = mContext.getString(R.string.password_rule);
        
        mOldPasswordEt = (EditText)findViewById(R.id.id_old_password);
        mNewPasswordEt = (EditText)findViewById(R.id.id_new_password);
        mCaptureEt = (EditText) findViewById(R.id.id_captcha_value);
        mCaptureBtn = (ImageView) findViewById(R.id.id_captcha_img);
        showTitle(R.string.userprofile_password_change);
        showDouble(com.wanews.ctv.imageload.R.string.common_cancel, com.wanews.ctv.imageload.R.string.common_ok);
        
        initListener();
        // Loads the first captcha as soon as the views exist; tapping the image requests a new
        // one.
        mForgetPresenter.getCaptchaImage();
        
    }

    private void initListener() {
        mCaptureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForgetPresenter.getCaptchaImage();
            }
        });
        
        // Each field gets its own PasswordRule instance, so each keeps its own count of warning
        // toasts.
        mOldPasswordEt.setFilters(new InputFilter[]{new PasswordRule(mPasswordRule)});
        mNewPasswordEt.setFilters(new InputFilter[]{new PasswordRule(mPasswordRule)});
    }
    
    /**
     * onSuccess and onFailure take no action in this dialog.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }
    
    @Override
    public void onCaptchaSuccess(Bitmap bitmap) {
        // A null bitmap leaves the previous captcha image in place.
        if (bitmap != null) {
            mCaptureBtn.setImageBitmap(bitmap);
        }
    }
    
    @Override
    public void onCaptchaFailed() {
        Toast.makeText(mContext, mContext.getString(R.string.error_get_captcha_failed),
                Toast.LENGTH_SHORT).show();
    }

    public String getOldPassword(){
        String oldPassword = null;
        if (mOldPasswordEt != null) {
            String originalPsw = mOldPasswordEt.getText().toString().trim();
            if (StringUtil.isNotBlank(originalPsw)) {
                // Returns the MD5 digest of the trimmed text rather than the text itself; blank
                // input yields null.
                oldPassword = MD5Util.getStringMD5(originalPsw);
            }
        }
        return oldPassword;
    }
    
    public void clearOldPassword(){
        if (mOldPasswordEt != null) {
            mOldPasswordEt.setText(null);
        }
    }
    
    public String getNewPassword(){
        String newPassword = null;
        if (mNewPasswordEt != null) {
            // Unlike the old password, the new one is returned as trimmed plain text, or null when
            // blank.
            newPassword = mNewPasswordEt.getText().toString().trim();
            if (!StringUtil.isNotBlank(newPassword)) {
                newPassword = null;
            }
        }
        return newPassword;
    }
    
    public void clearNewPassword(){
        if (mNewPasswordEt != null) {
            mNewPasswordEt.setText(null);
        }
    }
    
    public String getCaptureCode(){
        if (mCaptureEt != null) {
            // May return an empty string; null only when the field is not bound.
            return mCaptureEt.getText().toString().trim();
        }
        return null;
    }
    
    public void clearCaptureCode(){
        if (mCaptureEt != null) {
            mCaptureEt.setText(null);
        }
    }
    
    public void getCaptureImageAgain(){
        mForgetPresenter.getCaptchaImage();
    }
    
    @Override
    public void dismiss() {
        if (mForgetPresenter != null) {
            // The presenter is torn down first, then each bound field is emptied, so the next
            // showing starts with blank inputs.
            mForgetPresenter.destroy();
        }
        if (mOldPasswordEt != null) {
            clearOldPassword();
        }
        if (mNewPasswordEt != null) {
            clearNewPassword();
        }
        if (mCaptureEt != null) {
            clearCaptureCode();
        }
        super.dismiss();
    }
    
    /**
     * Input filter that drops any typed or pasted character not found in the rule string; for
     * example, with a rule of letters and digits, pasting "ab#1" keeps "ab1" and shows one
     * warning.
     */
    private class PasswordRule implements InputFilter {
        private String mRule;
        /**
         * Number of warning toasts shown so far; after two, rejected characters are dropped
         * silently for the life of this filter.
         */
        private int mIshow = 0;
        
        public PasswordRule(String rule) {
            mRule = rule;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            StringBuffer sb = new StringBuffer();
            for (int i = start; i < end; i++) {
                // Characters are checked one at a time, so allowed ones are kept even when others
                // in the same input are dropped.
                if (mRule.indexOf(source.charAt(i)) >= 0) {
                    sb.append(source.charAt(i));
                } else if (mIshow < 2) {
                    Toast.makeText(mContext, mContext.getString(R.string.register_password_rule),
                            Toast.LENGTH_LONG).show();
                    mIshow++;
                }
            }
            // The returned text, possibly empty, replaces the source range, which is how rejected
            // characters disappear.
            return sb;
        }
    }
}
