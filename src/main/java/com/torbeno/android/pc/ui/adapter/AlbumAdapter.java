/*
 * Binds album rows for a list view, each showing the album name, its picture count and a cover
 * image loaded from a local file. The image loader library does the loading, using one shared set
 * of display options built in the constructor. Rows are recycled through a Holder kept in the view
 * tag. update swaps in a new list and redraws the view.
 */
package com.torbeno.android.pc.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.pc.R;
import com.torbeno.android.pc.bean.PCImageItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private List<PCImageItem> datas = new ArrayList<PCImageItem>();

	private Activity mContext;

	/**
	 * Shared options for every cover: memory cache only, and RGB_565 bitmaps at half the bytes per
	 * pixel of ARGB_8888. The fade-in displayer is set last, so it replaces the simple displayer
	 * set before it.
	 */
	private DisplayImageOptions mImageoptions;

	private ImageLoader mImageLoader;

	public AlbumAdapter(Activity context) {
		this.mContext = context;
		mImageoptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.displayer(new FadeInBitmapDisplayer(500)).build();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public PCImageItem getItem(int pos) {
		return datas.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no recycled view is offered; the Holder stored in the tag
		// saves repeated findViewById calls on later binds.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.pc_album_item, null);
			holder = new Holder();
			holder.mItemImage = (ImageView) convertView
					.findViewById(R.id.pc_album_image_iv);
			holder.mItemName = (TextView) convertView
					.findViewById(R.id.pc_album_name_tv);
			holder.mItemNums = (TextView) convertView
					.findViewById(R.id.pc_album_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PCImageItem item = datas.get(position);
		if (item != null) {
			// A blank name clears the text the recycled row last showed.
			if (StringUtil.isNotBlank(item.getmBulletName())) {
				holder.mItemName.setText(item.getmBulletName());
			} else {
				holder.mItemName.setText("");
			}
			holder.mItemNums.setText(String.valueOf(item.getmCount()));
			if (StringUtil.isNotBlank(item.getmImagePath())) {
				mImageLoader.displayImage("file://"+item.getmImagePath(), holder.mItemImage, mImageoptions);
			} else {
				// Cancelling first keeps a load started for the row's previous item from landing
				// on this row after its image is cleared.
				mImageLoader.cancelDisplayTask(holder.mItemImage);
				holder.mItemImage.setImageDrawable(null);
			}
		}
		return convertView;
	}

	public void update(List<PCImageItem> list) {
		// A null or empty list keeps the current data, but the view is still told to redraw.
		if (ListUtil.isNotEmpty(list)) {
			datas.clear();
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	private class Holder {
		ImageView mItemImage;
		TextView mItemName;
		TextView mItemNums;
	}

}
