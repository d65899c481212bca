/*
 * First step of the app-rating flow: it asks whether the user enjoys the app. Answering yes logs a
 * "good" action to Flurry and opens AppScoreDialog. Answering no logs "bad" and opens
 * FeedbackAppDialog. Either way close() then sets the app-score flag and dismisses this dialog. A
 * show event is logged each time initViews runs. Pressing back skips the flag and stores -3 as the
 * app-open count.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.v2.R;

import java.util.HashMap;

public class EnjoyingAppDialog extends BaseDialog {

    public EnjoyingAppDialog(Context context) {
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
        contentTv.setText(Html.fromHtml(getContext().getString(R.string.app_score_enjoying_desc)));
        contentTv.setTextColor(mIsNight ? ContextCompat.getColor(mContext,com.wanews.ctv.imageload.R.color.common_white) : ContextCompat.getColor(mContext,com.wanews.ctv.imageload.R.color.common_black));
        showDouble(R.string.app_score_not_really, R.string.app_score_yes);
        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                bad();
            }
        }, new OnRightListener() {
            @Override
            public void onRight() {
                good();
            }
        });
        // Logged from initViews, so it is sent whenever the views are built.
        FlurryAgent.onEvent(EAnalyticsEvent.APP_SCORE_ENJOY_SHOW.getEventId());
    }

    private void good(){
        // The double-brace initialiser makes an anonymous HashMap subclass that holds a reference
        // to this dialog.
        onEvent(new HashMap(){{
            put("action", "good");
        }});
        // The next dialog is shown before this one closes, and it uses the same context.
        AppScoreDialog appScore = new AppScoreDialog(getContext());
        appScore.show();

        close();
    }

    private void close(){
        // Set for both answers, through good() and bad().
        TDNewsApplication.mPrefer.setAppScoreFlag(true);
        this.cancel();
        this.dismiss();
    }

    private void bad(){
        onEvent(new HashMap(){{
            put("action", "bad");
        }});
        FeedbackAppDialog score = new FeedbackAppDialog(getContext());
        score.show();

        close();
    }

    /**
     * Both answers use the APP_SCORE_ENJOY_ACTION event; only the "action" value tells them apart.
     */
    private void onEvent(HashMap map){
        FlurryAgent.onEvent(EAnalyticsEvent.APP_SCORE_ENJOY_ACTION.getEventId(), map);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leaves the app-score flag untouched and writes -3 as the open count instead, which
        // sets this path apart from both answers.
        TDNewsApplication.mPrefer.setAppOpenTimes(-3);
    }
}
