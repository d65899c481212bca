/*
 * Lists NewsTitle entries as text rows for an AdapterView, each showing the title name and
 * reporting it to an OnNewsTitleClickListener when tapped. A null or empty title list yields zero
 * rows.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrilio.kuaibao.android.data.bean.NewsTitle;
import com.valrilio.kuaibao.android.v2.R;

import java.util.List;

public class TitleAdapter extends BaseAdapter {

  private List<NewsTitle> mTitles;
  private Context mContext;
  private LayoutInflater mInflater;
  private OnNewsTitleClickListener mNewsTitleClickListener;

  public TitleAdapter(Context context, List<NewsTitle> titles) {
    this.mTitles = titles;
    this.mContext = context;
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return (mTitles != null && mTitles.size() > 0 ) ? mTitles.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    // Unlike getCount, this does not guard against a null list.
    return mTitles.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder ;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.layout_title_item, null);
      holder = new ViewHolder();
      holder.mTvTitle = (TextView) convertView.findViewById(R.id.news_title_id_name);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    if(mTitles != null && mTitles.size() > 0) {
      final NewsTitle title = mTitles.get(position);
      if (title != null) {
        // The title's id is stored as the text view's tag, while the click callback receives only
        // the name.
        holder.mTvTitle.setTag(title.getId());
        holder.mTvTitle.setText(title.getName());
        // A fresh listener is set on each bind so a recycled row reports the title it currently
        // shows.
        holder.mTvTitle.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Calls the listener without a null check, so setNewsTitleClickListener must be called
            // before any title can be tapped.
            mNewsTitleClickListener.onNewsTitle(title.getName());
          }
        });
      }
    }
    return convertView;
  }

  public OnNewsTitleClickListener getNewsTitleClickListener() {
    return mNewsTitleClickListener;
  }

  public void setNewsTitleClickListener(
      OnNewsTitleClickListener mNewsTitleClickListener) {
    this.mNewsTitleClickListener = mNewsTitleClickListener;
  }

  /**
   * Holds the row's text view in the convertView tag so recycled rows skip findViewById.
   */
  class ViewHolder{
    public TextView mTvTitle;
  }

  public interface OnNewsTitleClickListener{

    void onNewsTitle(String newsTitle);
  }
}
