/*
 * Report screen for a post or comment: the user picks a reason from a radio group and submits with
 * the top-right text button. The target id comes from the "id" extra, and a blank id closes the
 * page. Each radio choice sets the report type, 1 to 6, or 0 for "other", which also shows the
 * text box and makes non-blank text required. onRight passes id, text and type to the presenter;
 * onSuccess shows a toast and closes the page, and onFailure shows a toast and keeps it open.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.listener.OnRightListener;
import com.valrilio.kuaibao.android.mvp.presenter.ObjectReportPresenter;
import com.valrilio.kuaibao.android.mvp.view.BaseView;
import com.valrilio.kuaibao.android.ui.base.BaseSwipeBackTopActivity;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 类说明 举报帖子或评论
 *
 */
public class ObjectReportActivity extends BaseSwipeBackTopActivity implements OnRightListener, BaseView,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Id of the post or comment being reported, read from the "id" extra.
     */
    private String mObjectId;

    private EditText             mObjectContentReportEt;
    private ProgressHUBDialog    mDialog;
    private RadioGroup           reportContentGroup;
    private ObjectReportPresenter objectReportPresenter;
    // 1:选择了"其他", 需要填写内容
    private int otherFlag;

    /** 举报类型 */
    private int mType=1;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        if (getIntent() != null) {
            mObjectId = getIntent().getStringExtra("id");
        }
        if (StringUtil.isBlank(mObjectId)) {
            // finish() does not return from init, so the presenter below is still created for a
            // page that is closing.
            finish();
        }
        objectReportPresenter = new ObjectReportPresenter(this);
        objectReportPresenter.setView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onEvent(EAnalyticsEvent.REPORT_SHOW.getEventId());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_object_content_report);
    }

    @Override
    protected void initViews() {
        // Starts with "other" unselected, so the text is not required until that choice is made.
        otherFlag = 0;
        mDialog = ProgressHUBDialog.createDialog(this);
        mObjectContentReportEt = (EditText) findViewById(R.id.object_content_report_et);
        reportContentGroup = (RadioGroup) findViewById(R.id.object_content_report_id_group);
        initListener();
    }

    private void initListener() {
        reportContentGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initTop() {
        showTitleLeftCenter(R.string.object_functions_report_tip, 17.0F, false,
                getResources().getDimensionPixelSize(com.wanews.ctv.imageload.R.dimen.margin_50dp));
        showLeft(com.wanews.ctv.imageload.R.drawable.common_back_arrow);
        showRightTxt(R.string.object_report_submit_tip, this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The soft keyboard is hidden on every choice change.
        TDNewsUtil.hideSoftKeyPad(this);
        switch (checkedId) {
            case R.id.object_content_report_id_repeat:

                mObjectContentReportEt.setVisibility(View.GONE);
                otherFlag = 0;
                mType=1;
                break;
            case R.id.object_content_report_id_abnomalshow:
                mObjectContentReportEt.setVisibility(View.GONE);
                otherFlag = 0;
                mType=2;
                break;
            case R.id.object_content_report_id_fontstyle:
                mObjectContentReportEt.setVisibility(View.GONE);
                otherFlag = 0;
                mType=3;
                break;
            case R.id.object_content_report_id_sexycontent:
                mObjectContentReportEt.setVisibility(View.GONE);
                otherFlag = 0;
                mType=4;
                break;
            case R.id.object_content_report_id_illegalcontent:
                mObjectContentReportEt.setVisibility(View.GONE);
                otherFlag = 0;
                mType=5;
                break;
            case R.id.object_content_report_id_violategoogle:
                mObjectContentReportEt.setVisibility(View.GONE);
                otherFlag = 0;
                mType=6;
                break;
            // "Other" is the only choice that shows the text box and requires text.
            case R.id.object_content_report_id_other:
                mObjectContentReportEt.setVisibility(View.VISIBLE);
                otherFlag = 1;
                mType=0;
                break;
        }
    }

    @Override
    public void onRight() {
        // The text is read even when the box is hidden, so text typed under "other" is still sent
        // after switching to another reason.
        String content = mObjectContentReportEt.getText().toString();
        if (otherFlag == 1) {
            // Only "other" blocks submission on blank text; every other type submits with whatever
            // content is present.
            if (StringUtil.isBlank(content)) {
                Toast.makeText(this, R.string.common_no_content_tip, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        objectReportPresenter.objectReport(mObjectId, content, mType);
    }

    @Override
    public void onSuccess() {
        Toast.makeText(this, R.string.object_report_success, Toast.LENGTH_SHORT).show();
        // Loading is hidden before finishing, because hideLoading does nothing once isFinishing()
        // is true.
        hideLoading();
        finish();
    }

    @Override
    public void onFailure() {
        Toast.makeText(this, R.string.object_report_failure, Toast.LENGTH_SHORT).show();
        hideLoading();
    }

    @Override
    public void showLoading() {
        // The dialog is shown or hidden only while the page is not finishing.
        if (mDialog != null && !isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mDialog != null && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page hides any visible progress dialog.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        if (objectReportPresenter != null) {
            objectReportPresenter.destroy();
        }
        // Unlike hideLoading, this dismisses the dialog even while finishing, so it is not left
        // showing after the page is destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
