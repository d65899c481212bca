/*
 * Shows a feedback conversation between the user and the service side in a pull-to-refresh list,
 * lets the user send text with at most one picture, and adds replies that arrive by push. init
 * sets up the presenter and two DAOs. initViews builds the list and calls initData, which seeds a
 * default message and reads the last publish time on a background thread, then asks the presenter
 * for unread messages on the UI thread. The view callbacks implemented here render rows, continue
 * a picture send and store the chosen picture. The offset field counts rows already shown, so
 * local paging resumes where it stopped. imgUriGol, imgPathGol and fileGol hold the chosen picture
 * between choosing and sending.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.andview.refreshview.XRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.pc.ui.PictureIndexActivity;
import com.torbeno.android.wanews.wanewperm.CheckPermission;
import com.torbeno.android.wanews.wanewperm.PermissionBean;
import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.torbeno.android.wanews.wanewperm.utils.PermissionUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.FeedbackUnread;
import com.valrilio.kuaibao.android.data.bean.FeedbackUnreadList;
import com.valrilio.kuaibao.android.data.bean.ImageInfo;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.bean.resp.UploadAvatarResp;
import com.valrilio.kuaibao.android.data.bean.table.FeedbackMessage;
import com.valrilio.kuaibao.android.data.db.dao.FeedbackDao;
import com.valrilio.kuaibao.android.data.db.dao.PublishTimeDao;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.OnLeftListener;
import com.valrilio.kuaibao.android.mvp.presenter.FeedbackPresenter;
import com.valrilio.kuaibao.android.mvp.view.FeedbackListView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.FeedbackAdapter;
import com.valrilio.kuaibao.android.ui.base.BaseListActivity;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.ActivityUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 意见反馈<br/>
 * <p>
 * 包含功能：用户发送意见的反馈<br/>
 * 客服回复推送
 *
 */
public class FeedBackActivity extends BaseListActivity implements FeedbackListView<FeedbackMessage>,View.OnClickListener{

    /**
     * Keys of the per-row maps handed to FeedbackAdapter. Besides these constants, key "0" carries
     * the message text and key "1" an image URI.
     */
    private static final String IMGWIDTH = "ImgWidth";

    private static final String IMGHEIGHT = "ImgHeight";

    private static final String SERVER_TIME = "Server_Time";

    private static final String TIME = "Time";

    /**
     * Values written under this key are 0 for the default and pushed messages and 1 for messages
     * the user sends from this screen.
     */
    private static final String OBJECTTYPE = "ObjectType";

    /**
     * 图片链接
     */

    private String imgUriGol;

    /**
     * Absolute path of the saved compressed picture. It is set only by saveImageToLocal after the
     * write succeeds and is cleared to an empty string after a send; getWidthAndHeight decodes
     * from it.
     */
    private String imgPathGol;

    /**
     * Same saved file as imgPathGol; its name and path are passed to uploadPic. It is not cleared
     * after a send, so onClick decides whether a picture is attached from imgUriGol, not from this
     * field.
     */
    private File fileGol;

    /**
     * 反馈页面presenter
     */
    private FeedbackPresenter mFeedbackPresenter;
    /**
     * 发布时间DAO
     */
    private PublishTimeDao mPublishTimeDao;
    /**
     * 反馈消息DAO
     */
    private FeedbackDao mFeedbackDao;
    /**
     * 意见反馈内容输入框
     */
    private EditText mFeedbackContentEt;
    /**
     * 取消后续异步调用的标识
     */
    private CancellationTokenSource mCancel;

    /**
     * 是否为前台推送跳转至该页面
     */
    private boolean mIsFrmForegroundPush;

    /**
     * 是否由推送打开
     */
    private boolean mPushFlag;

    /**
     * 缩略图布局
     */
    private LinearLayout mPicChooseBtn;
    /**
     * 选择图片（缩略图按钮）
     */
    private ImageView mPicBtn;
    /**
     * 图片ID
     */
    private String imageId;
    /**
     * 弹出框
     */
    private ProgressHUBDialog mDialog;

    /**
     * 是否接收push信息
     */
    private boolean mIsPushMsg;
    /**
     * Set by onRefresh so the next getDataFromLocal puts the page at the top and does not scroll.
     * It is reset only after a non-empty page; an empty page returns early and leaves it set.
     */
    private boolean mIsRefeshData;
    /**
     * All three permissions must already be held for the picker to open directly; otherwise
     * CheckPermission requests them first.
     */
    private final String[] usePermission = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Number of rows added to the adapter so far, from local pages, push replies or sends. It is
     * the start index for getFeedbackListFromLocal with page size 15: after one page of 15 and two
     * sends it is 17.
     */
    private int offset = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mFeedbackPresenter = new FeedbackPresenter(this);
        mFeedbackPresenter.setView(this);
        mPublishTimeDao = TDNewsApplication.mDaoFactory.getPublishTimeDao();
        mFeedbackDao = TDNewsApplication.mDaoFactory.getFeedbackDao();
        // The token of this source is passed to the UI-thread continuation in initData.
        mCancel = new CancellationTokenSource();

        // These two intent flags choose how back navigation closes the activity and whether
        // swipe-back is enabled.
        mPushFlag = getIntent().getBooleanExtra("push_flag", Boolean.FALSE);
        mIsFrmForegroundPush = getIntent().getBooleanExtra("is_frm_foreground_push", Boolean.FALSE);

        // Registration lets onEventMainThread receive HomeItemEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        registerAction("com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION");

        // Opening the page counts as reading: the stored unread count is reset to 0 and a
        // broadcast carries 0, so listeners for this action can update their counters.
        TDNewsApplication.mPrefer.setFeedbackUnreadContentCount(0);
        DispatchManager.sendBroadcast(this, "com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION", 0);
    }

    @Override
    protected void initTop() {
        this.showTitleLeftCenter(R.string.common_feedback_tip,
                17.0F,
                Boolean.FALSE, this.getResources().getDimensionPixelSize(com.wanews.ctv.imageload.R.dimen.margin_50dp));
        this.showLeft(com.wanews.ctv.imageload.R.drawable.common_back_arrow, new OnLeftListener() {
            @Override
            public void onLeft() {
                // The back arrow and onBackPressed both close through closeCurrActByPush with the
                // same push flags, so both paths behave alike.
                ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag, mIsFrmForegroundPush);
            }
        });
    }

    @Override
    protected void initSwipeBackData() {
        super.initSwipeBackData();
        this.swipeIsEnable(mPushFlag, mIsFrmForegroundPush);
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag, mIsFrmForegroundPush);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs one show event as a map keyed by analytics source. It holds one inner map each for
        // Flurry, the app's own source and Google Analytics.
        onEvent(getApplicationContext(), EAnalyticsEvent.FEEDBACK_SHOW.getEventId(), new HashMap<String, Map<String, String>>() {
            {
                /** FLURRY统计数据 */
                {
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                        {
                            put("FeebackActivity", "show");
                        }
                    });
                    /** WANEWS统计数据 */
                    put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                        {
                            put("name", FeedBackActivity.class.getSimpleName());
                            put("action", EAnalyticsEvent.FEEDBACK_SHOW.getEventId());
                        }
                    });
                }

                /** GOOGLE ANALYTICS统计数据 */
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), FeedBackActivity.class.getSimpleName());
                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.FEEDBACK_SHOW.getEventId());
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                    }
                });
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_feedback);
    }


    @Override
    protected void initViews() {
        mXRefreshView = (XRefreshView) this.findViewById(R.id.id_xrefreshV);
        // Auto load-more is off, so older history loads only through a pull-down, which calls
        // onRefresh.
        mXRefreshView.setAutoLoadMore(Boolean.FALSE);

        mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        mAdapter = new FeedbackAdapter(FeedBackActivity.this);
        // mRecyclerView and mAdapter are assigned before the base class's initViews runs.
        super.initViews();

        mDialog = ProgressHUBDialog.createDialog(this);
        mFeedbackContentEt = (EditText) findViewById(R.id.feedback_content_tv);

        mPicChooseBtn = (LinearLayout) findViewById(R.id.feedback_pic_choose);
        mPicBtn = (ImageView) findViewById(R.id.feedback_pic_btn);

        initClickListener();
        takeEdtLeaked();
        // initData runs last, after the adapter and dialog exist, because its callbacks render
        // into mAdapter and show the dialog.
        initData();
    }

    public void onEventMainThread(HomeItemEvent event) {
        if (event == null || isFinishing()) {
            return;
        }

        // Action type 41 switches the screen to push mode and reloads. After the first such event,
        // every later render takes the push branch, because nothing shown here sets mIsPushMsg
        // back to false.
        switch (event.getActionType()) {
            case 41:
                mIsPushMsg = Boolean.TRUE;
                initData();
            default:
                break;
        }
    }

    /**
     * 解决输入框内存泄漏问题
     */
    private void takeEdtLeaked() {
        if (mFeedbackContentEt != null) {
            // On API 14 up to but not including KitKat (19), the no-suggestions flag is added;
            // other versions get plain text input.
            mFeedbackContentEt.setInputType(Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : InputType.TYPE_CLASS_TEXT);
        }
    }

    private void initData() {
        //获取发布时间，回调获取未读列表
        Task.callInBackground(new Callable<PublishTime>() {
            @Override
            public PublishTime call() throws Exception {
                //添加默认消息内容
                if (TDNewsApplication.mUser != null && mFeedbackDao != null) {
                    FeedbackMessage tmpFeedbackMsg = new FeedbackMessage().setMsgObject(0)
                            .setMsgFlag(0)
                            .setMsgTime(new Date().getTime()).setImgWidth(0)
                            .setImgHeight(0).setMsgServerTime(new Date().getTime()).setId("-1000")
                            .setMsgDetail(getString(R.string.feedback_default_content));

                    if (!mFeedbackDao.checkMsgById(TDNewsApplication.mUser.getId(), tmpFeedbackMsg)) {
                        mFeedbackDao.addFeedbackMessage(TDNewsApplication.mUser.getId(), tmpFeedbackMsg);
                    }
                }
                return TDNewsApplication.mUser != null && mPublishTimeDao != null ?
                        mPublishTimeDao.getPublishTime(TDNewsApplication.mUser.getId()) : null;
            }
        }).onSuccess(new Continuation<PublishTime, Object>() {
            @Override
            public Object then(Task<PublishTime> task) throws Exception {
                PublishTime tPublishTime = task.getResult();
                //反馈发布时间
                long tFeedbackPublishTime = 0L;
                // A missing publish time leaves 0, so getUnreadList asks for unread messages from
                // time 0.
                if (tPublishTime != null) {
                    tFeedbackPublishTime = tPublishTime.getFeedbackPublishTime();
                    LogUtil.d("FeedbackPublishTime :" + tPublishTime.getFeedbackPublishTime());
                }
                //检索未读
                mFeedbackPresenter.getUnreadList(tFeedbackPublishTime);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
    }

    /**
     * 渲染远程数据至本地列表
     */
    @Override
    public void renderReomteDataToLocalComplete(FeedbackUnreadList data) {
        // Push mode turns the server's unread items into rows and appends them. Each row gets the
        // current local time, the server's feedback time and msgObject 0. No image keys are set
        // for these rows, and this method does not save them. Otherwise the next local page is
        // requested instead.
        if (mIsPushMsg) {  //推送对话
            if (data != null) {
                List<FeedbackMessage> tFeedbackMessageList = new ArrayList<FeedbackMessage>();
                List<FeedbackUnread> unReadDataList = data.getFeedBackVoList();    //服务器返回未读消息反馈列表
                List<Map<String, String>> pData = new ArrayList<Map<String, String>>();
                for (int index = 0; index < unReadDataList.size(); index++) {
                    FeedbackUnread unReadDataContent = unReadDataList.get(index);
                    FeedbackMessage feedbackMessage = new FeedbackMessage();

                    //反馈信息的时间；
                    feedbackMessage.setMsgTime(new Date().getTime())
                            //服务器时间
                            .setMsgServerTime(unReadDataContent.getFeedbackTime())
                            //消息类型
                            .setMsgFlag(0)
                            //消息发送方：admin
                            .setMsgObject(0)
                            //消息内容
                            .setMsgDetail(unReadDataContent.getFeedbackContent());

                    tFeedbackMessageList.add(feedbackMessage);
                    Map<String, String> tmpMap = new HashMap<>();
                    // Blank text is left out of the map, so the adapter sees no "0" key for that
                    // row.
                    if (StringUtil.isNotBlank(feedbackMessage.getMsgDetail())) {
                        tmpMap.put("0", feedbackMessage.getMsgDetail());
                    }
                    tmpMap.put(OBJECTTYPE, feedbackMessage.getMsgObject() + "");
                    tmpMap.put(SERVER_TIME, feedbackMessage.getMsgServerTime() + "");
                    tmpMap.put(TIME, millToStringDate(feedbackMessage.getMsgTime()));
                    pData.add(tmpMap);
                }

                if (ListUtil.isNotEmpty(pData)) {
                    // offset grows by the number of rows appended, and the view scrolls to the end
                    // only if at least one row was added.
                    offset += pData.size();
                    ((FeedbackAdapter)mAdapter).add(pData);
                    locationPos();
                }
            }
        } else {//意见反馈对话
            // Requests up to 15 stored messages starting at offset; the result arrives in
            // getDataFromLocal.
            mFeedbackPresenter.getFeedbackListFromLocal(offset, 15);
        }
        return;
    }

    /**
     * 从本地获取数据
     *
     * @see com.valrilio.kuaibao.android
     * .mvp.view.FeedbackListView#getDataFromLocal(java.util.List)
     */
    @Override
    public void getDataFromLocal(List<FeedbackMessage> data) {
        // The refresh indicator is stopped before the empty check, so a pull-down that finds
        // nothing still ends its animation.
        mXRefreshView.stopRefresh();
        if (ListUtil.isEmpty(data)) {
            return;
        }
        List<Map<String, String>> pData = new ArrayList<Map<String, String>>();
        if (ListUtil.isNotEmpty(data)) {
            Map<String, String> tmpMap;
            FeedbackMessage feedbackMessage;
            for (int index = 0; index < data.size(); index++) {
                feedbackMessage = data.get(index);
                tmpMap = new HashMap<String, String>();
                // Text and image URI are added only when not blank, so rows with a missing part
                // lack that key. Numbers are stored as decimal strings, for example width 640
                // becomes "640".
                if (StringUtil.isNotBlank(feedbackMessage.getMsgDetail())) {
                    tmpMap.put("0", feedbackMessage.getMsgDetail());
                }
                if (StringUtil.isNotBlank(feedbackMessage.getImageUrl())) {
                    tmpMap.put("1", feedbackMessage.getImageUrl());
                }
                tmpMap.put(OBJECTTYPE, feedbackMessage.getMsgObject() + "");
                tmpMap.put(IMGWIDTH, feedbackMessage.getImgWidth() + "");
                tmpMap.put(IMGHEIGHT, feedbackMessage.getImgHeight() + "");
                tmpMap.put(SERVER_TIME, feedbackMessage.getMsgServerTime() + "");
                tmpMap.put(TIME, millToStringDate(feedbackMessage.getMsgTime()));
                pData.add(tmpMap);
            }

            // offset advances by the page size: with offset 15 and a page of 15 it becomes 30, the
            // start of the next request.
            offset += data.size();
            // A refresh page holds older history, so it is prepended without scrolling. A normal
            // load is appended and then scrolled to the bottom.
            if (mIsRefeshData){
                ((FeedbackAdapter)mAdapter).addFirst(pData);
            }else{
                ((FeedbackAdapter)mAdapter).add(pData);
            }



            if (!mIsRefeshData){
                locationPos();
            }
            mIsRefeshData = false;
        }
    }

    /**
     * 获取图片ID，完成提交图文至服务器
     *
     * @see com.valrilio.kuaibao.android
     * .mvp.view.FeedbackListView#getImgId(java.lang.Object)
     */
    @Override
    public void getImgId(Object obj) {
        // Second step of a text-plus-picture send. It reads the current text again from the input
        // box, takes the uploaded image's id from the response, and uploads the content with that
        // id. A null response only hides the loading dialog.
        String content = mFeedbackContentEt.getText().toString();
        UploadAvatarResp resp = (UploadAvatarResp) obj;
        if (resp != null) {
            ImageInfo imageinfo = resp.getData();
            imageId = imageinfo.getId();
            mFeedbackPresenter.upLoadContent(content, imageId);
            //统计
            onEvent(getApplicationContext(), EAnalyticsEvent.FEEDBACK_ACTION.getEventId(),
                    new HashMap<String, Map<String, String>>() {
                        {
                            /** FLURRY统计数据 */
                            {
                                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                                    {
                                        put("Feeback", "ContentSubmit");
                                    }
                                });
                                /** WANEWS统计数据 */
                                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                                    {
                                        put("name", FeedBackActivity.class.getSimpleName());
                                        put("action", EAnalyticsEvent.FEEDBACK_ACTION.getEventId());
                                    }
                                });
                            }

                            /** GOOGLE ANALYTICS统计数据 */
                            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                                {
                                    put(EGoogleAnalyticsKEY.SCREEN.getName(), FeedBackActivity.class.getSimpleName());
                                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.FEEDBACK_ACTION.getEventId());
                                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                    put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                                }
                            });
                        }
                    });
        } else {
            hideLoading();
        }
    }

    private void locationPos() {
        // Runs only when the adapter holds more than one item. The target position is read when
        // the runnable runs 320 ms later, not when it is posted.
        if (mAdapter.getAdapterItemCount() > 1) {
            /** 延迟滚动到最后一项 */
            mRecyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mRecyclerView.smoothScrollToPosition(mAdapter.getAdapterItemCount() - 1);
                }
            }, 320L);
        }

    }

    /**
     * 提交反馈内容完成
     *
     * @see com.valrilio.kuaibao.android
     * .mvp.view.FeedbackListView#uploadContentComplete()
     */
    @Override
    public void uploadContentComplete() {

        // The text is read before the input box is cleared. Picture dimensions are decoded only
        // when a saved path exists; otherwise the row records 0 by 0.
        String content = mFeedbackContentEt.getText().toString();
        TDNewsUtil.hideSoftKeyPad(this, mFeedbackContentEt);
        mFeedbackContentEt.setText("");
        int imgWidth = 0;
        int imgHeight = 0;
        if (StringUtil.isNotBlank(imgPathGol)) {
            BitmapFactory.Options options = getWidthAndHeight();
            imgWidth = options.outWidth;
            imgHeight = options.outHeight;
        }
        //更新到UI
        Map<String, String> tmpMap = new HashMap<String, String>();
        tmpMap.put("0", content);
        // For a text-only send imgUriGol is null or empty and is still stored under "1", unlike
        // loaded rows, which omit the key.
        tmpMap.put("1", imgUriGol);
        tmpMap.put(TIME, getStringDate());
        tmpMap.put(IMGWIDTH, imgWidth + "");
        tmpMap.put(IMGHEIGHT, imgHeight + "");
        // The row is marked as the user's own (type "1") and timed with getStringDate, whose
        // format differs from the one millToStringDate uses for loaded rows.
        tmpMap.put(OBJECTTYPE, "1");

        // The new row counts toward offset, so the next local page does not repeat it.
        offset++;
        ((FeedbackAdapter)mAdapter).add(tmpMap);
        locationPos();
        //更新到本地DB
        FeedbackMessage feedbackMessage = new FeedbackMessage().setMsgFlag(0)
                .setMsgObject(1).setMsgTime(new Date().getTime())
                .setMsgServerTime(0L).setMsgDetail(content)
                .setImageUrl(imgUriGol).setImgWidth(imgWidth).setImgHeight(imgHeight);

        mFeedbackPresenter.setFeedbackListToLocal(feedbackMessage);

        hideLoading();

        // Clearing imgUriGol makes the next send text-only unless a new picture is chosen. The
        // placeholder icon is restored to match.
        imageId = "";//上传成功之后将图片的ID置空
        imgUriGol = "";
        imgPathGol = "";
        mPicBtn.setImageDrawable(getResources().getDrawable(R.drawable.feedback_uploadpic_btn_ic));
        ToastUtil.toast(mAct, R.string.feedback_content_submit_success_tip);
    }

    /**
     * 初始化点击监听
     */
    private void initClickListener() {
        this.findViewById(R.id.feedback_content_submit).setOnClickListener(this);
        mPicChooseBtn.setOnClickListener(this);
    }

    /*
     * (non Javadoc)
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(View v) {
        // Send handling has three cases. With no text and no picture, a toast is shown and nothing
        // is sent. With text only, the content is uploaded at once with imageId, which is null
        // before any picture send and empty after one. With a picture, the file is uploaded first,
        // and getImgId then uploads the content.
        switch (v.getId()) {
            /** 「发送」按钮点击 */
            case R.id.feedback_content_submit:
                TDNewsUtil.hideSoftKeyPad(this, mFeedbackContentEt);

                String content = mFeedbackContentEt.getText().toString();

                /** 当无文本和图片 */
                if (StringUtil.isBlank(content) && StringUtil.isBlank(imgUriGol)) {
                    ToastUtil.toast(mAct, R.string.common_no_content_tip);
                    return;
                } else if (StringUtil.isBlank(imgUriGol)) {//只有文本信息

                    mFeedbackPresenter.upLoadContent(content, imageId);

                } else {//文本加图片
                    mFeedbackPresenter.uploadPic(fileGol.getName(), fileGol.getPath());
                }
                break;
            /** 选择图片按钮点击 */
            case R.id.feedback_pic_choose:
                // Opens the picker at once when all permissions are held. Otherwise choosePic runs
                // only from permissionGranted, and every denial path only logs.
                boolean isGranted = PermissionUtils.hasSelfPermissions(this, usePermission);
                if (!isGranted) {
                    CheckPermission.from(this)
                            .setPermissions(usePermission) //需要申请的权限数组
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void permissionGranted() {
                                    //成功调用这个方法

                                    LogUtil.d("测试：意见交流permissionGranted...");
                                    choosePic();
                                }

                                @Override
                                public void permissionDenied() {
                                    //失败调用这个方法

                                    LogUtil.d("测试：意见交流permissionDenied...");
                                }

                                @Override
                                public void permissionDenied(List<PermissionBean> bean) {
                                    //失败调用这个方法 有权限拒绝列表和不在提示列表权限返回

                                    LogUtil.d("测试：意见交流permissionDenied(List<PermissionBean> bean)...");
                                }

                                @Override
                                public void permissonDeniedAndNotAsk() {
                                    //某个权限被拒绝且不再提示 调用这个方法

                                    LogUtil.d("测试：意见交流permissonDeniedAndNotAsk...");
                                }
                            })        //权限监听器
                            .check(); //开始申请权限
                } else {
                    choosePic();
                }
                break;
        }

        // The base class's onClick still runs for every click, after the cases above.
        super.onClick(v);
    }


    private void choosePic() {
        Intent intent = new Intent(this, PictureIndexActivity.class);
        // The picker returns at most one image; its result comes back to onActivityResult under
        // TYPE_CHOOSE.
        intent.putExtra("max_image_number", 1);
        startActivityForResult(intent, TYPE_CHOOSE);
    }


    /**
     * Request code used both for launching the picker and for matching its result.
     */
    private final int TYPE_CHOOSE = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TYPE_CHOOSE:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first path in output_list is used, and only if that file exists.
                    // Compression runs in the presenter and returns through
                    // imageCompressionComplete. A cancel or a missing file keeps any picture
                    // chosen earlier.
                    ArrayList<String> imgs = data.getStringArrayListExtra("output_list");
                    if (ListUtil.isNotEmpty(imgs)) {
                        String pathBefore = imgs.get(0);
                        File fileBefore = new File(pathBefore);
                        if (fileBefore.exists()) {
                            mFeedbackPresenter.imageCompression(pathBefore);//压缩图片
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so it is not left attached to the destroyed window.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void imageCompressionComplete(Bitmap bitmap) {
        // Writes the compressed bitmap to disk, shows it as the thumbnail, and records it as the
        // pending attachment.
        saveImageToLocal(bitmap);
    }

    /**
     * 得到当前时间
     */
    public String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter =
                new SimpleDateFormat(this.getString(R.string.feedback_date_format_primary));
        // The current time is formatted with the primary format, and the first five characters of
        // the result are dropped.
        return (formatter.format(currentTime)).substring(5);
    }

    /**
     * 毫秒时间转为日期字符串
     *
     * @param mill
     */
    private String millToStringDate(long mill) {
        SimpleDateFormat formatter =
                new SimpleDateFormat(this.getString(R.string.feedback_date_format_secondary));
        // Formats a stored millisecond time with the secondary format and drops the first five
        // characters, as getStringDate does.
        return (formatter.format(new Date(mill))).substring(5);
    }

    /**
     * 获取图片的长宽
     */
    private BitmapFactory.Options getWidthAndHeight() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // and outHeight without building a bitmap; on a decoding error both are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPathGol, options);
        return options;
    }


    /**
     * 创建图片Name
     */
    private String createIamgeName() {
        Date currentTime = new Date();
        SimpleDateFormat formatter =
                new SimpleDateFormat(this.getString(R.string.feedback_date_format_tertiary));
        String dateString = formatter.format(currentTime);

        // Name is the current time in the tertiary format plus ".PNG", so two saves that format to
        // the same string use the same file, and the second overwrites the first.
        return (dateString + ".PNG");
    }

    /**
     * 保存Bitmap 到本地，并显示至界面
     *
     * @param bitmap
     */
    private void saveImageToLocal(Bitmap bitmap) {
        // Compressed pictures are saved under the application's feedback directory.
        String pathAfter = TDNewsApplication.mFeedbackRootDir + File.separator + createIamgeName();
        File fileAfter = new File(pathAfter);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileAfter);
            // PNG is lossless, so the quality value 100 has no effect. The stream is always
            // closed, and nothing is recorded when compress reports failure.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
            } else {
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String imgUri = "file:///" + fileAfter.getAbsolutePath();
        /** 显示图片 */
        imageDisplay(imgUri, mPicBtn);
        // The pending attachment is recorded only when writing the file succeeded above.
        imgUriGol = imgUri;
        imgPathGol = pathAfter;
        fileGol = fileAfter;
    }

    /**
     * 显示图片
     *
     * @param imgView
     */
    private void imageDisplay(final String url, final ImageView imgView) {

        if (imgView.getVisibility() != View.VISIBLE) {
            imgView.setVisibility(View.VISIBLE);
        }
        // The view is tagged with the URL so onLoadingComplete sets the bitmap only when the
        // finished load matches the latest URL.
        imgView.setTag(url);

        ImageLoader.getInstance().displayImage(url,
                imgView, ImageLoadUtil.mImageOptions, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        if (view instanceof ImageView) {
                            // The loading dialog opens when the load starts and is hidden on a
                            // matching completion or on failure.
                            showLoading();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        if (null != view.getTag()) {
                            String iUri = (String) view.getTag();
                            if (view instanceof ImageView && imageUri.equals(iUri)
                                    && loadedImage != null) {
                                ImageView imgView = (ImageView) view;
                                imgView.setImageBitmap(loadedImage);
                                hideLoading();
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (view instanceof ImageView) {
                            hideLoading();
                            ToastUtil.toast(mAct, R.string.feedback_image_loading_fail);
                        }
                    }
                });
    }

    @Override
    public void showLoading() {
        // Both show and hide skip the dialog while the activity is finishing, so calls from late
        // callbacks do nothing then.
        if (null != mDialog && !this.isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (null != mDialog && !this.isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // The presenter is destroyed and the broadcast action unregistered here in finish, while
        // EventBus is unregistered in onDestroy.
        super.finish();
        if (mFeedbackPresenter != null) {
            mFeedbackPresenter.destroy();
        }
        unregisterAction("com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION");

        if (mFeedbackContentEt != null) {
            TDNewsUtil.hideSoftKeyPad(this, mFeedbackContentEt);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down marks the next page as a refresh and asks for 15 stored messages starting at
        // offset; getDataFromLocal puts them at the top.
        mIsRefeshData = Boolean.TRUE;
        mFeedbackPresenter.getFeedbackListFromLocal(offset, 15);
    }
}
