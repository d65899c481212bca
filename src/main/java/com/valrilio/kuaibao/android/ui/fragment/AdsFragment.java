/*
 * Full-screen ad page that loads an ad image from the "url" argument and then, depending on what
 * the user does, leaves for the main screen or for a web page given by the "data" argument.
 * newInstance packs the two strings into the arguments and init reads them back. initLayout logs a
 * show event, and initViews wires the listeners before starting the image load. A failed load
 * sends the user straight to the main activity and finishes the host activity, so a broken ad does
 * not hold up entry. The loaded bitmap is kept so onDestroy can recycle it.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * onClick handles the ad image and the quit button and passes every other view on to the base
 * class.
 */
public class AdsFragment extends WBaseFullFragment {
    /**
     * Used as the screen name in every analytics payload below.
     */
    public static final String TAG = AdsFragment.class.getSimpleName();
    private Button mQuitBtn;
    private ImageView mAdsImg;
    private String mAdsUrl;
    /**
     * Stays null when no action URL was passed, which leaves the image unclickable.
     */
    private String mAdsActionUrl;
    /**
     * Assigned only in onLoadingComplete.
     */
    private Bitmap mCurrentAdsBp;   //保存当前的Bitmap, 用于释放内存

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Keys missing from the bundle give null, for example when newInstance received a blank
        // URL.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAdsUrl = bundle.getString("url");
            mAdsActionUrl = bundle.getString("data");
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_ads);
        if (getActivity() != null) {
            // Each analytics event maps a source name to its own parameter map. The Flurry entry
            // is empty, the WANEWS entry names the screen, the action and the ad URL, and the
            // Google Analytics entry sets screen, label and category. Double-brace initialisation
            // builds these as anonymous HashMap subclasses.
            onEvent(getActivity().getApplicationContext(), EAnalyticsEvent.START_AD_SHOW.getEventId(), new HashMap<String, Map<String, String>>() {{
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {{

                }});
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {{
                    put("name", TAG);
                    put("action", EAnalyticsEvent.START_AD_SHOW.getEventId());
                    put("objId", mAdsUrl);
                }});
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {{
                    put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.START_AD_SHOW.getEventId());
                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                }});
            }});
        }
    }

    @Override
    protected void initViews() {
        mQuitBtn = (Button) findViewById(R.id.ads_quit);
        mAdsImg = (ImageView) findViewById(R.id.ads_img);
        initListeners();
        initData();
    }

    private void initListeners() {
        mQuitBtn.setOnClickListener(this);
        // The image reacts to taps only when there is somewhere to go.
        if (StringUtil.isNotBlank(mAdsActionUrl)) {
            mAdsImg.setOnClickListener(this);
        }
    }

    private void initData() {
        // With a blank URL nothing is loaded and neither callback runs, so the screen stays as
        // laid out.
        if (StringUtil.isNotBlank(mAdsUrl)) {
            ImageLoader.getInstance().displayImage(mAdsUrl, mAdsImg, ImageLoadUtil.mImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //下载图片成功
                    if (loadedImage != null && view instanceof ImageView) {
                        // Kept so onDestroy can recycle it.
                        mCurrentAdsBp = loadedImage;
                        // The bitmap becomes the view's background and the image content is
                        // cleared, so the picture is drawn stretched to the view's bounds as a
                        // background.
                        Drawable drawable = new BitmapDrawable(loadedImage);
                        view.setBackgroundDrawable(drawable);
                        ((ImageView) view).setImageBitmap(null);

                        // The quit button appears only once an ad is actually on screen.
                        if (mQuitBtn.getVisibility() != View.VISIBLE) {
                            mQuitBtn.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A null bitmap or a target that is not an ImageView is treated the same
                        // as a failed download.
                        onLoadingFailed(imageUri, view, new FailReason(FailReason.FailType.UNKNOWN, new Exception("view is not ad ImageView instance")));
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The callback can arrive after the fragment has left its activity, so a null
                    // activity skips the redirect.
                    if (getActivity() != null) {
                        DispatchManager.goMainActivity(getActivity());
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Tapping the ad logs a click, pops this fragment's child back stack, opens the action
            // URL in the web activity and finishes the host activity, so Back does not return to
            // the ad.
            case R.id.ads_img:
                onEvent(getActivity().getApplicationContext(), EAnalyticsEvent.START_AD_CLICK.getEventId(), new HashMap<String, Map<String, String>>() {{
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {{

                    }});
                    put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {{
                        put("name", TAG);
                        put("action", EAnalyticsEvent.START_AD_CLICK.getEventId());
                        put("objId", mAdsActionUrl);
                    }});
                    put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {{
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.START_AD_CLICK.getEventId());
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                        put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                    }});
                }});

                FragmentManager fm = getChildFragmentManager();

                if (fm != null) {
                    fm.popBackStack();
                }

                DispatchManager.goWebActivity(getActivity(), mAdsActionUrl, true,null);
                getActivity().finish();
                break;
            // Quitting follows the same steps but opens the main activity instead of the web page.
            case R.id.ads_quit:
                onEvent(getActivity().getApplicationContext(), EAnalyticsEvent.START_AD_QUIT.getEventId(), new HashMap<String, Map<String, String>>() {{
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {{

                    }});
                    put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {{
                        put("name", TAG);
                        put("action", EAnalyticsEvent.START_AD_QUIT.getEventId());
                    }});
                    put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {{
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.START_AD_QUIT.getEventId());
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                        put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                    }});
                }});

                FragmentManager fmanager = getChildFragmentManager();

                if (fmanager != null) {
                    fmanager.popBackStack();
                }
                DispatchManager.goMainActivity(getActivity());

                getActivity().finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Blank strings are left out of the bundle entirely, so init reads null for them.
     */
    public static AdsFragment newInstance(String adsUrl, String adsActionUrl) {

        AdsFragment frag = new AdsFragment();

        Bundle bundle = new Bundle();

        if (StringUtil.isNotBlank(adsUrl)) {
            bundle.putString("url", adsUrl);
        }
        if (StringUtil.isNotBlank(adsActionUrl)) {
            bundle.putString("data", adsActionUrl);
        }

        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycling frees the bitmap's pixel memory right away; the field is then cleared so a
        // later pass here does not touch the bitmap again.
        if (mCurrentAdsBp != null && mCurrentAdsBp != null) {
            if (!mCurrentAdsBp.isRecycled()) {
                mCurrentAdsBp.recycle();
            }
            mCurrentAdsBp = null;
        }
    }
}
