/*
 * Second step of the rating flow: it offers to send feedback. The right button logs "feedback",
 * opens the feedback activity and then closes. The left button only closes. close() always logs
 * its own "close" action, so the feedback path sends two action events in a row, "feedback" and
 * then "close". Unlike the enjoy dialog, it does not touch the app-score preferences.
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

public class FeedbackAppDialog extends BaseDialog {

    public FeedbackAppDialog(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_app_score);
    }

    @Override
    protected void initViews() {
        TextView contentTv = ((TextView) findViewById(R.id.app_score_content));
        contentTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        contentTv.setText(Html.fromHtml(getContext().getString(R.string.app_score_feedback_desc)));
        contentTv.setTextColor(mIsNight ? ContextCompat.getColor(mContext,com.wanews.ctv.imageload.R.color.common_white) : ContextCompat.getColor(mContext,com.wanews.ctv.imageload.R.color.common_black));
        showDouble(R.string.app_score_no_thanks, R.string.app_score_ok);
        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                close();
            }
        }, new OnRightListener() {
            @Override
            public void onRight() {
                feedback();
            }
        });
        // Logged from initViews, so it is sent whenever the views are built.
        FlurryAgent.onEvent(EAnalyticsEvent.APP_SCORE_FEEDBACK_SHOW.getEventId());
    }

    private void feedback() {
        onEvent(new HashMap(){{
            put("action", "feedback");
        }});

        // The feedback activity is started before this dialog is cancelled and dismissed.
        DispatchManager.goFeedbackActivity(getContext());

        close();
    }

    private void close() {
        // Runs for both buttons, so it is also sent after the "feedback" event.
        onEvent(new HashMap(){{
            put("action", "close");
        }});

        this.cancel();
        this.dismiss();
    }

    /**
     * Both actions use the APP_SCORE_FEEDBACK_ACTION event; the "action" value tells them apart.
     */
    private void onEvent(HashMap map){
        FlurryAgent.onEvent(EAnalyticsEvent.APP_SCORE_FEEDBACK_ACTION.getEventId(), map);
    }
}
