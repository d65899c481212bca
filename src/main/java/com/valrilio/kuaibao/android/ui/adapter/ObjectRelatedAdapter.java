/*
 * Backs a list of related recommendations, one title per row. Each title is built as a spannable
 * string with a single shared `CenteredImageSpan` made from the round background drawable. Its
 * text size follows the user's detail font preference.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.ui.widget.CenteredImageSpan;
import com.valrilio.kuaibao.android.ui.widget.LetterSpacingTextView;
import com.valrilio.kuaibao.android.utils.SpanStringUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.List;

public class ObjectRelatedAdapter extends BaseTDNewsAdapter<Recommend> {

    private Context mActivity;
    private CenteredImageSpan mSpan;

    public ObjectRelatedAdapter(Context mActivity, List<Recommend> datas) {
        super(datas);
        this.mActivity = mActivity;
        // One span instance is built here and reused for every row.
        mSpan = new CenteredImageSpan(mActivity.getResources().getDrawable(R.drawable.shape_round_bg));
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_related_item, null);
            holder = new Holder();
            holder.mItemTitleTv = (LetterSpacingTextView) convertView.findViewById(R.id.related_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (getItem(position) != null) {
            Recommend r = getItem(position);

            if (r != null) {
                // The spannable is rebuilt on every bind, and the font size is applied again so a
                // recycled row follows the current preference.
                holder.mItemTitleTv.setText(SpanStringUtil.getSpannableString(r.getTitle(), mSpan));
                setTitleFontSize(holder.mItemTitleTv);
            }
        }

        return convertView;
    }

    /**
     * 设置大小
     *
     * @param titleView
     */
    private void setTitleFontSize(TextView titleView) {
        // Preference values 0 to 4 map to the smallest-to-largest integer resources, read as sp.
        // Any other value leaves the size unchanged, so a recycled row keeps whatever size it had
        // before.
        int fontValue = TDNewsApplication.mPrefer.getWebViewFontSize();
        switch (fontValue) {
            case 0:
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        mActivity.getResources().getInteger(R.integer.content_detail_font_smallest));
                break;
            case 1:
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        mActivity.getResources().getInteger(R.integer.content_detail_font_smaller));
                break;
            case 2:
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        mActivity.getResources().getInteger(R.integer.content_detail_font_normal));
                break;
            case 3:
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mActivity.getResources().getInteger(R.integer.content_detail_font_larger));
                break;
            case 4:
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mActivity.getResources().getInteger(R.integer.content_detail_font_largest));
                break;
        }
    }

    /**
     * Only the title view is cached per row.
     */
    class Holder {
        LetterSpacingTextView mItemTitleTv;
    }
}
