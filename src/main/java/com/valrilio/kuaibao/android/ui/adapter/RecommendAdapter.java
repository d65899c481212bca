/*
 * Binds Recommend items to rows inflated from a gallery recommendation layout, each wrapped by
 * ZdyItemPicLayout with a grey ripple overlay at 0.2 alpha. The constructor computes one picture
 * height from the device width. Every bind applies that height to the row's CropImageView and then
 * loads the cover image with the current night-mode flag. Rows also show an image count label and
 * the title.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.ui.widget.CropImageView;
import com.valrilio.kuaibao.android.ui.widget.ZdyItemPicLayout;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.List;

public class RecommendAdapter extends BaseRecycleViewAdapter<Recommend> {

  private int              mScreenW;
  private int              mPicHgt;

  private static final double IMG_SCALE   = 0.64705882;

  public RecommendAdapter(Context context, List<Recommend> datas) {
    super(context, datas);
    this.mScreenW = DeviceUtil.getDevice(context).getWidth();
    // The picture height is half of the width left after subtracting three 5dp gaps, times
    // IMG_SCALE. For example, a 1080px screen where 5dp is 15px gives (1080 - 45) / 2 = 517, and
    // 517 * 0.64705882 truncates to 334.
    int dis = this.mScreenW - DensityUtil.dip2px(mContext, 5) * 3;
    int w = dis / 2;
    this.mPicHgt = (int) (w * IMG_SCALE);
  }

  @Override
  public RecyclerView.ViewHolder getViewHolder(View view) {
    return new BaseViewHolder(mContext, view);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
    View itemView = mLayoutInflater
                      .inflate(R.layout.fragment_gallery_recommend_itemview, parent, false);

    return new BaseViewHolder(mContext,
                   ZdyItemPicLayout.on(itemView).rippleOverlay(true).rippleAlpha(0.2f)
                                   .rippleColor(0xFF9E9EA0).create());
  }

  /**
   * Overwrites only the height of the view's existing layout params, so the width from the layout
   * file is kept; every bound row gets the same height.
   */
  private void caclImgHgt(View v){
    ViewGroup.LayoutParams lp = v.getLayoutParams();
    lp.height = mPicHgt;
    v.setLayoutParams(lp);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
    BaseViewHolder bvh = (BaseViewHolder) holder;
    final Recommend recommend = getItem(position);
    // A null item skips all binding, leaving a recycled row showing whatever it was last bound to.
    if (recommend != null) {
      CropImageView civ = (CropImageView) bvh.getView(R.id.id_pic);
      caclImgHgt(civ);
      // Without a cover image no load is requested, so the image view keeps its previous content.
      if (recommend.getCoverImage() != null) {
        bvh.imageDisplay(civ, recommend.getCoverImage().getImageUrl(),
            TDNewsApplication.mPrefer.isNight());
      }

   // A positive count shows text such as "12圖" and passes true as the visibility flag; zero or a
   // negative count passes empty text and false. The returned holder is chained to set the title.
   bvh.setVisibilityByText(R.id.id_num,
         recommend.getImageCount() <= 0 ? "" : recommend.getImageCount() + "圖",
         recommend.getImageCount() > 0).setText(R.id.id_title,
         recommend.getTitle());
    }
  }
}
