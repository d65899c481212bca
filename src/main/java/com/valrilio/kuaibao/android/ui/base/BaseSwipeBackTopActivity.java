/*
 * Adds swipe-to-close to a top-bar activity through SwipeBackActivityHelper and keeps one reusable
 * blocking ProgressDialog. initSwipeBackData creates the helper and makes the status bar
 * translucent and recoloured. onPostCreate completes the helper's setup, and findViewById falls
 * back to the helper's views. Each swipe method checks for the helper first, so before
 * initSwipeBackData runs they do nothing or return null. swipeIsEnable turns the gesture off only
 * for a push-launched screen whose foreground flag is false.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.valrilio.kuaibao.android.cst.StateBarTranslucentUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/*支持才滑动关闭页面的子类*/
public abstract class BaseSwipeBackTopActivity extends BaseTopFragmentActivity implements SwipeBackActivityBase {

    private SwipeBackActivityHelper mHelper;

    protected ProgressDialog mHorizontalLoading;

    private boolean mIsBackDismiss;

    private String mloadingStr;

    @Override
    protected void initSwipeBackData() {
        // onActivityCreate runs here; the matching onPostCreate call comes from this class's
        // onPostCreate.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        StateBarTranslucentUtils.setStateBarTranslucent(this);//设置状态栏透明
        StateBarTranslucentUtils.setStateBarColor(this);  //修改状态栏颜色
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mHelper is null if initSwipeBackData was never called, so this step is skipped.
        if (mHelper != null) {
            mHelper.onPostCreate();
        }
    }

    @Override
    public View findViewById(int id) {
        // The window is searched first. The helper is asked only when the window has no view with
        // this id.
        View v = super.findViewById(id);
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

    /**
     * Example inputs: (true, false) disables the gesture, (true, true) enables it, and (false,
     * either) enables it.
     */
    protected void swipeIsEnable(boolean pushFlag,boolean isFrmForegroundPush) {
        boolean isEnable = true;
        if (pushFlag ) {//从推送过来
            isEnable = false;
            if (isFrmForegroundPush) {//应用在前台，再判断时哪个部分推送
                isEnable = true;
            }
        }
        setSwipeBackEnable(isEnable);
    }

    @Override
    public void scrollToFinishActivity() {
        if (mHelper != null && getSwipeBackLayout() != null) {
            // The activity is made translucent before the slide, so the screen behind it shows
            // while this page moves away.
            Utils.convertActivityToTranslucent(this);
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }

    /**
     * 带有水平加载条
     * @param msg
     * @param isBackDismiss
     */
    @Override
    protected void showHorizontalLoading(String msg, boolean isBackDismiss) {
        // Stored first, because the helper reads the flag when it creates the dialog.
        mIsBackDismiss = isBackDismiss;
        showHorizontailLoadingToParam(msg, null);
    }

    /**
     * 带有水平加载条
     * @param msg
     * @param isBackDismiss
     */
    @Override
    protected void showHorizontalLoading(int msg, boolean isBackDismiss) {
        mIsBackDismiss = isBackDismiss;
        // The resource is resolved to text, so messages are compared as strings.
        showHorizontailLoadingToParam(getString(msg), null);
    }

    /**
     * 带有水平加载条
     * @param msg
     * @param isBackDismiss
     */
    @Override
    protected void showHorizontalLoading(String msg, boolean isBackDismiss, final DialogInterface.OnCancelListener cancelListener) {
        mIsBackDismiss = isBackDismiss;
        showHorizontailLoadingToParam(msg, cancelListener);
    }

    private void showHorizontailLoadingToParam(String msg, final DialogInterface.OnCancelListener cancelListener) {
        // A dialog is built only when none is showing or the text changed; the cancelable flag and
        // cancel listener take effect only then.
        if (mHorizontalLoading == null || !mHorizontalLoading.isShowing() || !mloadingStr.equals(msg)) {
            // The old dialog is dismissed before the new one is shown, so only one is on screen.
            if (mHorizontalLoading != null) {
                mHorizontalLoading.dismiss();
            }
            // Uses mAct as the context. The dialog is indeterminate, and cancelable when
            // mIsBackDismiss is true.
            mHorizontalLoading = ProgressDialog.show(mAct,null,msg,true,mIsBackDismiss,cancelListener);
        }
        // Recorded so the next call can tell whether the message changed.
        mloadingStr = msg;
    }

    /**
     * 隐藏加载条
     */
    @Override
    protected void hideHorzontalLoading() {
        // Dismissed but not cleared. The next request builds a new dialog, because the first
        // condition above checks isShowing.
        if (mHorizontalLoading != null) {
            mHorizontalLoading.dismiss();
        }
    }

}
