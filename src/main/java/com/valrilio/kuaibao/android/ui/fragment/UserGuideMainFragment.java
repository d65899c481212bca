/*
 * Hosts the first-run guide: a ViewPager of guide pages with a circle indicator. The stored guide
 * value in preferences decides whether all four backgrounds or only the last one are shown. When a
 * page reports finish, the shared callback logs an agree or close event, marks the guide as seen
 * through TDNewsUtil and tells the host's OnGuideFinishListener. The current page index is kept in
 * step so the close event can report where the user left.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.adapter.UserGuideAdapter;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.ui.widget.indicator.CirclePageIndicator;
import com.valrilio.kuaibao.android.ui.widget.indicator.PageIndicator;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.HashMap;
import java.util.Map;

public class UserGuideMainFragment extends WBaseFullFragment implements ViewPager.OnPageChangeListener, UserGuideFragment.OnFinishListener {
    private ViewPager viewPager;
    /**
     * A single callback handed to the adapter for every page. onFinish on this fragment also
     * forwards to it.
     */
    private UserGuideFragment.OnFinishListener mFinishListener;
    private UserGuideAdapter mAdapter;
    private PageIndicator pageIndicator;
    /**
     * Zero-based index of the selected page, updated by onPageSelected and sent as step + 1 when
     * the guide is closed.
     */
    private int step = 0;
    /**
     * Set by the one-argument constructor. A fragment rebuilt by the system uses the no-argument
     * constructor, so initViews falls back to the parent fragment or the activity.
     */
    private OnGuideFinishListener listener;

    public UserGuideMainFragment(){

    }

    public UserGuideMainFragment(OnGuideFinishListener l){
        listener = l;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_user_guide);
    }

    @Override
    protected void initViews() {
        if(listener == null){
            if(getParentFragment() instanceof OnGuideFinishListener){
                listener = (OnGuideFinishListener) getParentFragment();
            }else if(getActivity() instanceof OnGuideFinishListener){
                listener = (OnGuideFinishListener) getActivity();
            }
        }
        int[] full_backgrouds = new int[]{R.drawable.user_guide_0, R.drawable.user_guide_1, R.drawable.user_guide_2, R.drawable.user_guide_3};
        int[] new_backgrouds = new int[]{R.drawable.user_guide_3};
        viewPager = (ViewPager)findViewById(R.id.user_guide_viewpager);
        mFinishListener = new UserGuideFragment.OnFinishListener() {
            @Override
            public void onFinish(boolean isEnter) {
                LogUtil.d("------> onFinish: " + isEnter);
                // The guide page's enter button passes true. A true value logs the agree event,
                // marks the guide as seen and ends the guide; a false value goes through skip,
                // which logs a close event instead.
                if(isEnter){
                    // "用户同意引导、链接协议"
                    onEvent(getActivity().getApplicationContext(), EAnalyticsEvent.USER_GUIDE_AGREE.getEventId(), new HashMap<String, Map<String, String>>() {
                        {
                            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                                {
                                }
                            });
                            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                                {
                                    put(EGoogleAnalyticsKEY.SCREEN.getName(), MainActivity.class.getSimpleName());
                                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.USER_GUIDE_AGREE.getEventId());
                                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                                }
                            });
                        }
                    });
                    TDNewsUtil.setUserGuide(getActivity());
                    if(listener != null){
                        listener.guideFinish();
                    }
                }else{
                    skip(getActivity(), listener);
                }
            }
        };
        int[] backgrouds = full_backgrouds;
        // Only the last page is shown when the stored guide version is one behind the current one (113)
        if(113 - TDNewsApplication.mPrefer.getUserGuide() == 1){
            backgrouds = new_backgrouds;
        }
        mAdapter = new UserGuideAdapter(getChildFragmentManager(), backgrouds, mFinishListener);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
        pageIndicator = (CirclePageIndicator)findViewById(R.id.page_indicator);
        pageIndicator.setViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every page-change listener added to the pager, this fragment included, once the
        // view is gone.
        viewPager.clearOnPageChangeListeners();
    }

    /**
     * The parameter listener shadows the field of the same name; the caller passes the field. The
     * context argument is used for marking the guide as seen, while the event uses the activity's
     * application context.
     */
    private void skip(Context context, OnGuideFinishListener listener){
        // "用户退出引导"
        onEvent(getActivity().getApplicationContext(), EAnalyticsEvent.USER_GUIDE_CLOSE.getEventId(), new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    {
                        // Reports a one-based page number: leaving from position 1 sends "2".
                        put("step", String.valueOf(step + 1));
                    }
                });
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), MainActivity.class.getSimpleName());
                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.USER_GUIDE_CLOSE.getEventId());
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                    }
                });
            }
        });
        TDNewsUtil.setUserGuide(context);
        // Resets step so a later close event starts counting from the first page again.
        step = 0;
        if(listener != null){
            listener.guideFinish();
        }
    }

    @Override
    public void onFinish(boolean isEnter) {
        // Guide pages recreated by the system take this fragment as their listener.
        if(mFinishListener != null){
            mFinishListener.onFinish(isEnter);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is never reported here when the pager first shows, which is why step starts at 0.
        step = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnGuideFinishListener{
        void guideFinish();
    }
}
