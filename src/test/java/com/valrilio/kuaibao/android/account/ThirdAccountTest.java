/*
 * Tests linking a Facebook account to the app's user against the test server, always starting from
 * a fresh anonymous sign-in. Setup has the server side sign in with that Facebook token and unbind
 * it, so no user holds it. The tests bind and unbind through the profile screen, meet the switch
 * offer when the account belongs to someone else, and call the bind request directly to see that a
 * refusal keeps the signed-in user. Because binding is asynchronous, facebookBound builds a
 * condition for TestSupport.waitFor that reads the server's own record of the user each time it is
 * polled.
 */
package com.valrilio.kuaibao.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.facebook.login.LoginManager;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.ThirdAccountBindActivity;
import com.valrilio.kuaibao.android.ui.activity.UserProfileActivity;
import com.valrilio.kuaibao.android.ui.dialog.CenterDlg;
import com.valrilio.kuaibao.android.ui.dialog.ReBindDialog;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ThirdAccountTest {

    /** The Facebook account the stand-in SDK signs in with, as the server names it. */
    private static final String FACEBOOK = "1-fb-token-" + LoginManager.TEST_ACCOUNT;

    @Before
    public void setUp() throws Exception {
        TDNewsApplication.mUser = null;
        TDNewsApplication.mNewHttpFuture.anonymous(null, null, null, null, null, 0, 0, 0, new AgnettyFutureListener() {
        });
        // Waits up to 5 seconds for the anonymous sign-in to set mUser, which the profile screen
        // and the id checks below rely on.
        TestSupport.waitFor("anonymous user", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mUser != null;
            }
        });
        // whoever holds the Facebook account elsewhere lets it go
        Accounts.call("POST", "/user/login/third", "snsType=1&snsToken=fb-token-" + LoginManager.TEST_ACCOUNT, "owner");
        // The unbind request takes the server's id for the account, the same FACEBOOK value
        // facebookBound searches for.
        Accounts.call("POST", "/user/unbind/third", "thridId=" + FACEBOOK, "owner");
    }

    /**
     * Returns true once whether FACEBOOK appears in the server user's snsInfos JSON text matches
     * bound; the match is on a substring of the serialized array.
     */
    private static Callable<Boolean> facebookBound(final boolean bound) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray infos = Accounts.serverUser().getJSONArray("snsInfos");
                return infos.toJSONString().contains(FACEBOOK) == bound;
            }
        };
    }

    @Test
    public void facebookBindThenUnbindShowsOnTheServer() throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // On an unbound profile the Facebook button binds straight away, with no dialog.
        profile.findViewById(R.id.id_login_fb).performClick();
        TestSupport.waitFor("bound", 5000, facebookBound(true));
        final View facebook = profile.findViewById(R.id.id_login_fb);
        TestSupport.waitFor("the profile shows it", 5000, new Callable<Boolean>() {
            public Boolean call() {
                // The button's background switches to the bound drawable only after the bind
                // answer arrives, so this is polled too.
                return shadowOf(facebook.getBackground()).getCreatedFromResId() == R.drawable.btn_facebook_binded_bg;
            }
        });

        // Pressing the button again while bound asks for confirmation in a CenterDlg; only its
        // sure button triggers the unbind.
        profile.findViewById(R.id.id_login_fb).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CenterDlg);
        confirm.findViewById(R.id.id_sure).performClick();
        TestSupport.waitFor("unbound", 5000, facebookBound(false));
    }

    @Test
    public void aFacebookAccountOfAnotherUserOffersToSwitchAccountsAndTheChooserOpens() throws Exception {
        Accounts.call("POST", "/user/anonymous", "", "owner");
        // The server side authenticates with the Facebook token, so the account is tied to a user
        // other than the app's own.
        Accounts.call("POST", "/user/auth/third", "snsType=1&snsToken=fb-token-" + LoginManager.TEST_ACCOUNT, "owner");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.id_login_fb).performClick();
        TestSupport.waitFor("the switch offer", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ReBindDialog;
            }
        });
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(offer.getWindow().getDecorView()).contains(profile.getString(R.string.bind_exist_title)));
        // A 1-second wait that passes at once if the account is still unbound, showing the offer
        // did not bind it.
        TestSupport.waitFor("still unbound", 1000, facebookBound(false));


        ThirdAccountBindActivity chooser = Robolectric.buildActivity(ThirdAccountBindActivity.class).setup().get();
        // The chooser lists these four entries in exactly this order.
        assertEquals(Arrays.asList("Facebook", "Google", "LINE", "Cancel"), TestSupport.texts(chooser.getWindow().getDecorView()));
    }

    @Test
    public void refusedBindKeepsTheSignedInUser() throws Exception {
        Accounts.call("POST", "/user/anonymous", "", "owner");
        Accounts.call("POST", "/user/auth/third", "snsType=1&snsToken=fb-token-" + LoginManager.TEST_ACCOUNT, "owner");
        String signedIn = TDNewsApplication.mUser.getId();
        // A one-element array so the anonymous listener can set the flag from its callback.
        final boolean[] refused = {false};
        // Calls the bind request directly, skipping the screen; with the account already held
        // elsewhere the server refuses and onException fires.
        TDNewsApplication.mNewHttpFuture.thirdUserBind(FACEBOOK, new AgnettyFutureListener() {
            @Override
            public void onException(AgnettyResult result) {
                refused[0] = true;
            }
        });
        TestSupport.waitFor("the refusal", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return refused[0];
            }
        });
        TestSupport.waitFor("still unbound", 1000, facebookBound(false));
        assertNotNull("signed out", TDNewsApplication.mUser);
        // The same id as before the refused bind: the app kept its user rather than signing out.
        assertEquals(signedIn, TDNewsApplication.mUser.getId());
    }
}
