// Stand-in for Titan (com.youzan.titan): a list-backed RecyclerView adapter whose subclasses
// create and fill the item views.
package com.youzan.titan;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TitanAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> mData = new ArrayList<>();

    protected abstract RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType);

    protected abstract void showItemView(RecyclerView.ViewHolder holder, int position);

    public abstract long getAdapterItemId(int position);

    public void setData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return getAdapterItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        showItemView(holder, position);
    }
}
