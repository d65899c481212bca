/*
 * Adds swipe-to-close to the full-screen activity base through SwipeBackActivityHelper, which
 * initSwipeBackData creates along with a translucent, colored status bar. The helper is null until
 * that hook runs, so each method that uses it checks for null first. A null helper skips the
 * post-create step, findViewById gives only the activity's own result, and the swipe calls do
 * nothing.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.os.Bundle;
import android.view.View;

import com.valrilio.kuaibao.android.cst.StateBarTranslucentUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/*支持滑动关闭页面的子类(无标题栏)*/
public abstract class BaseSwipeBackActivity extends BaseFullFragmentActivity implements SwipeBackActivityBase {

    private SwipeBackActivityHelper mHelper;

    @Override
    protected void initSwipeBackData() {
        mHelper = new SwipeBackActivityHelper(this);
        // The helper is told the activity was created right away, which must happen before
        // onPostCreate can reach it.
        mHelper.onActivityCreate();
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        StateBarTranslucentUtils.setStateBarColor(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mHelper != null) {
            mHelper.onPostCreate();
        }
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views not found in the activity's own hierarchy are looked up through the helper's swipe
        // layout.
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper != null ? mHelper.getSwipeBackLayout() : null;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().setEnableGesture(enable);
        }
    }

    protected void swipeIsEnable(boolean pushFlag, boolean isFrmForegroundPush) {
        // Off only when opened from a push while the app was in the background.
        setSwipeBackEnable(!pushFlag || isFrmForegroundPush);
    }

    @Override
    public void scrollToFinishActivity() {
        if (getSwipeBackLayout() != null) {
            // The window is made translucent before sliding out, so the activity underneath shows
            // through while the page scrolls away.
            Utils.convertActivityToTranslucent(this);
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }
}
