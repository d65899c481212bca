/*
 * Draws four vertical red bars of rising height, shaped like a signal-strength icon. The bar
 * geometry is computed once on the first onDraw and cached in mLines, then every later draw
 * repaints the same four segments. A thread class cycles mLeveNum through 0 to 3 and posts an
 * invalidate every 160 ms, while onDraw only logs the level and draws all four bars regardless.
 */
package com.valrilio.kuaibao.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.andview.refreshview.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NetSignView extends View {
    private Paint mPaint = new Paint();

    private List<Line> mLines = new ArrayList<Line>();
    private int mStartX;
    private int mStartY;
    private int mLintToLineW;

    private int mLeveNum = 0 ;
    private RefeshThread mRefeshThread;
    private boolean mInit = true;


    public NetSignView(Context context) {
        this(context , null);
    }

    public NetSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        mStartX = 40;
        mStartY = 80;
        mLintToLineW = 20;

        mPaint.setColor(Color.parseColor("#FFF44336"));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The segments are built only once; later draws reuse mLines unchanged.
        if(mInit){

            int lineHeight = SHORT_LINE_HEIGHT ;
            int startY = mStartY + lineHeight;
            for(int i = 0; i< 4; ++i){
                float stopY = startY;
                float stopX = mStartX + i * mLintToLineW  ;
                // This is integer arithmetic evaluated left to right. With lineHeight 40 and
                // startY 120, bar i sits at x = 40 + 20i, and its top is 120 - (i + 1) * 20. That
                // gives tops at 100, 80, 60 and 40, all ending at y = 120.
                float sartY = startY - ( i + 1 )*lineHeight * 1/2 ;
                float startX = stopX ;
                if(mInit){
                    // The constructor order is (stopX, startX, startY, stopY); both x values are
                    // equal, so each Line is vertical.
                    mLines.add(new Line(stopX , startX  , sartY , stopY));
                }
                LogUtils.d("测试y = " + sartY);
            }
            mInit = false;
        }

        LogUtils.d("震动频率-->mLeveNum = "+mLeveNum);
        // Each bar is drawn from its top (startY) down to the shared bottom (stopY).
        for(int i=0; i< mLines.size(); i++){
            Line line = mLines.get(i);
            canvas.drawLine(line.startX,line.startY , line.stopX , line.stopY, mPaint);
        }
    }

    private class RefeshThread extends Thread{

        @Override
        public void run() {

            super.run();
            do{

                // Steps 0, 1, 2, 3 and back to 0; any other value is left as it is.
                switch (mLeveNum) {
                    case 0:
                        mLeveNum = 1;
                        break;
                    case 1:
                        mLeveNum = 2;
                        break;
                    case 2:
                        mLeveNum = 3;
                        break;
                    case 3:
                        mLeveNum = 0;
                        break;
                }
                postInvalidate();
                try {
                    // At 160 ms per step, a full cycle of four levels takes 640 ms.
                    sleep(160);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }while(true);
        }
    }

    private static final int LINE_MAX_HEIGHT = 160 ;
    private static final int SHORT_LINE_HEIGHT = 40 ;
    private static final float LINE_HGT_SCALE = 1/2 ;

    /**
     * Holds the two end points of one bar, in view pixels.
     */
    private class Line{

        public float stopX;
        public float startX;
        public float startY;
        public float stopY;

        public Line() {
        }

        public Line(float stopX, float startX, float startY, float stopY) {
            this.stopX = stopX;
            this.startX = startX;
            this.startY = startY;
            this.stopY = stopY;
        }
    }
}
