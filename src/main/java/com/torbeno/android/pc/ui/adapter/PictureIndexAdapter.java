/*
 * Supplies square image cells for a four-column grid of pictures. Each cell loads a local
 * thumbnail, or the full image when the database has no thumbnail. The loader's default display
 * options are used. update replaces the data only when it receives a non-empty list.
 */
package com.torbeno.android.pc.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.DeviceUtil;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.pc.R;
import com.torbeno.android.pc.bean.PCImageItem;
import com.torbeno.android.pc.db.PcDbUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureIndexAdapter extends BaseAdapter {

	/**
	 * Cell side in pixels for the four-column grid, computed once in the constructor.
	 */
	private int mImageWidth = 0;

	private List<PCImageItem> datas = new ArrayList<PCImageItem>();

	private Activity mContext;

	private ImageLoader mImageLoader;

	public PictureIndexAdapter(Activity context) {
		this.mContext = context;
		mImageLoader = ImageLoader.getInstance();
		initScreenInfo();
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
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(
					R.layout.pc_picture_index_images_item, null);
			holder = new Holder();
			holder.mItemImage = (ImageView) convertView
					.findViewById(R.id.pc_picture_index_item_image_iv);
			ViewGroup.LayoutParams params = holder.mItemImage
					.getLayoutParams();
			// Makes every cell square at the size computed from the screen width.
			params.height = mImageWidth;
			params.width = mImageWidth;
			holder.mItemImage.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PCImageItem item = datas.get(pos);
		if (item != null) {
			
			// prefer the cached thumbnail, fall back to the full image
			String path = item.getThumbPath();
			// Only items without a known thumbnail trigger a database lookup; a path that is found
			// is stored on the item so later binds skip the query.
			if(StringUtil.isBlank(path)){
				String mThPath = PcDbUtils.getThumbnail(mContext,item.getId());
				if(StringUtil.isNotBlank(mThPath)){
					item.setThumbPath(mThPath);
					datas.set(pos, item);
					path = mThPath;
				}else{
					path = item.getmImagePath();
				}
			}
			
			// No load is requested when no path is left after the fallback.
			if (StringUtil.isNotBlank(path)) {
				mImageLoader.displayImage("file://" + path, holder.mItemImage);
			}
		}
		return convertView;
	}

	private class Holder {
		ImageView mItemImage;
	}

	private void initScreenInfo() {
		DeviceUtil.Device dev = DeviceUtil.getDevice(mContext);
		int screenWidth = dev.getWidth();
		// Example: a 1080-pixel-wide screen at density 3 gives (1080 - 60) / 4 = 255 pixels per
		// cell.
		mImageWidth = (int) ((screenWidth - (20 * dev.getDensity())) / 4);
	}

	public void update(List<PCImageItem> list) {
		// A null or empty list keeps the current data and skips the redraw notification.
		if (ListUtil.isNotEmpty(list)) {
			datas.clear();
			datas.addAll(list);
			notifyDataSetChanged();
		} 
	}

}
