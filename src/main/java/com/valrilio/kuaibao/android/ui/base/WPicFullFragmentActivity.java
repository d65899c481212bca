/*
 * Lets an activity pick one picture, crop it into a fixed cache file, preview it and upload it as
 * the user's avatar. checkChoosePic is the entry point: once camera and storage permissions are
 * held, it logs an analytics event and opens the picture picker. onActivityResult then sends the
 * chosen file to the crop screen. When cropping succeeds, it stores the cropped file in mChoosePic
 * and shows it in mPic. uploadPic sends a file to the server and hands the returned image id to
 * the subclass through uploadPicSucessed.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.pc.ui.PictureIndexActivity;
import com.torbeno.android.wanews.wanewperm.CheckPermission;
import com.torbeno.android.wanews.wanewperm.PermissionBean;
import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.torbeno.android.wanews.wanewperm.utils.PermissionUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.ImageInfo;
import com.valrilio.kuaibao.android.data.bean.resp.UploadAvatarResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.activity.UserProfileActivity;
import com.valrilio.kuaibao.android.ui.widget.CircleImageView;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** <B>描述：如上传用户头像</B>
 */
public abstract class WPicFullFragmentActivity extends BaseTopFragmentActivity{

	/**
	 * Name of the crop output file. getImageURI always resolves to this one path, so each crop
	 * overwrites the previous one.
	 */
	private final String SAVE_FILE_NAME = "shop_picture.jpg";
	/**
	 * Request codes that onActivityResult uses to tell the picker result (TYPE_CHOOSE) from the
	 * crop result (TYPE_ZOOM).
	 */
	private final int TYPE_CHOOSE=200;
	private final int TYPE_ZOOM=201;
	
	/**
	 * Cropped avatar file. It stays null until a crop returns RESULT_OK and its output file
	 * exists.
	 */
	protected File mChoosePic=null;
	protected CircleImageView mPic;
	/**
	 * All three must be granted before checkChoosePic opens the picker.
	 */
	private String[] dangerousPermissionUser = new String[]{Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Built in initViews and used when the cropped preview is displayed.
	 */
	protected DisplayImageOptions mOptions;


	@Override
	protected void initTop(){}

	@Override
	protected void initViews() {
		mOptions = createImageOption();
	}

	/**
	 * Memory and disk caching are off, so every display reads the file again. This matters because
	 * each crop writes to the same path, and a cached copy would show the previous avatar. The
	 * Handler is bound to the looper of the thread that calls this method, here initViews.
	 */
	private DisplayImageOptions createImageOption() {
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.showImageOnFail(R.drawable.default_img_bg)
				.showImageOnLoading(R.drawable.default_img_bg)
				.showImageForEmptyUri(R.drawable.default_img_bg)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.handler(new Handler())
				.build();
		return mOptions;
	}

	/**
	 * When all three permissions are already held, the picker opens at once. Otherwise the library
	 * prompts, and choosePic runs only from permissionGranted, so any denial leaves the screen
	 * unchanged.
	 */
	protected void checkChoosePic() {
		boolean isGranted = PermissionUtils.hasSelfPermissions(mAct, dangerousPermissionUser);
		if (!isGranted) {
			CheckPermission.from(mAct).setPermissions(dangerousPermissionUser).setPermissionListener(new PermissionListener() {
				@Override
				public void permissionGranted() {
					choosePic();
				}

				@Override
				public void permissionDenied(List<PermissionBean> bean) {

				}

				@Override
				public void permissionDenied() { }

				@Override
				public void permissonDeniedAndNotAsk() { }
			}).check();
		}else {
			choosePic();
		}
	}

	private void choosePic(){
		// Sends the same avatar-change event to three analytics sinks: an empty parameter map for
		// Flurry, action and screen name for the WANEWS log, and screen, label, category and
		// action keys for Google Analytics.
		onEvent(getApplicationContext(), EAnalyticsEvent.ACCOUNT_CHANGE_AVATAR_ACTION.getEventId(), new HashMap<String, Map<String,String>>(){{
			put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>(){});
			put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>(){{
				put("action", EAnalyticsEvent.ACCOUNT_CHANGE_AVATAR_ACTION.getEventId());
				put("name", UserProfileActivity.class.getSimpleName());
			}});
			put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>(){{
				put(EGoogleAnalyticsKEY.SCREEN.getName(), UserProfileActivity.class.getSimpleName());
				put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.ACCOUNT_CHANGE_AVATAR_ACTION.getEventId());
				put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
				put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
			}});
		}});


		// The picker is limited to one image. Its paths come back under "output_list" in
		// onActivityResult with TYPE_CHOOSE.
		Intent it = new Intent(this, PictureIndexActivity.class);
		it.putExtra("max_image_number", 1);
		startActivityForResult(it,TYPE_CHOOSE);


	}

	/**
	 * 上传头像
	 * @param file
	 */
	protected void uploadPic(final File file){
		// Logs the upload with the same three-sink structure as choosePic, before the request
		// starts.
		onEvent(getApplicationContext(), EAnalyticsEvent.ACCOUNT_UPLOAD_AVATAR_ACTION.getEventId(), new HashMap<String, Map<String,String>>(){{
			put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>(){});
			put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>(){{
				put("action", EAnalyticsEvent.ACCOUNT_UPLOAD_AVATAR_ACTION.getEventId());
				put("name", UserProfileActivity.class.getSimpleName());
			}});
			put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>(){{
				put(EGoogleAnalyticsKEY.SCREEN.getName(), UserProfileActivity.class.getSimpleName());
				put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.ACCOUNT_UPLOAD_AVATAR_ACTION.getEventId());
				put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
				put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
			}});
		}});

		// The upload runs through the app-wide HTTP future, and its callbacks drive the loading
		// indicator.
		TDNewsApplication.mNewHttpFuture.uploadPic(file.getName(), file.getPath(), new TDNewsFutureListener(this) {
			@Override
			public void onStart(final AgnettyResult result) {
				super.onStart(result);
				showLoading();
			}

			@Override
			public void onComplete(final AgnettyResult result) {
				super.onComplete(result);
				// On success the loading indicator stays visible and the returned image id goes to
				// uploadPicSucessed, so the subclass has to hide it. A null response only hides
				// the indicator.
				UploadAvatarResp resp = (UploadAvatarResp) result.getAttach();
				if (resp != null) {
					ImageInfo imageinfo = resp.getData();
					uploadPicSucessed(imageinfo.getId());
				} else {
					hideLoading();
				}
			}

			@Override
			public void onException(final AgnettyResult result) {
				super.onException(result);
				hideLoading();
				// The toast shows the exception's message inside the req_fail string.
				Toast.makeText(WPicFullFragmentActivity.this,
						getString(R.string.req_fail, result.getException().getMessage()), Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}


		});
	}

	/**
	 * 上传成功，如保存本地用户头像ID
	 * @param id : 图片上传成功后，返回的ID
	 */
	protected abstract void uploadPicSucessed(String id);
	
	/**
	 * Both the crop request and the TYPE_ZOOM branch call this, so they agree on one file:
	 * shop_picture.jpg inside the ".WaNews/image" folder of the app's own cache directory, with
	 * external storage preferred.
	 */
	private Uri getImageURI() {

		File file=new File(StorageUtils.getOwnCacheDirectory(mAct, ".WaNews" + File.separator + "image", true), SAVE_FILE_NAME);
		return Uri.fromFile(file);
		
	}
	/** 当选择照片之后被调用
	 * 
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		switch(requestCode){
		case(TYPE_CHOOSE):
			if(resultCode==RESULT_OK){
				// Only the first path is used, matching the single-image limit. A missing list, an
				// empty list or a file that no longer exists quietly ends the flow.
				ArrayList<String> imgs = intent.getStringArrayListExtra("output_list");
				if(ListUtil.isNotEmpty(imgs)){
					String url =imgs.get(0);
					File f=new File(url);
					if(f.exists()){
						// Starts the crop screen on the picked file, passing the values 1, 1, 128,
						// 128. The crop writes its result to getImageURI and answers with
						// TYPE_ZOOM.
						TDNewsUtil.startPhotoZoom(this, Uri.fromFile(f), 1, 1, 128, 128, getImageURI(),TYPE_ZOOM);
					}
				}
			}
			break;
		case(TYPE_ZOOM):
			if(resultCode==RESULT_OK){
				// The crop result is read from the fixed output path, not from the returned
				// intent.
				String path=getImageURI().getPath();
				File f=new File(path);
				if(f.exists()){
					Log.d("DEBUG",">>>>>> file.length="+f.length());
					mChoosePic = f;
					ImageLoader.getInstance().displayImage("file:///" + f.getAbsolutePath(), mPic, mOptions);
				}
			}
			break;
		}
		// Called for every request code, so results for other codes still reach the base class.
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
