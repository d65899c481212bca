/*
 * Custom title bar that inflates a fixed layout with a menu row (image or text back button, logo,
 * title, custom view and a right-hand list of Menu views) and a tab strip. Setters show a part and
 * make the row visible; hide and remove methods hide a part and call showOrHideMenuBar, which
 * hides the row once nothing in it is shown. Back, logo and title clicks go to optional listeners.
 * Tabs are MenuTab views tagged with their MenuTab; mCurTabIndex tracks the selected position, and
 * setCurrentTab fires the tab callbacks.
 */
package com.torbeno.android.actionbar.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.base.R;

/** 
* @ClassName: ActionBar 
* @Description: 自定义ActionBar
*  
*/
public class ActionBar extends LinearLayout implements View.OnClickListener {

    private LinearLayout      mActionBarView;
    private RelativeLayout    mActionBarMenuView;
    private LinearLayout      mActionBarTabView;
    private FrameLayout       mActionBarCustomView;

    private ImageView         mIvBack;
    private TextView          mTvExtBack;
    private ImageView         mIvLogo;
    private TextView          mTvTitle;
    private LinearLayout      mLlRight;

    /**
     * Position of the selected tab among the strip's children, or -1 when none is selected;
     * addTab, removeTab, removeTabAt and removeAllTabs keep it pointing at the same tab view or
     * reset it.
     */
    private int               mCurTabIndex;

    private OnBackListener    mBackListener;
    private OnLogoListener    mLogoListener;
    private OnTitleListener   mTitleListener;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears any background given by attributes; setActionBg can set one later.
        setBackgroundResource(0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own params are dropped and replaced by
        // full width and wrapped height in addView.
        mActionBarView = (LinearLayout) inflater.inflate(R.layout.abb_layout_actionbar, null);
        addView(mActionBarView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mActionBarMenuView = (RelativeLayout) mActionBarView.findViewById(R.id.abb_actionbar_id_root);
        mActionBarTabView = (LinearLayout) mActionBarView.findViewById(R.id.abb_actionbar_tab_id_root);
        mActionBarCustomView = (FrameLayout) mActionBarView.findViewById(R.id.abb_actionbar_id_custom);

        mIvBack = (ImageView) mActionBarView.findViewById(R.id.abb_actionbar_id_back);
        mTvExtBack = (TextView) mActionBarView.findViewById(R.id.abb_actionbar_id_ext_back);
        mIvLogo = (ImageView) mActionBarView.findViewById(R.id.abb_actionbar_id_logo);
        mTvTitle = (TextView) mActionBarView.findViewById(R.id.abb_actionbar_id_title);
        mLlRight = (LinearLayout) mActionBarView.findViewById(R.id.abb_actionbar_id_right);

        mIvBack.setOnClickListener(this);
        mTvExtBack.setOnClickListener(this);
        mIvLogo.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);

        // No tab is selected until the first addTab.
        mCurTabIndex = -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The image back button and the text back button both count as back.
        if (id == R.id.abb_actionbar_id_back || id == R.id.abb_actionbar_id_ext_back) {
            onBack();
        } else if (id == R.id.abb_actionbar_id_logo) {
            onLogo();
        } else if (id == R.id.abb_actionbar_id_title) {
            onTitle();
        }
    }

    /** 设置回退按钮 **/
    public void setBack(int imgRes) {
        // Values of zero or less are ignored. This variant shows the image back button and hides
        // the text one; the setBack variants never leave both back forms shown.
        if (imgRes > 0) {
            mTvExtBack.setVisibility(View.GONE);
            mIvBack.setVisibility(View.VISIBLE);
            mIvBack.setImageResource(imgRes);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    /** 设置回退文字、按钮 **/
    public void setBack(int imgRes, int txtRes) {
        // Both resources must be positive or nothing changes; the image is drawn to the left of
        // the text.
        if (imgRes > 0 && txtRes > 0) {
            mIvBack.setVisibility(View.GONE);
            mTvExtBack.setVisibility(View.VISIBLE);
            mTvExtBack.setText(txtRes);
            mTvExtBack.setCompoundDrawablesWithIntrinsicBounds(imgRes, 0, 0, 0);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    /** 设置回退文字、按钮 **/
    public void setBack(int imgRes, String title) {
        // Only the image is checked here, so the text may be any string.
        if (imgRes > 0) {
            mIvBack.setVisibility(View.GONE);
            mTvExtBack.setVisibility(View.VISIBLE);
            mTvExtBack.setText(title);
            mTvExtBack.setCompoundDrawablesWithIntrinsicBounds(imgRes, 0, 0, 0);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    /** 隐藏回退按钮 **/
    public void hideBack() {
        mIvBack.setVisibility(View.GONE);
        mTvExtBack.setVisibility(View.GONE);
        // The menu row stays visible while any other part or menu is still shown.
        showOrHideMenuBar();
    }

    /** 设置logo按钮 **/
    public void setLogo(int imgRes) {
        if (imgRes > 0) {
            mIvLogo.setVisibility(View.VISIBLE);
            mIvLogo.setImageResource(imgRes);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    /** 隐藏logo按钮 **/
    public void hideLogo() {
        mIvLogo.setVisibility(View.GONE);

        showOrHideMenuBar();
    }

    /** 设置标题 **/
    public void setTitle(int txtRes) {
        if (txtRes > 0) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(txtRes);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the title's layout params with ones filling the row, with the given left and right
     * margin in pixels, and aligns the text left and centred vertically; these params stay for
     * later title calls. A size of zero or less keeps the current size, otherwise it is set in sp.
     * Bold is applied on every call, so false removes bold set earlier.
     */
    public void setTitleLeftCenter(int txtRes, float fontSize, boolean isBold, int marging) {
        if (txtRes > 0) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            param.setMargins(marging, 0, marging, 0);
            mTvTitle.setLayoutParams(param);
            mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mTvTitle.setText(txtRes);
            if (fontSize > 0f) {
                mTvTitle.setTextSize(fontSize);
            }
            /** 是否加粗 **/
            mTvTitle.getPaint().setFakeBoldText(isBold);
            mTvTitle.setVisibility(View.VISIBLE);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleLeftCenter(String txt, float fontSize, boolean isBold, int marging) {
        if (StringUtil.isNotBlank(txt)) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            param.setMargins(marging, 0, marging, 0);
            mTvTitle.setLayoutParams(param);
            mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mTvTitle.setText(txt);
            if (fontSize > 0f) {
                mTvTitle.setTextSize(fontSize);
            }
            /** 是否加粗 **/
            mTvTitle.getPaint().setFakeBoldText(isBold);
            mTvTitle.setVisibility(View.VISIBLE);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setTitleLeftCenter, layout and gravity are left as they are. A null drawable keeps
     * any drawable set before, and the padding is applied only when it is positive and a drawable
     * is given.
     */
    public void setTitle(int txtRes, boolean isBold, float fontSize, int drawablePadding, Drawable drawbleStart) {
        if (txtRes > 0) {
            mTvTitle.setText(txtRes);
            if (fontSize > 0f) {
                mTvTitle.setTextSize(fontSize);
            }
            /** 是否加粗 **/
            mTvTitle.getPaint().setFakeBoldText(isBold);
            if (drawbleStart != null) {
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawbleStart, null, null, null);
                if (drawablePadding > 0) {
                    mTvTitle.setCompoundDrawablePadding(drawablePadding);
                }
            }
            mTvTitle.setVisibility(View.VISIBLE);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String txt, boolean isBold, float fontSize, int drawablePadding, Drawable drawbleStart) {
        if (StringUtil.isNotBlank(txt)) {
            mTvTitle.setText(txt);
            if (fontSize > 0f) {
                mTvTitle.setTextSize(fontSize);
            }
            /** 是否加粗 **/
            mTvTitle.getPaint().setFakeBoldText(isBold);
            if (drawbleStart != null) {
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawbleStart, null, null, null);
                if (drawablePadding > 0) {
                    mTvTitle.setCompoundDrawablePadding(drawablePadding);
                }
            }
            mTvTitle.setVisibility(View.VISIBLE);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    /** 设置标题 **/
    public void setTitle(String title) {
        // Takes any string, including an empty one, and shows the title without a check.
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        mActionBarMenuView.setVisibility(View.VISIBLE);
    }

    /** 隐藏标题 **/
    public void hideTitle() {
        mTvTitle.setVisibility(View.GONE);

        showOrHideMenuBar();
    }

    /**
     * Set on both this view and the inflated layout, so the same resource covers the whole bar.
     */
    public void setActionBg(int resid) {
        setBackgroundResource(resid);
        mActionBarView.setBackgroundResource(resid);
    }

    /** 自定义headview **/
    public void setCustomView(View view) {
        if (view != null) {
            // Only one custom view is kept; earlier content is removed first.
            mActionBarCustomView.removeAllViews();
            mActionBarCustomView.setVisibility(View.VISIBLE);
            mActionBarCustomView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    public void setCustomView(int layoutRes) {
        if (layoutRes > 0) {
            mActionBarCustomView.removeAllViews();
            View view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            mActionBarCustomView.setVisibility(View.VISIBLE);
            mActionBarCustomView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the whole menu row, with back, logo, title and menus, rather than checking what is
     * still shown.
     */
    public void hideCustomView() {
        mActionBarCustomView.setVisibility(View.GONE); /** 隐藏自定义view **/
        mActionBarMenuView.setVisibility(View.GONE); /** 隐藏menu **/
    }

    /*******************************  回退 ***************************************************/
    /** 添加返回事件 **/
    public void setOnBackListener(OnBackListener listener) {
        mBackListener = listener;
    }

    public interface OnBackListener {
        void onBack();
    }

    /**
     * With no listener set, a back click does nothing.
     */
    private void onBack() {
        if (mBackListener != null) {
            mBackListener.onBack();
        }
    }

    /*******************************  logo ***************************************************/
    /** 添加logo点击事件 **/
    public void setOnLogoListener(OnLogoListener listener) {
        mLogoListener = listener;
    }

    public interface OnLogoListener {
        void onLogo();
    }

    private void onLogo() {
        if (mLogoListener != null) {
            mLogoListener.onLogo();
        }
    }

    /*******************************  title ***************************************************/
    public void setOnTitleListener(OnTitleListener listener) {
        mTitleListener = listener;
    }

    public interface OnTitleListener {
        void onTitle();
    }

    private void onTitle() {
        if (mTitleListener != null) {
            mTitleListener.onTitle();
        }
    }

    /*******************************  menu ***************************************************/
    /** 获取Menu总数 **/
    public int getMenuCount() {
        return mLlRight.getChildCount();
    }

    /** 添加menu(添加到最后) **/
    public void addMenu(final Menu menu) {
        if (menu != null) {
            int index = getMenuCount();
            addMenu(menu, index);
        }
    }

    /** 添加menu(添加到指定位置) **/
    public void addMenu(final Menu menu, int index) {
        // The index may be 0 through the current count; anything else, or a null menu, is ignored.
        // The view's tag is set to the menu, and the menu's listener is looked up at click time,
        // so it may be set after adding; the click handler replaces any handler set on the view
        // before.
        if (menu != null && index >= 0 && index <= getMenuCount()) {
            View view = menu.getView();
            view.setTag(menu);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Menu.OnMenuListener listener = menu.getOnMenuListener();
                    if (listener != null) {
                        listener.onItemClick(menu);
                    }
                }
            });
            mLlRight.addView(view, index);
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }

    /** 移除Menu **/
    public void removeMenu(Menu menu) {
        if (menu != null) {
            // Removing a view that is not in the list changes nothing, but the row visibility is
            // still recomputed.
            mLlRight.removeView(menu.getView());
            showOrHideMenuBar();
        }
    }

    public void removeMenuAt(int index) {
        if (index >= 0 && index < getMenuCount()) {
            mLlRight.removeViewAt(index);
            showOrHideMenuBar();
        }
    }

    /** 移除全部Menu **/
    public void removeAllMenus() {
        mLlRight.removeAllViews();
        showOrHideMenuBar();
    }

    /*******************************  tab ***************************************************/

    public int getTabCount() {
        return mActionBarTabView.getChildCount();
    }

    public void addTab(MenuTab tab) {
        // Without an index the tab goes at the end and is not selected, unless no tab is selected
        // yet.
        addTab(tab, getTabCount(), false);
    }

    public void addTab(MenuTab tab, int index) {
        addTab(tab, index, false);
    }

    public void addTab(MenuTab tab, boolean selected) {
        addTab(tab, getTabCount(), selected);
    }

    public void addTab(final MenuTab tab, final int index, final boolean selected) {
        // Index range and null handling match addMenu.
        if (tab != null && index >= 0 && index <= getTabCount()) {
            View view = tab.getView();
            view.setTag(tab);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The index is read at click time, so later inserts or removals are followed.
                    setCurrentTab(mActionBarTabView.indexOfChild(v));
                }
            });
            // Width 0 with weight 1 and full height, so all tabs share the strip's width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1f);
            mActionBarTabView.addView(view, index, params);
            // Inserting at or before the selected position moves it right so it still names the
            // same view. Example: selected 1, insert at 1, selected becomes 2.
            if (mCurTabIndex != -1 && index <= mCurTabIndex) {
                mCurTabIndex++;
            }

            // With nothing selected the strip is shown and position 0 is selected, whatever
            // selected says; otherwise selected moves the choice to the new tab.
            if (mCurTabIndex == -1) {
                mActionBarTabView.setVisibility(View.VISIBLE);
                setCurrentTab(0);
            } else if (selected) {
                setCurrentTab(index);
            }
        }
    }

    /**
     * Out-of-range positions are ignored. First selection fires only onTabSelected; choosing the
     * current tab fires onTabReselected; choosing another tab selects the new one, unselects the
     * old, then fires onTabSelected before onTabUnselected.
     */
    public void setCurrentTab(int index) {
        if (index >= 0 && index < getTabCount()) {
            if (mCurTabIndex == -1) {
                // The cast relies on the MenuTab tag that addTab set on each view.
                MenuTab tab = (MenuTab) mActionBarTabView.getChildAt(index).getTag();
                MenuTab.OnTabListener listener = tab.getOnTabListener();
                mCurTabIndex = index;
                tab.setTabSelected();
                if (listener != null) {
                    listener.onTabSelected(tab);
                }
            } else if (index == mCurTabIndex) {
                MenuTab tab = (MenuTab) mActionBarTabView.getChildAt(index).getTag();
                MenuTab.OnTabListener listener = tab.getOnTabListener();
                tab.setTabReselected();
                if (listener != null) {
                    listener.onTabReselected(tab);
                }
            } else {
                MenuTab tab = (MenuTab) mActionBarTabView.getChildAt(index).getTag();
                MenuTab.OnTabListener listener = tab.getOnTabListener();
                MenuTab oldTab = (MenuTab) mActionBarTabView.getChildAt(mCurTabIndex).getTag();
                MenuTab.OnTabListener oldListener = oldTab.getOnTabListener();
                // The index is updated before the callbacks, so a listener calling
                // getCurrentTabIndex sees the new tab.
                mCurTabIndex = index;
                tab.setTabSelected();
                oldTab.setTabUnselected();
                if (listener != null) {
                    listener.onTabSelected(tab);
                }
                if (oldListener != null) {
                    oldListener.onTabUnselected(oldTab);
                }
            }
        }
    }

    public int getCurrentTabIndex() {
        return mCurTabIndex;
    }

    public void removeTab(MenuTab tab) {
        if (tab != null) {
            // The position is taken before removal; a tab not in the strip gives -1, which
            // shiftCurrentTab ignores.
            int removed = mActionBarTabView.indexOfChild(tab.getView());
            mActionBarTabView.removeView(tab.getView());
            // The selected index follows the remaining tabs and is reset when no tabs remain.
            if (getTabCount() == 0) {
                mCurTabIndex = -1;
                mActionBarTabView.setVisibility(View.GONE);
            } else {
                shiftCurrentTab(removed);
            }
        }
    }

    public void removeTabAt(int index) {
        if (index >= 0 && index < getTabCount()) {
            mActionBarTabView.removeViewAt(index);
            if (getTabCount() == 0) {
                mCurTabIndex = -1;
                mActionBarTabView.setVisibility(View.GONE);
            } else {
                shiftCurrentTab(index);
            }
        }
    }

    /**
     * Clears the tabs without calling any OnTabListener method.
     */
    public void removeAllTabs() {
        mCurTabIndex = -1;
        mActionBarTabView.removeAllViews();
        mActionBarTabView.setVisibility(View.GONE);
    }

    private void shiftCurrentTab(int removedIndex) {
        // Example with tabs A, B, C and C selected at 2: removing A gives 1, still C. Removing C
        // itself leaves two tabs and selects min(2, 1) = 1, that is B. Resetting to -1 first makes
        // setCurrentTab take the first-selection path, so the removed tab gets no onTabUnselected.
        if (removedIndex >= 0 && removedIndex < mCurTabIndex) {
            mCurTabIndex--;
        } else if (removedIndex >= 0 && removedIndex == mCurTabIndex) {
            mCurTabIndex = -1;
            setCurrentTab(Math.min(removedIndex, getTabCount() - 1));
        }
    }

    /**
     * The row stays shown while any back view, custom view, logo or title is visible or a menu
     * remains.
     */
    private void showOrHideMenuBar() {
        /** 无任何布局隐藏menu栏目 **/
        if (mIvBack.getVisibility() != View.VISIBLE && mTvExtBack.getVisibility() != View.VISIBLE && mActionBarCustomView.getVisibility() != View.VISIBLE && mIvLogo.getVisibility() != View.VISIBLE && mTvTitle.getVisibility() != View.VISIBLE && getMenuCount() == 0) {
            mActionBarMenuView.setVisibility(View.GONE);
        } else {
            mActionBarMenuView.setVisibility(View.VISIBLE);
        }
    }
}
