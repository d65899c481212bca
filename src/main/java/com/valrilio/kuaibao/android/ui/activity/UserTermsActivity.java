/*
 * Shows the user terms as HTML under a collapsing toolbar, with an agree button that the launching
 * Intent can hide through the boolean extra "is_gone". Agreeing records a local "USER_TERMS"
 * status and then opens the main screen if a user is found in memory or in the user data source,
 * or the login screen otherwise, before finishing. Pressing the hardware back key logs a cancel
 * and finishes. All analytics calls end in onEvent with a map keyed by analytics source, which is
 * wrapped in a WEventLog and posted on the default EventBus.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户协议
 */
public class UserTermsActivity extends AppCompatActivity implements View.OnClickListener,IAnalytics{

    private TextView        mUserTermsContentTv;
    private TextView        mAgreeBtn;
    /**
     * True when the caller asks to hide the agree button. It is read in onCreate before initViews
     * uses it and defaults to false when the extra is absent.
     */
    private boolean         mIsGoneBtn;
    private Toolbar         toolbar;

    @Override
    public void onStart() {
        super.onStart();
        // The show event is sent twice: once straight to Flurry, and once through the deprecated
        // onEvent, which posts a Flurry-only entry with no parameters.
        FlurryAgent.onEvent(EAnalyticsEvent.USER_TERMS_SHOW.getEventId());
        onEvent(this, EAnalyticsEvent.USER_TERMS_SHOW.getEventId(), false);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsGoneBtn = getIntent().getBooleanExtra("is_gone", Boolean.FALSE);
        // Order matters here: the flag must be read and the layout set before initViews looks up
        // views and sets the button's visibility.
        initLayout();
        initViews();
    }

    protected void initLayout() {
        setContentView(R.layout.activity_user_terms);
    }

    protected void initViews() {
        mUserTermsContentTv = (TextView) findViewById(R.id.user_terms_agree_content_tv);
        mAgreeBtn = (TextView) findViewById(R.id.user_terms_agree_btn);
        mAgreeBtn.setVisibility(mIsGoneBtn ?View.GONE : View.VISIBLE);
        // 初始化数据
        initData();
        // 初始化监听器
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The string resource is parsed as HTML so that its markup shows as formatting in the
        // TextView.
        mUserTermsContentTv.setText(Html.fromHtml(getString(R.string.user_terms_content)));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns this toolbar only because setSupportActionBar was called
        // just above.
        actionBar.setHomeAsUpIndicator(R.drawable.common_back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getString(R.string.user_terms_tip_text));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.ToolbarTitleAppearance);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedTitleAppearance);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mAgreeBtn.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow goes through onBackPressed rather than dispatchKeyEvent,
                // so it closes the screen without logging the cancel event that the back key logs.
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.user_terms_agree_btn:
                // Both sources get the same event id. Flurry gets action "ok", and Google
                // Analytics gets NewLoginActivity's simple name as the screen, the event id as the
                // label, category "UI" and action "click". Each nested map is built by
                // double-brace initialisation as an anonymous HashMap subclass.
                onEvent(getApplicationContext(), EAnalyticsEvent.USER_TERMS_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                            {
                                put("action", "ok");
                            }
                        });

                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), NewLoginActivity.class.getSimpleName());
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.USER_TERMS_ACTION.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                            }
                        });

                    }
                });

                // 记录已经同意协议
                TDNewsUtil.saveLocalStatus(this, "USER_TERMS");
                // The agreement is saved before routing, so it is recorded whether the user goes
                // to main or to login. finish then closes this screen so it is not left behind the
                // next one.
                if (checkUser()) {
                    DispatchManager.goMainActivity(this);
                } else {
                    DispatchManager.goLogin(this);
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 分发键盘事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is handled here, and it is consumed by returning true. The
        // matching key-up and all other keys fall through to the default dispatch. The payload
        // matches the agree event except that Flurry's action is "cancel".
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onEvent(getApplicationContext(),EAnalyticsEvent.USER_TERMS_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                {
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>(){
                        {
                            put("action", "cancel");
                        }
                    });

                    put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                        {
                            put(EGoogleAnalyticsKEY.SCREEN.getName(), NewLoginActivity.class.getSimpleName());
                            put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.USER_TERMS_ACTION.getEventId());
                            put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                            put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                        }
                    });
                }
            });
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 用户是否存在
     */
    private boolean checkUser() {
        // The in-memory user is checked first, and the data source is queried only when it is
        // null. A user found there is not copied back to mUser.
        final User user = TDNewsApplication.mUser;
        if (user == null) {
            if (Injection.provideUserDataSource(getApplicationContext()).getUser() == null) {
                return false;
            }
        }
        return true;
    }

    @Deprecated
    @Override
    public void onEvent(Context context, String eventId, boolean both, Map<String, String>... vals) {
        onEvent(context, eventId, new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>(){});
            }
        });
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, Map<String, String>> values) {
        // Every analytics event from this screen reaches the EventBus as a WEventLog, and sending
        // it on is left to whoever subscribes to the default bus.
        final WEventLog mWEventLog = new WEventLog(context, eventId, values);
        EventBus.getDefault().post(mWEventLog);
    }
}
