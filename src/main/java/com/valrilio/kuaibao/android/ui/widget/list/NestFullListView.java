/*
 * Builds every row at once. Each setAdapter call removes the old rows, inflates the adapter's item
 * layout once per data item, lets onBind fill it through a fresh holder and appends it vertically;
 * a null data list leaves the list empty.
 */
package com.valrilio.kuaibao.android.ui.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list that lays out every row at once (for use inside a ScrollView).
 */
public class NestFullListView extends LinearLayout {

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public <T> void setAdapter(NestFullListViewAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; adapter.mDatas != null && i < adapter.mDatas.size(); i++) {
            // Inflating against this layout without attaching gives the row LinearLayout params
            // from its XML; the row is added only after binding.
            View view = LayoutInflater.from(getContext()).inflate(adapter.mItemLayoutId, this, false);
            adapter.onBind(i, adapter.mDatas.get(i), new NestFullViewHolder(view));
            addView(view);
        }
    }
}
