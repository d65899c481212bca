/*
 * Hosts the user profile form and leaves its content and submission to a UserProfileFragment found
 * in the layout, while the back arrow closes the screen and the action-bar text submits the form.
 * A Facebook access-token tracker created in init watches for logout. When the token becomes null,
 * it clears the stored and in-memory user, opens login and finishes. Results for request codes 0,
 * 200 and 201 go to the fragment, and all others go to the parent class. Each start logs a
 * profile-show analytics event, and each resume sets the current page type on the parent class.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.fragment.UserProfileFragment;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.valrilio.kuaibao.android.v2.wxapi.WXEntryActivity;
import com.valrilio.kuaibao.android.v2.wxapi.WxCurrPage;

import java.util.Map;

/**
 * 用户信息
 *
 */
public class UserProfileActivity extends WXEntryActivity {
    /**
     * Request codes for choosing and zooming a picture. Results with either value go to the
     * fragment together with their Intent, and the parent class never sees them.
     */
    private final int TYPE_CHOOSE = 200;
    private final int TYPE_ZOOM = 201;

    private ImageView              mBack;
    private TextView               mFinish;
    private UserProfileFragment    mUserProfileFragment;
    /**
     * Kept as a field so onDestroy can stop it; the Facebook SDK tracker starts listening as soon
     * as it is constructed.
     */
    private AccessTokenTracker     mAccessTokenTracker;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // 监听facebook退出
        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Only a change to no token counts as logout, so a refreshed token leaves the
                // screen open. User data is cleared only when a user is held in memory, but login
                // opens and the screen finishes either way.
                if (currentAccessToken == null) {
                    if (TDNewsApplication.mUser != null) {
                        Injection.provideUserDataSource(getApplicationContext()).clear();
                        TDNewsApplication.mUser = null;
                    }
                    DispatchManager.goLogin(UserProfileActivity.this);
                    finish();
                }
            }
        };
        // The night mode is only read for the debug log and does not change anything on screen.
        int currentNightMode = AppCompatDelegate.getDefaultNightMode();
        LogUtils.d("----> currentNightMode: " + currentNightMode);
    }

    @Override
    public void onStart() {
        super.onStart();
        onEvent(this, EAnalyticsEvent.USER_PROFILE_SHOW.getEventId(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setPageType(WxCurrPage.USER_INFO.getType());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_userprofile);

        // Stays null if the layout holds no fragment with this id, which is why every fragment
        // call below is guarded.
        mUserProfileFragment = (UserProfileFragment) getSupportFragmentManager().findFragmentById(R.id.userprofile_index);
    }

    @Override
    protected void initViews() {
        mBack = (ImageView) findViewById(R.id.common_back_arrow);
        mFinish = (TextView) findViewById(R.id.abb_actionbar_menu_id_txt);
        mBack.setOnClickListener(this);
        mFinish.setOnClickListener(this);

    }

    @Override
    public void finish() {
        // Every exit through finish, including the back arrow and Facebook logout, hides the soft
        // keyboard first.
        TDNewsUtil.hideSoftKeyPad(this);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Submitting is left entirely to the fragment; with no fragment the tap does nothing.
            case R.id.abb_actionbar_menu_id_txt://提交
                if (mUserProfileFragment != null) {
                    mUserProfileFragment.submit();
                }
                break;
            case R.id.common_back_arrow:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the token tracker created in init, so a logout after this screen is gone no longer
        // opens login.
        mAccessTokenTracker.stopTracking();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 0 hands only resultCode to the fragment's result method, drops the
            // Intent and skips the parent class.
            case 0:
                if (mUserProfileFragment != null) {
                    mUserProfileFragment.result(resultCode);
                }
                break;
            case TYPE_CHOOSE:
            case TYPE_ZOOM:
                if (mUserProfileFragment != null) {
                    mUserProfileFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
