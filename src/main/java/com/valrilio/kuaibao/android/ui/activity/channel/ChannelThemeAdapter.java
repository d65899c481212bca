/*
 * Binds channel themes to grid rows and keeps the user's multi-selection. toggle flips an item in
 * or out of the selection list and rebinds that row. showItemView reads the same list to set each
 * checkbox, so the checkboxes stay in step with getMultiSelectItems. Every bind sets each view's
 * content or visibility, because row views are reused for other items.
 */
package com.valrilio.kuaibao.android.ui.activity.channel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.ChannelTheme;
import com.valrilio.kuaibao.android.v2.R;
import com.youzan.titan.TitanAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道专题适配器
 */
public class ChannelThemeAdapter extends TitanAdapter<ChannelTheme> {

    /**
     * Selection is stored by item rather than by position, using List.contains and ChannelTheme
     * equality. Items stay in the order they were picked.
     */
    private List<ChannelTheme> selectedItems = new ArrayList<>();
    
    /**
     * Format string for the content count, loaded when a holder is created; showItemView only runs
     * on holders made here.
     */
    private String mItemNumStr;

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_theme, parent, false);
        mItemNumStr = parent.getContext().getString(R.string.channel_theme_num);
        return new ChannelViewHolder(view);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
    	ChannelTheme info = getItem(position);
        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        boolean isSelected = isSelected(info);
        // The checkbox is set on every bind so a reused row never shows the previous item's state.
        viewHolder.mItemCheck.setChecked(isSelected);
        viewHolder.mItemTitle.setText(info.getThemeName());// 主题名称

        // Both branches set visibility because a reused row may have hidden or shown the
        // description for another item.
        if(StringUtil.isEmpty(info.getThemeDesc())){
            viewHolder.mItemDesc.setVisibility(View.GONE);
        }else{
            viewHolder.mItemDesc.setVisibility(View.VISIBLE);
            viewHolder.mItemDesc.setText(info.getThemeDesc());// 主题描述
        }
        
        if(info.getContentNum() > 0){
        	// A count of 12, for example, is passed to String.format with channel_theme_num; a
        	// count of 0 or less hides the view.
        	viewHolder.mItemNum.setText(String.format(mItemNumStr, info.getContentNum()));//内容数量
            viewHolder.mItemNum.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mItemNum.setVisibility(View.GONE);
        }
        
        if(info.getImageVoInfo() != null){
        	ImageLoader.getInstance().displayImage(info.getImageVoInfo().getImageUrl(), viewHolder.mItemImage);
        }else{
        	// Without image info the default drawable is set, so a reused row doesn't keep an
        	// earlier item's picture.
        	viewHolder.mItemImage.setImageResource(R.drawable.default_imageloader_bg);
        }
    }

    @Override
    public long getAdapterItemId(int position) {
        return 0;
    }

    /**
     * Adds the item if absent or removes it if present, then rebinds only that row so its checkbox
     * updates.
     */
    public void toggle(int position) {
    	ChannelTheme info = getItem(position);
        if (isSelected(info))
            removeSelectPosition(info);
        else
            addSelectPosition(info);

        notifyItemChanged(position);
    }

    private void addSelectPosition(ChannelTheme selectedItem) {
        // The contains check prevents duplicates when the same item is added twice.
        if (selectedItems != null && !selectedItems.contains(selectedItem)) {
            selectedItems.add(selectedItem);
        }
    }

    private void removeSelectPosition(ChannelTheme selectedItem) {
        if (selectedItems != null && selectedItems.contains(selectedItem)) {
            selectedItems.remove(selectedItem);
        }
    }

    public List<ChannelTheme> getMultiSelectItems() {
        // Returns the live list, not a copy, so callers see later toggles.
        return selectedItems == null ? new ArrayList<ChannelTheme>() : selectedItems;
    }

    public boolean isSelected(ChannelTheme selectedItem) {
        return selectedItems != null ? selectedItems.contains(selectedItem) : false;
    }

    /**
     * Looks up a row's five views once, when the row is inflated, so binds reuse them.
     */
    static class ChannelViewHolder extends RecyclerView.ViewHolder {

    	ImageView mItemImage;
    	CheckBox mItemCheck;
    	TextView mItemTitle;
    	TextView mItemDesc;
    	TextView mItemNum;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            this.mItemImage = (ImageView) itemView.findViewById(R.id.item_image);
            this.mItemCheck = (CheckBox) itemView.findViewById(R.id.item_check);
            this.mItemTitle = (TextView) itemView.findViewById(R.id.item_title);
            this.mItemDesc = (TextView) itemView.findViewById(R.id.item_desc);
            this.mItemNum = (TextView) itemView.findViewById(R.id.item_num);
        }
    }


}
