// Stand-in for Titan (com.youzan.titan): the item click callback of TitanRecyclerView.
package com.youzan.titan.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }
}
