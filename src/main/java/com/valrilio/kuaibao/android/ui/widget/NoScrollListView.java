/*
 * A ListView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * parent and not scroll on its own. It also keeps its own reference to the adapter it is given and
 * a loading flag that onLoadMoreComplete clears.
 */
package com.valrilio.kuaibao.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class NoScrollListView extends ListView {

	private LayoutInflater mInflater;
	private RelativeLayout mFooterView;
	private Object mRefreshObject = null;

	private int visibleLastIndex = 0; // 最后的可视项索引
	private int mCurrentScrollState;
	private int visibleItemCount; // 当前窗口可见项总数

	private ProgressBar mProgressBarLoadMore;
	private OnLoadMoreListener mOnLoadMoreListener;

	private ListAdapter adapter;

	private boolean mIsLoadingMore = false;

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoScrollListView(Context context) {
		this(context, null);
	}

	// 展开全部内容，不在列表内部滚动
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
		// bits carry the mode; with AT_MOST the list reports the full height of all its rows
		// rather than a viewport height.
		int mExpandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

	/**
	 * Reached through the two-argument constructor, which the one-argument constructor delegates
	 * to, so every instance gets the inflater.
	 */
	void init(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
