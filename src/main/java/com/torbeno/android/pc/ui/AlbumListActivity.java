/*
 * Lists albums from PcDbUtils.getAlbums loaded on a background thread, opens PictureListActivity
 * for a tapped album with the same picture limit, and finishes with that screen's result when it
 * reports RESULT_OK.
 */
package com.torbeno.android.pc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torbeno.android.pc.R;
import com.torbeno.android.pc.bean.PCImageItem;
import com.torbeno.android.pc.db.PcDbUtils;
import com.torbeno.android.pc.ui.adapter.AlbumAdapter;

import java.util.List;

/**
 * The albums of the media store; an album opens its picture grid, whose result is passed back.
 */
public class AlbumListActivity extends PCBaseActivity {

	private static final int REQUEST_LIST = 1;

	private int mMaxImageNum = 1;

	private AlbumAdapter mAdapter;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Upper bound on pictures the caller may choose, passed on unchanged; 1 when the extra is
		// absent.
		mMaxImageNum = getIntent().getIntExtra("max_image_number", 1);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.pc_activity_album_list);
	}

	@Override
	protected void initViews() {
		ListView list = (ListView) findViewById(R.id.pc_album_list_lv);
		mAdapter = new AlbumAdapter(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumListActivity.this, PictureListActivity.class);
				intent.putExtra("last_bucket_id", mAdapter.getItem(position).getmBucketId());
				intent.putExtra("max_image_number", mMaxImageNum);
				startActivityForResult(intent, REQUEST_LIST);
			}
		});
		// The media-store query runs off the main thread; the adapter is updated only back on the
		// UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PCImageItem> albums = PcDbUtils.getAlbums(AlbumListActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty result still reaches the adapter after the toast, so the list
						// is set either way.
						if (albums.isEmpty()) {
							Toast.makeText(AlbumListActivity.this, R.string.pic_album_list_empty, Toast.LENGTH_SHORT).show();
						}
						mAdapter.update(albums);
					}
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LIST && resultCode == RESULT_OK) {
			// The picture list's data is returned as is; a cancelled picture list leaves this
			// screen open.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
