/*
 * Robolectric tests of settings reached from the main screen. One test writes a 3 MiB file into
 * the image loader's disk cache and waits for a non-zero size. It then toggles night mode,
 * checking the pager background and both the stored and global night settings, and clears the
 * cache through its OK dialog, expecting 0B with only the journal left. The other test presses
 * check-update twice: at the installed version it expects a toast, and with the versionCode set to
 * 0 it expects a new dialog carrying the update text.
 */
package com.valrilio.kuaibao.android.channels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by openMain, which each test must call before using the activity.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        ChannelsTest.login();
        // AppCompatDelegate's default night mode is static, so it is reset to day here and the
        // toggle always starts from day.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private void openMain() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Laid out so sizes and texts are ready before they are read.
        ChannelsTest.layout(mMain);
    }

    @Test
    public void nightModeRecoloursTheOpenScreenAndClearingTheCacheShowsZero() throws Exception {
        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        FileOutputStream out = new FileOutputStream(new File(cacheDir, "cached-image"));
        // 3 << 20 is 3,145,728 bytes, so once the size is computed its text can't start with 0.
        out.write(new byte[3 << 20]);
        out.close();
        openMain();
        final TextView size = (TextView) mMain.findViewById(R.id.setting_item_id_buffer_size);
        TestSupport.waitFor("cache size", 5000, new Callable<Boolean>() {
            public Boolean call() {
                // Empty text means the size isn't computed yet, and a leading 0 would mean the
                // size missed the file.
                return size.getText().length() > 0 && !size.getText().toString().startsWith("0");
            }
        });

        mMain.findViewById(R.id.id_day_night_switch_tb).performClick();
        TestSupport.waitFor("night theme", 5000, new Callable<Boolean>() {
            public Boolean call() {
                // Assumes the pager background is a ColorDrawable, and compares it with the colour
                // this test expects for the night theme.
                return ((ColorDrawable) mMain.findViewById(R.id.activity_base_frag_id_viewpager).getBackground()).getColor() == 0xFF1E1E1E;
            }
        });
        assertTrue(TDNewsApplication.mPrefer.isNight());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        mMain.findViewById(R.id.setting_item_id_cleanbuffer_rl).performClick();
        // Clearing asks for confirmation first, and OK is found by its exact text in the latest
        // dialog.
        DebugScreensTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        TestSupport.waitFor("cleared", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return "0B".equals(size.getText().toString());
            }
        });
        // only the disk cache's own journal stays
        assertEquals(Arrays.asList("journal"), Arrays.asList(cacheDir.list()));
    }

    @Test
    public void anUpdateOfferedByTheServerShowsTheUpdateDialog() throws Exception {
        openMain();
        // the installed version is the server's (1): no dialog, a toast
        mMain.findViewById(R.id.index_side_content_checkupdate_tv).performClick();
        TestSupport.waitFor("up to date toast", 5000, new Callable<Boolean>() {
            public Boolean call() {
                // Any toast ends this wait, and its text is not checked.
                return ShadowToast.getLatestToast() != null;
            }
        });
        // an older install gets the server's offer
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        // Kept so the wait below can tell a newly shown dialog from any earlier one.
        final Dialog before = ShadowDialog.getLatestDialog();
        mMain.findViewById(R.id.index_side_content_checkupdate_tv).performClick();
        TestSupport.waitFor("update dialog", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // All the dialog's texts form the failure message, so a missing note shows what the dialog
        // held instead.
        assertTrue(TestSupport.texts(root).toString(), TestSupport.texts(root).contains("Bug fixes"));
        assertTrue(TestSupport.texts(root).contains("A new version is available"));
    }
}
