/*
 * Drives the forgot-password screen against the local server and answers its captcha by reading
 * the image, as a person would. One test first sends a deliberately wrong code and expects a
 * refusal toast and a fresh image, then sends the right one. The other test resets with nobody
 * signed in and checks the toast's text.
 */
package com.valrilio.kuaibao.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.ForgetPasswordActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgetPasswordTest {

    @Before
    public void setUp() {
        // mUser is static and outlives each test, so it is cleared here to keep an earlier sign-in
        // from leaking in.
        TDNewsApplication.mUser = null;
    }

    /**
     * Passing null as old accepts the first loaded image. Otherwise the wait lasts until a
     * different bitmap replaces old, which shows that a new captcha was fetched.
     */
    private static void waitForNewCaptcha(final ImageView captcha, final Drawable old) throws Exception {
        TestSupport.waitFor("captcha image", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return captcha.getDrawable() instanceof BitmapDrawable && captcha.getDrawable() != old
                        && ((BitmapDrawable) captcha.getDrawable()).getBitmap() != null;
            }
        });
    }

    private static void submit(ForgetPasswordActivity screen, String account, String captcha) {
        ((EditText) screen.findViewById(R.id.id_forget_email)).setText(account);
        ((EditText) screen.findViewById(R.id.id_forget_captcha_value)).setText(captcha);
        screen.findViewById(R.id.id_forget_submit).performClick();
    }

    @Test
    public void aWrongCaptchaIsRefusedWithANewImageAndTheShownOneSendsTheReset() throws Exception {
        String account = Accounts.signUp("secret1");
        final ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        final ImageView captcha = (ImageView) screen.findViewById(R.id.id_captcha_img);
        waitForNewCaptcha(captcha, null);
        String shown = Accounts.readCaptcha(captcha);
        Drawable first = captcha.getDrawable();

        // The code sent is certain to be wrong: 4321 if the image shows 1234, otherwise 1234.
        submit(screen, account, shown.equals("1234") ? "4321" : "1234");
        waitForNewCaptcha(captcha, first);
        // A refused captcha leaves the screen open with the validation-failed toast.
        assertEquals(screen.getString(R.string.error_validation_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The refusal toast is kept so the check below can prove that success showed a new toast.
        final Toast refusal = ShadowToast.getLatestToast();
        // The code is read from the newly loaded image, because the first one is no longer valid.
        submit(screen, account, Accounts.readCaptcha(captcha));
        TestSupport.waitFor("reset sent", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertTrue(ShadowToast.getLatestToast() != refusal);
        // The success toast uses a custom view, so its text is read from the view's TextViews, and
        // it must name the account.
        assertTrue(TestSupport.texts(ShadowToast.getLatestToast().getView()).contains(account));
    }

    @Test
    public void aResetWithNobodyLoggedInSaysTheMailIsOnItsWay() throws Exception {
        final ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ImageView captcha = (ImageView) screen.findViewById(R.id.id_captcha_img);
        waitForNewCaptcha(captcha, null);
        // A name with no signed-in user must still finish the screen.
        submit(screen, "anchor", Accounts.readCaptcha(captcha));
        TestSupport.waitFor("reset sent", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The toast must show exactly one text.
        assertEquals(Arrays.asList("An e-mail is on its way"), TestSupport.texts(ShadowToast.getLatestToast().getView()));
    }
}
