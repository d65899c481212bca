package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ads.facebook.service.FbAdsService;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.ChannelContentActivity;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** J34: native ads loaded by the ads service show in a channel list at the configured position. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ContentPreRviewAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loadedAdShowsAtConfiguredPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TDNewsApplication.mPrefer.putInt("WANEWS_AD_POS", 4);
        DispatchManager.startFbAdService(app, "placement_1", 2);
        Intent start = TestSupport.startedService(FbAdsService.class);
        Robolectric.buildService(FbAdsService.class, start).create().startCommand(0, 1);
        TestSupport.waitFor("ads", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mAdsProcessor.isAdLoaded();
            }
        });

        Channel channel = new Channel().setChannelId("1");
        channel.setChannelName("Headlines");
        final ChannelContentActivity screen = Robolectric.buildActivity(ChannelContentActivity.class,
                new Intent(app, ChannelContentActivity.class).putExtra("data", channel)).setup().get();
        TestSupport.waitFor("the channel list", 15000, new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = list(screen.getWindow().getDecorView());
                System.out.println("DBGA " + list + " " + (list == null ? -1 : ((ContentPreRviewAdapter) list.getAdapter()).getDatas().size()));
                return list != null && ((ContentPreRviewAdapter) list.getAdapter()).getDatas().size() > 8;
            }
        });
        List<ContentPreview> rows = ((ContentPreRviewAdapter) list(screen.getWindow().getDecorView()).getAdapter()).getDatas();
        int at = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getNativeAd() != null && at < 0) {
                at = i;
            }
        }
        assertEquals(4, at);
        assertEquals("Test ad 1", rows.get(4).getNativeAd().getAdTitle());
    }
}
