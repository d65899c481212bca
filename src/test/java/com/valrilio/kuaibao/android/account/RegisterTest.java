/*
 * Drives the registration screen end to end under Robolectric and checks what reaches the app's
 * signed-in user. The screen is opened from the login screen. Child screens are started by hand
 * from the intents the previous screen asked results of, and their results are handed back in
 * reverse order. Asynchronous work is awaited by polling with TestSupport.waitFor. Every test
 * starts with TDNewsApplication.mUser cleared, so a non-null user afterwards can only come from
 * what the test drove.
 */
package com.valrilio.kuaibao.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.pc.ui.AlbumListActivity;
import com.torbeno.android.pc.ui.PCImageActivity;
import com.torbeno.android.pc.ui.PictureIndexActivity;
import com.torbeno.android.pc.ui.PictureListActivity;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.ui.activity.NewLoginActivity;
import com.valrilio.kuaibao.android.ui.activity.RegisterActivity;
import com.valrilio.kuaibao.android.ui.activity.channel.ChannelThemeActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Id from the picture library's own R class, not the app's, for the index screen's entry that
     * opens the album list.
     */
    private static final int PC_ALBUM = com.torbeno.android.pc.R.id.pc_index_from_album_tv;

    @Before
    public void setUp() {
        // mUser is static and outlives each test, so it is cleared here; the form test's final
        // assertNull depends on it.
        TDNewsApplication.mUser = null;
    }

    /**
     * Clicks the login screen's register link and lets TestSupport build whatever screen that
     * click started.
     */
    private static Activity openRegister() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.id_register_tv).performClick();
        return TestSupport.startNext();
    }

    /** Starts the activity the screen asked a result of, as the system would. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the oldest pending startActivityForResult of the screen, so calls must follow the
        // order the screens asked; the assert fails fast if the flow opened a different class.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // receiveResult finds the request by the intent the child was started with, which is why
        // from.getIntent() is passed; idling the main looper then runs anything the parent posted
        // on receiving it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildCount counts laid-out child views rather than adapter items, so this waits until the
     * list has drawn exactly count rows, for up to 5 seconds.
     */
    private static void waitForCount(final android.widget.AdapterView<?> list, final int count) throws Exception {
        TestSupport.waitFor("items", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == count;
            }
        });
    }

    /**
     * Fills the four checked fields in one go, so each form case sets every field and no value
     * carries over from the previous case.
     */
    private static void fill(Activity reg, String account, String password, String again, String email) {
        ((EditText) reg.findViewById(R.id.id_register_account)).setText(account);
        ((EditText) reg.findViewById(R.id.id_register_password)).setText(password);
        ((EditText) reg.findViewById(R.id.id_register_repassword)).setText(again);
        ((EditText) reg.findViewById(R.id.id_register_email)).setText(email);
    }

    @Test
    public void registerWithAPickedPictureStoresTheUserTheServerReturnsWithItsAvatar() throws Exception {
        // Granted on the application shadow up front, so permission checks in the picture screens
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaImages.add("Camera", 7);
        final Activity reg = openRegister();
        reg.findViewById(R.id.id_register_pic).performClick();

        PictureIndexActivity index = open(reg, PictureIndexActivity.class);
        // The index grid loads its images in the background, hence the wait before touching it.
        waitForCount((GridView) index.findViewById(com.torbeno.android.pc.R.id.pc_picture_index_images), 1);
        index.findViewById(PC_ALBUM).performClick();
        AlbumListActivity albums = open(index, AlbumListActivity.class);
        ListView list = (ListView) albums.findViewById(com.torbeno.android.pc.R.id.pc_album_list_lv);
        waitForCount(list, 1);
        // Opens the first and only album, which leads to its picture grid.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PictureListActivity pictures = open(albums, PictureListActivity.class);
        GridView grid = (GridView) pictures.findViewById(com.torbeno.android.pc.R.id.pc_picture_grid_list_gv);
        waitForCount(grid, 1);
        grid.getChildAt(0).findViewById(com.torbeno.android.pc.R.id.pc_picture_item_image_iv).performClick();
        // Tapping the image opens a plain preview rather than one for a result, so it is taken
        // with startNext instead of open.
        PCImageActivity preview = (PCImageActivity) TestSupport.startNext();
        preview.findViewById(com.torbeno.android.pc.R.id.pc_image_root).performClick();
        // Tapping the preview's root closes it and leaves the grid as it was.
        assertTrue(preview.isFinishing());
        // The check container, not the image, marks the picture as chosen before next is pressed.
        grid.getChildAt(0).findViewById(com.torbeno.android.pc.R.id.pc_picture_image_check_container).performClick();
        pictures.findViewById(com.torbeno.android.pc.R.id.pc_picture_list_next_btn).performClick();
        // Results travel back the way the screens opened: grid to albums, albums to index, index
        // to the register screen.
        back(pictures, albums);
        back(albums, index);
        back(index, reg);

        // the system's crop screen writes the 128 x 128 picture where it was asked to
        ShadowActivity.IntentForResult crop = shadowOf(reg).getNextStartedActivityForResult();
        // The register screen follows the picked picture with a crop request carrying an output
        // Uri in its extras.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK with an empty intent; the screen must read the cropped picture from the output
        // file written above, not from the intent.
        shadowOf(reg).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        reg.findViewById(R.id.id_register_birthday_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 here is June; that is why the birth month is
        // asserted as 6 below.
        picker.updateDate(1990, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reg.findViewById(R.id.id_sex_female_btn).performClick();
        String account = Accounts.newName();
        fill(reg, account, "secret1", "secret1", account);
        ((EditText) reg.findViewById(R.id.id_register_nickname)).setText("Rita");
        // Registration goes to the server asynchronously, so the outcome is only known once a
        // toast appears, within 10 seconds.
        reg.findViewById(R.id.id_register_btn).performClick();
        TestSupport.waitFor("registered", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The toast carries its own view, so its message is read as the first text found in that
        // view.
        assertEquals(reg.getString(R.string.register_success), TestSupport.texts(ShadowToast.getLatestToast().getView()).get(0));
        User user = TDNewsApplication.mUser;
        assertEquals(account, user.getUserName());
        assertEquals("Rita", user.getNickName());
        // The female button was pressed above, and the user comes back with sex 2.
        assertEquals(2, user.getSex());
        assertEquals(1990, user.getBirthYear());
        assertEquals(6, user.getBirthMonth());
        assertEquals(15, user.getBirthDay());
        // The avatar URL points at the server's image download path, showing the cropped file was
        // uploaded; the URL is also the failure message.
        assertTrue(user.getAvatarUrl(), user.getAvatarUrl().contains("/image/dl?id=img"));
        TestSupport.waitFor("the channel themes", 5000, new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                // Each getNextStartedActivity call removes one intent from the application's
                // queue, so this loop walks past every other started screen until the channel
                // themes one appears; an empty queue returns false and waitFor polls again.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(ChannelThemeActivity.class.getName())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Once registration succeeds and the themes screen is started, the register screen closes
        // itself.
        assertTrue(reg.isFinishing());
    }

    @Test
    public void formChecksRefuseWithTheirMessageAndSendNothing() throws Exception {
        // One register screen serves every case; fill overwrites all four fields each round.
        Activity reg = openRegister();
        String[][] cases = {
                {"", "secret1", "secret1", "a@b.example", reg.getString(R.string.error_message_input_account)},
                {"bob", "secret1", "secret1", "a@b.example", reg.getString(R.string.error_message_input_account_illegal)},
                {"a@b.example", "short", "short", "a@b.example", reg.getString(R.string.error_message_input_password_length)},
                {"a@b.example", "secret1234567", "secret1234567", "a@b.example", reg.getString(R.string.error_message_input_password_length)},
                {"a@b.example", "secret1", "", "a@b.example", reg.getString(R.string.error_message_input_repassword)},
                {"a@b.example", "secret1", "secret2", "a@b.example", reg.getString(R.string.error_message_input_checkpassword)},
                {"a@b.example", "secret1", "secret1", "a@b", reg.getString(R.string.error_message_input_email_illegal)},
        };
        for (String[] c : cases) {
            fill(reg, c[0], c[1], c[2], c[3]);
            reg.findViewById(R.id.id_register_btn).performClick();
            assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], c[4], ShadowToast.getTextOfLatestToast());
            // A refused form leaves the button clickable, so no request was started.
            assertTrue(reg.findViewById(R.id.id_register_btn).isClickable());
        }
        // characters outside the rule are dropped as they are typed
        ((EditText) reg.findViewById(R.id.id_register_password)).setText("sec ret-1");
        // The space and hyphen are filtered out while typing, so "sec ret-1" becomes "secret1".
        assertEquals("secret1", ((EditText) reg.findViewById(R.id.id_register_password)).getText().toString());
        // "use account as e-mail" copies a valid account only
        CheckBox same = (CheckBox) reg.findViewById(R.id.id_send_email);
        fill(reg, "bob", "", "", "");
        same.performClick();
        // With an account that is not an e-mail, the checkbox does not stay checked.
        assertFalse(same.isChecked());
        fill(reg, "bob@b.example", "", "", "");
        same.performClick();
        assertEquals("bob@b.example", ((EditText) reg.findViewById(R.id.id_register_email)).getText().toString());
        // Runs any posted work before checking that nothing signed a user in during all the cases
        // above.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TDNewsApplication.mUser);
    }

    @Test
    public void registerScreenRestoredWithTheBirthdayPickerOpenShowsNoPickerAndStillPicksADate() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.id_register_tv).performClick();
        // The intent the login screen started is rebuilt by hand, so the test holds the controller
        // and can save and restore its state.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<RegisterActivity> first = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        first.get().findViewById(R.id.id_register_birthday_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog lost = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(lost.isShowing());
        // the process dies with the picker open; Android rebuilds the screen from its saved state
        Bundle state = new Bundle();
        // pause, saveInstanceState, stop is the lifecycle Android follows before killing a
        // process; the bundle is all the new screen receives.
        first.pause().saveInstanceState(state).stop();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the one from the dead screen, meaning the restored screen
        // showed no picker of its own.
        assertSame(lost, ShadowDialog.getLatestDialog());
        // Nor does a date fragment under this tag come back from the saved state.
        assertNull(reg.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker"));

        reg.findViewById(R.id.id_register_birthday_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A new click must open a fresh, showing picker, distinct from the lost one.
        assertTrue(picker != lost && picker.isShowing());
        picker.updateDate(1990, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990", ((TextView) reg.findViewById(R.id.id_birth_year)).getText().toString());
        // Month 5 from updateDate is zero-based, so the screen shows "6".
        assertEquals("6", ((TextView) reg.findViewById(R.id.id_birth_month)).getText().toString());
    }

    @Test
    public void aTakenNameIsRefusedAndTheSignedInUserStays() throws Exception {
        String taken = Accounts.newName();
        // Signs the name up on the server first, so the app's attempt meets an existing account.
        Accounts.call("POST", "/user/signup", "userName=" + URLEncoder.encode(taken, "UTF-8") + "&userPwd=x", "owner");
        // Signs in anonymously with a listener that overrides nothing, then waits for the app to
        // store the user.
        TDNewsApplication.mNewHttpFuture.anonymous(null, null, null, null, null, 0, 0, 0, new AgnettyFutureListener() {
        });
        TestSupport.waitFor("anonymous user", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mUser != null;
            }
        });
        // The anonymous user's id is kept to show that the failed registration neither replaces
        // nor clears it.
        String signedIn = TDNewsApplication.mUser.getId();
        Activity reg = openRegister();
        fill(reg, taken, "secret1", "secret1", taken);
        reg.findViewById(R.id.id_register_btn).performClick();
        TestSupport.waitFor("the refusal", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(reg.getString(R.string.register_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull("signed out", TDNewsApplication.mUser);
        assertEquals(signedIn, TDNewsApplication.mUser.getId());
    }
}
