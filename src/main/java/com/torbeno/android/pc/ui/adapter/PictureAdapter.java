/*
 * Binds a three-column grid of square picture cells and tracks which pictures are checked, up to a
 * limit. Each cell loads a thumbnail path looked up in the database, falling back to the full
 * image. A tap on the image opens a full preview, and a tap on the check area toggles the
 * selection. mCheckHolder records the checked paths and the rows that show them. Every change is
 * reported to the ChooseFileChangeListener, which keeps its own list in step through addFile and
 * removeFile.
 */
package com.torbeno.android.pc.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.torbeno.android.agnetty.utils.DeviceUtil;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.pc.R;
import com.torbeno.android.pc.bean.PCImageItem;
import com.torbeno.android.pc.db.PcDbUtils;
import com.torbeno.android.pc.ui.PCImageActivity;
import com.torbeno.android.pc.ui.listener.ChooseFileChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PictureAdapter extends BaseAdapter {

	/**
	 * Side length of each square cell in pixels, set once from the screen width in initScreenInfo.
	 */
	private int mImageWidth = 0;

	private int mMaxImageNum = 1;

	private List<PCImageItem> datas = new ArrayList<PCImageItem>();

	private Activity mContext;

	private DisplayImageOptions mImageoptions;

	private ImageLoader mImageLoader;

	private ChooseFileChangeListener mNotifyChangeListener;

	/**
	 * Checked items keyed by full image path, each mapped to the Holder of the row that was
	 * tapped. getView reads it to draw check marks, and resetCheck uses it to clear them.
	 */
	private Map<String, Holder> mCheckHolder = new HashMap<String, Holder>();

	public PictureAdapter(Activity context,
			ChooseFileChangeListener notifyChangeListener) {
		// Defaults to a limit of 1, which makes each new check replace the previous one.
		this(context, notifyChangeListener, 1);
	}

	public PictureAdapter(Activity context,
			ChooseFileChangeListener notifyChangeListener, int maxImgNum) {
		this.mContext = context;
		this.mNotifyChangeListener = notifyChangeListener;
		this.mMaxImageNum = maxImgNum;
		initScreenInfo();
		// Grid cells show a placeholder while loading and on failure, and they decode to
		// ARGB_8888, unlike the album covers.
		mImageoptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.showImageOnLoading(R.drawable.default_img_bg)
				.showImageOnFail(R.drawable.default_img_bg)

				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.displayer(new FadeInBitmapDisplayer(500)).build();
		mImageLoader = ImageLoader.getInstance();
		mCheckHolder.clear();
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
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.pc_picture_item, null);
			holder = new Holder();
			holder.mItemImage = (ImageView) convertView
					.findViewById(R.id.pc_picture_item_image_iv);
			ViewGroup.LayoutParams params = holder.mItemImage
					.getLayoutParams();
			// Forces the cell to a square of the computed size, so that three cells plus the
			// margin fill the screen width.
			params.height = mImageWidth;
			params.width = mImageWidth;
			holder.mItemImage.setLayoutParams(params);
			// Both listeners are attached once per inflated row and read the tags set on each bind
			// to find the row's current item.
			holder.mItemImage.setOnClickListener(mImageClickListener);

			holder.mItemCheckImage = (ImageView) convertView
					.findViewById(R.id.pc_picture_image_check);

			holder.mCheckAreaView = (RelativeLayout) convertView
					.findViewById(R.id.pc_picture_image_check_container);
			holder.mCheckAreaView.setOnClickListener(mCheckClickListener);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PCImageItem item = datas.get(position);
		if (item != null) {
			if (StringUtil.isNotBlank(item.getmImagePath())) {
				// The image tag holds the full path for both listeners, and the check area's tag
				// points back to this Holder so the check listener can reach that path.
				holder.mItemImage.setTag(item.getmImagePath());
				holder.mCheckAreaView.setTag(holder);
				
				// prefer the cached thumbnail, fall back to the full image
				String path = item.getThumbPath();
				// Only items without a known thumbnail trigger a database lookup; a path that is
				// found is stored on the item, so later binds of the same position skip the query.
				if(StringUtil.isBlank(path)){
					String mThPath = PcDbUtils.getThumbnail(mContext,item.getId());
					if(StringUtil.isNotBlank(mThPath)){
						item.setThumbPath(mThPath);
						datas.set(position, item);
						path = mThPath;
					}else{
						path = item.getmImagePath();
					}
				}
				
				mImageLoader.displayImage("file://"+path,
						holder.mItemImage, mImageoptions);

				// The check mark is set on every bind because a recycled row may still show the
				// mark of its earlier item.
				if (mCheckHolder.containsKey(item.getmImagePath())) {
					holder.mItemCheckImage.setBackgroundResource(R.drawable.pc_photo_preview_right);
				} else {
					holder.mItemCheckImage
							.setBackgroundResource(R.drawable.pc_photo_preview_default);
				}
			}
		}
		return convertView;
	}

	public void update(List<PCImageItem> list) {
		if (ListUtil.isNotEmpty(list)) {
			datas.clear();
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	private class Holder {
		RelativeLayout mCheckAreaView;
		ImageView mItemImage;
		ImageView mItemCheckImage;
	}

	private void initScreenInfo() {
		DeviceUtil.Device dev = DeviceUtil.getDevice(mContext);
		int screenWidth = dev.getWidth();
		// Example: a 1080-pixel-wide screen at density 3 gives (1080 - 24) / 3 = 352 pixels per
		// cell.
		mImageWidth = (int) ((screenWidth - (8 * dev.getDensity())) / 3);
		LogUtil.d("------> initScreenInfo=" + mImageWidth);
	}

	private View.OnClickListener mImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				String imgPath = (String) v.getTag();
				// Opens the preview with the full image path rather than the thumbnail shown in
				// the grid.
				Intent intent = new Intent(mContext, PCImageActivity.class);
				intent.putExtra("input_image_path", imgPath);
				mContext.startActivity(intent);
			}
		}
	};

	private View.OnClickListener mCheckClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				Holder holder = (Holder) v.getTag();
				String imgPath = (String) holder.mItemImage.getTag();
				if (StringUtil.isNotBlank(imgPath)) {
					if (!mCheckHolder.containsKey(imgPath)) {
						// single choice replaces the selection, multi choice stops at the limit
						if (mCheckHolder.size() >= mMaxImageNum) {
							// Example: with a limit of 1 and one path checked, a tap on another
							// picture clears the old check and then adds the new one; with a limit
							// of 3 and three paths checked, the tap is ignored.
							if (mMaxImageNum == 1) {
								resetCheck();
							} else {
								return;
							}
						}
						mCheckHolder.put(imgPath, holder);
						holder.mItemCheckImage
								.setBackgroundResource(R.drawable.pc_photo_preview_right);
						// The listener is told after the map changes, so the activity's list grows
						// alongside the map.
						mNotifyChangeListener.addFile(imgPath);
					} else {
						// Unchecking tells the listener first, then drops the path from the map
						// and restores the default mark.
						mNotifyChangeListener.removeFile(imgPath);
						mCheckHolder.remove(imgPath);
						holder.mItemCheckImage
								.setBackgroundResource(R.drawable.pc_photo_preview_default);
					}
				}
			}
		}
	};

	/**
	 * Clears every checked path, tells the listener about each one and resets the mark on the row
	 * held for it.
	 */
	private void resetCheck() {
		Set<String> keys = mCheckHolder.keySet();
		for (String key : keys) {
			mNotifyChangeListener.removeFile(key);
			Holder holder = mCheckHolder.remove(key);
			holder.mItemCheckImage
					.setBackgroundResource(R.drawable.pc_photo_preview_default);
		}
	}

}
