/*
 * Renders one page of the user guide from three arguments: the zero-based page index, the total
 * page count and a background drawable id. On the last page it shows an enter button, and tapping
 * it reports onFinish(true) to the listener.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.v2.R;

public class UserGuideFragment extends WBaseFullFragment {
    private static final String ARG_PAGE = "arg_page";
    private static final String ARG_PAGE_SIZE = "arg_page_size";
    private static final String ARG_PAGE_BG_RESID = "arg_page_bg_resid";
    private int currentPage;
    private int pageSize;
    private int backgroudResId;
    private View mBackgroud;
    private TextView mEnter;
    private OnFinishListener mListener;
    /**
     * The finish listener is set on the instance and not stored in the arguments bundle; only the
     * three ints go into the bundle.
     */
    public static UserGuideFragment newInstance(int pagerNum, int pagerSize, int backgroudResId, OnFinishListener mFinishListener) {
        UserGuideFragment fragment = new UserGuideFragment();
        fragment.setListener(mFinishListener);
        Bundle arg = new Bundle();
        arg.putInt(ARG_PAGE, pagerNum);
        arg.putInt(ARG_PAGE_SIZE, pagerSize);
        arg.putInt(ARG_PAGE_BG_RESID, backgroudResId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Missing keys read back as 0, so a page built without arguments acts as page 0 with no
        // background.
        currentPage = getArguments().getInt(ARG_PAGE);
        pageSize = getArguments().getInt(ARG_PAGE_SIZE);
        backgroudResId = getArguments().getInt(ARG_PAGE_BG_RESID);
        // After the system recreates this page the listener passed to newInstance is gone, so
        // take it from the host when the host implements it.
        if(mListener == null){
            if(getParentFragment() instanceof OnFinishListener){
                mListener = (OnFinishListener) getParentFragment();
            }else if(getActivity() instanceof OnFinishListener){
                mListener = (OnFinishListener) getActivity();
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_user_guide);
    }

    @Override
    protected void initViews() {
        mBackgroud = findViewById(R.id.user_guide_rl);
        mEnter = (TextView)findViewById(R.id.user_guide_btn);
        mEnter.setOnClickListener(this);
        // A resource id of 0 or less is taken to mean no background, so the layout's own
        // background stays.
        if(backgroudResId > 0){
            mBackgroud.setBackgroundResource(backgroudResId);
        }
        // The enter button is only shown on the last page
        if(currentPage == pageSize - 1){
            mEnter.setVisibility(View.VISIBLE);
        }else{
            mEnter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_guide_btn:
                // With no listener from newInstance or a host, the tap does nothing.
                if(mListener != null){
                    mListener.onFinish(true);
                }
                break;
        }
    }

    public void setListener(OnFinishListener listener){
        mListener = listener;
    }
    public static interface OnFinishListener{
        void onFinish(boolean isEnter);
    }
}
