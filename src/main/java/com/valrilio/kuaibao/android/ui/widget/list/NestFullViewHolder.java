/*
 * Wraps one inflated row and caches findViewById results by id, so onBind code can look views up
 * repeatedly; setText returns the holder for chaining.
 */
package com.valrilio.kuaibao.android.ui.widget.list;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * One row of a NestFullListView, with its child views cached by id.
 */
public class NestFullViewHolder {

    private View mConvertView;
    private SparseArray<View> mViews = new SparseArray<View>();

    NestFullViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A stored null also reads as missing, so an id absent from the row is searched for again
        // on each call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public NestFullViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
