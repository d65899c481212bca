/*
 * Shows the terms-of-use page. onCreate sets the layout and wires the views, the agree button is
 * hidden, and a collapsing toolbar shows the title with a back arrow that behaves like Back.
 * Analytics events are wrapped in WEventLog objects and posted on the default EventBus.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ServiceTermsActivity
 * 用户使用条款
 */
public class ServiceTermsActivity extends AppCompatActivity implements View.OnClickListener, IAnalytics {

    private TextView serviceTermsAgreeBtn;
    private Toolbar toolbar;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initViews();

    }

    protected void initLayout() {
        setContentView(R.layout.activity_service_terms);
    }

    protected void initViews() {
        serviceTermsAgreeBtn = (TextView) findViewById(R.id.service_terms_agree_btn);
        serviceTermsAgreeBtn.setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        // The toolbar becomes the support action bar, so getSupportActionBar below returns the bar
        // that carries the back indicator.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        //设置NavigationIcon
        actionBar.setHomeAsUpIndicator(com.wanews.ctv.imageload.R.drawable.common_back_arrow);
        //显示NavigationIcon
        actionBar.setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getString(R.string.service_terms_tip));
        //若想保持Toolbar内容的样式，需要在CollapsingToolbarLayout中进行设置
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.ToolbarTitleAppearance);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedTitleAppearance);
        initListener();
    }

    private void initListener() {
        serviceTermsAgreeBtn.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow acts like the system Back button.
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_terms_agree_btn:
                finish();
                break;
        }
    }

    @Deprecated
    @Override
    public void onEvent(Context context, String eventId, boolean both, Map<String, String>... map) {
        // Forwards a map with one entry, the Flurry source name mapped to an empty parameter map,
        // to the three-argument onEvent, always using the application context.
        onEvent(getApplicationContext(), eventId, new HashMap<String, Map<String, String>>() {{
            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
            });
        }});
    }

    @Override
    public void onEvent(final Context context, String eventId, Map<String, Map<String, String>> map) {
        // Posts the event on the default EventBus and leaves its handling to whatever subscriber
        // receives WEventLog.
        final WEventLog eventLog = new WEventLog(context, eventId, map);
        EventBus.getDefault().post(eventLog);

    }
}
