/*
 * Shows search history entries in a list and restyles every row for day or night colours. An entry
 * whose title equals a fixed marker string has its item and divider hidden and shows only the
 * clear-history view. Tapping a row's close button runs a 260ms collapse animation on the row's
 * history layout, and when it finishes the entry is handed to the DelHistoryListener's onDelItem.
 * The night-mode flag is read from the shared preferences only when setListener is called, so it
 * stays false until then and does not follow later mode changes.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.table.SearchHistory;
import com.wanews.ctv.imageload.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseTDNewsAdapter<SearchHistory> {
  /**
   * Receives the entry after its collapse animation completes; while it is null, close taps do
   * nothing.
   */
  private DelHistoryListener mListener;
  private boolean            mIsNight;

  public void setListener(DelHistoryListener listener) {
    this.mListener = listener;
    this.mIsNight = TDNewsApplication.mPrefer.isNight();
  }

  /**
   * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
   */
  static class Holder {
    RelativeLayout  historyLayout;
    TextView        titleTv;
    ImageView       closeBtn;
    TextView        clearHistory;
    LinearLayout    itemView;
    View lineView;
  }

  public SearchHistoryAdapter(Context context, List<SearchHistory> datas) {
    super(datas);
    this.mContext = context;
  }

  public interface DelHistoryListener{
    void onDelItem(SearchHistory searchHistory);
  }

  private Context mContext;

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(com.valrilio.kuaibao.android.v2.R.layout.dialog_search_history_item, null);
      holder = new Holder();
      holder.titleTv = (TextView) convertView.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_title);
      holder.closeBtn = (ImageView) convertView.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_closeBtn);
      holder.historyLayout = (RelativeLayout) convertView.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_historyLayout);
      holder.clearHistory = (TextView) convertView.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_clearHistory);
      holder.itemView = (LinearLayout) convertView.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_itemView);
      holder.lineView = convertView.findViewById(R.id.id_line);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    //当前是否是夜间模式
    holder.itemView.setBackgroundResource(mIsNight ? R.color.color_444444 : R.color.color_f5f5f5);
    holder.titleTv.setTextColor(mIsNight ? ContextCompat.getColor(mContext,R.color.color_cccccc) : ContextCompat.getColor(mContext,R.color.color_333333));
    holder.clearHistory.setBackgroundResource(mIsNight ? R.color.color_444444 : R.color.color_f5f5f5);
    holder.clearHistory.setTextColor(mIsNight ? ContextCompat.getColor(mContext,R.color.color_cccccc) : ContextCompat.getColor(mContext,R.color.color_333333));
    holder.lineView.setBackgroundResource(mIsNight ? com.valrilio.kuaibao.android.v2.R.color.night_line_bg : R.color.color_e1e1e1);

    final SearchHistory bean = getItem(position);
    // Visibility is reset on every bind because convertView may be a recycled marker row whose
    // item and line were hidden.
    holder.itemView.setVisibility(View.VISIBLE);
    holder.titleTv.setText(bean.getTitle());
    // A final copy of the holder lets the anonymous click listener capture it.
    final Holder holder1 = holder;
    holder.closeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only the historyLayout child is collapsed, not the whole row view.
          if (mListener != null) collapse(holder1.historyLayout, bean);
        }
      });
    holder.lineView.setVisibility(View.VISIBLE);
    holder.clearHistory.setVisibility(View.GONE);
    // 特殊标记项：显示“清除历史”按钮
    if(bean.getTitle().equals("ttt-aaa-bbb-189-ccc-ooo")){
      holder.itemView.setVisibility(View.GONE);
      holder.lineView.setVisibility(View.GONE);
      holder.clearHistory.setVisibility(View.VISIBLE);
    }
    return convertView;
  }
  /**
   * Shrinks the view's layout height linearly from its measured height to zero; for example, a
   * 120px row is 60px at interpolatedTime 0.5. On the final frame the height is set to 0, the
   * listener is told to delete the entry, and the original layout-param height is put back.
   */
  private void collapse(final View view,final SearchHistory bean) {
    final int originHeight = view.getMeasuredHeight();
    // The layout-param value can be a constant such as WRAP_CONTENT rather than pixels, so it is
    // kept apart from the measured pixel height that drives the shrinking.
    final int originParamHeight = view.getLayoutParams().height;
    Animation animation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
          view.getLayoutParams().height = 0;
          mListener.onDelItem(bean);
          // Restore the height so the recycled row is visible when rebound for another entry.
          view.getLayoutParams().height = originParamHeight;
        } else {
          view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
        }
        // requestLayout is needed on every frame because changing LayoutParams.height alone does
        // not remeasure the view.
        view.requestLayout();
      }

      // Tells the animation framework that the view's bounds change while the animation runs.
      @Override public boolean willChangeBounds() {
        return true;
      }
    };
    animation.setDuration(260);
    view.startAnimation(animation);
  }
}
