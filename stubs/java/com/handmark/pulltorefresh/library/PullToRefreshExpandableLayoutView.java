// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, customised fork): a
// pull-to-refresh ListView for rows of the app's ExpandableLayoutItem (which open and close
// themselves on a header tap).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshExpandableLayoutView extends PullToRefreshBase<ListView> {

    public PullToRefreshExpandableLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getVisibility() != VISIBLE || !mRefreshableView.canScrollList(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return mRefreshableView.getVisibility() != VISIBLE || !mRefreshableView.canScrollList(1);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        mRefreshableView.setEmptyView(emptyView);
    }
}
