/*
 * Shows the signed-in user's collected content previews in a pull-to-refresh, auto-load-more list,
 * and lets the user pick entries and delete them. The first load starts from setupColorful through
 * initDatas. initDatas reads the user's stored max time off the UI thread and then asks
 * CollectPresenter for the first page. The presenter answers through the CollectView callbacks,
 * which add items to the adapter and move three shared cursors: maxTime, since and offset. When
 * the network returns nothing or fails, these callbacks fall back to local data. Edit mode is
 * switched by showRightBtn, and deletions go presenter first, then onDeleteListItemFinish, which
 * trims the list and tops it up. EventBus events and a broadcast keep the list in step with
 * changes made on detail pages.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.db.dao.PublishTimeDao;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.CollectPresenter;
import com.valrilio.kuaibao.android.mvp.view.CollectView;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.base.BaseFullFragmentActivity;
import com.valrilio.kuaibao.android.ui.base.BaseListActivity;
import com.valrilio.kuaibao.android.ui.widget.appmsg.AppMsg;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.listener.ListScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <ul>
 * <strong>Description:用户收藏的数据的列表. 界面上面左边返回,中间"收藏",右边删除按钮</strong>
 * </ul>
 */
public class MyCollectActivity extends BaseListActivity<ContentPreRviewAdapter> implements CollectView, View.OnClickListener {

	/**
	 * Also sent as the "name" value of the delete analytics event.
	 */
	private static final String TAG = MyCollectActivity.class.getSimpleName();

	/**
	 * Sent to the presenter and echoed back to getCollectDataComplete and getCollectDataFinish,
	 * where it decides between prepending new items (refresh) and appending them (load more).
	 */
	private final int TYPE_REFRESH = 0;

	private final int TYPE_LOADMORE = 1;

	/**
	 * Refresh cursor, read from the current user's PublishTime record after each load, or 0 when
	 * no record exists; load-more requests send 0 instead.
	 */
	private long maxTime = 0;

	/**
	 * createdAt of the last item in the most recent non-empty batch, from the network or the local
	 * store; it is the cursor for load-more and for local reads.
	 */
	private long since = 0;

	/**
	 * Running count of loaded items, added to on every non-empty network or local batch and passed
	 * to local reads as their start position.
	 */
	private int offset = 0;

	/**
	 * 返回按钮
	 */
	private ImageView backBtn;

	/**
	 * 删除按钮布局
	 */
	private LinearLayout rightDeleteImgBtn;

	/**
	 * Edit button, visible outside delete mode and hidden while it is on.
	 */
	private ImageView mEditActionBtn;

	/**
	 * True while delete mode is on; onBackPressed then leaves delete mode instead of closing the
	 * screen.
	 */
	private boolean mIsEdit = false;

	/**
	 * Lets showLoading open the dialog only once until onDelete sets it true again.
	 */
	private boolean mIsFirst = true;

	private CollectPresenter mCollectPresenter;

	/*** 全选删除布局 **/
	private LinearLayout mSelectAllLL;

	/*** 全选删除CheckBox **/
	private CheckBox mSelectAllCb;

	/**
	 * Mirrors the select-all checkbox; it is reset to false after every delete result.
	 */
	private AtomicBoolean mSelectCheck = new AtomicBoolean(false);

	private ProgressHUBDialog mloadingDialog;

	private ChannelLocalDataSource dataSource;

	/**
	 * Created in init and cancelled in onDestroy, so the UI continuation in initDatas does not run
	 * after the activity is gone.
	 */
	private CancellationTokenSource mCancel;

	private Colorful mColorful;

	private PublishTimeDao mPublishTimeDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme follows the night preference and is set before super.onCreate, because Android
		// needs setTheme called before any views are created.
		boolean isNight = TDNewsApplication.mPrefer.isNight();

		if (isNight) {
			setTheme(R.style.NightTheme);
		} else {
			setTheme(R.style.DayTheme);
		}

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Used to save un-collected items and to mark items as read.
		dataSource = Injection.provideChannelDataSource(getApplicationContext());
		mPublishTimeDao = TDNewsApplication.mDaoFactory.getPublishTimeDao();
		mCancel = new CancellationTokenSource();
		// 注册相关的Action
		registerAction("com.valrilio.kuaibao.android.action.DETAILS_BACK_TO_COLLECT_DATA_DELETE");
		// Registration is needed for onEventMainThread to receive HomeItemEvent; it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TDNewsApplication.mPrefer.setItemClickState(true);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_my_collect);
	}

	@Override
	protected void initViews() {
		mXRefreshView = (XRefreshView) findViewById(R.id.id_xrefreshV);
		mXRefreshView.setAutoLoadMore(true);
		mXRefreshView.setOnRecyclerViewScrollListener(new ListScrollListener());

		mAdapter = new ContentPreRviewAdapter(this, 4);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);// 收藏

		// mXRefreshView, mAdapter and mRecyclerView are assigned before super.initViews is called,
		// so those base-class fields are already set when it runs.
		mAdapter.setCustomLoadMoreView(mXRefreshView.getFootView());
		super.initViews();

		backBtn = (ImageView) findViewById(R.id.mycollect_back_ic);
		mEmptyV = (TextView) findViewById(R.id.id_collectEmptyTv);
		rightDeleteImgBtn = (LinearLayout) findViewById(R.id.mycollect_right_delete_img_btn);

		// The presenter is created and bound before initListener runs, so the retry listener can
		// use it.
		mCollectPresenter = new CollectPresenter(this);
		mCollectPresenter.setView(this);
		mEditActionBtn = (ImageView) findViewById(R.id.my_collect_edit_action_btn);

		mSelectAllCb = (CheckBox) findViewById(R.id.my_collect_checkall);
		mSelectAllLL = (LinearLayout) findViewById(R.id.my_collect_delete_ll);

		// Shown and hidden only through showLoading and hideLoading.
		mloadingDialog = ProgressHUBDialog.createDialog(this);
		initListener();
	}

	@Override
	protected void setupColorful() {
		super.setupColorful();
		// Binds view ids to theme attributes so that changeTheme can recolour them later; the call
		// to initDatas that follows starts the first data load.
		mColorful = new Colorful.Builder(this).textColor(R.id.id_collTitle, R.attr.title_bg).backgroundDrawable(R.id.id_collLayout, R.attr.view_bg)
				.backgroundDrawable(R.id.mycollect_toolbar, R.attr.title_bar_bg).backgroundDrawable(R.id.id_collTopSel, R.attr.view_bg)
				.textColor(R.id.id_collTopTxt, R.attr.title_bg).backgroundDrawable(R.id.id_collTopLine, R.attr.line_bg).create();
		initDatas();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {

		ColorFulUtil.changeTheme(mColorful, TDNewsApplication.mPrefer.isNight());
		// The DAO is read on a background thread, and the result is used on the UI thread through
		// Bolts onSuccess. If mCancel's token is cancelled, that continuation is skipped.
		Task.callInBackground(new Callable<PublishTime>() {
			@Override
			public PublishTime call() throws Exception {
				// With no user or no DAO the result is null, and the continuation then sets
				// maxTime to 0.
				if (TDNewsApplication.mUser != null && mPublishTimeDao != null) {
					return mPublishTimeDao.getPublishTime(TDNewsApplication.mUser.getId());
				}
				return null;
			}
		}).onSuccess(new Continuation<PublishTime, Object>() {
			@Override
			public Object then(Task<PublishTime> task) throws Exception {
				PublishTime publishTime = task.getResult();
				if (publishTime != null) {
					maxTime = publishTime.getMyCollectMaxTime();
				} else {
					maxTime = 0;
				}
				// First request: isFirstReq is true, the refresh type is used, and since is 0.
				mCollectPresenter.myCollect(true, TYPE_REFRESH, maxTime, 0L, mSize);
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR, mCancel.getToken());

	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		backBtn.setOnClickListener(this);
		rightDeleteImgBtn.setOnClickListener(mDeleteClickListener);
		mSelectAllCb.setOnCheckedChangeListener(mSelectAllListener);
		mEditActionBtn.setOnClickListener(this);
		setOnRetryListener(new BaseFullFragmentActivity.OnRetryListener() {
			@Override
			public void onRetry() {
				// Retry sends isFirstReq false, so an empty result there updates only the empty
				// view and makes no local fallback.
				mCollectPresenter.myCollect(false, TYPE_REFRESH, maxTime, 0L, mSize);
			}
		});
	}

	/**
	 * 头部刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh also counts as a first request, so getCollectDataComplete stops the
		// header and may fall back to local data.
		mCollectPresenter.myCollect(true, TYPE_REFRESH, maxTime, 0L, mSize);
	}

	/**
	 * 底部加载
	 */
	@Override
	public void onLoadMore(boolean isSlience) {
		// Load more sends the since cursor with maxTime 0.
		mCollectPresenter.myCollect(false, TYPE_LOADMORE, 0L, since, mSize);
	}

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double offset, int offsetY) {

	}

	@Override
	public void caclAppBarHgt(int endY) {

	}

	private void contrEmptyView() {
		mEmptyV.setVisibility((mAdapter.getAdapterItemCount() == 0) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 本地收藏数据加载完成
	 */
	@Override
	public void getLocalCollectComplete(List<ContentPreview> data) {
		// A local batch is appended. For example, 3 items whose last createdAt is 1500 add 3 to
		// offset and set since to 1500. maxTime is then re-read on the UI thread, which needs a
		// signed-in user.
		if (ListUtil.isNotEmpty(data)) {
			ContentPreviewUtil.syncNewData(mAct, data, itemWidth, maxItemHeight);
			mAdapter.add(data);
			offset += data.size();
			int count = data.size();
			since = data.get(count - 1).getCreatedAt();

			PublishTime publishTime = mPublishTimeDao.getPublishTime(TDNewsApplication.mUser.getId());

			maxTime = (publishTime != null) ? publishTime.getMyCollectMaxTime() : 0;
		}
		contrEmptyView();
	}

	/**
	 * 网络收藏数据加载完成
	 */
	@Override
	public void getCollectDataComplete(boolean isFirstReq, int type, List<ContentPreview> data) {
		// Any non-empty network batch moves the cursors the same way as a local batch, before the
		// refresh or load-more branch runs.
		if (ListUtil.isNotEmpty(data)) {
			mEmptyV.setVisibility(View.GONE);

			int count = data.size();
			ContentPreview cp = data.get(count - 1);
			since = cp.getCreatedAt();

			PublishTime publishTime = mPublishTimeDao.getPublishTime(TDNewsApplication.mUser.getId());
			this.maxTime = (publishTime != null) ? publishTime.getMyCollectMaxTime() : 0;
			offset += data.size();
		}

		if (type == TYPE_REFRESH) {

			// Refreshed items are prepended. If the list is still short, more come from the local
			// store. Example: with mSize 20 and an empty list, a refresh returning 5 items gives 5
			// < 20, so a local read starts at offset 5 from the new since.
			if (ListUtil.isNotEmpty(data)) {
				ContentPreviewUtil.syncNewData(mAct, data, itemWidth, maxItemHeight);
				mAdapter.addFirst(data);
				if (mAdapter.getAdapterItemCount() < mSize) {
					mCollectPresenter.getLocalCollectData(offset, mSize, since);
				}
			} else {
				// An empty first refresh falls back to the local store. An empty later refresh
				// only updates the empty view.
				if (isFirstReq) {
					mCollectPresenter.getLocalCollectData(offset, mSize, since);
				} else {
					contrEmptyView();
				}
			}

		} else {
			if (ListUtil.isNotEmpty(data)) {
				ContentPreviewUtil.syncNewData(mAct, data, itemWidth, maxItemHeight);
				mAdapter.add(data);
			}
		}

		// A first request ends the header refresh. Otherwise, an empty load-more on a non-empty
		// list marks loading as complete, and any other result just stops the footer.
		if (isFirstReq) {
			mXRefreshView.stopRefresh();
		} else {
			if (ListUtil.isEmpty(data) && mAdapter.getAdapterItemCount() > 0) {
				mXRefreshView.setLoadComplete(true, true);
			} else {
				mXRefreshView.stopLoadMore(true, false);
			}
		}

		// When the list is empty, selections are cleared and the footer is hidden in a post, so it
		// runs after the current layout pass.
		if (mAdapter.getAdapterItemCount() <= 0) {
			mAdapter.clearSelectedItems();
			mXRefreshView.post(new Runnable() {
				@Override
				public void run() {
					mXRefreshView.hideFootView();
				}
			});
		} else {
			mEmptyV.setVisibility(View.GONE);
		}

	}

	@Override
	public void getCollectDataFinish(boolean isFirst, int type, boolean isException) {
		// After a network error, a first refresh or any load-more falls back to local data; a
		// later failed refresh does nothing here.
		if (isException) {
			if (type == TYPE_REFRESH && isFirst) {
				mCollectPresenter.getLocalCollectData(offset, mSize, since);
			}
			if (type == TYPE_LOADMORE) {
				mCollectPresenter.getLocalCollectData(offset, mSize, since);
			}
		}
	}

	/**
	 * 动作点击回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycollect_back_ic:
			finish();
			break;
		case R.id.my_collect_edit_action_btn: // 编辑按钮
			// Enters delete mode, which shows the select-all bar and the delete button.
			showRightBtn(SHOW_DELETE_BTN);

			break;
		default:
			break;

		}
		// The base class still gets every click, including the two ids handled here.
		super.onClick(v);
	}

	/**
	 * 重写点击物理按钮返回事件
	 */
	@Override
	public void onBackPressed() {
		// In delete mode, back leaves delete mode and unchecks select-all instead of closing the
		// screen.
		if (mIsEdit) {
			mIsEdit = false;
			mSelectCheck.set(mIsEdit);
			mSelectAllCb.setChecked(mIsEdit);
			showRightBtn(SHOW_EDIT_BTN);
		} else {
			finish();
		}
	}

	/*** 显示右上标的按钮 **/
	private void showRightBtn(int type) {
		Animation outAnim = AnimationUtils.loadAnimation(mAct, com.wanews.ctv.imageload.R.anim.common_fade_out);
		Animation inAnim = AnimationUtils.loadAnimation(mAct, com.wanews.ctv.imageload.R.anim.common_fade_in);
		if (type == SHOW_EDIT_BTN) {
			mIsEdit = false;
			// 显示编辑按钮
			mSelectAllLL.setVisibility(View.GONE);
			mEditActionBtn.setAnimation(inAnim);
			mEditActionBtn.setVisibility(View.VISIBLE);
			rightDeleteImgBtn.setVisibility(View.GONE);
		} else {
			mIsEdit = true;
			mSelectAllLL.setAnimation(inAnim);
			mSelectAllLL.setVisibility(View.VISIBLE);
			mEditActionBtn.setAnimation(outAnim);
			mEditActionBtn.setVisibility(View.GONE);
			rightDeleteImgBtn.setVisibility(View.VISIBLE);
		}
		// The adapter is told the new mode on both branches so its rows match the toolbar.
		mAdapter.isDeleteMode(mIsEdit);
	}

	/********************** 删除收藏item **/
	// 显示删除按钮
	private static final int SHOW_DELETE_BTN = 0;

	// 显示编辑按钮
	private static final int SHOW_EDIT_BTN = 1;

	// 删除按钮/动作点击的回调事件
	private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The selection map can hold false entries (select-all off writes false for every
			// item), so only entries whose value is true are counted and deleted.
			Map<ContentPreview, Boolean> ids = mAdapter.getDeleteItems();
			int count = 0;
			List<String> tmpIds = new ArrayList<String>();
			List<ContentPreview> cps = new ArrayList<ContentPreview>();
			if (ids.size() > 0) {
				for (ContentPreview cp : ids.keySet()) {// 取得id的集合
					if (ids.get(cp)) {// 统计勾选的指定元素的数量
						count++;// 勾选数计数+1
						tmpIds.add(cp.getId());// 往取得的删除的id位置添加id
						cps.add(cp);
					}
				}
			}
			// An empty list or a selection with no true entries only shows the prompt.
			if (count > 0 && mAdapter.getAdapterItemCount() > 0) {
				onDelete(tmpIds, cps);
			} else {
				ToastUtil.toast(mAct, "請選擇要刪除的內容");// 注意：文字勿改
			}
		}
	};

	/**
	 * 点击删除时的事件响应
	 */
	private void onDelete(final List<String> ids, final List<ContentPreview> cps) {
		// Logs the delete action to three analytics sources. Flurry gets an empty map, WANEWS gets
		// action and name, and Google Analytics gets screen, label, category and action. This
		// happens before the empty check below, so it is logged even when nothing is deleted.
		onEvent(getApplicationContext(), EAnalyticsEvent.COLLECT_LIST_DELETE_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
			{
				put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
				});
				put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
					{
						put("action", EAnalyticsEvent.COLLECT_LIST_DELETE_ACTION.getEventId());
						put("name", TAG);
					}
				});
				put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
					{
						put(EGoogleAnalyticsKEY.SCREEN.getName(), MyCollectActivity.class.getSimpleName());
						put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.COLLECT_LIST_DELETE_ACTION.getEventId());
						put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
						put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
					}
				});
			}
		});
		if (ListUtil.isEmpty(ids) || ListUtil.isEmpty(cps)) {
			return;
		}
		// Lets showLoading open the dialog for this delete request.
		mIsFirst = true;
		mCollectPresenter.collectDelete(ids, cps);
	}

	// CheckBox选择监听事件响应
	private CompoundButton.OnCheckedChangeListener mSelectAllListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Builds a fresh map over every item now in the adapter, all true or all false, and
			// replaces the adapter's selection with it.
			List<ContentPreview> list = mAdapter.getDatas();

			Map<ContentPreview, Boolean> tmp = new HashMap<ContentPreview, Boolean>();

			if (isChecked) {
				for (ContentPreview cp : list) {
					tmp.put(cp, true);
				}
			} else {
				tmp.clear();
				for (ContentPreview cp : list) {
					tmp.put(cp, false);
				}
			}

			mAdapter.setSelectedItems(tmp);
			mSelectCheck.set(isChecked);
		}
	};

	@Override
	public void onDeleteListItemComplete(List<ContentPreview> cps) {
		// Each deleted preview is saved locally with hasCollect 0 under the current user, then
		// delete mode is switched off in the adapter. Nothing is done without a user or items.
		if (TDNewsApplication.mUser != null && !ListUtil.isEmpty(cps)) {
			String userId = TDNewsApplication.mUser.getId();
			for (ContentPreview cp : cps) {
				cp.setUserId(userId);
				cp.setHasCollect(0);
				dataSource.saveCollect(cp, userId);
			}
			mIsEdit = false;
			mAdapter.isDeleteMode(mIsEdit);
		}
	}

	// 删除列表数据回调用
	@Override
	public void onDeleteListItemFinish(List<String> ids, boolean isResult) {
		List<ContentPreview> mTempList = new ArrayList<ContentPreview>();
		// The edit button is re-enabled whether the delete succeeded or failed.
		mEditActionBtn.setEnabled(true);
		if (isResult) {
			if (ListUtil.isNotEmpty(ids)) {
				// Adapter items whose non-blank id matches a deleted id are removed, then their
				// local records are deleted. For example, ids [a, c] against items a, b, c remove
				// a and c.
				for (ContentPreview cp : mAdapter.getDatas()) {
					for (String objectId : ids) {
						if (StringUtil.isNotBlank(cp.getId())) {
							if (objectId.equals(cp.getId())) {
								mTempList.add(cp);
								break;
							}
						}
					}
				}
				mAdapter.remove(mTempList);
				mCollectPresenter.deleteLocalCollectData(ids);
			}
		} else {
			ToastUtil.toast(mAct, R.string.common_delete_failure_tip);
		}
		mSelectCheck.set(false);
		// If the list became empty, delete mode is reset and select-all is unchecked.
		if (mAdapter.getAdapterItemCount() == 0) {
			mIsEdit = false;
			if (mAdapter != null) {
				mAdapter.isDeleteMode(false);
			}
			mEmptyV.setVisibility(View.VISIBLE);
			mSelectAllCb.setChecked(mSelectCheck.get());
		}
		// Always returns the toolbar to the edit button.
		showRightBtn(SHOW_EDIT_BTN);
		// 列表不足10条时加载更多补齐
		if (mAdapter.getAdapterItemCount() < 10) {
			// Requests only the missing count after since. For example, with mSize 20 and 7 items
			// left, 7 < 10, so 13 more are asked for. The threshold of 10 does not change with
			// mSize.
			mCollectPresenter.myCollect(false, TYPE_LOADMORE, 0L, since, mSize - mAdapter.getAdapterItemCount());
		}
	}

	/**
	 * 通知栏定制
	 */
	private void animationTopToast(String toast) {
		// Does nothing once the activity is finishing. Earlier messages are cancelled so only one
		// shows, anchored at the top of the toast layout.
		if (mAct == null || mAct.isFinishing()) {
			return;
		}
		AppMsg.cancelAll(mAct);
		AppMsg appMsg = AppMsg.makeText(mAct, toast, AppMsg.STYLE_INFO);
		appMsg.setParent((ViewGroup) findViewById(R.id.id_toastLayout));
		appMsg.setLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		appMsg.show();
	}

	// ===========================Event定义==========================

	public void onEventMainThread(HomeItemEvent event) {
		if (event == null) {
			return;
		}
		// Dispatches on the event's action type; types not listed are ignored.
		switch (event.getActionType()) {
		case 1: // 收藏状态变化
			ObjectContent collCon = (ObjectContent) event.getObject();
			if (collCon != null) {
				// An un-collect removes the matching item straight from the adapter's list and
				// redraws; a new collect refreshes the whole list.
				if (collCon.getHasCollect() == 0) {
					List<ContentPreview> contentPreviews = mAdapter.getDatas();
					if (ListUtil.isNotEmpty(contentPreviews)) {
						int size = contentPreviews.size();
						for (int i = 0; i < size; i++) {
							ContentPreview currCont = contentPreviews.get(i);
							if (collCon.getId().equals(currCont.getId())) {
								contentPreviews.remove(currCont);
								mAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				} else {
					onRefresh();
				}
			}
			break;
		case 2: // 点赞状态变化

			//不在当前的列表分页中不再接收点赞状态
			if (event.getObject() != null) {
				ObjectContent oc = (ObjectContent) event.getObject();
				List<ContentPreview> likeCps = mAdapter.getDatas();
				if (ListUtil.isNotEmpty(likeCps)) {
					int size = likeCps.size();
					for (int i = 0; i < size; i++) {
						ContentPreview currCont = likeCps.get(i);
						if (oc.getId().equals(currCont.getId())) {
							currCont.setHasLike(oc.getHasLike());
							currCont.setLikeCount(oc.getLikeNum());
							// getStart() is added to the list index to get the adapter position of
							// the changed row.
							mAdapter.notifyItemChanged(mAdapter.getStart() + i);
							break;
						}
					}
				}
			}
			break;
		// Deletes only the local record; the adapter list is not changed in this case.
		case 17: // 详情页取消收藏
			String id = (String) event.getObject();
			if (!TextUtils.isEmpty(id)) {
				//取消收藏
				List<String> ids = new ArrayList<String>();
				ids.add(id);
				mCollectPresenter.deleteLocalCollectData(ids);
			}
			break;
		case 52: // 日夜间模式切换
			// Recolours the screen for the new mode and refreshes the adapter's rows.
			if (event.getObject() != null && mAdapter != null) {
				boolean isNight = (Boolean) event.getObject();
				ColorFulUtil.changeTheme(mColorful, isNight);
				mAdapter.notifyDataByCount();
			}
			break;
		case 56: // 网络错误提示
			animationTopToast(getString(com.wanews.ctv.imageload.R.string.common_network_error_tip));
			break;
		default:
			break;
		}
	}

	// 消息接收器
	@Override
	protected void onReceive(Intent intent) {
		// The detail page sends the object id in the "data" extra. The first matching item is
		// removed from the adapter, and the id's local record is deleted.
		if (intent.getAction().equals("com.valrilio.kuaibao.android.action.DETAILS_BACK_TO_COLLECT_DATA_DELETE")) {
			String objectId = intent.getStringExtra("data");
			if (StringUtil.isNotBlank(objectId)) {
				List<ContentPreview> deleteItemList = new ArrayList<ContentPreview>();
				List<String> ids = new ArrayList<String>();
				ids.add(objectId);
				for (ContentPreview cp : mAdapter.getDatas()) {
					if (objectId.equals(cp.getId())) {
						deleteItemList.add(cp);
						break;
					}
				}
				if (ListUtil.isNotEmpty(deleteItemList)) {
					mAdapter.remove(deleteItemList);
				}
				if (ListUtil.isNotEmpty(ids)) {
					mCollectPresenter.deleteLocalCollectData(ids);
				}
			}
		}
	}

	@Override
	public void showLoading() {
		// The dialog appears only while mIsFirst is true and then clears it, so later requests
		// show no dialog until onDelete resets it.
		if (mloadingDialog != null && !isFinishing() && mIsFirst) {
			mloadingDialog.show();
			mIsFirst = false;
		}
	}

	@Override
	public void hideLoading() {
		if (mloadingDialog != null && !isFinishing()) {
			mloadingDialog.dismiss();
		}
	}

	@Override
	public void endLoading(boolean isFirstReq) {
		// Ends the header for first requests and the footer for the others, matching the split in
		// getCollectDataComplete.
		if (isFirstReq) {
			mXRefreshView.stopRefresh();
		} else {
			mXRefreshView.stopLoadMore(true, true);
		}
	}

	@Override
	public void setOnItemClick(BaseRecyclerAdapter adapter, View v) {
		super.setOnItemClick(adapter, v);

		// mPostion is read after super.setOnItemClick has handled the click.
		final ContentPreview cp = mAdapter.getItem(mPostion);

		//列表已经没有元素,直接返回
		if (cp == null) {
			return;
		}
		String objectId = cp.getId();
		//objectId不对返回
		if (!StringUtil.isNotBlank(objectId)) {
			return;
		}
		// The read status is stored only if opening the item succeeded and a user is signed in.
		// After 500 ms, an action-8 HomeItemEvent is posted, the item is marked read, and its row
		// is redrawn.
		boolean isSuccess = ContentPreviewUtil.onActClickItem(mAct, cp);
		if (isSuccess) {
			boolean result = false;

			if (TDNewsApplication.mUser != null) {
				result = dataSource.updateReadStatus(TDNewsApplication.mUser.getId(), objectId);
			}
			//更新选中的ContentPreview 状态
			if (result) {
				mRecyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new HomeItemEvent().setAction(8).setObject(cp));
						cp.setReadStatus(1);
						mAdapter.notifyItemChanged(mPostion);
					}
				}, 500);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes init: it dismisses the dialog, unregisters the broadcast action and EventBus,
		// destroys the presenter and cancels the pending initDatas continuation.
		if (mloadingDialog != null) {
			mloadingDialog.dismiss();
		}
		unregisterAction("com.valrilio.kuaibao.android.action.DETAILS_BACK_TO_COLLECT_DATA_DELETE");
		EventBus.getDefault().unregister(this);
		mCollectPresenter.destroy();
		mCancel.cancel();
		super.onDestroy();
	}
}
