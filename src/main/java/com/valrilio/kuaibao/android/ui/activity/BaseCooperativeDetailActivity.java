/*
 * Base screen for showing one item by id and letting the user comment on it. init resolves the id
 * from a VIEW intent's URI or from extras and finishes at once when none is found; otherwise it
 * builds the ActionPresenter and reads the source flags. onStart and onStop send paired show-start
 * and show-end analytics events that carry that id, and onSaveInstanceState and
 * onRestoreInstanceState keep the id across recreation. Comments are written in
 * ObjectCommentDialog and sent through postComment to the presenter, so they depend on init having
 * created it.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.parse.ParseAnalytics;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.mvp.presenter.ActionPresenter;
import com.valrilio.kuaibao.android.mvp.view.ConPreView;
import com.valrilio.kuaibao.android.ui.base.WBaseShareSwipeBackActivity;
import com.valrilio.kuaibao.android.ui.dialog.ObjectCommentDialog;
import com.valrilio.kuaibao.android.ui.fragment.BrightnessAdjustmentFragment;
import com.valrilio.kuaibao.android.ui.listener.CommentListener;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so a concrete subclass supplies the ConPreView and brightness callbacks; this base
 * handles id resolution, analytics, comment posting and cleanup.
 */
public abstract class BaseCooperativeDetailActivity extends WBaseShareSwipeBackActivity implements ConPreView<ObjectContent>, CommentListener, BrightnessAdjustmentFragment.OnBrightnessAdjustListener{

    private static final String TAG = BaseCooperativeDetailActivity.class
            .getSimpleName();

    /** 关闭弹出的fragment . 这个做一个判断，关闭一次就不需要关闭了，但是如果创建一次，就需要关闭一次 */
    protected boolean mNeedCloseFragment = true;

    /**
     * Created only in init after a non-blank id is found, so it stays null when init finishes
     * early.
     */
    protected ActionPresenter mPresenter;

    /** 弱引用 */
    protected WeakReference<Activity> mContextWeakRef = new WeakReference<Activity>(
            null);

    /** 此资讯来自推荐列表的标志 */
    protected boolean mIsFrmTj;

    /** 此资讯来自新闻列表 */
    protected boolean mIsFrmChannelList;
    /** 是否是推送flag */
    protected boolean mPushFlag = false;
    /** 是否手机正在前台接受推送信息 */
    protected boolean mIsFrmForegroundPush;
    /** 是否是从WAP端穿透过来 */
    protected boolean mFromWapSearch = false;

    protected DeviceUtil.Device mDevice;

    protected String mChannelId = null;
    /** 通过scheme 跳转收到的信息id */
    protected String mObjectId;
    /**
     * Set only from the "create_time" extra on non-VIEW intents and defaults to 0, as do the other
     * extras-only fields left null on VIEW intents.
     */
    protected long mObjectCreateAt;
    protected String mObjectDetailUrl;
    protected ContentPreview mContentPreview;
    protected ObjectContent mObjectDetail;
    protected boolean mIsOwn;
    protected int mCooperativeStatus;
    protected ImageView mTopSwitchIv;
    protected String mScrUrl;
    protected String mShareUrl;

    // 评论按钮
    protected View mMenu;

    @Override
    public void onDestroy() {
        // The null check covers the case where init finished before creating the presenter.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mContextWeakRef != null) {
            mContextWeakRef.clear();
        }
        TDNewsUtil.hideSoftKeyPad(BaseCooperativeDetailActivity.this);
        super.onDestroy();
    }

    protected void showPostCommentView() {
        // The same tag is passed to the dialog and used as its fragment tag when it is shown.
        ObjectCommentDialog tf = ObjectCommentDialog.newInstance(mObjectId,new String[]{"tag_cp_detail"});
        tf.show(getSupportFragmentManager(),"tag_cp_detail");
        EventUtil.setEventParameter(mAct, EAnalyticsEvent.CP_DETAIL_PUBLISH_COMMENT.getEventId());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-blank id is saved, so a restore after a blank id gets null from getString.
        if (StringUtil.isNotBlank(mObjectId)) {
            outState.putString("id", mObjectId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored id replaces whatever init set, after the superclass has restored its own
        // state.
        mObjectId = savedInstanceState.getString("id");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The event carries one map per analytics source: the Flurry map is empty, and the WANEWS
        // map gets objId, action and name, built when onStart runs, so it uses the current
        // mObjectId.
        onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_DETAIL_START_SHOW.getEventId(),
                new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String,String>(){

                });
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String,String>(){
                    {
                        // objId is left out when the id is blank rather than sent empty.
                        if (StringUtil.isNotBlank(mObjectId))
                        put("objId", mObjectId);
                        put("action", EAnalyticsEvent.OBJECT_DETAIL_START_SHOW.getEventId());
                        put("name", CooperativeDetailActivity.class.getSimpleName());
                    }
                });
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_DETAIL_END_SHOW.getEventId(),
                new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String,String>(){

                });
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String,String>(){
                    {
                        if (StringUtil.isNotBlank(mObjectId))
                        put("objId", mObjectId);
                        // Unlike onStart, which reports CooperativeDetailActivity's simple name,
                        // the end event reports TAG, this base class's simple name.
                        put("name", TAG);
                        put("action", EAnalyticsEvent.OBJECT_DETAIL_END_SHOW.getEventId());
                    }
                });
            }
        });
    }

    /**
     * Sets the text only when the view is a TextView or Button; any other view is left unchanged.
     */
    protected void setText(View view, String txt) {
        if(view instanceof TextView){
            TextView textView  = (TextView) view;
            textView.setText(txt);
        }else if(view instanceof Button){
            Button button  = (Button) view;
            button.setText(txt);
        }

    }

    /**
     * Runs only once per true flag: it pops as many times as there were back stack entries when it
     * was called, then clears the flag, so a later call does nothing until the flag is set true
     * again.
     */
    protected void hideComponent() {
        if (mNeedCloseFragment) {
            FragmentManager fm = BaseCooperativeDetailActivity.this
                    .getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                fm.popBackStack();
            }
            mNeedCloseFragment = false;
        }

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // A VIEW intent takes the id from the URI, and any other intent takes it from the "id"
        // extra along with the channel, url, create time and preview.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // 文章唯一id
            Uri uri = getIntent().getData();
            if (uri != null) {
                String params = uri.getPath();
                // The id is the text after the last slash, so a path "/a/123" gives "123", while
                // "/a/123/" gives an empty string.
                mObjectId = params
                        .substring(params.lastIndexOf("/") + 1);
                LogUtils.d("推送：path ＝ " + params + "-->mObjectId = "+mObjectId);
                // An empty last segment falls back to the "id" query parameter, for example
                // "/a/?id=9" gives "9".
                if (StringUtil.isBlank(mObjectId)) {
                    mObjectId = uri.getQueryParameter("id");
                }
            }
        } else {
            // 文章唯一id
            mObjectId = getIntent().getStringExtra("id");
            mChannelId = getIntent().getStringExtra("_cid");
            mObjectDetailUrl = getIntent().getStringExtra("url");
            mObjectCreateAt = getIntent().getLongExtra("create_time", 0);
            mContentPreview = (ContentPreview) getIntent().getSerializableExtra(
                    "data");
        }

        // Without an id the screen closes and the rest of init is skipped, leaving the presenter,
        // device and flags unset.
        if (StringUtil.isBlank(mObjectId)) {
            finish();
            return;
        }
        ParseAnalytics.trackAppOpenedInBackground(getIntent());
        mContextWeakRef = new WeakReference<Activity>(this);
        mDevice = DeviceUtil.getDevice(this);
        mPresenter = new ActionPresenter(this);
        mPresenter.setView(this);
        mScrUrl = getIntent().getStringExtra("src_url");
        mShareUrl = getIntent().getStringExtra("share_url");
        // The current field value is the default, so an intent without "cooperate_status" keeps
        // what the field already held.
        mCooperativeStatus = getIntent().getIntExtra("cooperate_status", mCooperativeStatus);
        mIsOwn = getIntent().getBooleanExtra("is_own", false);
        mIsFrmTj = getIntent().getBooleanExtra("is_frmtj", false);
        mIsFrmChannelList = getIntent().getBooleanExtra("is_frm_channel_list",
                false);
        mPushFlag = getIntent().getBooleanExtra("push_flag",
                false);
        mIsFrmForegroundPush = getIntent().getBooleanExtra("is_frm_foreground_push",
                false);
        mFromWapSearch = getIntent().getBooleanExtra("is_from_wap_search", false);
        if(TDNewsCst.DEBUG){
            LogUtils.d("推送：是否来自前台推送消息 ＝ " + mIsFrmForegroundPush + "-->推送flag ＝ " + mPushFlag+"-->isown ＝ "+mIsOwn);
        }
    }

    @Override
    protected void initSwipeBackData() {
        super.initSwipeBackData();
        // Swipe-back is configured from the two push flags read in init.
        swipeIsEnable(mPushFlag,mIsFrmForegroundPush);
    }

    /**
     * Required by CommentListener; this base does nothing when commenting finishes.
     */
    @Override
    public void commentFinish() {
    }

    @Override
    public void postComment(Comment cmt) {
        // Sends the comment's object id and content to the presenter with null for the third
        // argument and TAG as the last; mPresenter is not null-checked here.
        mPresenter.commitCommentApi(cmt.getObjectId(), cmt.getContent(), null, TAG);
    }
}
