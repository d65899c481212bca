/*
 * Feeds a ViewPager one page per list entry. For each page it asks the creator for a fresh Holder,
 * lets the Holder build the view and bind the entry, and uses that view itself as the page key. A
 * null list means zero pages.
 */
package com.valrilio.kuaibao.android.ui.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Banner pages: one Holder per page, made by the ViewHolderCreator.
 */
public class BannerPageAdapter<T> extends PagerAdapter {

    private ViewHolderCreator<? extends Holder<T>> mCreator;
    private List<T> mDatas;

    public BannerPageAdapter(ViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
        mCreator = creator;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This comparison works because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new holder and view are made every time a page is instantiated; nothing is reused.
        Holder<T> holder = mCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.updateUI(container.getContext(), position, mDatas.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    public interface Holder<T> {
        View createView(Context context);

        void updateUI(Context context, int position, T data);
    }
}
