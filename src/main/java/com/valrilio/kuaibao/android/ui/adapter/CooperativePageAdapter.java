/*
 * Feeds a ViewPager one CooperativeFragment per CooperativeParamBean in mContents, each built with
 * the channel-list flag given at construction. getItemPosition always returns POSITION_NONE, so
 * each notifyDataSetChanged makes the pager drop its pages and rebuild them from the current list.
 * The mutators either replace the list reference, copy into the held list, or add and remove
 * single beans matched by equals.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.CooperativeParamBean;
import com.valrilio.kuaibao.android.ui.fragment.CooperativeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * [合作ViewPager通用Adapter]<br/>
 * <ul>
 * <li>a.该Adapter采用<font color="red">FragmentStatePagerAdapter</font>，可以极大地减少内存使用，当Fragment不显示的时候，会把其<font color="red">onSaveInstanceState()</font>方法中
 * 的Bundle信息保存起来，当该 Fragment需要显示的时候，再从Bundle中恢复数据</li>
 * </ul>
 */
public class CooperativePageAdapter extends FragmentStatePagerAdapter {

    private List<CooperativeParamBean> mContents = new ArrayList<CooperativeParamBean>();
    /**
     * The adapter's own code never reads or writes this count.
     */
    private int                        mChildCount = 0;
    private boolean                    mIsFrmChannelList;

    public CooperativePageAdapter(FragmentManager fm, boolean isFrmChannelList) {
        super(fm);
        this.mIsFrmChannelList = isFrmChannelList;
    }

    @Override
    public int getCount() {
        return ListUtil.getCount(mContents);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position past the end returns null instead of a fragment.
        if (ListUtil.getCount(mContents) > position) {
            final CooperativeParamBean bean = mContents.get(position);
            fragment = createAndAddFragment(bean);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // 强制刷新
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Matches a page by the fragment's root view, which is null until the fragment creates it.
        return view == ((Fragment) obj).getView();
    }

    public void clear() {
        if (getCount() > 0) {
            this.mContents.clear();
            notifyDataSetChanged();
        }
    }

    public void refresh(List<CooperativeParamBean> contents) {
        if (ListUtil.isNotEmpty(contents)) {
            // Adopts the caller's list itself, so later changes to that list affect the pager.
            // Null or empty input is ignored.
            this.mContents = contents;
            notifyDataSetChanged();
        }
    }

    public void addAll(List<CooperativeParamBean> contents) {
        // Skips input whose hashCode equals the held list's. Otherwise it replaces the contents in
        // place and leaves notification to the caller.
        if (ListUtil.isNotEmpty(contents) && getDatas().hashCode() != contents.hashCode()) {
            this.mContents.clear();
            this.mContents.addAll(contents);
        }
    }

    public void add(List<CooperativeParamBean> contents) {
        if (ListUtil.isNotEmpty(contents) && getDatas().hashCode() != contents.hashCode()) {
            // Unlike addAll, this keeps the caller's list reference and notifies at once.
            this.mContents = contents;
            notifyDataSetChanged();
        }
    }

    public void add(CooperativeParamBean content) {
        // Beans already present by equals are not added twice; a null bean is ignored.
        if (content != null && !this.mContents.contains(content)) {
            this.mContents.add(content);
            notifyDataSetChanged();
        }
    }

    public void remove(CooperativeParamBean content) {
        if (content != null && this.mContents.contains(content)) {
            this.mContents.remove(content);
            notifyDataSetChanged();
        }
    }

    private Fragment createAndAddFragment(CooperativeParamBean bean) {
        if (TDNewsCst.DEBUG) {
            // In debug builds, logs the bean's ids and URLs before each fragment is created.
            LogUtils.d("数据错误：obj_id = " + bean.objectId + "-->title = " + bean.title + "-->channel_id = " + bean.channelId
                    + "-->objectDetailUrl = " + bean.objectDetailUrl + "-->shareUrl = " + bean.shareUrl);
        }
        return CooperativeFragment.newInstance(bean, this.mIsFrmChannelList);
    }


    public List<CooperativeParamBean> getDatas() {
        return this.mContents;
    }
}
