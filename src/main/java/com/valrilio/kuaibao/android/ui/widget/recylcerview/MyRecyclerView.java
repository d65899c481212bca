/*
 * Passes every touch event to RecyclerView unchanged after logging its raw coordinates and the
 * grandparent view. The computed x and y values and the two position fields do not affect
 * scrolling or event handling.
 */
package com.valrilio.kuaibao.android.ui.widget.recylcerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.andview.refreshview.utils.LogUtils;

public class MyRecyclerView extends RecyclerView{
	private int mLastX;
	private int mLastY;
	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// This calls getParent().getParent(), so it needs the view to be attached at least two
		// levels deep.
		LogUtils.d("-----> inner MyRecyclerView: x: " + ev.getX() + ",y:" + ev.getY() + ",parent:" + getParent().getParent());

		return super.dispatchTouchEvent(ev);
	}

}
