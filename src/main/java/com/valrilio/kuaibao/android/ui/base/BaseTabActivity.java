/*
 * Adds title tabs to the action bar of a top-bar activity. initBaseViews builds the base views and
 * then calls the subclass's initTabs, where addTab can be called. Each tab's MenuTab callbacks are
 * forwarded to a parameterless OnTabListener, which may be null.
 */
package com.valrilio.kuaibao.android.ui.base;

import com.torbeno.android.actionbar.widget.MenuTab;

public abstract class BaseTabActivity extends BaseTopActivity {


    @Override
    protected void initBaseViews() {
        // Tabs are added only after the base views are built.
        super.initBaseViews();
        initTabs();
    }

    public void addTab(int txtRes, OnTabListener listener) {
        // Ids of 0 or below add no tab.
        if (txtRes > 0) {
            addTab(getString(txtRes), listener);
        }
    }

    public void addTab(String title, final OnTabListener listener) {
        MenuTab tab = new MenuTab(this);
        tab.setTitle(title);
        // The adapter drops the MenuTab argument and ignores callbacks when the listener is null.
        tab.setOnTabListener(new MenuTab.OnTabListener() {
            @Override
            public void onTabUnselected(MenuTab tab) {
                if (listener != null) {
                    listener.onTabUnselected();//取消选中
                }
            }

            @Override
            public void onTabSelected(MenuTab tab) {
                if (listener != null) {
                    listener.onTabSelected();
                }
            }

            @Override
            public void onTabReselected(MenuTab tab) {
                if (listener != null) {
                    listener.onTabReselected();
                }
            }
        });

        mActionBar.addTab(tab);
    }

    protected abstract void initTabs();

    public interface OnTabListener {
        void onTabUnselected();

        void onTabSelected();

        void onTabReselected();
    }
}
