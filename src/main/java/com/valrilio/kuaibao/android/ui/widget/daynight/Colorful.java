/*
 * Holds a list of setters, each tying a view to a theme attribute and a kind of target. setTheme
 * switches the activity's theme and asks every setter, in the order they were registered, to
 * resolve its attribute again. Views given by id are looked up once, at registration, so they must
 * already be in the layout; a missing one stays null and is skipped. ViewGroupSetter extends the
 * base setter to also theme child views found by id inside each row.
 */
package com.valrilio.kuaibao.android.ui.widget.daynight;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Day/night switching: each registered view takes its background, text colour or image from a
 * theme attribute; setTheme applies a theme style and re-reads every attribute.
 */
public class Colorful {

    private Activity mActivity;
    /**
     * This is the Builder's own list, not a copy, so setters added to the Builder after create are
     * still applied.
     */
    private List<ViewSetter> mSetters;

    private Colorful(Builder builder) {
        mActivity = builder.mActivity;
        mSetters = builder.mSetters;
    }

    public void setTheme(int themeId) {
        // The theme must be set on the activity first, so that getTheme returns the new values for
        // the resolve calls below.
        mActivity.setTheme(themeId);
        Resources.Theme theme = mActivity.getTheme();
        for (ViewSetter setter : mSetters) {
            setter.setValue(theme);
        }
    }

    public static class Builder {
        private Activity mActivity;
        private List<ViewSetter> mSetters = new ArrayList<ViewSetter>();

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder(Fragment fragment) {
            // The fragment must already be attached, since its activity is taken at this point.
            this(fragment.getActivity());
        }

        public Builder backgroundDrawable(View view, int attr) {
            mSetters.add(new ViewSetter(view, 0, attr, ViewSetter.BACKGROUND));
            return this;
        }

        public Builder backgroundDrawable(int viewId, int attr) {
            return backgroundDrawable(mActivity.findViewById(viewId), attr);
        }

        /**
         * Colour and drawable backgrounds share one path, because apply picks between them from
         * the type of the resolved value.
         */
        public Builder backgroundColor(View view, int attr) {
            return backgroundDrawable(view, attr);
        }

        public Builder backgroundColor(int viewId, int attr) {
            return backgroundDrawable(viewId, attr);
        }

        public Builder textColor(View view, int attr) {
            mSetters.add(new ViewSetter(view, 0, attr, ViewSetter.TEXT_COLOR));
            return this;
        }

        public Builder textColor(int viewId, int attr) {
            return textColor(mActivity.findViewById(viewId), attr);
        }

        public Builder imageViewDrawable(ImageView view, int attr) {
            mSetters.add(new ViewSetter(view, 0, attr, ViewSetter.IMAGE));
            return this;
        }

        public Builder imageViewDrawable(int viewId, int attr) {
            return imageViewDrawable((ImageView) mActivity.findViewById(viewId), attr);
        }

        public Builder setter(ViewGroupSetter setter) {
            mSetters.add(setter);
            return this;
        }

        public Colorful create() {
            return new Colorful(this);
        }
    }

    /**
     * Applies one theme attribute to one view (or, with a view id, to that child of a given view).
     */
    public static class ViewSetter {
        static final int BACKGROUND = 0;
        static final int TEXT_COLOR = 1;
        static final int IMAGE = 2;

        protected View mView;
        /**
         * Only used by child setters inside ViewGroupSetter; it is 0 for views given directly.
         */
        int mViewId;
        private int mAttr;
        private int mType;

        ViewSetter(View view, int viewId, int attr, int type) {
            mView = view;
            mViewId = viewId;
            mAttr = attr;
            mType = type;
        }

        void setValue(Resources.Theme theme) {
            apply(mView, theme);
        }

        void apply(View view, Resources.Theme theme) {
            if (view instanceof RecyclerView) {
                // Recycled rows were themed with the old values.
                ((RecyclerView) view).getRecycledViewPool().clear();
            }
            // Does nothing for a null view, such as an id that was not found, or for an attribute
            // of 0, which ViewGroupSetter uses to mean no background.
            if (view == null || mAttr == 0) {
                return;
            }
            TypedValue value = new TypedValue();
            theme.resolveAttribute(mAttr, value, true);
            // Colour literals arrive in data; anything else, such as a reference to a drawable or
            // colour-state-list resource, is used through resourceId.
            boolean isColor = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
            // For TEXT_COLOR the view must be a TextView; a non-colour value is loaded as a colour
            // state list, which keeps per-state colours.
            if (mType == TEXT_COLOR) {
                if (isColor) {
                    ((TextView) view).setTextColor(value.data);
                } else {
                    ((TextView) view).setTextColor(view.getResources().getColorStateList(value.resourceId, theme));
                }
            } else if (mType == IMAGE) {
                ((ImageView) view).setImageResource(value.resourceId);
            } else if (isColor) {
                view.setBackgroundColor(value.data);
            } else {
                // A resource id covers both drawable and colour resources as backgrounds.
                view.setBackgroundResource(value.resourceId);
            }
        }
    }
}
