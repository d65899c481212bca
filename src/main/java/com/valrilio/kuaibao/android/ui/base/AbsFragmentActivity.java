/*
 * Drives activity setup through a fixed sequence of hooks called from onCreate: init, then
 * initBaseViews, initLayout, initSwipeBackData, initViews and setupColorful. Subclasses supply the
 * view steps, while init records the activity and the screen size so the later hooks can read
 * them.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;

import com.valrilio.kuaibao.android.utils.DensityUtil;

/**
 * <p>
 * AbsFragmentActivity是所有FragmentActivity的基类, 在onCreate中依次完成初始化、基础视图、主布局、
 * 滑动关闭、views及background的设置
 * </p>
 */
public abstract class AbsFragmentActivity extends AppCompatActivity {

    protected int mScreenW;
    protected int mScreenH;
    protected Activity mAct;
    protected String mClaName;

    /**
     * super.onCreate runs first, and init must come before the view hooks because they may rely on
     * mAct, mScreenW and mScreenH.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        //主题, 设置窗口
        initBaseViews();
        //布局，设置主layout
        initLayout();
        //设置滑动关闭页面
        initSwipeBackData();
        //初始化views
        initViews();
        //设置background
        setupColorful();
    }

    /**
     * 初始化, 记录当前activity及屏幕宽高
     *
     * @param savedInstanceState onCreate入参
     */
    protected void init(Bundle savedInstanceState) {
        mAct = this;
        // The first element of the returned pair becomes the width and the second becomes the
        // height.
        Pair<Integer, Integer> wh = DensityUtil.getScreenWidth(this);
        mScreenW = wh.first;
        mScreenH = wh.second;
    }

    /**
     * <p>
     * 初始化{@link AppCompatActivity}的基础视图
     * </p>
     */
    protected abstract void initBaseViews();

    /**
     * <p>
     * 初始化{@link AppCompatActivity}的主布局
     * </p>
     */
    protected abstract void initLayout();

    protected void initSwipeBackData() {
    }

    /**
     * onCreate中调用, 初始化views
     */
    protected abstract void initViews();

    protected abstract void setupColorful();

    @Override
    protected void onResume() {
        super.onResume();
        // This is refreshed on every resume with the runtime subclass's simple name, so it names
        // the concrete activity rather than this base class.
        mClaName = getClass().getSimpleName();
    }

    /**
     * 当前页面布局
     *
     * @return 布局资源id
     */
    public abstract int getContentId();

}
