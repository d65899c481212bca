// Stand-in for Titan (com.youzan.titan): a RecyclerView that reports item clicks.
package com.youzan.titan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.titan.internal.ItemClickSupport;

public class TitanRecyclerView extends RecyclerView {

    private ItemClickSupport.OnItemClickListener mOnItemClickListener;

    public TitanRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = getChildViewHolder(v);
                if (mOnItemClickListener != null && holder.getAdapterPosition() != NO_POSITION) {
                    mOnItemClickListener.onItemClick(TitanRecyclerView.this, v, holder.getAdapterPosition(), holder.getItemId());
                }
            }
        };
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(click);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(ItemClickSupport.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
