/*
 * Shows the pictures of one album in a grid and hands the paths the user checks back to the caller
 * as the activity result. The album id and the selection limit arrive as intent extras. Message
 * 512 starts a worker thread that queries the album; that thread posts message 513, and the
 * handler feeds the list to a PictureAdapter. The adapter reports each check or uncheck through
 * addFile and removeFile, which keep mImagePaths and the button label in step. The Next button
 * returns mImagePaths under "output_list" and finishes.
 */
package com.torbeno.android.pc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.pc.R;
import com.torbeno.android.pc.bean.PCImageItem;
import com.torbeno.android.pc.db.PcDbUtils;
import com.torbeno.android.pc.ui.adapter.PictureAdapter;
import com.torbeno.android.pc.ui.listener.ChooseFileChangeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PictureListActivity extends PCBaseActivity implements
		ChooseFileChangeListener {

	private GridView mGvList;

	private PictureAdapter mAdapter;

	private Button mBtnNext;

	/**
	 * Upper bound on selected paths, read from the intent; addFile stops accepting paths once the
	 * list reaches it.
	 */
	private int mMaxImageNum = 1;

	private long mBucketId = 0;

	/**
	 * Selected image paths in the order they were picked; this list is returned as the result.
	 */
	private ArrayList<String> mImagePaths = new ArrayList<String>();

	private PictureListHandler mHandler = new PictureListHandler(this);

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		if (getIntent() != null) {
			// Without the extras the bucket id stays 0 and the limit stays 1, which means a single
			// selection.
			mBucketId = getIntent().getLongExtra(
					"last_bucket_id", 0l);
			mMaxImageNum = getIntent().getIntExtra(
					"max_image_number", 1);
		}
		LogUtil.d("------> bucketId=" + mBucketId);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.pc_activity_picture_list);
	}

	@Override
	protected void initViews() {
		mGvList = (GridView) findViewById(R.id.pc_picture_grid_list_gv);
		mBtnNext = (Button) findViewById(R.id.pc_picture_list_next_btn);
		// The adapter enforces the same limit as addFile, so mMaxImageNum must already hold the
		// intent value when this runs.
		mAdapter = new PictureAdapter(this, this, mMaxImageNum);
		mGvList.setAdapter(mAdapter);
		initListeners();
		initDatas();
	}

	private void initListeners() {
		// Pauses image loading while the grid is scrolled or flung, using the loader held by
		// PictureIndexActivity.
		mGvList.setOnScrollListener(new PauseOnScrollListener(PictureIndexActivity.mImageLoader,
				true, true));
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	private void initDatas() {
		// 512: start loading the album's pictures
		mHandler.sendEmptyMessage(512);
	}

	private void next() {
		Intent intent = new Intent();
		// The result carries the list even when nothing is picked, in which case the list is
		// empty.
		intent.putStringArrayListExtra("output_list",
				mImagePaths);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void addFile(String imgPath) {
		// Example: with a limit of 3 and three paths held, a fourth path is dropped and the button
		// text is left unchanged.
		if (mImagePaths.size() < mMaxImageNum) {
			mImagePaths.add(imgPath);
			fileChange(mImagePaths.size());
		}
	}

	@Override
	public void removeFile(String imgPath) {
		if (mImagePaths.size() > 0) {
			mImagePaths.remove(imgPath);
			fileChange(mImagePaths.size());
		}
	}

	/**
	 * Puts the count into the button label, so two selections fill the counted string with "2";
	 * zero falls back to the plain label.
	 */
	public void fileChange(int nums) {
		if (nums > 0) {
			mBtnNext.setText(getString(R.string.pic_next_step_tip_with_nums,
					String.valueOf(nums)));
		} else {
			mBtnNext.setText(getString(R.string.pic_next_step_tip));
		}
	}

	/**
	 * Runs on the worker thread started by message 512 and posts the album's images back as
	 * message 513, so the adapter is touched only on the handler's thread.
	 */
	private Runnable mGetPicturesRunnable = new Runnable() {

		@Override
		public void run() {
			List<PCImageItem> list = PcDbUtils.getImagesByAlbumId(
					PictureListActivity.this, mBucketId);
			Message msg = mHandler.obtainMessage();
			if (msg == null) {
				msg = new Message();
			}
			// 513: pictures loaded
			msg.what = 513;
			// An empty result leaves obj null, and the 513 case treats that as nothing to show.
			if (ListUtil.isNotEmpty(list)) {
				msg.obj = list;
			}
			mHandler.sendMessage(msg);
		}
	};

	private class PictureListHandler extends Handler {
		private WeakReference<PictureListActivity> mActivitys;

		public PictureListHandler(PictureListActivity activity) {
			mActivitys = new WeakReference<PictureListActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 512:
				new Thread(mGetPicturesRunnable).start();
				break;
			case 513:
				if (msg.obj != null) {
					List<PCImageItem> list = (List<PCImageItem>) msg.obj;
					// Only a non-empty list replaces the adapter's data; otherwise the grid keeps
					// what it already has.
					if (ListUtil.isNotEmpty(list)) {
						mAdapter.update(list);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
