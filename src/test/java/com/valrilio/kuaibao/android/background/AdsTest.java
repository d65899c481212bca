package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ads.facebook.service.FbAdsService;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.fragment.ChannelContentPreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** J34: native ads loaded by the ads service go into a channel page at the configured spacing. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void loadedAdsGoIntoChannelPageAtConfiguredSpacing() throws Exception {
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

        // a page of ten news rows, as the channel tab inserts ads into it
        List<ContentPreview> page = new ArrayList<ContentPreview>();
        for (int i = 0; i < 10; i++) {
            page.add(new ContentPreview().setId("n" + i));
        }
        List<ContentPreview> rows = TDNewsApplication.mAdsProcessor.insertAds(page, new ChannelContentPreviewFragment());
        assertEquals(12, rows.size());
        assertEquals("Test ad 1", rows.get(4).getNativeAd().getAdTitle());
        assertEquals("Test ad 2", rows.get(8).getNativeAd().getAdTitle());
        assertNull(rows.get(5).getNativeAd());

    }
}
