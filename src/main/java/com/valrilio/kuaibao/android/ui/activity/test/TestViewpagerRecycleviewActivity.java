/*
 * Test screen that fills a ViewPager with eight locally built channels and remembers which page is
 * selected. onCreate sets the layout and wires the pager to the adapter and to this activity as
 * page listener before building the channels. getChannels then calls refresh(0), which loads the
 * list into the adapter and shows the first page; onPageSelected keeps the stored position current
 * after that.
 */
package com.valrilio.kuaibao.android.ui.activity.test;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.ui.adapter.TestMainPageAdapter;
import com.valrilio.kuaibao.android.v2.R;

import java.util.ArrayList;
import java.util.List;

public class TestViewpagerRecycleviewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private int mLastPagePosition = 0;
    private TestMainPageAdapter mMainPageAdapter;
    private ViewPager mVpPagers;

    private List<Channel> mChannels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_viewpager_recycleview);
        initView();
        getChannels();
    }
    private void initView() {
        mVpPagers = (ViewPager) findViewById(R.id.activity_base_frag_id_viewpager);
        mMainPageAdapter = new TestMainPageAdapter(getSupportFragmentManager());
        mVpPagers.setAdapter(mMainPageAdapter);
        mVpPagers.setOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        mVpPagers.setOffscreenPageLimit(3);
    }
    private void getChannels(){
        // Skips building channels once the activity is closing.
        if (!isFinishing()) {
            mChannels = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                Channel channel = new Channel();
                channel.setChannelName("频道" + (i + 1));
                mChannels.add(channel);
            }
            refresh(0);
        }
    }
    /**
     * With no argument, the stored position is left as is; a negative first value resets it to 0
     * without moving the pager, while refresh(2) scrolls smoothly to page 2 and stores 2.
     */
    public void refresh(int... position) {
        mMainPageAdapter.addAll(mChannels);
        // Sets the adapter again after filling it, so the pager rebuilds its pages from the new
        // list.
        mVpPagers.setAdapter(mMainPageAdapter);
        if (position != null && position.length > 0) {
            if (position[0] >= 0) {
                mVpPagers.setCurrentItem(position[0], true);
                mLastPagePosition = position[0];
            } else {
                mLastPagePosition = 0;
            }
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tracks each page the user lands on.
        mLastPagePosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
