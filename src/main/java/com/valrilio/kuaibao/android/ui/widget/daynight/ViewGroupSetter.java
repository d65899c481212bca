/*
 * Extends the single-view setter. It first themes the group's own background, then, for every
 * direct child of the group (each row), finds each registered child id inside that row and applies
 * that child setter's attribute. Rows are taken as they are when setTheme runs, so rows added
 * later are not themed.
 */
package com.valrilio.kuaibao.android.ui.widget.daynight;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Themes a view group (background attribute, 0 for none) and, in each of its rows, the child
 * views with the given ids.
 */
public class ViewGroupSetter extends Colorful.ViewSetter {

    private List<Colorful.ViewSetter> mChildSetters = new ArrayList<Colorful.ViewSetter>();

    public ViewGroupSetter(ViewGroup viewGroup) {
        this(viewGroup, 0);
    }

    public ViewGroupSetter(ViewGroup viewGroup, int bgAttr) {
        super(viewGroup, 0, bgAttr, BACKGROUND);
    }

    public ViewGroupSetter childViewTextColor(int viewId, int attr) {
        mChildSetters.add(new Colorful.ViewSetter(null, viewId, attr, TEXT_COLOR));
        return this;
    }

    public ViewGroupSetter childViewBgColor(int viewId, int attr) {
        return childViewBgDrawable(viewId, attr);
    }

    public ViewGroupSetter childViewBgDrawable(int viewId, int attr) {
        mChildSetters.add(new Colorful.ViewSetter(null, viewId, attr, BACKGROUND));
        return this;
    }

    @Override
    void setValue(Resources.Theme theme) {
        super.setValue(theme);
        // Both constructors accept only a ViewGroup, so this cast holds.
        ViewGroup group = (ViewGroup) mView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            for (Colorful.ViewSetter setter : mChildSetters) {
                // findViewById returns null when a row lacks the id, and apply skips null views.
                setter.apply(row.findViewById(setter.mViewId), theme);
            }
        }
    }
}
