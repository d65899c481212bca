/*
 * Lists channels the user has not subscribed to, with two display states layered on the normal
 * binding. The last row can have its name blanked, and one row at a time can be marked for
 * removal, which disables, selects and blanks it. remove() takes the marked row out of the data
 * and resets the mark to -1, and each change to the mark refreshes the list.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.v2.R;

import java.util.List;

/**
 * 未订阅频道列表
 */
public class UnSubscribeChannelAdapter extends BaseTDNewsAdapter<Channel> {

  private boolean isVisible    = true;
  /**
   * -1 means no row is marked.
   */
  private int     mRemovePosition = -1;
  private Context mContext;

  static class Holder {
    TextView mItemNameTv;
    RelativeLayout mLayout;
    /**
     * The layout's clickable state as inflated, restored when a row stops being marked so a
     * recycled, previously marked row does not stay unclickable.
     */
    boolean mLayoutClickable;
  }

  public UnSubscribeChannelAdapter(Context context) {
    super(null);
    this.mContext = context;
  }

  public UnSubscribeChannelAdapter(Context context, List<Channel> datas) {
    super(datas);
    this.mContext = context;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup arg2) {
    Holder holder;
    if (convertView == null) {
      convertView =
          (LayoutInflater.from(mContext)).inflate(R.layout.layout_unsubscribe_channel_item, null);
      holder = new Holder();
      holder.mItemNameTv = (TextView) convertView.findViewById(R.id.unsubscribe_channel_item_name_tv);
      holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.unsubscribe_channel_item_name_layout);
      holder.mLayoutClickable = holder.mLayout.isClickable();
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }

    final Channel item = getItem(position);
    if (item != null) {
      String name = item.getChannelName();
      holder.mItemNameTv.setText(name);
    }
    // The blank-last-row rule runs after the name is set, so it wins for that row.
    if (!isVisible && (position == (getDatas().size() - 1))) {
      holder.mItemNameTv.setText(null);
    }

    // Both branches set clickable, enabled and selected explicitly because convertView may have
    // been the marked row before.
    if (mRemovePosition == position) {
      holder.mLayout.setClickable(false);
      holder.mLayout.setEnabled(false);
      holder.mLayout.setSelected(true);
      holder.mItemNameTv.setText(null);
    } else {
      holder.mLayout.setClickable(holder.mLayoutClickable);
      holder.mLayout.setEnabled(true);
      holder.mLayout.setSelected(false);
    }

    return convertView;
  }

  /**
   * 添加一项
   */
  @Override
  public void add(Channel t) {
    // contains uses Channel.equals, so a channel already listed is not added twice.
    if (!getDatas().contains(t)) {
      super.add(t);
    }
  }

  /**
   * 设置最后一项是否显示名称
   */
  public void setVisible(boolean visible) {
    this.isVisible = visible;
  }

  /**
   * 标记待删除的项
   */
  public void setRemove(int position) {
    mRemovePosition = position;
    notifyDataSetChanged();
  }

  /**
   * 删除标记的项
   */
  public void remove() {
    // Removes by index, so setRemove must first have been called with a position inside the list.
    getDatas().remove(mRemovePosition);
    mRemovePosition = -1;
    notifyDataSetChanged();
  }
}
