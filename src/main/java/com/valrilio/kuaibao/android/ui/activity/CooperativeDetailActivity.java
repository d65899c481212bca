/*
 * Shows one article's detail screen in one of two layouts, chosen by initData from the article's
 * cooperation status and the global native switch. The paged layout fills the synchronized list
 * mTotalCpbs from the local database and hands it to CooperativeDetailView. refeshBtmUi then
 * tracks the page on screen, points mObjectId, mChannelId and mObjectDetail at it and starts
 * preloading near the end. The single layout puts one param bean in that same list and toggles a
 * WebFragment and a CooperativeFragment inside a container, remembering the user's choice in
 * preferences. When the screen is opened from a push or a web search, the detail is fetched
 * through DetailPresenter first, and its render callbacks call initData; EventBus actions keep the
 * comment bar in step with changes made elsewhere.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.FileUtil;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.CooperativeParamBean;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.resp.SendCommentResp;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.DetailPresenter;
import com.valrilio.kuaibao.android.mvp.view.DetailPreView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.CooperativePageAdapter;
import com.valrilio.kuaibao.android.ui.dialog.SaveImageDialog;
import com.valrilio.kuaibao.android.ui.dialog.SharePopupWindow;
import com.valrilio.kuaibao.android.ui.fragment.CooperativeFragment;
import com.valrilio.kuaibao.android.ui.fragment.WebFragment;
import com.valrilio.kuaibao.android.ui.listener.IDownloadResourceListener;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.view.CommentBarView;
import com.valrilio.kuaibao.android.ui.view.CooperativeDetailView;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.ActivityUtil;
import com.valrilio.kuaibao.android.utils.BrightnessUtil;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.TDNewsFileUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 合作关联
 * 
 */
public class CooperativeDetailActivity extends BaseCooperativeDetailActivity
        implements DetailPreView<ObjectContent>, CooperativeDetailView.DetailTouchCallBack, IDownloadResourceListener,
        ItemActionListener, CommentBarView.CommentBarListener {
    
    /**
     * Also serves as the screen name and the WANEWS name in every analytics map, and as the tag
     * passed to the presenter's like and collect calls.
     */
    private static final String TAG = CooperativeDetailActivity.class.getSimpleName();
    
    /**
     * Delay in milliseconds before refeshBtmUi starts loading older pages, posted on the pager so
     * the swipe can settle first.
     */
    private static final int PRELOAD_DELAYED = 320;
    
    /**
     * Number of newer articles (later create time) fetched from the database in one query, for
     * both the initial load and swipes toward the start.
     */
    private static final int LOAD_PAGE_SIZE_TOP = 100;
    
    /**
     * Number of older articles (earlier create time) appended in one query; this smaller batch is
     * refilled by the preload in refeshBtmUi.
     */
    private static final int LOAD_PAGE_SIZE_BTM = 10;
    //初始化参数
    private CooperativeFragment mNativeFragment;

    /**
     * Web version of a non-paged article; null until initUnCooperativeData creates it or init
     * finds it again after a restore.
     */
    private WebFragment mWebFragment;

    /**
     * Bundle key for mCurrIsWeb, written by onSaveInstanceState and read back by init for articles
     * with status NONE.
     */
    private static final String KEY_CURR_SELECTED = "key_curr_selected";

    /**
     * Preference value meaning the user last chose the web view; it is the default
     * initUnCooperativeData uses when the preference is unset.
     */
    private static final String KEY_SHOW_MODE_WEB = "KEY_SHOW_MODE_WEB";

    /**
     * Preference key shared by every article, so a Web/Native choice made once carries over to
     * later NoneCooperateOptimization articles.
     */
    private static final String KEY_SHOW_MODE = "key_show_mode";

    /**
     * Preference value meaning the user last chose the native view; init uses it as the fallback
     * when restoring, while initUnCooperativeData falls back to web instead.
     */
    private static final String KEY_SHOW_MODE_NATIVE = "KEY_SHOW_MODE_NATIVE";

    /**
     * Fragment now visible in the single layout; switchContent hides it before showing another and
     * skips the transaction when asked for the same one again.
     */
    private Fragment mCurrentFragment;

    private View mTitleView;

    private DetailPresenter mDetailPresenter;

    private CommentBarView mCommentBarView;

    private ChannelLocalDataSource channelLocalDataSource;

    /**
     * Its token is passed to every onSuccess continuation here, so cancelling it in onDestroy
     * stops queued UI work from touching a destroyed activity.
     */
    private CancellationTokenSource mTaskCancel;
    
    private CooperativeDetailView mDetailVp;
    
    private CooperativePageAdapter mCPageAdapter;
    
    /**
     * Direction of the last page change, set in refeshBtmUi by comparing the old and new
     * positions; only FX_LEFT can start a preload.
     */
    private int mDragFx = DRAG_FX.FX_LBS;
    
    /**
     * Synchronized because background tasks insert into it while the UI thread reads it; each
     * entry is one pager page, ordered newer first, older last.
     */
    private List<CooperativeParamBean> mTotalCpbs = Collections.synchronizedList(new ArrayList<CooperativeParamBean>());
    
    /**
     * Index of the page on screen within mTotalCpbs; queryTopData shifts it when entries are
     * inserted in front so it still names the same article.
     */
    private int mCurrPos = 0;

    private ViewStub mUnCooperativeVsb;

    private ViewStub mCooperativeVsb;

    private ProgressHUBDialog mSlowLoadingDialog;

    /**
     * True while the last initCooperativeData run was an append (swipe) rather than the initial
     * load; the UI continuation picks its branch from it.
     */
    private boolean mIsAdd;

    /**
     * Count of entries actually added by the current append run, after duplicates are skipped;
     * reset to zero before each background query.
     */
    private int mAddCount;

    private String mShareComment;

    /**
     * True while the web fragment is shown in the single layout; it picks the toggle icon and
     * which fragment state is saved.
     */
    private boolean mCurrIsWeb = true;

    /**
     * Index of the article the screen was opened with, found after the initial load; it becomes
     * mCurrPos once the pager is filled.
     */
    private int mEnterPos;
    
    /**
     * Set from the comment carried by event action 9 and read in commentSucc to decide whether the
     * posted comment is also shared to Facebook.
     */
    private boolean mIsShareFacebook;
    
    @Override
    public void shareToFackbook(ContentPreview cp, String shareContent) {
        // The shareContent argument is passed as the URL path and the inherited mShareContent as
        // the text, so nothing is shared unless that argument is non-blank and the id matches the
        // article on screen.
        facebookShare(shareContent, cp.getId(), cp.getTitle(), mShareContent);
    }

    @Override
    public void delItem(ContentPreview contentPreview) {

    }

    @Override
    public void fav(ContentPreview contentPreview) {

    }

    @Override
    public void clkComment() {
        // In the single layout the comment entry belongs to the native fragment, so it is brought
        // up first; the paged layout hides its other components instead.
        if(currPageIsUnCooperative()){
            if (mCurrentFragment != mNativeFragment) {
                switchToNativeFragment();
            }
        }else{
            hideComponent();
        }
        showPostCommentView();
    }

    @Override
    public void clkFav() {
        // Acts on mObjectDetail, which refeshBtmUi and the EventBus handlers keep pointed at the
        // article on screen.
        mPresenter.onCollect(mObjectDetail, false, true, TAG);
    }

    @Override
    public void clkShare(View anchor) {
        share(anchor, false);
    }

    @Override
    public void clkZan() {
        mPresenter.onLike(mObjectDetail, true, TAG);

    }

    @Override
    public void clkPl() {
        // Action 18 is broadcast to other listeners before the click is logged; the Flurry entry
        // carries no parameters, the other two sources get the screen name and event id.
        EventBus.getDefault().post(new HomeItemEvent().setAction(18));
        onEvent(mAct, EAnalyticsEvent.CP_DETAIL_COMMENT_BTN.getEventId(),
                new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                            {
                            }
                        });
                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                            {
                                put("name", TAG);
                                put("action", EAnalyticsEvent.CP_DETAIL_COMMENT_BTN.getEventId());
                            }
                        });
                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                                put(EGoogleAnalyticsKEY.LABEL.getName(),
                                        EAnalyticsEvent.CP_DETAIL_COMMENT_BTN.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                            }
                        });
                    }
                });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Reading an article requires a signed-in user; without one the login screen opens and
        // super.init, EventBus registration and mTaskCancel are all skipped, so later code must
        // tolerate those being null.
        if (TDNewsApplication.mUser == null) {
            DispatchManager.goLogin(this);
            finish();
        } else {
            super.init(savedInstanceState);
            EventBus.getDefault().register(this);
            mShareComment = getString(R.string.share_comment);
            mTaskCancel = new CancellationTokenSource();
            
            mDetailPresenter = new DetailPresenter(mAct);
            mDetailPresenter.setView(this);
            
            mSlowLoadingDialog = ProgressHUBDialog.createDialog(mAct);
            channelLocalDataSource = Injection.provideChannelDataSource(mAct);
            
            //若为优化文章，初始化时获取App在后台被杀时被保存的Fragment
            if (savedInstanceState != null && (mCooperativeStatus == ECooperateStatus.NoneCooperateOptimization
                    .getValue() || mCooperativeStatus == ECooperateStatus.NONE.getValue())) {
                // The id is taken from the saved bundle only when the intent left it blank, which
                // happens after the process is killed and the activity is recreated.
                if(StringUtil.isBlank(mObjectId)){
                    mObjectId = savedInstanceState.getString("id");
                }
                if (mCooperativeStatus == ECooperateStatus.NoneCooperateOptimization
                        .getValue()) {
                    // On restore a missing preference falls back to native here, whereas a fresh
                    // start in initUnCooperativeData falls back to web.
                    String mode = TDNewsApplication.mPrefer.getString(KEY_SHOW_MODE, KEY_SHOW_MODE_NATIVE);
                    if (TDNewsCst.DEBUG) {
                        LogUtil.d("------> 非合作优化模式 " + mode);
                    }
                    // The fragment manager recreates both fragments after a restore; picking them
                    // up again keeps initUnCooperativeData from adding duplicate copies to the
                    // container.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof WebFragment) {
                            mWebFragment = (WebFragment) fragment;
                        } else if (fragment instanceof CooperativeFragment) {
                            mNativeFragment = (CooperativeFragment) fragment;
                        }
                    }
                    if (mode.equals(KEY_SHOW_MODE_NATIVE)) {
                        if (mNativeFragment != null) {
                            mCurrentFragment = mNativeFragment;
                        }
                    } else {
                        if (mWebFragment != null) {
                            mCurrentFragment = mWebFragment;
                        }
                    }
                }
                // 其他
                else {
                    // 获取保存的布尔值恢复用户上次的选择
                    mCurrIsWeb = savedInstanceState.getBoolean(KEY_CURR_SELECTED);
                    // Articles with status NONE do not use the shared preference; they restore the
                    // per-screen choice saved in onSaveInstanceState.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof WebFragment) {
                            mWebFragment = (WebFragment) fragment;
                        } else if (fragment instanceof CooperativeFragment) {
                            mNativeFragment = (CooperativeFragment) fragment;
                        }
                    }
                    // mCurrentFragment is set only when the wanted fragment survived, so
                    // switchContent will not later hide or re-add it.
                    if (!mCurrIsWeb) {
                        if (mNativeFragment != null) {
                            mCurrentFragment = mNativeFragment;
                        }
                    } else {
                        if (mWebFragment != null) {
                            mCurrentFragment = mWebFragment;
                        }
                    }
                }
            }
        }
    }
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_cooperative_detail);
    }
    
    @Override
    protected void initViews() {
        // The views are looked up here and the listeners attached at once, so the layout from
        // initLayout must already be set.
        mTitleView = findViewById(R.id.id_titleLayout);
        mCommentBarView = (CommentBarView) findViewById(R.id.bottom_layout);
        mMenu=findViewById(R.id.id_topMenuIv);
        mTopSwitchIv = (ImageView)findViewById(R.id.id_topSwitchIv);
        initListener();
    }
    
    @Override
    protected void setupColorful() {
        super.setupColorful();
        // Binds each view to a theme attribute so ColorFulUtil.changeTheme can switch all of them
        // between day and night in one call.
        mColorful = new Colorful.Builder(this)
                .backgroundDrawable(mTitleView, R.attr.title_bar_bg)
                .imageViewDrawable((ImageView)mMenu, R.attr.detail_title_bar_right_icon)
                .backgroundDrawable(com.wanews.ctv.imageload.R.id.id_content, R.attr.view_bg)
                .backgroundDrawable(R.id.id_btmCommView, R.attr.view_bg)
                .backgroundDrawable(R.id.id_btmCommLine, R.attr.line_bg)
                .backgroundDrawable(R.id.id_testHgtTv, R.attr.edt_bg)
                .backgroundDrawable(R.id.id_plBtn, R.attr.comment_btn_color)
                .backgroundDrawable(R.id.id_favBtn, R.attr.comment_btn_color)
                .backgroundDrawable(R.id.id_shareBtn, R.attr.comment_btn_color)
                .backgroundDrawable(R.id.id_zanBtn, R.attr.comment_btn_color)
                .create();
        
        if(TDNewsCst.DEBUG){
            com.andview.refreshview.utils.LogUtils.d("测测:是否来自push:" + mPushFlag);
        }
        
        // Push and web-search entries arrive without cached data, so the detail is fetched first
        // and initData runs later from a render callback; the URL-based V2 call is used when a
        // detail URL is present, otherwise the id-based one.
        if (mPushFlag || mFromWapSearch) {
            ColorFulUtil.changeTheme(mColorful, TDNewsApplication.mPrefer.isNight());
            // 显示菊花转
            showLoading();
            if (StringUtil.isNotBlank(mObjectDetailUrl)) {
                mDetailPresenter.getObjectDetailV2(mChannelId, mObjectDetailUrl, mPushFlag);
            } else {
                mDetailPresenter.getObjectDetail(mObjectId, mChannelId, mPushFlag);
            }
        } else {
            initData();
        }
    }

    /**
     * 初始化分页ViewPager
     */
    private void initCooperativeView() {
        // The paged layout has no Web/Native toggle, so the switch icon is hidden before the pager
        // stub is inflated.
        mTopSwitchIv.setVisibility(View.GONE);
        mCooperativeVsb = (ViewStub)findViewById(R.id.id_cooperativeVsb);
        mCooperativeVsb.inflate();

        mDetailVp = (CooperativeDetailView) findViewById(R.id.id_detailVp);
        mDetailVp.setDetailTouch(this);
        // mIsFrmChannelList is handed to the adapter, which builds the page fragments; the adapter
        // is not attached until initCooperativeData has data.
        mCPageAdapter = new CooperativePageAdapter(getSupportFragmentManager(), mIsFrmChannelList);
        
        // FX_LBS selects the initial load, which queries both directions and then finds the entry
        // position.
        initCooperativeData(DRAG_FX.FX_LBS);
    }

    /**
     * 初始化Native或Web Fragment，非分页显示
     */
    private void initUnCooperativeView() {
        // The toggle is shown because this layout lets the user switch between the web and native
        // versions.
        mTopSwitchIv.setVisibility(View.VISIBLE);
        mUnCooperativeVsb = (ViewStub)findViewById(R.id.id_unCooperativeVsb);
        mUnCooperativeVsb.inflate();
        initUnCooperativeData();
    }

    private void initData(){
        // Push and search entries already applied the theme in setupColorful, so it is applied
        // here only for normal entries.
        if(!mPushFlag && !mFromWapSearch){
            ColorFulUtil.changeTheme(mColorful, TDNewsApplication.mPrefer.isNight());
        }
        
        // With the native switch on, every article is paged whatever its status; with it off, the
        // status decides, and any status outside the four checked builds no content.
        if (!TDNewsApplication.mPrefer.getNativeSwitchValue()) {
            //合作和半合作
            if (mCooperativeStatus == ECooperateStatus.Cooperate.getValue() || mCooperativeStatus == ECooperateStatus.HalfCooperate.getValue()) {
                initCooperativeView();
            }
            //非合作优化和非合作
            else if(mCooperativeStatus == ECooperateStatus.NoneCooperateOptimization.getValue() || mCooperativeStatus == ECooperateStatus.NONE.getValue()){
                initUnCooperativeView();
            }
        }
        //Native模式
        else {
            initCooperativeView();
        }
    }
    
    private void initListener() {
        findViewById(R.id.id_topBackIv).setOnClickListener(this);
        mMenu.setOnClickListener(this);
        // A long press on the menu shows the class name in debug builds only, and always consumes
        // the event so no click follows.
        mMenu.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (TDNewsCst.DEBUG)
                {
                    ToastUtil.toast(mAct, mClaName);
                }
                
                return true;
            }
        });
        mTopSwitchIv.setOnClickListener(this);
        mCommentBarView.setCommentBarListener(this);
    }

    @Override
    public void renderDynamicData(ObjectContent content) {

    }

    @Override
    public void renderDynamicDataFinish(int type) {

    }

    @Override
    public void renderOldDataComple(ObjectContent objectContent) {
        hideLoading();
        mObjectDetail = objectContent;
        // The URL is replaced with the server's detail URL only when one was already set, i.e.
        // when the V2 request was used.
        if (StringUtil.isNotBlank(mObjectDetailUrl)) {
            mObjectDetailUrl = objectContent.getDetailUrl();
        }
        // The status from the server overrides the one from the intent and drives initData's
        // layout choice.
        mCooperativeStatus = mObjectDetail.getCooperateStatus();
        
        if (TDNewsCst.DEBUG) {
            com.andview.refreshview.utils.LogUtils.d("测测:推送过来的文章renderOldDataComple合作状态 = " + mCooperativeStatus);
        }
        
        initData();
    }

    @Override
    public void renderOldDataFinish(int code) {
        hideLoading();
        // Codes -1 and 0 both fall back to the local database copy; any other code leaves the
        // screen as it is after hiding the loading dialog.
        switch (code) {
            case -1:
            case 0:
                Task.callInBackground(new Callable<ObjectContent>() {

                    @Override
                    public ObjectContent call() throws Exception {
                        // Runs off the UI thread and writes the shared mObjectDetail and
                        // mCooperativeStatus before initData reads them on the UI thread.
                        mObjectDetail = channelLocalDataSource
                                .getObjectDetailById(TDNewsApplication.mUser.getId(), mObjectId);
                        if (mObjectDetail != null) {
                            mCooperativeStatus = mObjectDetail.getCooperateStatus();
                        }
                        return mObjectDetail;
                    }
                    
                }).onSuccess(new Continuation<ObjectContent, Object>() {

                    @Override
                    public Object then(Task<ObjectContent> task) throws Exception {
                        // onSuccess runs only for a task that neither failed nor was cancelled, so
                        // the null result is the case that matters: no local copy exists and a
                        // network error is shown.
                        if (task != null && task.getResult() != null && !task.isFaulted()) {
                            initData();
                        } else {
                            ToastUtil.showToastMid(mAct, getString(R.string.common_net_error));
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, getCancelToken());
                break;
            default:
                break;
        }
    }

    @Override
    public void renderNewDataComple(ObjectContent content) {
        hideLoading();
        mObjectDetail = content;
        mCooperativeStatus = mObjectDetail.getCooperateStatus();

        if (TDNewsCst.DEBUG) {
            LogUtils.d("测测:推送过来的文章renderNewDataComple合作状态 = " + mCooperativeStatus);
        }

        initData();
    }

    @Override
    public void renderNewDataFinish(int code) {
        // Unlike the old-data path, the loading dialog stays up until the local lookup finishes,
        // and no toast is shown when nothing is found.
        switch (code) {
            case -1:
            case 0:
                Task.callInBackground(new Callable<ObjectContent>() {

                    @Override
                    public ObjectContent call() throws Exception {
                        mObjectDetail = channelLocalDataSource
                                .getObjectDetailById(TDNewsApplication.mUser.getId(), mObjectId);
                        if (mObjectDetail != null) {
                            mCooperativeStatus = mObjectDetail.getCooperateStatus();
                        }
                        return mObjectDetail;
                    }

                }).onSuccess(new Continuation<ObjectContent, Object>() {

                    @Override
                    public Object then(Task<ObjectContent> task) throws Exception {
                        hideLoading();
                        if (task != null && task.getResult() != null) {
                            initData();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, getCancelToken());
                break;
            default:
                hideLoading();
                break;
        }
    }

    /**
     * 判断当前页面是否是非合作优化模式
     */
    private boolean currPageIsUnCooperative(){
        // Mirrors the condition initData uses to pick the single Web/Native layout, so callers can
        // tell which layout is on screen.
        boolean isUnCooper = false;
        if (!TDNewsApplication.mPrefer.getNativeSwitchValue()) {
            if (mCooperativeStatus == ECooperateStatus.NoneCooperateOptimization.getValue()
                    || mCooperativeStatus == ECooperateStatus.NONE.getValue()) {
                isUnCooper = true;
            }
        }
        return isUnCooper;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the single layout has a Web/Native choice to remember; init reads KEY_CURR_SELECTED
        // back when the status is NONE.
        if(currPageIsUnCooperative()){
            outState.putBoolean(KEY_CURR_SELECTED, mCurrIsWeb);
            if (mCurrIsWeb) {
                if (mWebFragment != null) {
                    getSupportFragmentManager().saveFragmentInstanceState(mWebFragment);
                }
            } else {
                if (mNativeFragment != null) {
                    getSupportFragmentManager().saveFragmentInstanceState(mNativeFragment);
                }
            }
        }
    }

   /**
     *  处理不合作优化非合作文章逻辑和显示 - Web与Native切换
     */
    private void initUnCooperativeData() {
        // Icon shown while the native fragment is visible; the web state uses detail_wa_btn.
        int selectedBtnBg = R.drawable.detail_web_btn_bg_selected;
        // Skipped after a restore that recovered both fragments, so the param bean and the
        // fragments are not created twice.
        if (mWebFragment == null || mNativeFragment == null) {
            // 开始创建缓存页面对应的参数
            CooperativeParamBean nBean = new CooperativeParamBean();
            nBean.channelId = mChannelId;
            nBean.objectId = mObjectId;
            nBean.objectDetailUrl = mObjectDetailUrl;
            nBean.srcUrl = mScrUrl;
            nBean.shareUrl = mShareUrl;
            nBean.createTime = mObjectCreateAt;
            nBean.cooperaStatus = mCooperativeStatus;
            nBean.pushFlag = mPushFlag;
            if (mContentPreview != null) {
                nBean.attribute = mContentPreview.getAttribute();
                nBean.type = mContentPreview.getType();
            }
            // A positive type from the loaded detail overrides the type copied from the list
            // preview.
            if(mObjectDetail != null && mObjectDetail.getType() > 0){
                nBean.type = mObjectDetail.getType();
            }
            mTotalCpbs.add(nBean);

            // 初始化Web Fragment
            if (mWebFragment == null) {
                // The detail's source URL, when present, replaces the one from the intent before
                // the web fragment is built.
                if (mObjectDetail != null && !TextUtils.isEmpty(mObjectDetail.getSrcUrl())) {
                    mScrUrl = mObjectDetail.getSrcUrl();
                }
                mWebFragment = WebFragment.newInstance(true, mScrUrl, mObjectId);
            }
            // 初始化Native Fragment
            if (mNativeFragment == null) {
                mNativeFragment = CooperativeFragment.newInstance(mObjectDetail, nBean, mIsFrmChannelList);
            }
            // mCurrPos is still 0 here, so refeshBtmUi sees no direction, starts no preload and
            // only loads the article's state into the comment bar.
            refeshBtmUi(mCurrPos, false);
        }

        //默认WebView显示
        mCurrIsWeb = true;
        // Without a network both statuses fall back to native; with a network, optimized articles
        // follow the user's saved choice and NONE always shows web.
        if (mCooperativeStatus == ECooperateStatus.NoneCooperateOptimization.getValue()) {
            // 判断网络是否可用，若网络不可用判断是否本地缓存了Native版本页面
            if (!NetworkUtil.isNetAvailable(this)) {
                if (mNativeFragment != null) {
                    switchToNativeFragment();
                }
            } else {//有网
                // A missing preference means web; only an explicit native choice flips the icon
                // and the fragment.
                String mode = TDNewsApplication.mPrefer.getString(KEY_SHOW_MODE, KEY_SHOW_MODE_WEB);
                // 若用户切换过模式，需要设置对应的UI
                if (mode.equals(KEY_SHOW_MODE_NATIVE)) {
                    mCurrIsWeb = false;
                }
                mTopSwitchIv.setImageResource(mCurrIsWeb ? R.drawable.detail_wa_btn : selectedBtnBg);
                // web优选，native可切换 项目
                if (mode.equals(KEY_SHOW_MODE_NATIVE)) {
                    if (mNativeFragment != null) {
                        switchToNativeFragment();
                    }
                } else {
                    if (mWebFragment != null) {
                        switchToWebFragment();
                    }
                }
            }
        } else if(mCooperativeStatus == ECooperateStatus.NONE.getValue()){ //非合作
            //没有网络，但有native缓存时，默认展示native
            if (!NetworkUtil.isNetAvailable(this)) {
                // The native icon is set even when mNativeFragment is null; the fragment is only
                // switched to if it exists.
                mTopSwitchIv.setImageResource(R.drawable.detail_web_btn_bg_selected);
                if (mNativeFragment != null) {
                    switchToNativeFragment();
                }
            }else{//有网展示webview
                if (mWebFragment != null) {
                    switchToWebFragment();
                }
            }
        }
    }
    
    private void switchToNativeFragment(){
        // The flag and icon are updated even when switchContent does nothing because the native
        // fragment is already current.
        mCurrIsWeb=false;
        mTopSwitchIv.setImageResource(R.drawable.detail_web_btn_bg_selected);
        switchContent(mNativeFragment);
    }
    
    private void switchToWebFragment(){
        mCurrIsWeb=true;
        mTopSwitchIv.setImageResource(R.drawable.detail_wa_btn);
        switchContent(mWebFragment);
    }

    /**
     * 实现两个Fragment的切换
     * description ：主要的添加和显示作用，如果已经添加过，则直接显示
     */
    public void switchContent(Fragment to) {
        // Nothing happens when the activity reference is gone, the target is null or already
        // shown; mCurrentFragment is updated only when a transaction is actually made.
        if (mContextWeakRef.get() != null && mCurrentFragment != to && to != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            //先判断是否被add过
            if (!to.isAdded()) {
                // 隐藏当前的fragment，add下一个到Activity中
                if (mCurrentFragment != null) {
                    transaction.hide(mCurrentFragment);
                }
                // commitAllowingStateLoss lets the switch run even after state is saved, e.g. from
                // an EventBus event; such a change may be lost on restore, which init handles by
                // rereading the fragments.
                transaction.add(R.id.uncooperative_content, to).commitAllowingStateLoss();
            } else {
                // 隐藏当前的fragment，显示下一个
                if (mCurrentFragment != null) {
                    transaction.hide(mCurrentFragment);
                }
                // An already added fragment is shown again instead of re-added, which keeps its
                // loaded page and scroll position.
                transaction.show(to).commitAllowingStateLoss();
            }
            mCurrentFragment = to;
        }
    }
    
    /*
     * 以下开始处理合作关联文章逻辑
     */
    
    /**
     * 追加查询时，以集合首项或末项作为查询起点
     */
    private void syncAddParamValue(boolean isAdd, boolean isEnd){
        // Paging is anchored on the first item (backward) or last item (forward) of the list. This
        // overwrites mChannelId, mObjectId and mObjectCreateAt, and the loading task restores
        // them from the shown page. Nothing is changed when not appending or when the list is
        // empty.
        if(isAdd && ListUtil.isNotEmpty(mTotalCpbs)){
            // Example: with five entries, a backward query anchors on index 0 and a forward query
            // on index 4.
            CooperativeParamBean oneBean = mTotalCpbs.get(isEnd ? (mTotalCpbs.size() - 1) : 0);
            mChannelId = oneBean.channelId;
            mObjectId = oneBean.objectId;
            mObjectCreateAt = oneBean.createTime;
        }
    }
    
    /**
     * @desc 本地数据库查询...
     * @param isAdd
     */
    private void queryTopData(boolean isAdd){
        // Before the query, the anchor is moved to the first entry when appending, so newer
        // articles are looked up relative to the newest already held.
        syncAddParamValue(isAdd, false);
        // The native switch value is passed through, so the database can apply the same mode that
        // initData used for the layout.
        List<CooperativeParamBean> greaterList = channelLocalDataSource.getCooperativeGreaterCreateTime(mChannelId, mObjectId, LOAD_PAGE_SIZE_TOP, TDNewsApplication.mPrefer.getNativeSwitchValue());
        if(ListUtil.isNotEmpty(greaterList)){
            int greaterSize = greaterList.size();
            for (int i = 0; i < greaterSize; i++) {
                CooperativeParamBean gBean = greaterList.get(i);
                // indexOf relies on CooperativeParamBean's equals to skip articles already in the
                // list.
                boolean isExist = mTotalCpbs.indexOf(gBean) > -1;
                if(!isExist){
                    if(isAdd){
                        mAddCount ++;
                        // Each newer article is inserted at the head, so when appending they end
                        // up in front in the reverse of the query's order; the initial load
                        // appends them in query order.
                        mTotalCpbs.add(0, gBean);
                    }else{
                        mTotalCpbs.add(gBean);
                    }
                }
            }
            if(isAdd && mAddCount > 0){
                // Shifts the position by the number of inserted entries so it still names the same
                // article; e.g. position 2 with 3 insertions becomes 5.
                mCurrPos = mCurrPos + mAddCount;
            }
        }
    }
    
    /**
     * @desc 本地数据库查询...
     * @param isAdd
     */
    private void queryBtmData(boolean isAdd){
        // Anchors on the last entry when appending, so older articles are fetched relative to the
        // oldest already held.
        syncAddParamValue(isAdd, true);
        List<CooperativeParamBean> lessList = channelLocalDataSource.getCooperativeLessCreateTime(mChannelId, mObjectId, LOAD_PAGE_SIZE_BTM, TDNewsApplication.mPrefer.getNativeSwitchValue());
        if(ListUtil.isNotEmpty(lessList)){
            int lessSize = lessList.size();
            for (int i = 0; i < lessSize; i++) {
                CooperativeParamBean lBean = lessList.get(i);
                //查看是否重复
                boolean isExist = mTotalCpbs.indexOf(lBean) > -1;
                if(!isExist){
                    if(isAdd){
                        // Appended entries go after the current page, so mCurrPos needs no shift;
                        // only the count is kept for the UI continuation.
                        mAddCount ++;
                    }
                    mTotalCpbs.add(lBean);
                    if(TDNewsCst.DEBUG){
                        LogUtils.d("测试:追加后集合大小 = " + mTotalCpbs.size() + "--->追加的条数 = " + mAddCount);
                    }
                }
            }
        }
    }
    
    /**
     * @desc 初始化状态准备...
     * @param dragFx
     */
    private void initCooperativeData(final int dragFx){
        // A stand-alone article gets a single page built from the intent and its loaded detail,
        // with no database query.
        if(mIsOwn){
            CooperativeParamBean ownBean = new CooperativeParamBean();
            ownBean.channelId = mChannelId;
            ownBean.objectId = mObjectId;
            ownBean.objectDetailUrl = mObjectDetailUrl;
            ownBean.shareUrl = mShareUrl;
            ownBean.srcUrl = mScrUrl;
            ownBean.createTime = mObjectCreateAt;
            ownBean.cooperaStatus = mCooperativeStatus;
            ownBean.pushFlag = mPushFlag;
            if (mContentPreview != null) {
                // The preview title may carry HTML markup, which is stripped to plain text; a
                // non-blank detail title below takes precedence.
                if(StringUtil.isNotBlank(mContentPreview.getTitle())){
                    ownBean.title = Html.fromHtml(mContentPreview.getTitle()).toString();
                }
                ownBean.attribute = mContentPreview.getAttribute();
                ownBean.type = mContentPreview.getType();
            }
            if(mObjectDetail != null){
                if(StringUtil.isNotBlank(mObjectDetail.getTitle())){
                    ownBean.title = mObjectDetail.getTitle();
                }
                if(mObjectDetail.getType() > 0){
                    ownBean.type = mObjectDetail.getType();
                }
                ownBean.srcUrl = mObjectDetail.getSrcUrl();
            }
            //添加自己
            mTotalCpbs.add(ownBean);
            // The pager holds exactly one page, and refeshBtmUi with position 0 loads its state
            // into the comment bar.
            mCPageAdapter.addAll(mTotalCpbs);
            mDetailVp.setAdapter(mCPageAdapter);
            refeshBtmUi(mCurrPos, false);
        }else{
            // All database work runs off the UI thread; the continuation runs on the UI thread and
            // is dropped once mTaskCancel is cancelled.
            Task.callInBackground(new Callable<List<CooperativeParamBean>>() {

                @Override
                public List<CooperativeParamBean> call() throws Exception {
                    if (TDNewsCst.DEBUG) {
                        LogUtils.d("测试:-->channelId = " + mChannelId + "-->createAt = " + mObjectCreateAt);
                    }
                    // Reset before every run because the UI continuation reads both values to
                    // decide whether the adapter must be updated.
                    mIsAdd = false;
                    mAddCount = 0;
                    switch (dragFx) {
                        // FX_LEFT means the user is moving toward older pages, so older entries
                        // are appended at the end.
                        case DRAG_FX.FX_LEFT:
                            mIsAdd = true;
                            queryBtmData(true);
                            break;
                        // FX_RIGHT means moving toward newer pages, so newer entries are inserted
                        // at the head and mCurrPos is shifted.
                        case DRAG_FX.FX_RIGHT:
                            mIsAdd = true;
                            queryTopData(true);
                            break;
                        default:
                            queryTopData(false);
                            queryBtmData(false);
                            // Locates the entry article by id; if the list is non-empty but lacks
                            // it, mEnterPos keeps its previous value.
                            if (ListUtil.isNotEmpty(mTotalCpbs)) {
                                int totalSize = mTotalCpbs.size();
                                for (int index = 0; index < totalSize; index++) {
                                    CooperativeParamBean cp = mTotalCpbs.get(index);
                                    if (cp.objectId.equals(mObjectId)) {
                                        mEnterPos = index;
                                        break;
                                    }
                                }
                            } else {
                                // With no related articles found, a single page is built from the
                                // intent so the pager is never empty.
                                mEnterPos = 0;
                                CooperativeParamBean eBean = new CooperativeParamBean();
                                eBean.channelId = mChannelId;
                                eBean.objectId = mObjectId;
                                eBean.objectDetailUrl = mObjectDetailUrl;
                                eBean.createTime = mObjectCreateAt;
                                eBean.srcUrl = mScrUrl;
                                eBean.cooperaStatus = mCooperativeStatus;
                                if (mContentPreview != null) {
                                    eBean.title = mContentPreview.getTitle();
                                    eBean.shareUrl = mContentPreview.getShareUrl();
                                    eBean.attribute = mContentPreview.getAttribute();
                                    eBean.type = mContentPreview.getType();
                                }
                                mTotalCpbs.add(eBean);
                            }
                            if (TDNewsCst.DEBUG) {
                                LogUtils.d("测试:重组结果,集合大小 =" + mTotalCpbs.size() + "传递进来的对象在集合中的索引 = " + mEnterPos);
                            }
                            break;
                    }
                    // After an append the anchor fields point at a list end, so they are reset
                    // from the page at mCurrPos, which queryTopData has already shifted.
                    if (mIsAdd) {
                        // The paging anchor is replaced by the page on screen again.
                        CooperativeParamBean currBean = mTotalCpbs.get(mCurrPos);
                        mChannelId = currBean.channelId;
                        mObjectId = currBean.objectId;
                        mObjectCreateAt = currBean.createTime;
                    }
                    return mTotalCpbs;
                }
            }).onSuccess(new Continuation<List<CooperativeParamBean>, Object>() {
    
                @Override
                public Object then(Task<List<CooperativeParamBean>> task) throws Exception {
                    if (task != null && task.getResult() != null && !task.isFaulted()) {
                        // An append with mAddCount of zero found only duplicates or nothing, and
                        // the adapter is left untouched.
                        if (mIsAdd) {
                            if (mAddCount > 0) {
                                // The whole list is passed to the adapter, not only the new
                                // entries.
                                mCPageAdapter.addAll(task.getResult());
                                mCPageAdapter.notifyDataSetChanged();
                                // Newer pages were inserted before the current one, so the pager
                                // is moved to the shifted mCurrPos to keep the same article on
                                // screen.
                                if(DRAG_FX.FX_RIGHT == dragFx){
                                    mDetailVp.setCurrentItem(mCurrPos);
                                }
                                if (TDNewsCst.DEBUG && TDNewsCst.DEBUG) {
                                    LogUtils.d("调试:更新数据源...更新数目 = " + task.getResult().size());
                                }
                            } else {
                                if (TDNewsCst.DEBUG) {
                                    LogUtils.d("调试:没有变化,不管");
                                }
                            }
                        } else {
                            // mCurrPos is set before the pager is moved, so a refresh for the
                            // entry page sees no direction change and does not start a preload.
                            mCurrPos = mEnterPos;
                            mCPageAdapter.addAll(task.getResult());
                            mDetailVp.setAdapter(mCPageAdapter);
                            mDetailVp.setCurrentItem(mEnterPos, true);
                            if (TDNewsCst.DEBUG) {
                                LogUtils.d("测测:数据初始化,并定位...集合数 ＝ " + task.getResult().size());
                            }
                            // Only an entry position of zero or less gets an explicit refresh
                            // here; it loads the first page's state into the comment bar.
                            if(mEnterPos <= 0){
                                refeshBtmUi(mCurrPos, false);
                            }
                        }
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR, getCancelToken());
        }
    }

    @Override
    public void commentSucc(SendCommentResp comment, String objectId) {
        boolean isCommitSucc = false;
        // The comment counts as posted only when the response names the same article it was sent
        // for.
        if (comment != null && comment.getData() != null
                && comment.getData().getObjectId().equals(objectId)) {
            Comment cmt = comment.getData();
            EventBus.getDefault().post(
                    new HomeItemEvent().setAction(10).setObjFj(objectId).setObject(cmt));
            // A hidden count view is treated as zero comments; a visible one must hold plain
            // integer text for parseInt.
            if (mCommentBarView.getCommentNumView().getVisibility() == View.VISIBLE) {
                int num = Integer.parseInt(mCommentBarView.getCommentNumView().getText().toString());
                mCommentBarView.changeCommentNum(num + 1);
            }else{
                mCommentBarView.changeCommentNum(1);
            }
            isCommitSucc = true;
            if (StringUtil.isNotBlank(cmt.getShareUrl())) {
                // The Facebook share is sent only when the comment from event 9 asked for it and
                // the server returned a share URL.
                if(mIsShareFacebook){
                    sendFacebook(null, cmt.getShareUrl(), String.format(mShareComment, mObjectDetail.getTitle(), cmt.getContent()));
                }
            }
        }
        ToastUtil.toast(mAct, isCommitSucc ? R.string.object_detail_comment_success_tip : R.string.object_detail_comment_failure_tip);
    }

    /**
     * @Description 更新评论栏状态和评论数
     * @param obj
     */
    private void updateUiStatue(ObjectContent obj) {
        // A null detail leaves the comment bar as it is.
        if (obj != null) {
            this.mCommentBarView.changeZanState(obj.getLikeNum(), obj.getHasLike());
            this.mCommentBarView.changeFavState(obj.getHasCollect());
            this.mCommentBarView.changeCommentNum(obj.getCommentNum());
        }
    }
    
    @Override
    public void refeshBtmUi(final int pos, boolean isAleryToast) {
        if(!mPushFlag){
            // Swipe-back closing is allowed only on the first page, so swipes on later pages move
            // the pager; push entries leave it unchanged.
            setSwipeBackEnable(pos > 0 ? false : true);
        }
        if(mDetailVp != null){
            // Interior pages never show the end-of-list toast; only the first and last pages pass
            // the caller's flag through.
            mDetailVp.isAleryToast((pos > 0 && pos < (mTotalCpbs.size() - 1)) ? false : isAleryToast);
        }
        
        // mCurrPos still holds the previous position here; it is overwritten only after the
        // direction is worked out.
        if(mCurrPos > pos){
            mDragFx = DRAG_FX.FX_RIGHT;
            LogUtils.d("滑动：右滑，上一页...");
        }else if(mCurrPos < pos){
            mDragFx = DRAG_FX.FX_LEFT;
            LogUtils.d("滑动：左滑，下一页...");
            EventUtil.setEventParameter(mAct, EAnalyticsEvent.CP_DETAIL_MOVE_NEXT_PAGE.getEventId());
        }else{
            mDragFx = DRAG_FX.FX_LBS;
        }
        
        if (TDNewsCst.DEBUG) {
            LogUtils.d("调试:当前页面停留索引值 = " + pos);
        }
        //向后滑动接近末尾时，延迟异步加载更多数据...
        if (pos < (mTotalCpbs.size() - 3) && pos >= (mTotalCpbs.size() - 4) && DRAG_FX.FX_LEFT == mDragFx && mDetailVp != null) {
            mDetailVp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCooperativeData(DRAG_FX.FX_LEFT);
                }
            }, PRELOAD_DELAYED);
        }
        mCurrPos = pos;
        
        Task.callInBackground(new Callable<ObjectContent>() {

            @Override
            public ObjectContent call() throws Exception {
                // Runs on a background thread and points the shared id fields at this page, so
                // later share, like and collect actions act on it.
                CooperativeParamBean cpb = mTotalCpbs.get(pos);
                mObjectId = cpb.objectId;
                mChannelId = cpb.channelId;
                mObjectCreateAt = cpb.createTime;
                mObjectDetailUrl = cpb.objectDetailUrl;
                if(TDNewsCst.DEBUG){
                    LogUtils.d("详情:看看这个标题 = " + cpb.title);
                }
                
                // A stored detail is used when the database has one; otherwise mObjectDetail is
                // filled from the page's param bean, creating it only if none exists yet.
                ObjectContent oc = channelLocalDataSource.getObjectDetailById(TDNewsApplication.mUser.getId(), cpb.objectId);
                if(oc != null){
                    mObjectDetail = oc;
                    if(TDNewsCst.DEBUG){
                        LogUtils.d("详情：是否收藏：null != oc");
                    }
                }else{
                    if(TDNewsCst.DEBUG){
                        LogUtils.d("详情：是否收藏：null ＝= oc");
                    }
                    if(mObjectDetail == null){
                        mObjectDetail = new ObjectContent();
                    }
                    mObjectDetail.setId(cpb.objectId);
                    mObjectDetail.setChannelId(cpb.channelId);
                    mObjectDetail.setTitle(cpb.title);
                    mObjectDetail.setDetailUrl(cpb.objectDetailUrl);
                    mObjectDetail.setCooperateStatus(cpb.cooperaStatus);
                    mObjectDetail.setShareUrl(cpb.shareUrl);
                    mObjectDetail.setSrcUrl(cpb.srcUrl);
                    mObjectDetail.setHasCollect(cpb.hasCollect);
                    mObjectDetail.setHasLike(cpb.hasLike);
                    mObjectDetail.setLikeNum(cpb.likeNum);
                }
                
                if(TDNewsCst.DEBUG){
                    LogUtils.d("详情：是否收藏：" + cpb.hasCollect + "-->点赞数：" + cpb.likeNum);
                }
               
                return mObjectDetail;
            }
        }).onSuccess(new Continuation<ObjectContent, Object>() {
            
            @Override
            public Object then(final Task<ObjectContent> task) throws Exception {
                // Action 8 announces the shown article id to other listeners, whether or not its
                // state was found.
                EventBus.getDefault().post(
                        new HomeItemEvent().setAction(8).setObject(mObjectId));
                if (task != null && task.getResult() != null && !task.isFaulted()) {
                    updateUiStatue(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, getCancelToken());
    }
    
    @Override
    public void closePage() {
        // A stand-alone article has no neighbours, so this swipe request is ignored.
        if(mIsOwn){
            if(TDNewsCst.DEBUG){
                LogUtils.d("调试:别滑了,只有它自己");
            }
        }else{
            // The activity closes only when the pager is already at the first or last page, i.e.
            // the swipe runs past an end.
            if(mDetailVp.getCurrentItem() == 0 || mDetailVp.getCurrentItem() == (mTotalCpbs.size() - 1)){
                finish();
            }
        }
    }
    
    @Override
    public void closeToast() {
        // No toast for stand-alone articles or an empty list; a single page gets its own message,
        // and interior pages get none.
        if(!ListUtil.isEmpty(mTotalCpbs) && !mIsOwn){
            if(mTotalCpbs.size() <= 1){
                ToastUtil.toast(mAct, R.string.common_total_one_page_toast);
            }else{
                if(mCurrPos == 0){
                    ToastUtil.toast(mAct, R.string.common_one_page_right_toast);
                }else if(mCurrPos == (mCPageAdapter.getCount() - 1)){
                    ToastUtil.toast(mAct, R.string.common_one_page_left_toast);
                }
            }
        }
    }
    
    /**
     * Action codes from other screens; most of them compare against mObjectDetail's id and so
     * expect a detail to be loaded.
     */
    public void onEventMainThread(HomeItemEvent event) {
        if(event != null){
            switch (event.getActionType()) {
                case 1:
                    if(event.getObject() != null){
                        ObjectContent coc = (ObjectContent) event.getObject();
                        // Only the article on screen is updated; events for other articles are
                        // ignored.
                        if (mCommentBarView != null && coc.getId().equals(mObjectDetail.getId())) {
                            mObjectDetail.setHasCollect(coc.getHasCollect());
                            mCommentBarView.changeFavState(coc.getHasCollect());
                        }
                    }
                    break;
                case 2:
                    if(event.getObject() != null){
                        ObjectContent loc = (ObjectContent) event.getObject();
                        if (mCommentBarView != null && loc.getId().equals(mObjectDetail.getId())) {
                            // Action 2 only reports a new like, so the state is set to liked and
                            // the count taken from the event.
                            mObjectDetail.setHasLike(1);
                            mObjectDetail.setLikeNum(loc.getLikeNum());
                            mCommentBarView.changeZanState(loc.getLikeNum(), 1);
                        }
                    }
                    break;
                case 9:
                    if(event.getObject() != null){
                        Comment cmt = (Comment) event.getObject();
                        // The first element of the event's string array names the sender; only
                        // comments from this detail screen are posted here.
                        String[] flag = (String[]) (event.getObjFj());
                        if (cmt != null && flag[0].equals("tag_cp_detail")) {
                            // The share flag is cleared before the id check, so a comment for
                            // another article never leaves a stale Facebook request.
                            mIsShareFacebook = false;
                            if(mObjectId.equals(cmt.getObjectId())){
                                mIsShareFacebook = cmt.isShareToFacebook();
                                postComment(cmt);
                            }
                        }
                    }
                    break;
                case 13:
                    if(event.getObject() != null){
                        // Action 13 replaces the detail with a fuller one; a blank title means
                        // nothing usable arrived and the old detail is kept.
                        ObjectContent roc = (ObjectContent) event.getObject();
                        if(!TextUtils.isEmpty(roc.getTitle())){
                            if(mObjectDetail != null){
                                //设置数据库中取出来的收藏，点赞状态、评论数与ViewPager当前展示的一致
                              //初始化进入由于已经将合作详情数据封装到Arguments传递进来，但是需要再次进入到刚才对应的状态
                                roc.setHasCollect(mObjectDetail.getHasCollect());
                                roc.setHasLike(mObjectDetail.getHasLike());
                                roc.setLikeNum(mObjectDetail.getLikeNum());
                                roc.setDetailUrl(mObjectDetail.getDetailUrl());
                                
                                if(TextUtils.isEmpty(roc.getShareUrl()) && !TextUtils.isEmpty(mObjectDetail.getShareUrl())){
                                    roc.setShareUrl(mObjectDetail.getShareUrl());
                                }
                                if(TextUtils.isEmpty(roc.getSrcUrl()) && !TextUtils.isEmpty(mObjectDetail.getSrcUrl())){
                                    roc.setSrcUrl(mObjectDetail.getSrcUrl());
                                }
                            }
                            mObjectDetail = roc;
                            if(TDNewsCst.DEBUG){
                                LogUtils.d("详情:更新已合作详情对象...标题 = " + ((mObjectDetail != null)?mObjectDetail.getTitle() : "") + "-->收藏状态 ＝ " + mObjectDetail.getHasCollect() + "-->点赞数：" + mObjectDetail.getLikeNum());
                            }
                        }
                    }
                    break;
                case 14:
                    switchToNativeFragment();
                    // Switches to native and saves the choice, so later optimized articles open in
                    // native too.
                    TDNewsApplication.mPrefer.putString(KEY_SHOW_MODE, KEY_SHOW_MODE_NATIVE);
                    break;
                case 15:
                    if(event.getObject() != null){
                        ObjectContent uoc = (ObjectContent) event.getObject();
                        //收藏刷新
                        mObjectDetail.setHasCollect(uoc.getHasCollect());
                        mObjectDetail.setHasLike(uoc.getHasLike());
                        mObjectDetail.setDetailUrl(uoc.getDetailUrl());
                        mObjectDetail.setLikeNum(uoc.getLikeNum());
                        // A count of zero from the event does not overwrite a known comment count.
                        if(uoc.getCommentNum() > 0){
                            mObjectDetail.setCommentNum(uoc.getCommentNum());
                        }
                        if(TDNewsCst.DEBUG){
                            LogUtils.d("详情：数据库更新状态,收藏状态 ＝ " + uoc.getHasCollect());
                        }
                        updateUiStatue(uoc);
                    }
                    break;
                case 16:
                    if(event.getObject() != null){
                        String closeObjId = (String) event.getObject();
                        // Only screens opened with mIsFrmTj close, and only for the matching
                        // article id.
                        if(mIsFrmTj && mObjectId.equals(closeObjId)){
                            if(TDNewsCst.DEBUG){
                                LogUtils.d("详情：关闭上一个页面，被关闭的ID＝" + mObjectId);
                            }
                            finish();
                        }
                    }
                    break;
                case 35:
                    LogUtils.d("引导：内容详情-->ONE_SET_NATIVE");
                    finish();
                    break;
                case 53:
                    // Runs on the UI executor because it touches views; the night flag is then
                    // broadcast as action 52 for other screens.
                    Task.call(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            LogUtils.d("夜间模式 = CHANGE_DAY_NIGHT_MODE");
                            boolean isNight = TDNewsApplication.mPrefer.isNight();
                            ColorFulUtil.changeTheme(mColorful, isNight);
                            mTitleView.setBackgroundResource(isNight ? R.drawable.night_top_actionbar_bg : R.drawable.day_top_actionbar_bg);
                            EventBus.getDefault().post(
                                    new HomeItemEvent().setAction(52).setObject(isNight));
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the cases below cover this screen's title
        // bar.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_topBackIv:
                ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag,mIsFrmForegroundPush);
                break;
            case R.id.id_topMenuIv:
                // Sharing needs a loaded detail, so a tap before data arrives does nothing.
                if (mObjectDetail != null) {
                    share(v, true);
                    EventUtil.setEventParameter(mAct, EAnalyticsEvent.CP_DETAIL_RIGHT_TOP_BTN.getEventId());
                }
                break;
            case R.id.id_topSwitchIv:
                // Each toggle saves the new mode in the shared preference before switching, then
                // logs which mode was chosen.
                if (mCurrIsWeb) {
                    //标记用户选择
                    TDNewsApplication.mPrefer.putString(KEY_SHOW_MODE, KEY_SHOW_MODE_NATIVE);
                    switchToNativeFragment();
                    onEvent(getApplicationContext(), EAnalyticsEvent.UNCOOPERATE_MODE_ITURBO_ACTION.getEventId(), new HashMap<String, Map<String, String>>(){
                        {
                            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>(){
                                {
                                }
                            });
                            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>(){
                                {
                                    put("action", EAnalyticsEvent.UNCOOPERATE_MODE_ITURBO_ACTION.getEventId());
                                    put("name", TAG);
                                }
                            });
                            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>(){
                                {
                                    put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.UNCOOPERATE_MODE_ITURBO_ACTION.getEventId());
                                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                    put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                                }
                            });
                        }
                    });
                } else {
                    TDNewsApplication.mPrefer.putString(KEY_SHOW_MODE, KEY_SHOW_MODE_WEB);
                    switchToWebFragment();
                    onEvent(getApplicationContext(), EAnalyticsEvent.UNCOOPERATE_MODE_WEB_ACTION.getEventId(), new HashMap<String, Map<String, String>>(){
                        {
                            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>(){
                                {
                                }
                            });
                            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>(){
                                {
                                    put("action", EAnalyticsEvent.UNCOOPERATE_MODE_WEB_ACTION.getEventId());
                                    put("name", TAG);
                                }
                            });
                            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>(){
                                {
                                    put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.UNCOOPERATE_MODE_WEB_ACTION.getEventId());
                                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                    put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                                }
                            });
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onBrightnessAdjust(int brightness) {
        // Uses the static TakeLeakedHashMap, then applies the brightness to this window and saves
        // it for later screens.
        onEvent(getApplicationContext(), EAnalyticsEvent.ADJUEST_BRIGHTNESS.getEventId(), new TakeLeakedHashMap());
        BrightnessUtil.setBrightness(this, brightness);
        BrightnessUtil.saveBrightnessValue(brightness);
    }
    
    /* 处理物理按键栏返回键 */
    @Override
    public void onBackPressed() {
        // Fragment back stack entries are popped before the activity is closed, so a fragment
        // opened on top is dismissed first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityUtil.getInstance().closeCurrActByPush(mAct,mPushFlag,mIsFrmForegroundPush);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d("----> keyCode: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void download(String url) {
        // The image id comes from the URL's id query parameter and is used to find the larger
        // image stored for this article.
        String id = Uri.parse(url).getQueryParameter("id");
        // 内容详情图片下载处理
        if (StringUtil.isNotBlank(mObjectId)) {
            ImageBean ib = TDNewsApplication.mDaoFactory.getImageDao().find(mObjectId, id);
            if (ib != null) {
                // 不为空的情况
                if (StringUtil.isNotBlank(ib.getImageUrl())) {
                    url = ib.getImageUrl();
                }
            } else {
                // 通过中图的链接查询数据库
                ImageBean middleImageBean = TDNewsApplication.mDaoFactory.getImageDao().findByMiddleImageUrl(url);
                if (middleImageBean != null) {
                    if (StringUtil.isNotBlank(middleImageBean.getImageUrl())) {
                        url = middleImageBean.getImageUrl();
                    }
                }
            }
        }

        // 判定图片是否已经下载
        String downloadSavePath = TDNewsFileUtil.saveBigImagePath(this, url);
        boolean isExists = FileUtil.isFileExist(downloadSavePath);
        if (isExists) {
            ToastUtil.toast(this, R.string.image_downloaded_tip);
        } else {
            SaveImageDialog saveImageDialog = new SaveImageDialog(this, url);
            saveImageDialog.show();
        }
    }

    /**
     * @desc 显示加载对话框
     */
    @Override
    public void showLoading() {
        // Skipped while the activity is finishing, and never shown twice.
        if (mSlowLoadingDialog != null && !mSlowLoadingDialog.isShowing() && !mAct.isFinishing()) {
            mSlowLoadingDialog.show();
        }
    }

    /**
     * @Description 隐藏加载对话框
     */
    @Override
    public void hideLoading() {
        if (mSlowLoadingDialog != null && !mAct.isFinishing()) {
            mSlowLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止所有任务
        if (mTaskCancel != null) {
            // Cancelling stops the queued UI-thread continuations of the background tasks started
            // here.
            mTaskCancel.cancel();
        }
        if (mSlowLoadingDialog != null && mSlowLoadingDialog.isShowing()) {
            mSlowLoadingDialog.dismiss();
        }
        if (mDetailPresenter != null) {
            mDetailPresenter.destroy();
        }

        // The app-wide night mode is reapplied from preferences as this screen is destroyed.
        boolean isNight = TDNewsApplication.mPrefer.isNight();
        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Matches the register call in init, which is skipped when no user is signed in.
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * mIsTop标识是否上方分享按钮
     * 
     * @param anchor
     * @param mIsTop
     */
    private void share(View anchor, boolean mIsTop) {
        if (mObjectDetail != null) {
            // The share URL is rewritten from the detail's share and source URLs; both that URL
            // and a title are needed to open the share window.
            String shareUrl = ContentPreviewUtil.rewriteShareUrl(mObjectDetail.getShareUrl(),
                    mObjectDetail.getSrcUrl());
            String shareTitle = mObjectDetail.getTitle();
            if (StringUtil.isNotBlank(shareUrl) && StringUtil.isNotBlank(shareTitle)) {
                ContentPreview cp = new ContentPreview();
                cp.setId(mObjectId);
                cp.setTitle(TDNewsUtil.shareCommentList(shareTitle));
                cp.setShareUrl(shareUrl);
                cp.setCooperateStatus(mCooperativeStatus);
                //分享对象记录收藏状态
                cp.setHasCollect(mObjectDetail.getHasCollect());
                
                // The title-bar button and the comment-bar button open the same window; the bottom
                // one passes an extra true flag to the constructor.
                if(mIsTop){
                    new SharePopupWindow(mAct, 3, mObjectId, mShareContent,
                            cp, this).showOnAnchor(anchor);
                }else{
                    new SharePopupWindow(mAct, 3, mObjectId, mShareContent, 
                            cp, this, true).showOnAnchor(anchor);
                }
            }else if (TextUtils.isEmpty(shareUrl)) {
                // Without data a debug text names the missing field; the last branch is reached
                // only if the first test failed with both values present.
                ToastUtil.toast(mAct, "數據未加載:shareUrl为空...");
            }else if (TextUtils.isEmpty(shareTitle)) {
                ToastUtil.toast(mAct, "數據未加載:shareTitle为空...");
            }else{
                ToastUtil.toast(mAct, R.string.common_not_data);
            }
        }
    }
    
    private void facebookShare(String urlPath, String objectId, String title, String shareContent) {
        // Shares only a non-blank URL and only for the article now on screen, so a late callback
        // for another page is ignored.
        if(StringUtil.isNotBlank(urlPath)){
            if(objectId.equals(this.mObjectId)){
                onFacebookShare(title, urlPath, shareContent, objectId);
            }
        }
    }
    
    private CancellationToken getCancelToken() {
        // Null when init finished early; the Bolts calls here then run without a cancellation
        // token.
        return mTaskCancel != null ? mTaskCancel.getToken() : null;
    }
    
    /**
     * Direction codes: FX_LBS for the initial load or no change, FX_LEFT toward older pages,
     * FX_RIGHT toward newer pages.
     */
    private interface DRAG_FX{
        int FX_LBS = 0, FX_LEFT = 1, FX_RIGHT = 2;
    }
    
    /**
     * A static nested class holds no reference to the activity, unlike the anonymous HashMap
     * subclasses built in instance methods elsewhere in this class.
     */
    private static class TakeLeakedHashMap extends HashMap<String, Map<String, String>> {

        private TakeLeakedHashMap() {
            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                {
                }
            });
            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                {
                    put("name", TAG);
                    put("action", EAnalyticsEvent.ADJUEST_BRIGHTNESS.getEventId());
                }
            });

            // The Google Analytics entry here sets screen, label and category UX, but no action
            // key.
            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                {
                    put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.ADJUEST_BRIGHTNESS.getEventId());
                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                }
            });
        }

    }
}
