/*
 * Asks for the account password before unbinding an email, and offers a link to the
 * forgot-password screen. Typed characters are filtered against an allowed-character string taken
 * from resources, with a toast warning for rejected ones. Callers read the MD5 of the trimmed
 * password through getPasswordMD5. They can blank the field through clearPassword, and dismiss
 * blanks it as well.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.v2.R;

public class UnbindEmailDialog extends BaseDialog {

    private EditText mPwdEd;

    private TextView mForgetPwdBtn;

    private Activity mActivity;

    private String mPasswordRule;

    public UnbindEmailDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_unbind_layout);
    }

    @Override
    protected void initViews() {
        // The rule string lists every permitted character, and it must be loaded before
        // initListener builds the filter from it.
        mPasswordRule = mContext.getString(R.string.password_rule);
        mPwdEd = (EditText)findViewById(R.id.unbind_id_password);
        mForgetPwdBtn = (TextView)findViewById(R.id.unbind_id_forget_pwd);
        showTitle(R.string.email_unbind_sure_tip);
        showDouble(com.wanews.ctv.imageload.R.string.common_cancel, com.wanews.ctv.imageload.R.string.common_ok);
        initListener();

    }

    /**
     * 邮箱解绑时,需要密码的MD5
     */
    public String getPasswordMD5() {

        // Returns null if the field is missing or blank after trimming. Otherwise it returns the
        // MD5 of the trimmed text, so surrounding spaces do not change the hash.
        String s = null;
        if (mPwdEd != null) {
            String pwdStr = mPwdEd.getText().toString().trim();
            if (StringUtil.isNotBlank(pwdStr)) {
                s = MD5Util.getStringMD5(pwdStr);
            }
        }
        return s;
    }

    /**
     * 需要清除当前Activity 对象的密码，以免泄密
     */
    public void clearPassword(String password) {
        // Skipped when initViews has not yet found the field.
        if (mPwdEd != null) {
            mPwdEd.setText(null);
        }
    }

    private void initListener() {
        mForgetPwdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DispatchManager.goForgetPasswordActivity(mActivity);
            }
        });
        mPwdEd.setFilters(new InputFilter[] {new PasswordRule(mPasswordRule)});
    }

    /**
     * Keeps only the characters that appear in mRule and drops the rest.
     */
    private class PasswordRule implements InputFilter {

        private String mRule;

        /**
         * Counts the warning toasts shown. After two, rejected characters are dropped silently for
         * the rest of this filter's life.
         */
        private int mIshow = 0;

        public PasswordRule(String rule) {
            this.mRule = rule;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the inserted text from source positions start to end. For example, with a
            // rule of letters and digits, pasting "ab!c" yields "abc" and shows one toast.
            StringBuffer sb = new StringBuffer();
            for (int i = start; i < end; i++) {
                if (mRule.indexOf(source.charAt(i)) >= 0) {
                    sb.append(source.charAt(i));
                } else {
                    if (mIshow < 2) {
                        Toast.makeText(mContext, mContext.getString(R.string.register_password_rule), Toast.LENGTH_LONG).show();
                        mIshow++;
                    }
                }
            }
            return sb;
        }
    }

    @Override
    public void dismiss() {
        // The field is blanked on every dismiss so the typed password does not stay in the view.
        if (mPwdEd != null) {
            mPwdEd.setText(null);
        }
        super.dismiss();
    }

}
