/*
 * Shows one photo gallery either as a native image fragment or as a web fragment. When started by
 * an ACTION_VIEW link, it takes the object id from the URI, fetches the object with
 * getObjectDetail and builds a ContentPreview from the reply; otherwise the preview arrives in the
 * "data" extra. setShowFgt decides which kind to show, initFragment picks the fragment, and
 * fragmentSwitchOperation hides the shown one and shows or adds the new one. EventBus events,
 * received between init and onDestroy, force the image fragment or report the pager position that
 * controls swipe-back.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.ActionPresenter;
import com.valrilio.kuaibao.android.ui.base.WBaseShareSwipeBackActivity;
import com.valrilio.kuaibao.android.ui.fragment.GalleryImagesFragment;
import com.valrilio.kuaibao.android.ui.fragment.GalleryWebFragment;
import com.valrilio.kuaibao.android.ui.listener.OnGalleryFunctionOperateListener;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.ActivityUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

/**
 * 图集
 * 
 * @ClassName: GalleryActivity
 * 
 */
public class GalleryActivity extends WBaseShareSwipeBackActivity implements
		OnGalleryFunctionOperateListener {

	private final static String TAG = GalleryActivity.class.getSimpleName();

	private boolean mPushFlag;
	/**
	 * Set by setShowFgt just before initFragment reads it.
	 */
	private boolean isShowImgFgt;
	/**
	 * True only when launched with ACTION_VIEW and a data URI; in that case mCp stays null until
	 * the detail request completes.
	 */
	private boolean mIsApi;
	private boolean mIsFrmForegroundPush;
	private String mObjId;
	/**
	 * Latest pager position from event 22; swipe-back is enabled only while it is 0 or less.
	 */
	private int mVpPos;

	private ContentPreview mCp;

	// M层拉取接口
	private ActionPresenter mActionPresenter;
	// 本地fgt
	private GalleryImagesFragment galleryImagesFragmentPrimary;
	private GalleryWebFragment galleryWebFragmentPrimary;

	/**
	 * The fragment currently visible, hidden when another one is switched in; null until the first
	 * switch.
	 */
	private Fragment mCurrentFragment;

	private ProgressHUBDialog mSlowLoadingDialog;

	/**
	 * Pending detail request, cancelled in onDestroy.
	 */
	private AgnettyFuture mTempFuture;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		// Register for EventBus events.
		EventBus.getDefault().register(this);

		mActionPresenter = new ActionPresenter(this);

		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {// 外部携带参数
			Uri uri = getIntent().getData();
			if (uri != null) {
				String path = uri.getPath();
				// The id is whatever follows the last slash: the path "/gallery/123" gives "123".
				// A path ending in "/" gives an empty string, and the "id" query parameter is used
				// instead.
				mObjId = path.substring(path.lastIndexOf("/") + 1);

				if (StringUtil.isBlank(mObjId)) {
					mObjId = uri.getQueryParameter("id");
				}

				mIsApi = true;
			}
		} else {
			// Not a view link: the preview is read from the serialized "data" extra, and initViews
			// relies on it being present.
			mCp = (ContentPreview) getIntent().getSerializableExtra("data");
		}

		mPushFlag = getIntent().getBooleanExtra("push_flag", false);
		mIsFrmForegroundPush = getIntent().getBooleanExtra(
				"is_frm_foreground_push", false);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_gallery);
	}

	@Override
	protected void initSwipeBackData() {
		super.initSwipeBackData();
		swipeIsEnable(mPushFlag, mIsFrmForegroundPush);
	}

	@Override
	protected void initViews() {
		if (mIsApi) {
			// The loading dialog exists only on this path, so showLoading and hideLoading do
			// nothing for galleries launched with the extra.
			mSlowLoadingDialog = ProgressHUBDialog.createDialog(mAct);

			getObjectDetail(true, mObjId);
		} else {
			setShowFgt(mCp.getCooperateStatus());
		}
	}

	private void setShowFgt(int cooperate) {
		// If the native switch is on, images are shown. Otherwise Cooperate or HalfCooperate also
		// shows images, and any other status uses the web fragment when the network is up or the
		// status is not NONE. Only status NONE while offline falls back to images.
		if (TDNewsApplication.mPrefer.getNativeSwitchValue()) {// 是否切换到native模式
			isShowImgFgt = true;
		} else {// H5
			if (cooperate == ECooperateStatus.Cooperate.getValue()
					|| cooperate == ECooperateStatus.HalfCooperate.getValue()) {
				isShowImgFgt = true;
			} else {
				if (NetworkUtil.isNetAvailable(this)
						|| cooperate != ECooperateStatus.NONE.getValue()) {// 有网络或非NONE状态时用网页
					isShowImgFgt = false;
				} else {
					isShowImgFgt = true;
				}
			}
		}

		initFragment(cooperate);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment(int cooperate) {
		if (isShowImgFgt) {
			showGalleryImagesFragment();
		} else {
			// For NoneCooperateOptimization, the last mode saved by switchFragment decides: true
			// shows images, false shows the web page.
			if (cooperate == ECooperateStatus.NoneCooperateOptimization
					.getValue()) {// 无优化老版本
				if (TDNewsApplication.mPrefer.getAtlasShowMode()) {
					showGalleryImagesFragment();
				} else {
					showGalleryWebFragment();
				}
			} else {
				showGalleryWebFragment();
			}
		}
	}

	/**
	 * 显示GalleryImagesFragment
	 */
	private void showGalleryImagesFragment() {
		// Each fragment is created once, from the mCp current at that moment, and reused on later
		// switches.
		if (galleryImagesFragmentPrimary == null) {
			galleryImagesFragmentPrimary = GalleryImagesFragment.newInstance(mCp);
		} 

		fragmentSwitchOperation(galleryImagesFragmentPrimary);
	}

	/**
	 * 显示GalleryWebFragment
	 */
	private void showGalleryWebFragment() {
		if (galleryWebFragmentPrimary == null) {
			galleryWebFragmentPrimary = GalleryWebFragment.newInstance(mCp);
		} 

		fragmentSwitchOperation(galleryWebFragmentPrimary);
	}

	// FgtSwitch
	private void fragmentSwitchOperation(Fragment fragment) {
		try {
			// A null fragment or the already-current one is ignored. commitAllowingStateLoss lets
			// the switch go through even after the activity state has been saved. Any exception is
			// printed and swallowed, leaving mCurrentFragment unchanged.
			if (fragment != null && fragment != mCurrentFragment) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();

				if (mCurrentFragment != null) {
					fragmentTransaction.hide(mCurrentFragment);
				}

				if (fragment.isAdded()) {
					fragmentTransaction.show(fragment).commitAllowingStateLoss();
				} else {
					fragmentTransaction.add(R.id.gallery_content, fragment)
							.commitAllowingStateLoss();
				}

				mCurrentFragment = fragment;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void switchFragment(int type) {
		if (type == ECooperateStatus.Cooperate.getValue()) {
			// Switching to images turns swipe-back on only while the pager is at its first page.
			// The chosen mode is stored, so later NoneCooperateOptimization galleries open the
			// same way.
			setSwipeBackEnable(mVpPos <= 0 ? true : false);

			showGalleryImagesFragment();

			TDNewsApplication.mPrefer.setAtlasShowMode(true);
		} else {
			setSwipeBackEnable(true);

			showGalleryWebFragment();

			TDNewsApplication.mPrefer.setAtlasShowMode(false);
		}
	}

	@Override
	public void likeOperation() {
		mActionPresenter.onLike(mCp, true, TAG);
	}

	@Override
	public void collectOperation() {
		mActionPresenter.onCollect(mCp, true, true, TAG);
	}

	@Override
	public void closePage() {
		ActivityUtil.getInstance().closeCurrActByPush(
				mAct, mPushFlag, mIsFrmForegroundPush);
	}
	
	/**
	 * Copies only id, title, type, cooperate status, source URL and share URL; other
	 * ContentPreview fields keep their defaults.
	 */
	private ContentPreview cloneCp(ObjectContent oc){
		ContentPreview cp = new ContentPreview();
		cp.setId(oc.getId());
		cp.setTitle(oc.getTitle());
		cp.setType(oc.getType());
		cp.setCooperateStatus(oc.getCooperateStatus());
		cp.setSrcUrl(oc.getSrcUrl());
		cp.setShareUrl(oc.getShareUrl());
		
		return cp;
	}

	/**
	 * 单一文章查询
	 */
	public final void getObjectDetail(boolean isPush, String objectId) {
		// An empty id sends no request and leaves mTempFuture as it was.
		if (!TextUtils.isEmpty(objectId)) {
			mTempFuture = TDNewsApplication.mNewHttpFuture.objectTempDetail(isPush, objectId,
					new TDNewsFutureListener(mAct) {
						@Override
						public void onStart(AgnettyResult result) {
							super.onStart(result);

							showLoading();
						}

						@Override
						public void onComplete(AgnettyResult result) {
							// A reply without an attached object leaves mCp unchanged and shows no
							// fragment.
							if (result != null && result.getAttach() != null) {
								ObjectContent oc = (ObjectContent) result.getAttach();
								if (TDNewsCst.DEBUG) {
									LogUtils.d("图集：返回结果 ＝ " + oc.toString());
								}

								mCp = cloneCp(oc);

								setShowFgt(oc.getCooperateStatus());
							}

							super.onComplete(result);
						}

						@Override
						public void onFinish(int resultState, AgnettyResult result) {
							super.onFinish();
							if (TDNewsCst.DEBUG) {
								LogUtils.d("图集：静态接口调用结果 ＝ " + resultState);
							}

							// State -1 shows a network error toast; the loading dialog is hidden
							// whatever the state.
							if (resultState == -1) {
								ToastUtil.showToastMid(
										mAct, getString(R.string.common_net_error));
							}

							hideLoading();
						}
					});
		}
	}

	@Override
	public void showLoading() {
		// Skipped when the dialog is already showing or the activity is finishing.
		if (mSlowLoadingDialog != null && !mSlowLoadingDialog.isShowing()
				&& !mAct.isFinishing()) {
			mSlowLoadingDialog.show();
		}
	}

	@Override
	public void hideLoading() {
		if (mSlowLoadingDialog != null && !mAct.isFinishing()) {
			mSlowLoadingDialog.dismiss();
		}
	}

	public void onEventMainThread(HomeItemEvent event) {
		if (event != null) {
			switch (event.getActionType()) {
			// Event 14 forces the image fragment, as a Cooperate switch would.
			case 14: {// 切换fgt
				switchFragment(ECooperateStatus.Cooperate.getValue());
				break;
			}
			case 22: {// 图集当前位置
				if (event.getObject() != null) {
					// Event 22 carries the pager position as an Integer.
					mVpPos = ((Integer) event.getObject()).intValue();

					setSwipeBackEnable(mVpPos <= 0 ? true : false);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not call super; closing goes through the same helper as closePage, with the
		// push flags.
		ActivityUtil.getInstance().closeCurrActByPush(
				mAct, mPushFlag, mIsFrmForegroundPush);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy; after it, the presenter is destroyed,
		// the pending request cancelled and the EventBus registration removed.
		if (mSlowLoadingDialog != null && mSlowLoadingDialog.isShowing()) {
			mSlowLoadingDialog.dismiss();
		}

		super.onDestroy();

		if (mActionPresenter != null) {
			mActionPresenter.destroy();
		}

		if (mTempFuture != null) {
			mTempFuture.cancel();
		}

		EventBus.getDefault().unregister(this);
	}
}
