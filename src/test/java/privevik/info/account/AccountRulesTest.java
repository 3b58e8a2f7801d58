/*
 * Checks the refusals on the account screens: input refused by the screen's own checks, and
 * answers refused by `server` and shown in the banner. Each test reaches a screen from the side
 * menu, sends bad input, then asserts the error text on the field or in the banner and that the
 * stored user is unchanged or still null. Errors found on the screen are asserted at once;
 * refusals that come back from `server` are polled with `waitUntil`.
 */
package privevik.info.account;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;

import co.infinum.goldfinger.Goldfinger;
import privevik.info.R;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentNewPasswordRecovery;
import privevik.info.ui.FragmentPasswordRecovery;
import privevik.info.ui.FragmentSettings;
import privevik.info.ui.FragmentSignIn;
import privevik.info.ui.FragmentSignUp;
import privevik.info.ui.FragmentUserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths of the account screens. */
public class AccountRulesTest extends AccountTestBase {

    /** Bad input is refused on the screen; a wrong password is refused by the server and shown. */
    @Test
    public void badSignInRefusedAndShown() {
        ActivityMain_ main = startApp();
        FragmentSignIn signIn = openSignIn(main);
        // Both checks fail together: "not-an-email" is not an e-mail, and "abc" has 3 characters.
        signInWith(signIn, "not-an-email", "abc");
        assertEquals(main.getString(R.string.sign_in_error_email_not_valid), field(signIn, R.id.userEmail).getError().toString());
        // The error is formatted with 4 as the minimum length, and "abc" has 3 characters, so it
        // is too short.
        assertEquals(main.getString(R.string.sign_in_error_password_to_short, 4), field(signIn, R.id.userPassword).getError().toString());

        // Valid in form, so this one reaches `server`, which refuses the password.
        signInWith(signIn, EMAIL, "wrong-password");
        // The banner shows the server's refusal text as given.
        waitUntil("the refusal", () -> "Wrong e-mail or password".equals(banner(main)));
        assertNull(storedUser());
        // A refused sign-in leaves the user on the sign-in screen.
        assertTrue(main.getTopFragment() instanceof FragmentSignIn);
    }

    /** A provider token the server refuses is shown; a cancelled Google sign-in signs nobody in. */
    @Test
    public void providerRefusalsShown() {
        ActivityMain_ main = startApp();
        FragmentSignIn signIn = openSignIn(main);
        tap(signIn, R.id.btnGoogle);
        // A cancelled Google result with no data must sign nobody in and must not fail.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_CANCELED, null);
        settle();
        assertNull(storedUser());

        tap(signIn, R.id.btnGoogle);
        // The same button again, now with a token that `server` refuses.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "forged-token"));
        waitUntil("the refusal", () -> "Provider token refused".equals(banner(main)));
        assertNull(storedUser());
    }

    /** Without fingerprint hardware the option is neither offered after sign-in nor shown. */
    @Test
    public void fingerprintNotOfferedWithoutHardware() {
        ActivityMain_ main = startApp();
        signInWith(openSignIn(main), EMAIL, PASSWORD);
        top(main, FragmentCurrencies.class);
        // The fingerprint flags are false here (`resetDevice`), so no fingerprint offer follows
        // sign-in.
        assertNull(ratesDialog());
        menu(main, R.id.menuSignOut);
        waitUntil("sign-out", () -> storedUser() == null);

        FragmentSignIn signIn = openSignIn(main);
        assertEquals(EMAIL, field(signIn, R.id.userEmail).getText().toString());
        // The e-mail is remembered, but the finger button stays hidden.
        assertFalse(shown(signIn, R.id.finger));
        // Even a touch on the sensor must not sign anyone in.
        Goldfinger.touchSensor(true);
        settle();
        assertNull(storedUser());
    }

    /** The terms must be accepted; an e-mail already registered is refused and shown. */
    @Test
    public void signUpRules() {
        ActivityMain_ main = startApp();
        tap(openSignIn(main), R.id.txtRegister);
        FragmentSignUp signUp = top(main, FragmentSignUp.class);
        // The last name is left empty; the button below is enabled once the terms are ticked, so
        // the last name does not gate it.
        type(signUp, R.id.nameFirst, "another");
        type(signUp, R.id.userEmail, EMAIL);
        type(signUp, R.id.userPassword, "pass1");
        type(signUp, R.id.userPasswordConfirm, "pass1");
        // All other fields are filled, yet the button stays disabled until the terms are ticked.
        assertFalse(signUp.getView().findViewById(R.id.btnSignUp).isEnabled());
        tap(signUp, R.id.chkTerms);
        assertTrue(signUp.getView().findViewById(R.id.btnSignUp).isEnabled());

        tap(signUp, R.id.btnSignUp);
        // `EMAIL` is already registered on `server`, so sign-up is refused and nobody is stored.
        waitUntil("the refusal", () -> "E-mail already registered".equals(banner(main)));
        assertNull(storedUser());
    }

    /** Recovery errors reach the screen: an unknown e-mail, and new passwords that differ. */
    @Test
    public void recoveryErrorsShown() {
        ActivityMain_ main = startApp();
        tap(openSignIn(main), R.id.txtForgotPassword);
        FragmentPasswordRecovery recovery = top(main, FragmentPasswordRecovery.class);
        type(recovery, R.id.userEmail, "nobody@example.com");
        tap(recovery, R.id.btnRecover);
        // An unknown e-mail makes `server` answer 404, and that status is shown in the banner.
        waitUntil("the refusal", () -> banner(main).startsWith("HTTP 404"));

        // The same recovery screen is reused with a known e-mail after the refusal.
        type(recovery, R.id.userEmail, EMAIL);
        tap(recovery, R.id.btnRecover);
        signInWith(top(main, FragmentSignIn.class), EMAIL, server.tempPassword(EMAIL));
        FragmentNewPasswordRecovery newPassword = top(main, FragmentNewPasswordRecovery.class);
        type(newPassword, R.id.password, "fresh1");
        // The two new passwords differ ("fresh1" against "fresh2").
        type(newPassword, R.id.confirmPassword, "fresh2");
        tap(newPassword, R.id.btnRecover);
        // The mismatch is reported at once, without a server round trip, so no wait is needed.
        assertEquals(main.getString(R.string.sign_up_error_password_not_equal), banner(main));
        // The stored user still carries the temporary password after the refused change.
        assertTrue(storedUser().isTmpPassword());
    }

    /** A too short first name or new password is refused on the screen; a taken e-mail is refused by the server. */
    @Test
    public void profileRules() {
        signIn(EMAIL, PASSWORD);
        ActivityMain_ main = startApp();
        menu(main, R.id.menuSettings);
        android.support.v7.widget.RecyclerView list = top(main, FragmentSettings.class).getView().findViewById(R.id.listSettings);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        FragmentUserProfile profile = top(main, FragmentUserProfile.class);
        // "Abc" has 3 characters, under the 4 that the error text asks for.
        type(profile, R.id.userNameFirst, "Abc");
        // "abcd" is refused as the new password on this screen even though it has 4 characters.
        type(profile, R.id.password, "abcd");
        type(profile, R.id.passwordConfirm, "abcd");
        tap(profile, R.id.btnUpdate);
        assertEquals("At least 4 characters", field(profile, R.id.userNameFirst).getError().toString());
        assertEquals(main.getString(R.string.sign_up_error_user_password_no_valid), field(profile, R.id.password).getError().toString());

        // Fixes the name and clears the password, so only the e-mail change reaches `server` on
        // the next tap.
        type(profile, R.id.userNameFirst, "Test");
        type(profile, R.id.password, "");
        // Another account already uses this e-mail.
        type(profile, R.id.userEmail, "owner@example.com");
        tap(profile, R.id.btnUpdate);
        waitUntil("the refusal", () -> "E-mail already registered".equals(banner(main)));
        // The refused change leaves the stored e-mail as it was.
        assertEquals(EMAIL, storedUser().getEmail());
    }
}
