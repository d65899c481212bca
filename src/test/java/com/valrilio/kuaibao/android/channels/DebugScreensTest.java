/*
 * Robolectric tests for the debug screens. One drives the custom-server screen: long clicks on the
 * test control switch the server field between two presets, a plain click starts TestActivity, and
 * a trimmed value saved through Save and the Confirm dialog is stored under SERVER_REQUEST_API,
 * after which the app restarts at SplashActivity and both open activities finish. The other clicks
 * TestActivity's buttons, waiting for each expected toast, and then builds five more test screens,
 * checking that each one lays out some content. withText is a depth-first search for a TextView by
 * exact text, and SettingsTest uses it too.
 */
package com.valrilio.kuaibao.android.channels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.cst.TDNewsRequestAPI;
import com.valrilio.kuaibao.android.ui.activity.CustomServerActivity;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.activity.SplashActivity;
import com.valrilio.kuaibao.android.ui.activity.test.TestActivity;
import com.valrilio.kuaibao.android.ui.activity.test.TestDeviceInfoActivity;
import com.valrilio.kuaibao.android.ui.activity.test.TestRecycleviewActivity;
import com.valrilio.kuaibao.android.ui.activity.test.TestSearchHistoryActivity;
import com.valrilio.kuaibao.android.ui.activity.test.TestSetConfigActivity;
import com.valrilio.kuaibao.android.ui.activity.test.TestViewpagerRecycleviewActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @Before
    public void setUp() throws Exception {
        // Every test here starts from whatever state ChannelsTest.login leaves behind.
        ChannelsTest.login();
    }

    /**
     * Searches pre-order, so a matching TextView wins before its children are tried, and children
     * are tried in index order, so the first match in that order is returned. The match is exact
     * and case-sensitive with no trimming, and the result is null when no view in the tree has
     * that text.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void savingACustomServerStoresItAndRestartsTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started from main with an explicit intent, so both activities are alive when the save
        // later finishes them.
        CustomServerActivity custom = Robolectric.buildActivity(CustomServerActivity.class,
                new Intent(main, CustomServerActivity.class)).setup().get();
        EditText field = (EditText) custom.findViewById(R.id.custom_server_value_et);
        // Before any edit the field holds the request API constant.
        assertEquals(TDNewsRequestAPI.REQUEST_API, field.getText().toString());
        View toTest = custom.findViewById(R.id.custom_to_test);
        // Each long click replaces the field with a preset, and two in a row pass through both
        // presets checked here.
        toTest.performLongClick();
        assertEquals("http://test.www.newsapp.example", field.getText().toString());
        toTest.performLongClick();
        assertEquals("http://www.newsapp.example", field.getText().toString());
        toTest.performClick();
        assertEquals(TestActivity.class.getName(), shadowOf(custom).getNextStartedActivity().getComponent().getClassName());

        // The surrounding spaces test trimming: the stored value asserted below has none.
        field.setText(" http://10.0.2.2:8080 ");
        View save = withText(custom.getWindow().getDecorView(), "Save");
        // The Save text may sit inside a child view, so the search climbs through parents until it
        // reaches the view that has a click listener and actually takes the click.
        while (!save.hasOnClickListeners()) {
            save = (View) save.getParent();
        }
        save.performClick();
        // Saving only opens a confirmation dialog, so the stored value and the restart are checked
        // after its Confirm is clicked.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm").performClick();
        assertEquals("http://10.0.2.2:8080", TDNewsApplication.mPrefer.getString("SERVER_REQUEST_API", null));
        // The restart is started through the application, so it is read from the application's
        // shadow rather than from the activity's.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(custom.isFinishing());
        assertTrue(main.isFinishing());
    }

    private static void clickAndWaitForToast(Activity activity, int id, final String toast) throws Exception {
        activity.findViewById(id).performClick();
        // The result is read from the latest toast's text, since the server's answer arrives after
        // the click returns.
        TestSupport.waitFor(toast, 10000, new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void testScreenButtonsRunAgainstTheServerAndTheOtherTestScreensOpen() throws Exception {
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Each expected text is compared exactly with the latest toast after its click, one button
        // at a time in this order.
        clickAndWaitForToast(test, R.id.btn01, "匿名登陆成功");
        clickAndWaitForToast(test, R.id.btn02, "自定义账号注册成功");
        clickAndWaitForToast(test, R.id.btn03, "自定义账号登陆成功");
        clickAndWaitForToast(test, R.id.btn09, "此用户名可以注册");
        clickAndWaitForToast(test, R.id.btn10, "邮箱已经存在，请重新输入");

        Class<?>[] screens = {TestSetConfigActivity.class, TestDeviceInfoActivity.class, TestRecycleviewActivity.class,
                TestSearchHistoryActivity.class, TestViewpagerRecycleviewActivity.class};
        for (Class<?> screen : screens) {
            // asSubclass narrows Class<?> to an Activity subclass for buildActivity, and it throws
            // ClassCastException for any entry that isn't an Activity.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            ChannelsTest.layout(activity);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // The screen's simple name is the failure message, so a failure names the screen whose
            // content view stayed empty.
            assertTrue(screen.getSimpleName(), content.getChildCount() > 0);
        }
    }
}
