/*
 * End-to-end tests of the profile screen, with the app talking to the local server. Each test
 * usually signs up a fresh account through Accounts and then drives views and dialogs by click or
 * tap. TestSupport waits on the main looper for toasts, refreshed views or finished screens. The
 * results are checked in three places: the stored user from Injection, the static
 * TDNewsApplication.mUser, and the server's own record fetched with the app's device id.
 */
package com.valrilio.kuaibao.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.alibaba.fastjson.JSONObject;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.pc.ui.PictureIndexActivity;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.activity.NewLoginActivity;
import com.valrilio.kuaibao.android.ui.activity.UserProfileActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Before
    public void setUp() {
        // mUser is static and outlives each test, so clearing it makes every test start signed out
        // unless it signs up.
        TDNewsApplication.mUser = null;
    }

    /**
     * This compares the plain text of the latest toast, which does not cover toasts with a custom
     * view; those use waitForToastShowing.
     */
    private static void waitForToast(final String text) throws Exception {
        TestSupport.waitFor("toast " + text, 5000, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        String account = Accounts.signUp("secret1");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The change-password dialog loads its captcha asynchronously, so the image must be
        // present before readCaptcha can read it.
        profile.findViewById(R.id.userprofile_password_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ImageView captcha = (ImageView) dialog.findViewById(R.id.id_captcha_img);
        TestSupport.waitFor("captcha", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return captcha.getDrawable() != null;
            }
        });
        ((EditText) dialog.findViewById(R.id.id_old_password)).setText("secret1");
        ((EditText) dialog.findViewById(R.id.id_new_password)).setText("better2");
        ((EditText) dialog.findViewById(R.id.id_captcha_value)).setText(Accounts.readCaptcha(captcha));
        // OK is found by its text, taken from the imageload module's R, and tapped like a person
        // would.
        Accounts.tap(dialog.getWindow().getDecorView(), profile.getString(com.wanews.ctv.imageload.R.string.common_ok));
        waitForToast(profile.getString(R.string.password_change_success));
        assertFalse(dialog.isShowing());
        // The login is made from another device id. It expects 200 with the new password and 2006
        // with the old one, so the old password no longer logs in.
        assertEquals(200, Accounts.loginCode(account, "better2"));
        assertEquals(2006, Accounts.loginCode(account, "secret1"));
    }

    /**
     * This matches toasts whose custom view contains the text among its shown TextViews, and it
     * waits until such a view exists.
     */
    private static void waitForToastShowing(final String text) throws Exception {
        TestSupport.waitFor("toast with " + text, 5000, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                        && TestSupport.texts(ShadowToast.getLatestToast().getView()).contains(text);
            }
        });
    }

    /**
     * A fresh activity is built, and the wait lasts until the stored user carries the expected
     * status and the e-mail field's enabled state agrees. For example, status 1 means the field
     * must be disabled.
     */
    private static UserProfileActivity reopenWithBindStatus(final int status) throws Exception {
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // the e-mail field is open to edit only while no address is bound
        TestSupport.waitFor("the profile and the stored user refreshed", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return Injection.provideUserDataSource(profile).getUser().getEmailBindStatus() == status
                        && profile.findViewById(R.id.userprofile_id_email).isEnabled() == (status == 0);
            }
        });
        return profile;
    }

    @Test
    public void emailBindThenUnbindFollowInTheProfileTheStoredUserAndTheServer() throws Exception {
        final String account = Accounts.signUp("secret1");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.userprofile_id_email)).setText(account);
        profile.findViewById(R.id.userprofile_id_email_bind).performClick();
        waitForToastShowing(account);
        // The server, not just the screen, must record the address as bound.
        assertEquals(1, Accounts.serverUser().getIntValue("emailBindStatus"));

        // opened again, the profile knows the address is bound and asks for the password to unbind it
        UserProfileActivity again = reopenWithBindStatus(1);
        again.findViewById(R.id.userprofile_id_email_bind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.unbind_id_password)).setText("secret1");
        // Toasts are cleared because the earlier bind toast also contains the address and would
        // otherwise satisfy the next wait at once.
        ShadowToast.reset();
        Accounts.tap(dialog.getWindow().getDecorView(), again.getString(com.wanews.ctv.imageload.R.string.common_ok));
        waitForToastShowing(account);
        assertEquals(0, Accounts.serverUser().getIntValue("emailBindStatus"));
        // After unbinding, the server keeps no e-mail for the user.
        assertNull(Accounts.serverUser().getString("userEmail"));
        // Reopening once more proves the field became editable again.
        reopenWithBindStatus(0);
    }

    @Test
    public void anAddressInUseAndAWrongUnbindPasswordAreSaid() throws Exception {
        // The first account's address is used for the second account, which is the one that stays
        // signed in.
        String other = Accounts.signUp("secret1");
        String account = Accounts.signUp("secret1");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.userprofile_id_email)).setText(other);
        profile.findViewById(R.id.userprofile_id_email_bind).performClick();
        // Binding an address that already belongs to another user is refused with its own message.
        waitForToast(profile.getString(R.string.register_email_is_bind));

        // The address is bound directly on the server, bypassing the app, so the reopened profile
        // can only know it from the server.
        Accounts.call("POST", "/user/bind/email", "userEmail=" + URLEncoder.encode(account, "UTF-8"), null);
        UserProfileActivity again = reopenWithBindStatus(1);
        again.findViewById(R.id.userprofile_id_email_bind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.unbind_id_password)).setText("wrong1");
        Accounts.tap(dialog.getWindow().getDecorView(), again.getString(com.wanews.ctv.imageload.R.string.common_ok));
        waitForToast(again.getString(R.string.common_password_incorrect));
        // A wrong unbind password must leave the binding on the server unchanged.
        assertEquals(account, Accounts.serverUser().getString("userEmail"));
    }

    @Test
    public void theEmailButtonOffersBindingThenUnbinding() throws Exception {
        String account = Accounts.signUp("secret1");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The label is compared as literal English text, so this depends on the default-locale
        // strings.
        assertEquals("Bind", ((TextView) profile.findViewById(R.id.userprofile_id_email_bind)).getText().toString());

        Accounts.call("POST", "/user/bind/email", "userEmail=" + URLEncoder.encode(account, "UTF-8"), null);
        UserProfileActivity again = reopenWithBindStatus(1);
        assertEquals("Unbind", ((TextView) again.findViewById(R.id.userprofile_id_email_bind)).getText().toString());
    }

    @Test
    public void aGuestsProfileShowsWhatTheServerKeeps() throws Exception {
        // This signs in as an anonymous guest; the listener is empty because the wait below
        // watches mUser instead.
        TDNewsApplication.mNewHttpFuture.anonymous(null, null, null, null, null, 0, 0, 0, new AgnettyFutureListener() {
        });
        TestSupport.waitFor("guest", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mUser != null;
            }
        });
        // Only the server's copy of the nickname is changed, so the profile must fetch it.
        Accounts.call("PUT", "/user/update", "nickName=Nora", null);
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        TestSupport.waitFor("the server's nickname", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return "Nora".equals(((EditText) profile.findViewById(R.id.userprofile_id_nickname)).getText().toString());
            }
        });
        // The fetched nickname must also reach the stored user, not just the field.
        assertEquals("Nora", Injection.provideUserDataSource(profile).getUser().getNickName());
    }

    @Test
    public void logoutReturnsToTheLoginHubWithNoStoredUser() throws Exception {
        Accounts.signUp("secret1");
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Logging out must finish the profile.
        profile.findViewById(R.id.userprofile_id_logout).performClick();
        TestSupport.waitFor("signed out", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return profile.isFinishing();
            }
        });
        // The next activity started is the login hub.
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(TDNewsApplication.mUser);
        assertNull(Injection.provideUserDataSource(profile).getUser());
        // The server answers 401 for the same device id, so the session ended there too.
        assertEquals(401, Accounts.call("GET", "/user/getinfo", null, null).getIntValue("code"));
    }

    @Test
    public void theProfileWithNoSignedInUserOpensTheLogin() throws Exception {
        // Opening the profile with no user must start the login screen.
        Robolectric.buildActivity(UserProfileActivity.class).setup();
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameSexBirthdayAndAvatarEditedInTheProfileShowInTheSideMenu() throws Exception {
        // Granting these permissions up front keeps the picture flow from stopping to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A single image in the Camera album, bucket id 3, is why the grid wait below expects
        // exactly one child.
        MediaImages.add("Camera", 3);
        Accounts.signUp("secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This opens the side menu, whose avatar starts the profile; startNext builds that profile
        // as the system would.
        main.findViewById(R.id.main_top_left).performClick();
        main.findViewById(R.id.index_user_avator_iv).performClick();
        UserProfileActivity profile = (UserProfileActivity) TestSupport.startNext();

        profile.findViewById(R.id.userprofile_pic_layout).performClick();
        // The avatar tap starts the picture picker for a result, which is built here from the same
        // intent.
        ShadowActivity.IntentForResult choose = shadowOf(profile).getNextStartedActivityForResult();
        final PictureIndexActivity index = Robolectric.buildActivity(PictureIndexActivity.class, choose.intent).setup().get();
        final GridView recent = (GridView) index.findViewById(com.torbeno.android.pc.R.id.pc_picture_index_images);
        TestSupport.waitFor("recent pictures", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return recent.getChildCount() == 1;
            }
        });
        // Picking the only picture sets the picker's result, which is then handed back to the
        // profile.
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        shadowOf(profile).receiveResult(choose.intent, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        // Given the picked picture, the profile starts a crop activity for a result.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // A 128-by-128 JPEG is written at the Uri from the crop intent's output extra, as a
        // cropper would, before RESULT_OK is returned.
        FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        ((EditText) profile.findViewById(R.id.userprofile_id_nickname)).setText("Nora");
        // The female button is expected to store sex 2 on the server.
        profile.findViewById(R.id.userprofile_sex_famale_btn).performClick();
        profile.findViewById(R.id.userprofile_id_birth).performClick();
        // Idling shows the date picker dialog before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from 0, so 0 is January, which the server stores as birthMonth
        // 1.
        picker.updateDate(1985, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The action bar text saves all the edits at once, and the success toast confirms it.
        profile.findViewById(R.id.abb_actionbar_menu_id_txt).performClick();
        waitForToast(profile.getString(R.string.userprofile_modify_sus));

        // The side header belongs to the main activity opened earlier, so the new nickname must
        // reach a screen that is already open.
        final View side = main.findViewById(R.id.side_header_fragment);
        TestSupport.waitFor("the side menu", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(side).contains("Nora");
            }
        });
        JSONObject stored = Accounts.serverUser();
        assertEquals("Nora", stored.getString("nickName"));
        assertEquals(2, stored.getIntValue("sex"));
        assertEquals(1985, stored.getIntValue("birthYear"));
        assertEquals(1, stored.getIntValue("birthMonth"));
        assertEquals(2, stored.getIntValue("birthDay"));
        // The avatar URL must point at the server's image download path, which shows the cropped
        // file was uploaded.
        assertTrue(stored.getString("avatarUrl"), stored.getString("avatarUrl").contains("/image/dl?id=img"));
    }
}
