package com.valrilio.kuaibao.android.ui.widget.list;

import java.util.List;

/**
 * Rows of a NestFullListView: one item layout, bound per item in onBind.
 */
public abstract class NestFullListViewAdapter<T> {

    int mItemLayoutId;
    List<T> mDatas;

    public NestFullListViewAdapter(int itemLayoutId, List<T> datas) {
        mItemLayoutId = itemLayoutId;
        mDatas = datas;
    }

    public abstract void onBind(int pos, T t, NestFullViewHolder holder);
}
