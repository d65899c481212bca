// Stand-in for XRefreshView's (com.andview.refreshview, customised fork) RecyclerView adapter:
// an optional header row, the subclass's items, and the refresh view's load-more footer last.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void setOnItemClick(BaseRecyclerAdapter adapter, View v);
    }

    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;

    private View mHeaderView;
    private View mFooterView;
    private OnItemClickListener mOnItemClickListener;

    public abstract RecyclerView.ViewHolder getViewHolder(View view);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public abstract Object getItem(int pos);

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return getViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return getViewHolder(mFooterView);
        }
        RecyclerView.ViewHolder holder = onCreateViewHolder(parent, viewType, true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setOnItemClick(BaseRecyclerAdapter.this, v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isHeader(position) && !isFooter(position)) {
            onBindViewHolder(holder, position - getStart(), true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public int getItemCount() {
        return getStart() + getAdapterItemCount() + (mFooterView != null ? 1 : 0);
    }

    public int getStart() {
        return mHeaderView != null ? 1 : 0;
    }

    public boolean isHeader(int position) {
        return mHeaderView != null && position == 0;
    }

    private boolean isFooter(int position) {
        return mFooterView != null && position == getItemCount() - 1;
    }

    public void setHeaderView(View header, RecyclerView recyclerView) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void hideHeadView() {
        mHeaderView = null;
        notifyDataSetChanged();
    }

    public void setCustomLoadMoreView(View footer) {
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
