/*
 * Turns a long press into a drag. It snapshots the pressed item into a bitmap, tells the adapter
 * which position to hide, and from then on handles every touch event itself. Each move finds the
 * cell under the finger and, when the adapter allows it, reorders the items and moves the hidden
 * position along; dispatchDraw paints the snapshot at the finger. The adapter must implement
 * DragGridListener, since every step casts getAdapter() to it.
 */
package com.valrilio.kuaibao.android.ui.widget.dragable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items can be reordered: a long press lifts an item (if the adapter allows it),
 * its image follows the finger, and the items it passes over are swapped through the adapter's
 * DragGridListener.
 */
public class DragGridView extends GridView {

    private Bitmap mDragBitmap;
    private int mDragPosition = INVALID_POSITION;
    /**
     * The latest touch point, updated on every event even before a drag starts, so the long-press
     * handler can work out where the item was grabbed.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Offset from the item's top-left corner to the finger at the moment of the grab, so the
     * floating image keeps its place under the finger.
     */
    private float mOffsetX;
    private float mOffsetY;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DragGridListener listener = (DragGridListener) getAdapter();
                if (!listener.isDragAndDropEnabled(position)) {
                    return false;
                }
                // The snapshot is taken at the item's current size; the real item is then hidden
                // through setHideItem, so only the floating copy is visible.
                mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(mDragBitmap));
                mDragPosition = position;
                // For example, a touch at (130, 260) on an item whose left and top are (100, 200)
                // gives an offset of (30, 60).
                mOffsetX = mTouchX - view.getLeft();
                mOffsetY = mTouchY - view.getTop();
                listener.setHideItem(position);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mTouchX = ev.getX();
        mTouchY = ev.getY();
        // Before a long press, or after the drag ends, events go to GridView as usual.
        if (mDragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) mTouchX, (int) mTouchY);
                DragGridListener listener = (DragGridListener) getAdapter();
                // Swaps only onto a real cell, other than the dragged one, that the adapter
                // accepts; the hidden position then follows the item to its new place.
                if (position != INVALID_POSITION && position != mDragPosition && listener.isCanSwap(position)) {
                    listener.reorderItems(mDragPosition, position);
                    mDragPosition = position;
                    listener.setHideItem(position);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeDragImage();
                break;
        }
        // Every event is consumed while dragging, so the grid does not also scroll or click.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // Drawn after the children so it sits on top; for example, the finger at (150, 300)
            // with offset (30, 60) draws the image at (120, 240).
            canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, null);
        }
    }

    public void removeDragImage() {
        if (mDragBitmap != null) {
            // A null bitmap ends the drag for both onTouchEvent and dispatchDraw, and the adapter
            // is handed INVALID_POSITION as the hidden item.
            mDragBitmap = null;
            ((DragGridListener) getAdapter()).setHideItem(INVALID_POSITION);
            invalidate();
        }
    }

    public interface DragGridListener {
        void reorderItems(int oldPosition, int newPosition);

        void setHideItem(int hidePosition);

        boolean isCanSwap(int position);

        boolean isDragAndDropEnabled(int position);
    }
}
