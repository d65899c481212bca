/*
 * Drops one bitmap from just above the top of the window, at a random x, moving it down 8 px every
 * 30 ms on a background thread until its top reaches the window height, then removes the view from
 * its parent. The thread is created lazily on the first onDraw. Window visibility changes pause
 * and resume it through a shared lock, and detaching stops it and clears the reference. mTop is
 * written by the worker thread and read by onDraw, which repaints after each postInvalidate.
 */
package com.valrilio.kuaibao.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.v2.R;

import java.util.Random;

/**
 * 鲜花view
 */
public class LiveFlower extends View{

    private static final String TAG = "LiveFlower";
    private Random mRandom = new Random();
    private Paint mPaint = new Paint();
    private int mWindowW;
    private int mWindowH;
    private boolean mIsInit = true;
    private Bitmap mFlowerBmp;
    private float mLeft;
    private float mTop;
    private RollThread mRollThread;

    public LiveFlower(Context context) {
        this(context , null);
    }

    public LiveFlower(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        setLayerType(View.LAYER_TYPE_HARDWARE , null);
        //初始化屏幕的宽高信息
        Rect rect = new Rect();
        // mWindowW bounds the random starting x, and mWindowH is the y at which the fall ends.
        getWindowVisibleDisplayFrame(rect);
        mWindowW = rect.width();
        mWindowH = rect.height();

        //获取一个鲜花图片
        mFlowerBmp = BitmapFactory.decodeResource(getResources()  , R.drawable.ic_login_fb_normal);
        //初始画笔
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        //生成初始坐标
        mLeft = mRandom.nextInt(mWindowW - mFlowerBmp.getWidth());
        // Starting one bitmap height above the top lets the image slide into view instead of
        // appearing whole.
        mTop = -mFlowerBmp.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawBitmap(mFlowerBmp , mLeft , mTop , mPaint);

        // The thread is started on the first draw, and again after onDetachedFromWindow has
        // cleared it.
        if(mRollThread == null){

            mRollThread = new RollThread();
            mRollThread.start();
        }
    }

    private void animLogic(){
        // At 8 px per 30 ms frame, a 1920 px window and a 120 px bitmap take (1920 + 120) / 8 =
        // 255 frames, about 7.7 s.
        mTop += 8;
    }

    class RollThread extends Thread{

        private Object mPauseLock = new Object();
        private boolean mPauseFlag = false;
        private volatile boolean mStopped = false;

        @Override
        public void run() {

            LogUtils.d("防止---控件runnable...");
            // Each frame checks for a pause, moves the bitmap, requests a redraw from the worker
            // thread, and then sleeps.
            do{

                //检测是否需要暂停
                checkPause();
                animLogic();
                postInvalidate();
                try {
                    sleep(TIME_IN_FRAME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }while(!needStioRollThread() && !mStopped);  //是否需要停止该滚动线程？
            Log.d(TAG, "线程停止-"+Thread.currentThread());
            // A stop comes from detaching, so the view is left in place rather than removed.
            if(mStopped){
                return;
            }
            // removeView must run on the UI thread, so it is posted to the view instead of being
            // called from the worker.
            LiveFlower.this.post(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup)getParent()).removeView(LiveFlower.this);
                }
            });
        }

        /**
         * 暂停线程
         */
        public void onPause(){
            synchronized (mPauseLock){
                mPauseFlag = true;
            }
        }

        /**
         * 结束线程
         */
        public void onStop(){
            synchronized (mPauseLock){
                mStopped = true;
                // Clearing the pause flag and notifying wakes a paused thread, so it can see
                // mStopped and leave its loop.
                mPauseFlag = false;
                mPauseLock.notify();
            }
        }

        /**
         * 唤醒线程
         */
        public void onResume(){
            synchronized (mPauseLock){
                mPauseFlag = false;
                mPauseLock.notify();
            }
        }

        /**
         * The thread waits at most once per frame, and any notify on the lock lets the loop
         * continue.
         */
        private void checkPause(){
            synchronized (mPauseLock){
                if(mPauseFlag){
                    try {
                        Log.d(TAG, "线程挂起 - " + Thread.currentThread());
                        mPauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static final int TIME_IN_FRAME  = 30 ;

    private boolean needStioRollThread() {
        return mTop >= mWindowH;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(mRollThread != null){

            // Only GONE pauses the thread; both VISIBLE and INVISIBLE resume it.
            if(View.GONE == visibility){
                Log.d(TAG, "视图不可见...");
                mRollThread.onPause();
            }else{
                Log.d(TAG, "视图可见...");
                mRollThread.onResume();
            }

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mRollThread != null){
            mRollThread.onStop();
            // A new roll thread is started on the next draw if the view is attached again.
            mRollThread = null;
        }
    }
}
