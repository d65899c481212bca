/*
 * Draws a thin horizontal divider along the bottom edge of a RelativeLayout, inset on both sides
 * by the same amount it uses as left and right padding. Padding and both paints are set once in
 * init(), and onDraw picks the night or day paint on every pass.
 */
package com.valrilio.kuaibao.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.utils.DensityUtil;

public class ItemLayout extends RelativeLayout {

    private Context mContext;

    private int mMarginLine;
    private int mLayoutTopMargin ;
    private int mLayoutBtmMargin = 0 ;

    private Paint paint;
    private Paint nPaint;

    public ItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLayout(Context context) {
        this(context, null);
    }

    public ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // A ViewGroup skips onDraw by default, so without this the divider would never be drawn.
        setWillNotDraw(false);
        mContext = context;

        init();
    }

    private void init() {
        mLayoutTopMargin = DensityUtil.dip2px(mContext , 8);
        mMarginLine = DensityUtil.dip2px(mContext , 12);
        //设置padding与dividerLine的margin一样，确保画出来正确
        setPadding(mMarginLine , mLayoutTopMargin , mMarginLine , mLayoutBtmMargin);
        paint = new Paint();
        paint.setColor(Color.parseColor("#FFEEEEEE"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3.6f);

        nPaint = new Paint();
        nPaint.setColor(Color.parseColor("#FF6C6C6C"));
        nPaint.setAntiAlias(true);
        nPaint.setStrokeWidth(3.6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line sits on the bottom edge at y = getHeight(), and the paint is chosen on each
        // draw, so a night-mode change shows after the next invalidate. If mMarginLine comes to 36
        // px on a 1080 px wide layout, the line runs from x=36 to x=1044.
        canvas.drawLine(mMarginLine, getHeight(), getWidth()-mMarginLine,getHeight() , TDNewsApplication.mPrefer.isNight() ? nPaint : paint);
    }
}
