/*
 * Click listener that passes a click on to onNoDoubleClick only when more than
 * MIN_CLICK_DELAY_TIME (1200 ms) has passed since the last click it passed on; dropped clicks do
 * not restart the wait.
 */
package com.andview.refreshview.listener;

import android.view.View;

/** 
* @ClassName: NoRepeatClkListener 
* @Description: 防止重复点击的监听器
*  
*/
public abstract class NoRepeatClkListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1200;
    private long lastClickTime = 0;

    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
