package com.torbeno.android.actionbar.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** 
* @ClassName: Menu 
* @Description: 菜单项 
*  
*/
public abstract class Menu {

    /** ActionBar calls it when the menu's view is clicked. */
    public interface OnMenuListener {
        void onItemClick(Menu menu);
    }

    protected Context mContext;

    public Menu(Context context) {
        mContext = context;
    }

    protected LayoutInflater getMenuInflater() {
        return LayoutInflater.from(mContext);
    }

    /** Must return the same view every time. */
    public abstract View getView();

    public abstract OnMenuListener getOnMenuListener();
}
