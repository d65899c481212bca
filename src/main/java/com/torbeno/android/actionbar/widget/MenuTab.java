/*
 * Text tab for ActionBar's tab strip: inflates a layout with one TextView and shows selection
 * through that TextView's selected state, which ActionBar switches via setTabSelected,
 * setTabReselected and setTabUnselected before calling the matching OnTabListener method.
 */
package com.torbeno.android.actionbar.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valrilio.kuaibao.android.base.R;

/** 
* @ClassName: MenuTab 
* @Description: 文本菜单选项卡 
*  
*/
public class MenuTab extends Menu {

    /**
     * ActionBar.setCurrentTab calls onTabSelected for a newly chosen tab, onTabReselected when the
     * current tab is chosen again, and onTabUnselected for the tab that lost selection, after the
     * new tab's callback.
     */
    public interface OnTabListener {
        /** 选中监听 **/
        void onTabSelected(MenuTab tab);

        /** 再次选中监听 **/
        void onTabReselected(MenuTab tab);

        /** 失去选中状态监听 **/
        void onTabUnselected(MenuTab tab);
    }

    private View              mViewMenu;
    private TextView          mTvTitle;
    private OnMenuListener mListener;
    private OnTabListener     mTabListener;

    public MenuTab(Context context) {
        super(context);

        mViewMenu = getMenuInflater().inflate(R.layout.abb_layout_menu_tab, null);
        mTvTitle = (TextView) mViewMenu.findViewById(R.id.abb_actionbar_menu_tab_id_txt);
    }

    @Override
    public View getView() {
        return mViewMenu;
    }

    public MenuTab setTitle(int txtRes) {
        mTvTitle.setText(txtRes);

        return this;
    }

    public MenuTab setTitle(String title) {
        mTvTitle.setText(title);

        return this;

    }

    /**
     * Returns the displayed text, so a title set from a resource comes back as the resolved
     * string.
     */
    public String getTitle() {
        return mTvTitle.getText().toString();
    }

    public MenuTab setOnMenuListener(OnMenuListener listener) {
        mListener = listener;

        return this;
    }

    @Override
    public OnMenuListener getOnMenuListener() {
        return mListener;
    }

    public MenuTab setOnTabListener(OnTabListener listener) {
        mTabListener = listener;

        return this;
    }

    public OnTabListener getOnTabListener() {
        return mTabListener;
    }

    public void setTabSelected() {
        mTvTitle.setSelected(true);
    }

    /**
     * Reselection keeps the selected state set.
     */
    public void setTabReselected() {
        mTvTitle.setSelected(true);
    }

    public void setTabUnselected() {
        mTvTitle.setSelected(false);
    }
}
