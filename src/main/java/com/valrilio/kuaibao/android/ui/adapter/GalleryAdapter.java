/*
 * Pages through a gallery of images, building one fragment per position. It keeps weak references
 * to the built fragments in a position-keyed map, so getFragment can return a live fragment
 * without recreating it. Once setReCommendList has been called, the last position shows a
 * recommendation fragment instead of that entry's image.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.ui.fragment.GalleryFragment;
import com.valrilio.kuaibao.android.ui.fragment.GalleryRecommendFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class GalleryAdapter extends FragmentStatePagerAdapter {

	private List<ImageBean> mGallerys;
	private List<Recommend> mRecommends;
	private boolean mIsHaveRecommend = false;
	private String channelId;
	private int mHgt;
	
	public GalleryAdapter(FragmentManager fm,List<ImageBean> displayImages,String channelId) {
		super(fm);
		this.mGallerys = displayImages;
		this.channelId = channelId;
	}

	/**
	 * Weak references let the system reclaim fragments; an entry is also dropped in destroyItem
	 * when its page is torn down.
	 */
	private SparseArray<WeakReference<Fragment>> mPageReferenceMap = new SparseArray<WeakReference<Fragment>>();

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	@Override
	public int getCount() {
	    // The page count is the image list size alone; the recommendation page takes over the last
	    // image slot rather than adding a page.
	    return mGallerys == null? 0 :mGallerys.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		mPageReferenceMap.remove(position);
	}

	public Fragment getFragment(int key) {
		WeakReference<Fragment> weakReference = mPageReferenceMap.get(key);
		Fragment cached = weakReference != null ? weakReference.get() : null;
		if (cached != null) {
			return cached;
		} else {
			return createFragment(key);
		}
	}

	/**
	 * 创建Fragment
	 * @param key
	 * @return
	 */
	private Fragment createFragment(int key) {
		Fragment instance = null;
		// The last entry is replaced only after setReCommendList; a null entry at any other
		// position gets an empty URL.
		if (mIsHaveRecommend && key == mGallerys.size()-1) {//图集推荐
			instance = GalleryRecommendFragment.newInstance(mRecommends,mHgt,channelId);	
		}else {
			String display = "";
			if(mGallerys.get(key)!=null){
    			display = mGallerys.get(key).getImageUrl();
    		}
			instance = GalleryFragment.newInstance(display);
		}
		mPageReferenceMap.put(key, new WeakReference<Fragment>(instance));
		return instance;
	}
	
	/**
	 * 添加单个图片
	 * @param content
	 */
	public void add(ImageBean content) {
	// An image already present per equals is ignored; the list passed to the constructor is
	// modified in place.
	if (content != null && !mGallerys.contains(content)) {
	    mGallerys.add(content);
	    notifyDataSetChanged();
	   }
	}
	public List<ImageBean> getDatas()
	{
		return mGallerys;
	}
	
	/**
	 * 设置推荐列表
	 * @param recommen 推荐列表。
	 */
	public void setReCommendList(List<Recommend> recommen,int hgt)
	{
		mRecommends = recommen;
		mHgt = hgt;
		// No notifyDataSetChanged is called here, so the change reaches only fragments created
		// afterwards.
		mIsHaveRecommend = true;
	}

}
