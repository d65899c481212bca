/*
 * Backs a news feed. Each row shows a trimmed title, a creation time converted from seconds, and
 * either a strip of up to three images, a single thumbnail, or no image. Tapping a row opens
 * `WebActivity` with the item's title and detail URL. `refreshNews` replaces the list and
 * `addNews` appends to it; both refresh the view.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.NewsItem;
import com.valrilio.kuaibao.android.ui.activity.WebActivity;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class NewsAdapter extends BaseAdapter {

    private List<NewsItem> mNewsItems = new ArrayList<NewsItem>();
    private Context mContext;
    private ConcurrentHashMap<String, String> mCacheCatalog = new ConcurrentHashMap<String, String>();
    private LayoutInflater mInflater;
    private DeviceUtil.Device dev;

    public NewsAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    private void init() {
        dev = DeviceUtil.getDevice(mContext);
    }

    @Override
    public int getCount() {
        // An empty list reports zero rows.
        if (mNewsItems == null || mNewsItems.size() == 0) {
            return 0;
        }
        return mNewsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_news_images_item, null);
            holder = new ViewHolder();
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.news_item_id_title);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.news_item_id_time);
            holder.mIvSigle = (ImageView) convertView.findViewById(R.id.news_item_image);
            holder.mLLImages = (LinearLayout) convertView.findViewById(R.id.news_item_id_imgs_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mNewsItems != null && mNewsItems.size() > 0) {
            final NewsItem item = mNewsItems.get(position);
            if (item != null) {
                holder.mTvTitle.setText(item.getTitle().trim());
                // `createdAt` must be a decimal string of seconds, otherwise `parseLong` throws;
                // it is multiplied by 1000 to get milliseconds, for example "1500" becomes
                // 1,500,000.
                String creatTime = TDNewsUtil.getXQFormatDate(mContext, Long.parseLong(item.getCreatedAt()) * 1000, "yy-M-d");
                holder.mTvTime.setText(creatTime);

                if (ListUtil.isNotEmpty(item.getImgUrls())) {
                    final RelativeLayout.LayoutParams layoutParams;
                    LinearLayout.LayoutParams imageParams;
                    int count = ListUtil.getCount(item.getImgUrls());
                    // Thumbnail width is the screen width minus 38dp, split three ways, with
                    // height at three quarters. For example, 1080 px at density 3 gives (1080 −
                    // 114) / 3 = 322, and 322 / 4 × 3 = 240 (integer division first).
                    int width = (int) ((dev.getWidth() - 38 * dev.getDensity()) / 3);
                    int height = width / 4 * 3;
                    Log.d("news", "------>" + " images.size=" + count + ",width=" + width + ",height=" + height);
                    // Three or more URLs use the image strip; one or two show only the first URL
                    // as a single thumbnail.
                    if (count >= 3) {
                        if (holder.mIvSigle.getVisibility() != View.GONE) {
                            holder.mIvSigle.setVisibility(View.GONE);
                        }
                        // The container is cleared first because a recycled row may still hold the
                        // previous item's images.
                        holder.mLLImages.removeAllViews();
                        if (holder.mLLImages.getVisibility() != View.VISIBLE) {
                            holder.mLLImages.setVisibility(View.VISIBLE);
                        }
                        ImageView mImageview = null;
                        Log.d("news", "sw=" + dev.getWidth() + ",width=" + width + ",height=" + height);
                        // The strip recomputes the size with a 24dp allowance. At 1080 px and
                        // density 3 that is (1080 − 72) / 3 = 336 wide and 336 / 4 × 3 = 252 high.
                        width = (int) ((dev.getWidth() - 24 * dev.getDensity()) / 3);
                        height = width / 4 * 3;
                        int i = 0;
                        for (String img : item.getImgUrls()) {
                            // `i` counts only images actually added. Blank URLs are skipped
                            // without counting, so a later URL can still fill the third slot.
                            if (i == 3) {
                                break;
                            }
                            if (StringUtil.isNotBlank(img)) {
                                LogUtil.d("------>" + " image=" + img);
                                mImageview = new ImageView(mContext);
                                imageParams = new LinearLayout.LayoutParams(width, height);
                                // These margins are raw pixels, not dp.
                                imageParams.setMargins(5, 0, 5, 0);
                                mImageview.setLayoutParams(imageParams);
                                mImageview.setTag(holder);
                                mImageview.setScaleType(ImageView.ScaleType.MATRIX);
                                mImageview.setBackgroundResource(com.wanews.ctv.imageload.R.color.common_black);
                                // The image loads asynchronously into the new view, using the
                                // shared options from `ImageLoadUtil`.
                                ImageLoader.getInstance().displayImage(img, mImageview, ImageLoadUtil.mImageOptions);
                                holder.mLLImages.addView(mImageview);
                                i++;
                            }
                        }

                        holder.mLLImages.setTag(item.getId());
                    } else {
                        if (holder.mLLImages.getVisibility() != View.GONE) {
                            holder.mLLImages.setVisibility(View.GONE);
                        }
                        // Here the list holds one or two URLs, because the non-empty check above
                        // guards this branch.
                        String img = item.getImgUrls().get(0);
                        layoutParams = new RelativeLayout.LayoutParams(width, height);
                        layoutParams.setMargins(10, 0, 10, 0);
                        holder.mIvSigle.setLayoutParams(layoutParams);
                        ImageLoader.getInstance().displayImage(img, holder.mIvSigle, ImageLoadUtil.mImageOptions);
                        holder.mIvSigle.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no images, the strip is cleared and both image views are hidden.
                    holder.mLLImages.removeAllViews();
                    if (holder.mLLImages.getVisibility() != View.GONE) {
                        holder.mLLImages.setVisibility(View.GONE);
                    }
                    if (holder.mIvSigle.getVisibility() != View.GONE) {
                        holder.mIvSigle.setVisibility(View.GONE);
                    }
                }

                // The listener is set on every bind, so it captures the item this recycled row now
                // shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewsAdapter.this.mContext, WebActivity.class);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("url", item.getDetailUrl());
                        NewsAdapter.this.mContext.startActivity(intent);
                    }
                });
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView mTvTitle;
        TextView mTvTime;
        ImageView mIvSigle;
        LinearLayout mLLImages;
    }

    /**
     * Clears the list before adding; a null argument would fail in `addAll` after the list was
     * already cleared.
     */
    public void refreshNews(List<NewsItem> items) {
        mNewsItems.clear();
        mNewsItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addNews(List<NewsItem> items) {
        mNewsItems.addAll(items);
        notifyDataSetChanged();
    }
}
