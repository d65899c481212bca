/*
 * Shows the object report layout and routes clicks on its content view to `onClick`, which does
 * nothing for that view itself and always passes the click on to the base class.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.view.View;

import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.v2.R;

public class ObjectReportFragment extends WBaseFullFragment {

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_object_report);
    }

    @Override
    protected void initViews() {
        initListener();
    }

    private void initListener() {
        findViewById(R.id.object_report_content).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.object_report_content:
                break;
            default:
                break;
        }
        super.onClick(v);
    }

}
