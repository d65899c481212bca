/*
 * A tap in the grid of newest pictures, loaded off the main thread, returns that path at once; the
 * camera and album buttons start activities for a result, and onActivityResult turns a successful
 * answer into this screen's own result. A cancelled or failed step leaves the screen open, so the
 * user can try another source.
 */
package com.torbeno.android.pc.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.pc.R;
import com.torbeno.android.pc.bean.PCImageItem;
import com.torbeno.android.pc.db.PcDbUtils;
import com.torbeno.android.pc.ui.adapter.PictureIndexAdapter;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the picture chooser: recent pictures, take a photo, pick from an album, cancel. The
 * chosen paths go back as "output_list" with RESULT_OK.
 */
public class PictureIndexActivity extends PCBaseActivity implements View.OnClickListener {

	/**
	 * Public static field holding the ImageLoader singleton from getInstance.
	 */
	public static ImageLoader mImageLoader = ImageLoader.getInstance();

	private static final int REQUEST_CAMERA = 1;

	private static final int REQUEST_ALBUM = 2;

	/**
	 * Number of newest pictures loaded into the grid.
	 */
	private static final int RECENT_COUNT = 20;

	private int mMaxImageNum = 1;

	private PictureIndexAdapter mAdapter;

	@Override
	protected void init(Bundle savedInstanceState) {
		// 1 when the extra is absent; this screen only passes it on to the album list.
		mMaxImageNum = getIntent().getIntExtra("max_image_number", 1);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.pc_activity_picture_index);
	}

	@Override
	protected void initViews() {
		GridView grid = (GridView) findViewById(R.id.pc_picture_index_images);
		mAdapter = new PictureIndexAdapter(this);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A grid tap ends the chooser with that single picture, whatever the maximum.
				finishWith(mAdapter.getItem(position).getmImagePath());
			}
		});
		findViewById(R.id.pc_picture_index_take_picture_tv).setOnClickListener(this);
		findViewById(R.id.pc_index_from_album_tv).setOnClickListener(this);
		findViewById(R.id.pc_picture_index_cancal_tv).setOnClickListener(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PCImageItem> list = PcDbUtils.getRecentImages(PictureIndexActivity.this, RECENT_COUNT);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.update(list);
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pc_picture_index_take_picture_tv) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else if (v.getId() == R.id.pc_index_from_album_tv) {
			startActivityForResult(new Intent(this, AlbumListActivity.class).putExtra("max_image_number", mMaxImageNum),
					REQUEST_ALBUM);
		} else {
			// Only the three buttons use this listener, so the remaining case is cancel.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty answer from either request leaves this screen open.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_ALBUM) {
			// The album list's data is forwarded unchanged as this screen's result.
			setResult(RESULT_OK, data);
			finish();
		} else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			// The camera returns the photo as a bitmap; it is saved as a JPEG file.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			// The current time in the file name gives each photo its own file.
			String path = StorageUtil.createFilePath(this, "pc_camera_" + System.currentTimeMillis() + ".jpg");
			// Without a bitmap or a file path nothing is saved and the screen stays open.
			if (photo != null && path != null) {
				try {
					FileOutputStream out = new FileOutputStream(path);
					// JPEG quality 90 on a scale of 0 to 100.
					photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					finishWith(path);
				} catch (Exception e) {
					// A write failure is only logged; the screen stays open without a result.
					LogUtil.e(e.toString());
				}
			}
		}
	}

	private void finishWith(String path) {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		// The single path is still sent as a one-item list.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("output_list", paths));
		finish();
	}
}
