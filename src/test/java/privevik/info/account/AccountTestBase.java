/*
 * Shared helpers that let the account tests act as a user on the main activity: open the side
 * menu, tap a view, type into a field, read the banner, find the app's dialog and read the stored
 * user. `tap` runs pending work after each click, while `type` only sets text, so typed values
 * take effect with the next tap. `resetDevice` runs after every test and puts the static
 * fingerprint flags back to false.
 */
package privevik.info.account;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import co.infinum.goldfinger.Goldfinger;
import privevik.info.AppTest;
import privevik.info.R;
import privevik.info.application.SettingsManager_;
import privevik.info.model.base.User;
import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.FragmentSignIn;
import privevik.info.ui.base.BaseFragment;

/** Account tests: a user's taps on the menu and the account screens. */
abstract class AccountTestBase extends AppTest {

    /**
     * The account the tests expect `server` to know, used for sign-in and recovery.
     */
    static final String EMAIL = "user@example.com";
    static final String PASSWORD = "secret1";

    /**
     * The `Goldfinger` flags are static, so a fingerprint test would otherwise leave them on for
     * the next test.
     */
    @After
    public void resetDevice() {
        Goldfinger.fingerprintHardware = false;
        Goldfinger.fingerprintEnrolled = false;
    }

    /** Opens the side menu and taps one of its items. */
    static void menu(ActivityMain_ main, int item) {
        // The menu must be open first, since the item is tapped on the menu fragment.
        main.openMenu();
        tap(top(main, FragmentMenu.class), item);
    }

    static FragmentSignIn openSignIn(ActivityMain_ main) {
        menu(main, R.id.menuSignIn);
        return top(main, FragmentSignIn.class);
    }

    static void tap(BaseFragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        // Runs pending work after the click so the next step sees its effects.
        settle();
    }

    static EditText field(BaseFragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    static void type(BaseFragment screen, int id, String text) {
        // Sets text only; nothing runs until the next `tap`.
        field(screen, id).setText(text);
    }

    static void signInWith(FragmentSignIn screen, String email, String password) {
        type(screen, R.id.userEmail, email);
        type(screen, R.id.userPassword, password);
        tap(screen, R.id.btnSignIn);
    }

    /** The banner text at the top of the main screen. */
    static String banner(ActivityMain_ main) {
        return ((TextView) main.findViewById(R.id.topMessageText)).getText().toString();
    }

    static boolean shown(BaseFragment screen, int id) {
        // Only `VISIBLE` counts; `INVISIBLE` and `GONE` both give false.
        return screen.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The app's own dialog (RatesDialog) on screen, or null. */
    static Dialog ratesDialog() {
        // Returns the first shown dialog that has an accept button, or null when none is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.accept) != null) return dialog;
        return null;
    }

    static User storedUser() {
        // The user held by the settings manager; null once signed out, as the tests rely on.
        return SettingsManager_.getInstance_(RuntimeEnvironment.getApplication()).getUser();
    }
}
