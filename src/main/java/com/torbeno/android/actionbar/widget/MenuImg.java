/*
 * Image menu item for ActionBar: inflates a layout holding one ImageView, hands it out through
 * getView, and keeps the listener that ActionBar.addMenu calls when the view is clicked. Setters
 * return this so calls can be chained.
 */
package com.torbeno.android.actionbar.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.valrilio.kuaibao.android.base.R;

/** 
* @ClassName: MenuImg 
* @Description: 图片 
*  
*/
public class MenuImg extends Menu {

    private View              mViewMenu;
    private ImageView         mIvImage;
    private OnMenuListener mListener;

    public MenuImg(Context context) {
        super(context);

        mViewMenu = getMenuInflater().inflate(R.layout.abb_layout_menu_img, null);
        mIvImage = (ImageView) mViewMenu.findViewById(R.id.abb_actionbar_menu_id_img);
    }

    @Override
    public View getView() {
        return mViewMenu;
    }

    public MenuImg setImage(int imgRes) {
        mIvImage.setImageResource(imgRes);

        return this;
    }

    public MenuImg setImage(Drawable drawable) {
        mIvImage.setImageDrawable(drawable);

        return this;
    }

    /**
     * ActionBar reads this listener at click time, so it can be set or replaced after the item has
     * been added.
     */
    public MenuImg setOnMenuListener(OnMenuListener listener) {
        mListener = listener;

        return this;
    }

    @Override
    public OnMenuListener getOnMenuListener() {
        return mListener;
    }
}
