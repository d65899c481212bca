/*
 * A rating prompt dialog with two buttons. The left one logs a close action and closes; the right
 * one logs a rating action, opens the app's store page and closes. A show event is sent to Flurry
 * when the views are set up, and each button press sends an action event with a one-entry map.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.v2.R;

import java.util.HashMap;

public class AppScoreDialog extends BaseDialog{
    
    public AppScoreDialog(Context context){
        super(context);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_app_score);
    }

    @Override
    protected void initViews() {
        TextView contextTv = (TextView) findViewById(R.id.app_score_content);
        contextTv.setGravity(Gravity.LEFT|Gravity.CENTER);
        contextTv.setText(Html.fromHtml(getContext().getString(R.string.app_score_rating_desc)));
        // Text colour follows night mode: white when mIsNight is set, black otherwise.
        contextTv.setTextColor(mIsNight? ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.common_white):ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.common_black));
        showDouble(R.string.app_score_no_thanks,R.string.app_score_rating);
        setOnDoubleListener(new BaseDialog.OnLeftListener(){

            @Override
            public void onLeft() {
                noRating();
            }
        }, new BaseDialog.OnRightListener() {
            @Override
            public void onRight() {
                rating();
            }
        });
        FlurryAgent.onEvent(EAnalyticsEvent.APP_SCORE_RATING_SHOW.getEventId());
    }

    private void rating() {
        onEvent(new HashMap(){{
            put("action", "rating");
        }});
        // The action is logged first, then the store page opens and the dialog closes.
        DispatchManager.goAppDetailWithMarket(getContext());
        close();
    }

    private void close(){
        cancel();
        dismiss();
    }

    private void noRating() {
        onEvent(new HashMap(){{
            put("action", "close");
        }});
        close();
    }

    /**
     * Both buttons report under this one event id and differ only in the "action" value, "rating"
     * or "close".
     */
    private void onEvent(HashMap map){
        FlurryAgent.onEvent(EAnalyticsEvent.APP_SCORE_RATING_ACTION.getEventId(), map);
    }

}
