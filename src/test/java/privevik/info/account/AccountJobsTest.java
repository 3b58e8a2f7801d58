/*
 * Drives the account screens through the main activity the way a user would, checking both the
 * app's stored user and what `server` recorded. Each test starts the app, reaches a screen from
 * the side menu, types and taps through helpers from `AccountTestBase`, then checks the screen
 * named with `top` plus the stored user. Push-token counts on `server` show that a sign-in path
 * registered exactly one token, so a duplicate registration would fail. The fingerprint test sets
 * static `Goldfinger` flags that `resetDevice` clears after each test.
 */
package privevik.info.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import co.infinum.goldfinger.Goldfinger;
import privevik.info.R;
import privevik.info.db.database.RoomDbGenerator;
import privevik.info.db.models.Room;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentCurrencies;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.FragmentNewPasswordRecovery;
import privevik.info.ui.FragmentPasswordRecovery;
import privevik.info.ui.FragmentRoom;
import privevik.info.ui.FragmentSettings;
import privevik.info.ui.FragmentSignIn;
import privevik.info.ui.FragmentSignUp;
import privevik.info.ui.FragmentUserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20–24 from the menu, against the server stand-in. */
public class AccountJobsTest extends AccountTestBase {

    /** Job 20: sign in with e-mail; the push token reaches the server. */
    @Test
    public void signInWithEmail() {
        ActivityMain_ main = startApp();
        signInWith(openSignIn(main), EMAIL, PASSWORD);

        top(main, FragmentCurrencies.class);
        assertEquals(EMAIL, storedUser().getEmail());
        // Exactly one token: a sign-in that registered the token twice would make this 2.
        assertEquals(1, server.pushTokens(EMAIL).size());
        // The registered token must be the device's current Firebase token, not just any string.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.pushTokens(EMAIL).get(0));
        main.openMenu();
        // After sign-in the menu offers sign-out, so the menu follows the signed-in state.
        assertTrue(shown(top(main, FragmentMenu.class), R.id.menuSignOut));
    }

    /** Job 20: Google and Facebook through their stand-ins; their tokens reach the oauth2 endpoint. */
    @Test
    public void signInWithGoogleAndFacebook() {
        ActivityMain_ main = startApp();
        tap(openSignIn(main), R.id.btnGoogle);
        // `nextStarted` returns the intent the activity launched for the Google button; its action
        // must be Google's sign-in action.
        Intent google = nextStarted(main);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, google.getAction());
        // Hands the activity a successful result carrying an id token, as if Google's screen had
        // returned.
        shadowOf(main).receiveResult(google, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-id-token"));
        top(main, FragmentCurrencies.class);
        // The test expects this Google token to resolve to the same account as `EMAIL`.
        assertEquals(EMAIL, storedUser().getEmail());
        // Polled with `waitUntil` rather than asserted at once as in the e-mail test.
        waitUntil("the push token", () -> server.pushTokens(EMAIL).size() == 1);

        menu(main, R.id.menuSignOut);
        // Sign-out must finish before the sign-in screen is opened again, so the Facebook path
        // starts with no stored user.
        waitUntil("sign-out", () -> storedUser() == null);
        tap(openSignIn(main), R.id.loginFacebook);
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-access-token"));
        top(main, FragmentCurrencies.class);
        // The Facebook token belongs to a different account, so its token list on `server` is
        // counted separately.
        assertEquals("facebook.user@example.com", storedUser().getEmail());
        assertEquals(1, server.pushTokens("facebook.user@example.com").size());
    }

    /** Job 20: on a device with an enrolled finger, the fingerprint is offered and then signs in. */
    @Test
    public void signInWithFingerprint() {
        // Static flags that outlive the test; `resetDevice` in the base class sets both back to
        // false.
        Goldfinger.fingerprintHardware = true;
        Goldfinger.fingerprintEnrolled = true;
        ActivityMain_ main = startApp();
        signInWith(openSignIn(main), EMAIL, PASSWORD);
        // The app's own dialog, found by its accept button; its message must be the fingerprint
        // offer.
        Dialog offer = ratesDialog();
        assertEquals(main.getString(R.string.sign_in_use_finger_print),
                ((TextView) offer.findViewById(R.id.message)).getText().toString());
        // Accepting the offer is what makes the finger button appear on the next sign-in screen.
        offer.findViewById(R.id.accept).performClick();
        menu(main, R.id.menuSignOut);
        waitUntil("sign-out", () -> storedUser() == null);

        FragmentSignIn signIn = openSignIn(main);
        // The e-mail stays in the field after sign-out, and the finger button is shown for it.
        assertEquals(EMAIL, field(signIn, R.id.userEmail).getText().toString());
        assertTrue(shown(signIn, R.id.finger));
        // Simulates a matching touch; `settle` then lets the sign-in finish before the screen is
        // checked.
        Goldfinger.touchSensor(true);
        settle();
        top(main, FragmentCurrencies.class);
        assertEquals(EMAIL, storedUser().getEmail());
    }

    /** Job 21: sign up from the sign-in screen. */
    @Test
    public void signUp() {
        ActivityMain_ main = startApp();
        tap(openSignIn(main), R.id.txtRegister);
        FragmentSignUp signUp = top(main, FragmentSignUp.class);
        // the terms ticked first: the button follows the fields as they are filled
        tap(signUp, R.id.chkTerms);
        type(signUp, R.id.nameFirst, "newbie");
        type(signUp, R.id.nameLast, "New");
        type(signUp, R.id.userEmail, "new@example.com");
        type(signUp, R.id.userPassword, "pass1");
        type(signUp, R.id.userPasswordConfirm, "pass1");
        // Checked before tapping: with the terms ticked and every field filled, the button must
        // already be enabled.
        assertTrue(signUp.getView().findViewById(R.id.btnSignUp).isEnabled());
        tap(signUp, R.id.btnSignUp);

        top(main, FragmentCurrencies.class);
        assertEquals("new@example.com", storedUser().getEmail());
        // The username comes from the first-name field ("newbie"), not from the last name.
        assertEquals("newbie", storedUser().getUsername());
        assertEquals(1, server.pushTokens("new@example.com").size());
    }

    /** Job 22: recovery mails a temporary password; signing in with it asks for a new one. */
    @Test
    public void passwordRecovery() {
        ActivityMain_ main = startApp();
        tap(openSignIn(main), R.id.txtForgotPassword);
        FragmentPasswordRecovery recovery = top(main, FragmentPasswordRecovery.class);
        type(recovery, R.id.userEmail, EMAIL);
        tap(recovery, R.id.btnRecover);

        // `server.tempPassword` returns the password the recovery issued; signing in with it leads
        // to the new-password screen instead of the rates.
        signInWith(top(main, FragmentSignIn.class), EMAIL, server.tempPassword(EMAIL));
        FragmentNewPasswordRecovery newPassword = top(main, FragmentNewPasswordRecovery.class);
        type(newPassword, R.id.password, "fresh1");
        type(newPassword, R.id.confirmPassword, "fresh1");
        tap(newPassword, R.id.btnRecover);

        top(main, FragmentCurrencies.class);
        // Setting the new password clears the temporary flag on the stored user.
        assertFalse(storedUser().isTmpPassword());
        assertEquals(1, server.pushTokens(EMAIL).size());
        // Signs in straight against `server` with the new password to prove the server now accepts
        // it.
        assertEquals(EMAIL, signIn(EMAIL, "fresh1").getEmail());
    }

    /** Job 23: settings → profile; edit the fields, then pick a new avatar (upload, then edit). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, so the picture shown can be told apart
    public void editProfileAndAvatar() throws Exception {
        // Signed in before the app starts, so the app opens already signed in and the settings
        // show the profile.
        signIn(EMAIL, PASSWORD);
        ActivityMain_ main = startApp();
        menu(main, R.id.menuSettings);
        RecyclerView list = top(main, FragmentSettings.class).getView().findViewById(R.id.listSettings);
        // Position 1 of the settings list is the entry that opens the profile screen in this test.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        FragmentUserProfile profile = top(main, FragmentUserProfile.class);
        assertEquals("Test", field(profile, R.id.userNameFirst).getText().toString());
        type(profile, R.id.userNameFirst, "Tester");
        type(profile, R.id.userPhone, "+380000000099");
        tap(profile, R.id.btnUpdate);
        // Waits for the stored user rather than the screen, since the update is only stored once
        // the server has answered.
        waitUntil("the update", () -> "Tester".equals(storedUser().getName()));
        assertEquals(main.getString(R.string.settings_account_updated), banner(main));
        assertEquals("+380000000099", storedUser().getPhone());

        File photo = File.createTempFile("avatar", ".png");
        photo.deleteOnExit();
        // An 8×8 bitmap filled with red, saved as PNG, so the picture shown later can be told
        // apart by one pixel.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage read permission is granted first so the photo picker path is not stopped at the
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(profile, R.id.userPhoto);
        // Returns the temp file's URI as the picked image.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The stored photo becomes a server path once the upload succeeds.
        waitUntil("the new avatar", () -> storedUser().getPhoto().startsWith("/api/store/"));
        // the picture shown is the uploaded one, fetched back from the server
        ImageView shown = profile.getView().findViewById(R.id.userPhoto);
        waitUntil("the avatar shown", () -> {
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso batches its results
            return shown.getDrawable() instanceof BitmapDrawable;
        });
        // A red top-left pixel proves the image shown is the uploaded file fetched back, not a
        // placeholder.
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
        // The avatar change must not undo the name saved earlier.
        assertEquals("Tester", storedUser().getName());
    }

    /** Job 24: sign out from the menu clears the chat database, the push token and the user. */
    @Test
    public void signOut() {
        ActivityMain_ main = startApp();
        signInWith(openSignIn(main), EMAIL, PASSWORD);
        menu(main, R.id.menuMessages);
        top(main, FragmentRoom.class);
        // Opening the messages screen fills the chat table, so there is a cache for sign-out to
        // clear.
        waitUntil("the chat list cached", () -> cachedRooms() > 0);
        assertEquals(1, server.pushTokens(EMAIL).size());
        // Back to the rates screen before using the menu again.
        main.onBackPressed();

        menu(main, R.id.menuSignOut);
        // Sign-out counts as done only when both the user is gone and `server` holds no token for
        // `EMAIL`.
        waitUntil("sign-out", () -> storedUser() == null && server.pushTokens(EMAIL).isEmpty());
        waitUntil("the chat cache cleared", () -> cachedRooms() == 0);
        main.openMenu();
        assertTrue(shown(top(main, FragmentMenu.class), R.id.menuSignIn));
        // The top fragment, still the menu, no longer shows the messages item once signed out.
        assertFalse(shown(main.getTopFragment(), R.id.menuMessages));
    }

    /**
     * Counts the rows in the chat rooms table; the cursor is closed by try-with-resources.
     */
    private static int cachedRooms() {
        try (Cursor c = RoomDbGenerator.getDatabase().query("SELECT COUNT(*) FROM " + Room.TABLE, null)) {
            // `COUNT(*)` always yields one row, so moving to it and reading column 0 gives the
            // count, 0 for an empty table.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
