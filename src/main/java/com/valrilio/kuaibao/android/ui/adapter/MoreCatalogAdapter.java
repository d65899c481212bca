/*
 * Backs a list of channel names (`NewsTitle`) that can be switched into a delete mode. In that
 * mode each row shows a delete icon whose click hands the row's item to an `OnChannelChange`
 * callback. The callback decides what happens, for example by calling `remove`. The add and remove
 * methods change the backing list and refresh every row.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.data.bean.NewsTitle;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.ArrayList;
import java.util.List;

public class MoreCatalogAdapter extends BaseAdapter {
    private List<NewsTitle> mData = new ArrayList<NewsTitle>();
    private Activity mContext;

    /**
     * The private no-arg constructor keeps the adapter from being built without an Activity.
     */
    private MoreCatalogAdapter() {
    }

    public MoreCatalogAdapter(Activity context, OnChannelChange onChange) {
        mContext = context;
        mOnChange = onChange;
        init();
    }

    public MoreCatalogAdapter(Activity context) {
        // Without a callback, delete-icon clicks do nothing.
        this(context, null);
    }

    private DeviceUtil.Device mDevice;
    private int width;

    private void init() {
        mDevice = DeviceUtil.getDevice(mContext);
        width = mDevice.getWidth() / 4;
    }

    @Override
    public int getCount() {
        return ListUtil.isNotEmpty(mData) ? mData.size() : 0;
    }

    @Override
    public NewsTitle getItem(int position) {
        // An empty list yields null; otherwise the position must be in range.
        return ListUtil.isNotEmpty(mData) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_more_catalog, null);
            holder = new ViewHolder();
            holder.mTVCatalog = (TextView) convertView.findViewById(R.id.mor_catalog_item_btn);
            holder.mIVDel = (ImageView) convertView.findViewById(R.id.more_catalog_item_del_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewsTitle item = mData.get(postion);
        if (item != null) {
            String name = item.getName();
            holder.mTVCatalog.setText(name);
            // The listener is set again on every bind, so it captures the item now shown in this
            // recycled row.
            if (isDeleteMode) {
                holder.mIVDel.setVisibility(View.VISIBLE);
                holder.mIVDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChange != null) {
                            mOnChange.onChange(item);
                        }
                    }
                });
            } else {
                // `INVISIBLE` rather than `GONE` keeps the icon's space, so the rows don't shift
                // when delete mode toggles.
                holder.mIVDel.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView mTVCatalog;
        ImageView mIVDel;
    }

    public void add(List data) {

        // Appends the whole list without checking for duplicates, unlike the single-item `add`.
        mData.addAll(data);
        this.notifyDataSetChanged();
    }

    public void add(NewsTitle item) {
        if (item == null) {
            return;
        }

        // Duplicates are found with `equals` through `contains`; an item already present is
        // ignored and no refresh happens.
        if (mData.contains(item)) {
            return;
        } else {
            mData.add(item);
            this.notifyDataSetChanged();
        }
    }

    public void remove(NewsTitle item) {
        if (item == null) {
            return;
        }
        // Removes the first equal item and refreshes the rows even when nothing matched.
        mData.remove(item);
        this.notifyDataSetChanged();

    }

    private boolean isDeleteMode;
    private OnChannelChange mOnChange;

    /**
     * Flips delete mode and redraws every row, so icons appear or hide all at once.
     */
    public void updateDelete(boolean activity) {
        isDeleteMode = activity;
        notifyDataSetChanged();
    }

    /***
     * 标签修改
     */
    public interface OnChannelChange {
        void onChange(NewsTitle item);
    }
}
