/*
 * Backs the channel-management grid. It shows each Channel with a subscribe checkbox, a grayscale
 * image when the channel is unsubscribed and an optional red-point badge, and it tells
 * DragGridView which cells may be dragged or swapped. Drag callbacks reorder the shared data list
 * in place and keep the dragged cell's slot marked through mHidePosition, while toggle() changes a
 * channel's subscription on tap. A reorder or a plain toggle sets mIsChanged, and once it is set,
 * tapping a subscribed system or red-pointed channel no longer sends the subscribe broadcast. Item
 * 0's ImageView is remembered so that binding item 1 can reload item 0's own image.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.EChannelSubscribeType;
import com.valrilio.kuaibao.android.cst.enums.EChannelType;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.widget.dragable.DragGridView;
import com.valrilio.kuaibao.android.v2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * [频道管理结果]
 * <ul>
 * <li>1.处理添加热点i订阅</li>
 * <li>2.再次点击热点,取消订阅</li>
 * <li>3.同个操作订阅/取消订阅不会发通知到MainActivity</li>
 * </ul>
 * @see com.valrilio.kuaibao.android.ui.widget.dragable.DragGridView.DragGridListener
 */
public class ChannelAdapter extends BaseTDNewsAdapter<Channel> implements DragGridView.DragGridListener {
    /**
     * Used to inflate cells, send the subscribe broadcast and reach the user data source, and to
     * go back when it is a MainActivity.
     */
    private Context                mContext;
    /** 判断是否改变[频道管理和分类管理e时候需要/现在只用于频道管理] */
    private boolean                mIsChanged;
    /**
     * Position whose itemLayout stays visible while dragging; -1 means no position is hidden.
     * setHideItem writes it.
     */
    public int                     mHidePosition = -1;
    /**
     * Index of the last tapped channel within the subscribed-only list, not within the grid; stays
     * -1 until toggle takes its first branch.
     */
    private int                    mLastPosition = -1;
    /** 图片的展示,条目1是随着条目2变化 */
    private SparseArray<ImageView> sparseArray;
    /**
     * Shared by every image load, so each cell shows the default channel background while its
     * image downloads.
     */
    private DisplayImageOptions    displayImageOptions;

    public ChannelAdapter(Context context, List<Channel> channels){
        super(channels);
        this.mContext = context;
        mIsChanged = false;
        displayImageOptions = createDefaultOption(R.drawable.ic_default_channel_bg);
        // Capacity 1 because only key 0, the first cell's ImageView, is ever stored.
        sparseArray = new SparseArray<ImageView>(1);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when reorderItems moves it.
        return position;
    }

    /**
     * 获取view。
     * 首先看convertView是否为空，如果为空从xml中加载该view。<br />
     * 获取里面的TextView和ImageView。<br />
     * 设置textview和ImageView显示内容。<br />
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // 看convertView是否为空，如果为空从xml中加载该view。
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_channel_item, null);

            // 获取每个条目的组件
            viewHolder = new ViewHolder();
            viewHolder.itemCheck = (CheckBox) convertView.findViewById(R.id.item_check);
            viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.itemRedPoint = (ImageView) convertView.findViewById(R.id.item_red_point);
            viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Channel item = getItem(position);
        // A null item leaves the recycled cell's old content in place, but the hide logic below
        // still runs.
        if (item != null) {
            viewHolder.itemTitle.setText(item.getChannelName());

            // 如果是订阅，设置为选中，否则设置为未选中。
            if (item.getChannelStatus() == EChannelSubscribeType.SUBSCRIBE.getType()) {
                viewHolder.itemCheck.setChecked(true);
                clearBlackAndWhite(viewHolder.itemImage);
            } else {
                viewHolder.itemCheck.setChecked(false);
                addBlackAndWhite(viewHolder.itemImage);
            }

            // 第一个条目只记录其ImageView，其它条目直接加载网络图片
            if (position != 0) {
                // Example: when cell 1 binds, channel 0's URL is shown again in the ImageView
                // saved at key 0 before cell 1's own URL loads into its view.
                if (position == 1) {
                    Channel channel0 = getItem(0);
                    // 为了让第二个条目的图片不出现在第一个条目中，重新给第一个条目加载它自己的图片
                    if (channel0.getImage() != null && sparseArray.get(0) != null) {
                        ImageLoader.getInstance().displayImage(channel0.getImage().getImageUrl(),
                                sparseArray.get(0), this.displayImageOptions);
                    }
                }

                // With no image object or an empty URL, the static default drawable is set and no
                // load is started.
                if (item.getImage() != null && StringUtil.isNotEmpty(item.getImage().getImageUrl())) {
                    ImageLoader.getInstance().displayImage(item.getImage().getImageUrl(), viewHolder.itemImage, this.displayImageOptions);
                } else {
                    viewHolder.itemImage.setImageResource(R.drawable.ic_default_channel_bg);
                }
            } else {
                // Position 0 never loads its own URL here; its saved view is filled when position
                // 1 binds.
                sparseArray.put(0, viewHolder.itemImage);
            }

            // The badge takes the checkbox's place. INVISIBLE keeps the checkbox's space, so the
            // layout does not shift.
            if (item.isHaveRedPoint()) {
                viewHolder.itemRedPoint.setVisibility(View.VISIBLE);
                viewHolder.itemCheck.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.itemRedPoint.setVisibility(View.GONE);
                viewHolder.itemCheck.setVisibility(View.VISIBLE);
            }
        }

        // 拖动中被隐藏的位置显示itemLayout，其它位置隐藏itemLayout
        if (position == mHidePosition) {
            // Only the dragged slot shows itemLayout, so that cell looks different from the others
            // during a drag.
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            // Forcing VISIBLE means a recycled view that was hidden earlier shows again when it
            // binds to another position.
            convertView.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 清除黑白渲染效果
     */
    @TargetApi(16)
    private void clearBlackAndWhite(ImageView iv) {
        // Removes any filter, not only the grayscale one, and does nothing when there is none.
        if (iv.getColorFilter() != null) {
            iv.setColorFilter(null);
        }
    }

    /**
     * 添加黑白渲染效果
     */
    @TargetApi(16)
    private void addBlackAndWhite(ImageView iv) {
        // Any existing filter counts as grayscale already, so a cell that is already gray is not
        // filtered again on each bind.
        if (iv.getColorFilter() == null) {
            setBlackAndWhite(iv);
        }
    }
    /**
     * 设置黑白渲染效果
     */
    private void setBlackAndWhite(ImageView iv) {
        // Saturation 0 turns each pixel into its gray equivalent while keeping its alpha.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        iv.setColorFilter(colorFilter);
    }

    /**
     * Drag rule: the position must be below getCount and not INVALID_POSITION, the channel must be
     * non-null and not SYS, and its status must not be UNSUBSCRIBE.
     */
    public boolean canReorder(int position) {
        boolean result = false;
        if (position < getCount() && position != AdapterView.INVALID_POSITION) {
            final Channel channel = getItem(position);
            if (channel != null && (channel.getChannelType() != EChannelType.SYS.getType())) {
                if (channel.getChannelStatus() != EChannelSubscribeType.UNSUBSCRIBE.getType()) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Positions outside 0..size-1 are ignored. Even a same-position move or a null item still
        // marks the adapter as changed.
        if (originalPosition >= 0 && originalPosition <= getDatas().size() - 1) {
            Channel temp = getDatas().get(originalPosition);
            mIsChanged = true;
            if (temp != null) {
                if (originalPosition < newPosition) {
                    // Adjacent swaps slide the item along. Example: moving 1 to 3 on [A,B,C,D]
                    // gives swap(1,2) then swap(2,3), which yields [A,C,D,B].
                    for (int i = originalPosition; i < newPosition; i++) {
                        Collections.swap(getDatas(), i, i + 1);
                    }
                } else if (originalPosition > newPosition) {
                    for (int i = originalPosition; i > newPosition; i--) {
                        Collections.swap(getDatas(), i, i - 1);
                    }
                }

                getDatas().set(newPosition, temp);
            }
        }
    }

    @Override
    public void setHideItem(int hidePosition) {
        mHidePosition = hidePosition;
        // Rebinds every visible cell so the newly hidden position shows its itemLayout and the
        // previous one hides it.
        notifyDataSetChanged();
    }

    @Override
    public boolean isDragAndDropEnabled(int position) {
        // Dragging is allowed exactly where canReorder allows it.
        return canReorder(position);
    }

    @Override
    public boolean isCanSwap(int position) {
        // A looser rule than canReorder: unsubscribed non-SYS channels can be swap targets even
        // though they cannot be dragged.
        boolean result = false;
        if (position < getCount() && position != AdapterView.INVALID_POSITION) {
            final Channel channel = getItem(position);
            if (channel != null && (channel.getChannelType() != EChannelType.SYS.getType())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 在频道管理的时候如果是<font color="red">订阅</font>，或是<font color="red">取消订阅</font>都需要触<font color="red">发</font>一下事件到MainActivity 
     * <ul>
     * <li><font color="red">订阅时</font>：触发接口更新操作</li>
     * <li><font color="red">取消时</font>：触发接口更新操作</li>
     * </ul>
     */
    public void toggle(int position, View view) {
        // The view must come from getView so its tag is a ViewHolder. A null tag makes both
        // branches below skip.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final Channel channel = getItem(position);
        if (channel != null) {
            // Tapping an already subscribed SYS channel, or a subscribed one with a red point,
            // does not unsubscribe it. It clears the point, publishes the subscribed list and
            // navigates back.
            if ((viewHolder) != null
                    && channel.getChannelStatus() == EChannelSubscribeType.SUBSCRIBE.getType()
                    && (channel.getChannelType() == EChannelType.SYS.getType() || channel.isHaveRedPoint())) {
                channel.setHaveRedPoint(false);
                List<Channel> subscribeList = getSubscribeList(this.getDatas());
                // 更新内存订阅频道(隐藏的订阅的也要处理)
                TDNewsApplication.mChannelListWrap.setSubscribeChannels(subscribeList);

                if (subscribeList != null) {
                    // Example: with grid [A subscribed, B unsubscribed, C subscribed], tapping C
                    // gives index 1.
                    mLastPosition = subscribeList.indexOf(channel);
                    // The broadcast is suppressed once any reorder or toggle has happened on this
                    // adapter.
                    if (!isChanged()) {
                        DispatchManager.sendChannelSubscribeBroadcast(mContext, mLastPosition);
                    }
                }

                // 返回功能
                if (mContext instanceof MainActivity) {
                    MainActivity main = (MainActivity) mContext;
                    main.onBackPressed();
                }
            } else if (viewHolder != null) {
                // The checkbox state after the flip decides the new subscription status and the
                // image filter.
                viewHolder.itemCheck.toggle();
                // Shows the checkbox again in case a red point had hidden it.
                viewHolder.itemCheck.setVisibility(View.VISIBLE);
                if (viewHolder.itemCheck.isChecked()) {
                    channel.setChannelStatus(EChannelSubscribeType.SUBSCRIBE.getType());
                    clearBlackAndWhite(viewHolder.itemImage);
                } else {
                    channel.setChannelStatus(EChannelSubscribeType.UNSUBSCRIBE.getType());
                    addBlackAndWhite(viewHolder.itemImage);
                }

                if (channel.isHaveRedPoint()) {
                    viewHolder.itemRedPoint.setVisibility(View.GONE);
                    channel.setHaveRedPoint(false);
                    // 异步访问服务器
                    if(mContext != null){
                        // The red point is cleared locally before the server call. The call runs
                        // on a background thread and its result is ignored.
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                Injection.provideUserDataSource(mContext).delChannelRedPoint(channel.getChannelId());
                                return null;
                            }
                        });
                    }
                }

                // Only this branch and reorderItems set the flag; the first branch of toggle
                // leaves it unchanged.
                mIsChanged = true;
            }
        }
    }

    public boolean isChanged() {
        return mIsChanged;
    }

    /**
     * Stored as the cell's tag so recycled views skip the findViewById calls.
     */
    static class ViewHolder {
        CheckBox  itemCheck;
        ImageView itemImage;
        TextView  itemTitle;
        View      itemLayout;
        ImageView itemRedPoint;
    }

    /** [通用默认显示Option配置] */
    private DisplayImageOptions createDefaultOption(int resId) {
        // new Handler() binds to the looper of the constructing thread, so the adapter must be
        // built on a thread that has a Looper.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(resId) // 设置图片在下载期间显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
                .handler(new Handler())
                .build();
        return options;
    }
    /**
     * 获取订阅频道--去除不符合订阅的频道
     * @return List<Channel>
     */
    private List<Channel> getSubscribeList(List<Channel> channels) {
        // Keeps the grid order and returns a new list, so later changes to it do not reorder the
        // adapter's data.
        List<Channel> subscribe = new ArrayList<Channel>();
        for (Channel channel : channels) {
            if (channel.getChannelStatus() == EChannelSubscribeType.SUBSCRIBE.getType()) {
                subscribe.add(channel);
            }
        }
        return subscribe;
    }

    /**
     * Read after toggle; it is -1 if no tap has yet published the subscribed list.
     */
    public int getLastPosition() {
        return mLastPosition;
    }

}
