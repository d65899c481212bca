/*
 * A horizontal row of equally weighted tab views that tracks one selected child. Each added view
 * carries its OnTabListener as its tag. When clicked, the view selects itself by its current child
 * index. setCurrentTab moves the selected state and notifies both the new tab's listener and the
 * previous tab's listener. mCurTabIndex is -1 while nothing is selected; it is shifted when a tab
 * is inserted and reset when the last tab is removed.
 */
package com.valrilio.kuaibao.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torbeno.android.actionbar.widget.MenuTab;

public class TabView extends LinearLayout {

	/**
	 * Index of the selected child, or -1 when none is selected.
	 */
	private int mCurTabIndex;

	public TabView(Context context) {
		super(context);
		init(context);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mCurTabIndex = -1;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public int getTabCount() {
		return getChildCount();
	}

	public void addTab(View view, OnTabListener tab) {
		addTab(view, tab, getTabCount(), false);
	}

	public void addTab(View view, OnTabListener tab, int index) {
		addTab(view, tab, index, false);
	}

	public void addTab(View view, OnTabListener tab, boolean selected) {
		addTab(view, tab, getTabCount(), selected);
	}

	public void addTab(View view, OnTabListener tab, final int index,
			boolean selected) {
		// The index may equal the tab count, which appends the tab; a null view or an out-of-range
		// index makes the call do nothing.
		if (view != null && index >= 0 && index <= getTabCount()) {
			view.setTag(tab);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is read at click time, so later inserts or removals are followed.
					setCurrentTab(indexOfChild(v));
				}
			});

			// Zero width with weight 1 splits the row equally among all tabs.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1f);
			addView(view, index, lp);

			// A tab inserted at or before the selected one shifts the selected tab right by one.
			if (mCurTabIndex != -1 && index <= mCurTabIndex) {
				mCurTabIndex++;
			}

			// The first tab added is selected and notified whatever the selected flag says; e.g.
			// adding to an empty row selects index 0.
			if (mCurTabIndex == -1) {
				setCurrentTab(0);
			} else if (selected) {
				setCurrentTab(index);
			}
		}
	}

	public void setCurrentTab(int index) {
		setCurrentTab(index, true);
	}

	public void setCurrentTab(int index, boolean notify) {
		if (index >= 0 && index < getTabCount()) {

			// First selection: there is no old tab to clear, so only the new tab is marked and
			// notified.
			if (mCurTabIndex == -1) {
				final View view = getChildAt(index);
				final OnTabListener tab = (OnTabListener) view.getTag();
				mCurTabIndex = index;
				view.setSelected(true);

				if (tab != null && notify) {
					tab.onTabChanged(index);
				}
			} else if (index != mCurTabIndex) {
				final View view = getChildAt(index);
				final OnTabListener tab = (OnTabListener) view.getTag();

				// getChildAt gives null when the stored index is past the end, so the old tab is
				// cleared and notified only when it exists.
				final View oldView = getChildAt(mCurTabIndex);
				final OnTabListener oldTab = oldView != null ? (OnTabListener) oldView.getTag() : null;

				view.setSelected(true);
				if (oldView != null) {
					oldView.setSelected(false);
				}

				// Both listeners get the same onTabChanged call, the new tab with its index and
				// then the old tab with the previous index; only the argument tells selection and
				// deselection apart.
				if (tab != null && notify) {
					tab.onTabChanged(index);
				}

				if (oldTab != null && notify) {
					oldTab.onTabChanged(mCurTabIndex);
				}

				// Assigned last so the previous index is still available for the old tab's
				// notification.
				mCurTabIndex = index;
			}
		}
	}

	public int getCurrentTabIndex() {
		return mCurTabIndex;
	}

	public void removeTab(MenuTab tab) {
		if (tab != null) {
			removeView(tab.getView());

			// The selection resets only when no tabs remain; otherwise mCurTabIndex keeps its
			// value.
			if (getTabCount() == 0) {
				mCurTabIndex = -1;
			}
		}
	}

	public void removeTabAt(int index) {
		if (index >= 0 && index < getTabCount()) {
			removeViewAt(index);

			if (getTabCount() == 0) {
				mCurTabIndex = -1;
			}
		}
	}

	public void removeAllTabs() {
		mCurTabIndex = -1;
		removeAllViews();
	}

	public static interface OnTabListener {
		public abstract void onTabChanged(int index);
	}
}
