/*
 * Runs the sign-in screen, offering email and password, Google, Facebook and fingerprint login,
 * each of which hands credentials to the presenter connected in init and disconnected in
 * onDestroyView. The presenter answers through the view callbacks: loginUser closes the screen
 * after possibly offering fingerprint use, loginUserTempPassword opens the new-password screen,
 * and showError shows the message. Google and Facebook results return through onActivityResult,
 * which must receive the activity's results for either flow to finish. Fingerprint login reuses
 * the refresh token and last login email stored in the local settings.
 */
package privevik.info.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.infinum.goldfinger.Goldfinger;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import privevik.info.R;
import privevik.info.application.Constants;
import privevik.info.application.RatesApplication;
import privevik.info.beans.GoldfingerBeen;
import privevik.info.mvp.contracts.LoginContract;
import privevik.info.mvp.presenters.LoginPresenter;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.widgets.RatesDialog;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_sign_in)
public class FragmentSignIn extends BaseFragment implements LoginContract.ILoginView {

    @App RatesApplication application;
    @Bean LoginPresenter loginPresenter;
    @Bean GoldfingerBeen goldfingerBean;
    @ViewById ImageView menuIcon;
    @ViewById ImageView backIcon;
    @ViewById TextView titleView;
    @ViewById ImageView commandIcon;
    @ViewById EditText emailField;
    @ViewById EditText passwordField;
    @ViewById TextView forgotPasswordView;
    @ViewById TextView registerView;
    @ViewById LoginButton facebookButton;
    @ViewById ImageView fingerprintIcon;

    /**
     * Created in init and used both to register the Facebook button callback and to forward
     * activity results; onActivityResult dereferences it, so it relies on init having run.
     */
    CallbackManager callbackManager;

    @Override
    public void onDestroyView() {

        // Stops the fingerprint listener that authenticateWithFingerprint started, then detaches
        // from the presenter, before the base class tears down the view.
        goldfingerBean.getGoldfinger().cancel();
        loginPresenter.disconnectView();
        super.onDestroyView();
    }

    @AfterViews
    public void init(){

        // The presenter is attached first because the fingerprint and Facebook steps below may
        // start a login whose result is delivered back to this view.
        loginPresenter.connectView(this);
        callbackManager = CallbackManager.Factory.create();
        // Starts listening for a fingerprint as soon as the screen opens; a match only logs in
        // when the stored settings and the email field agree, as checked in the callback.
        authenticateWithFingerprint();
        titleView.setText(
                Html.fromHtml(
                        getString(
                                R.string.tool_bar_title,
                                getString(R.string.sign_in_title).toUpperCase()
                        )
                )
        );
        menuIcon.setVisibility(View.GONE);
        commandIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);
        // The back arrow hides the soft keyboard with the arrow's window token before going back,
        // so the keyboard does not stay open over the previous screen.
        backIcon.setOnClickListener(v-> sendToActivityAction(main -> {

            InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null && backIcon != null)
                imm.hideSoftInputFromWindow(backIcon.getWindowToken(), 0);

            main.onBackPressed();
        }));
        forgotPasswordView.setText(Html.fromHtml(getString(R.string.sign_in_forgot_password)));
        registerView.setText(Html.fromHtml(getString(R.string.sign_in_register)));
        // Prefills the last used email; the email text watcher then reevaluates the fingerprint
        // icon for that address.
        emailField.setText(settingsManager.getSettingsLocal().getLastLoginMail());
        emailField.requestFocus();
        setupFbSignIn();
    }

    @Override
    public void loginUser() {

        hideProgressDialog();
        sendToActivityAction(main -> {

            // Fingerprint login is offered only when it is not yet enabled and the device has both
            // a sensor and an enrolled finger; answering yes just sets the flag in local settings.
            if (!settingsManager.getSettingsLocal().isUseFingerPrint()
                    && goldfingerBean.getGoldfinger().hasFingerprintHardware()
                    && goldfingerBean.getGoldfinger().hasEnrolledFingerprint()) {

                RatesDialog dialogFingerPrint = new RatesDialog();
                dialogFingerPrint.setMessageResourceId(R.string.sign_in_use_finger_print);
                dialogFingerPrint.setIconResourceId(R.drawable.ic_fingerprint);
                dialogFingerPrint.showDialog(
                        main,
                        R.string.dialog_yes,
                        R.string.dialog_no_thanks,
                        true,
                        v -> {

                            settingsManager.persistSettingsLocal(settings -> settings.setUseFingerPrint(true));
                            dialogFingerPrint.dismiss();
                        }
                );
            }
            // These run right after the dialog is shown, not after it is answered, so the push
            // token is saved and the screen is left whatever the user picks.
            main.presenter.savePushToken();
            main.onBackPressed();
        });
    }

    @Override
    public void loginUserTempPassword() {

        hideProgressDialog();
        // A login with a temporary password goes to the new-password screen, placed on top instead
        // of closing this one.
        sendToActivityAction(main -> main.putFragmentOnTop(FragmentNewPasswordRecovery_.builder().build()));
    }

    @AfterTextChange(R.id.userEmail)
    void updateFingerprintVisibility(){

        fingerprintIcon
                .setVisibility(
                        goldfingerBean.getGoldfinger().hasFingerprintHardware() &&
                                goldfingerBean.getGoldfinger().hasEnrolledFingerprint() &&
                                settingsManager.getSettingsLocal().isUseFingerPrint() &&
                                !settingsManager.getSettingsLocal().getLastLoginMail().isEmpty() &&
                                settingsManager
                                        .getSettingsLocal()
                                        .getLastLoginMail()
                                        .equals(
                                                emailField.getText().toString())
                                ? View.VISIBLE
                                : View.GONE
                );
    }

    @EditorAction(R.id.userPassword)
    void handleEditorAction(TextView v, int actionId, KeyEvent event) {

        // Action id 0 is the unspecified action a hardware Enter key reports; only its key-down
        // event counts, so one press signs in once, while the keyboard Done action signs in
        // directly.
        if((actionId == 0 && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {

            onSignInClicked(v);
        }
    }

    @Click(R.id.btnSignIn)
    protected void onSignInClicked(View view){

        final String email = emailField.getText().toString();
        boolean isFormCorrect = true;
        final String password = passwordField.getText().toString();

        // Each check runs even if an earlier one failed, so all errors show at once; email is
        // checked last, so with both a short password and a bad email the focus ends on the email
        // field.
        if (password.length() < Constants.USER_PASSWORD_MIN_LENGTH) {

            passwordField.setError(getString(R.string.sign_in_error_password_to_short, Constants.USER_PASSWORD_MIN_LENGTH));
            passwordField.requestFocus();
            isFormCorrect = false;
        }

        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

            emailField.requestFocus();
            emailField.setError(getString(R.string.sign_in_error_email_not_valid));
            isFormCorrect = false;
        }

        if(isFormCorrect) {

            // The keyboard is hidden with the triggering view's token; from the editor action this
            // is the password field.
            sendToActivityAction(main -> {

                InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && view != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            });

            // Only a form that passes both checks reaches the presenter; the answer comes back
            // through loginUser, loginUserTempPassword or showError.
            loginPresenter.loginIn(email, password);
        }
    }

    @Click(R.id.txtRegister)
    protected void onRegisterClicked(){

        sendToActivityAction(main -> main.showFragment(FragmentSignUp_.builder().build()));
    }

    @Click(R.id.txtForgotPassword)
    protected void onForgotPasswordClicked() {

        sendToActivityAction(main -> main.showFragment(FragmentPasswordRecovery_.builder().build()));
    }

    @Click(R.id.btnGoogle)
    protected void onSignInGoogleClicked(){

        showProgressDialog();
        // Signs the Google client out first and starts the sign-in activity only from the sign-out
        // callback, so the picker opens after the previous session is cleared. The request code 10
        // must match the one checked in onActivityResult.
        sendToActivityAction(main -> Auth.GoogleSignInApi
                .signOut(main.googleApiClient)
                .setResultCallback(status -> {

                    Log.d("LogRates", "googleApiClient signOut status:" + status.toString());
                    main.startActivityForResult(
                            Auth.GoogleSignInApi.getSignInIntent(main.googleApiClient),
                            10
                    );
                })
        );
    }

    protected void setupFbSignIn(){

        // Requests the email permission for the Facebook button, then logs out of any earlier
        // Facebook session.
        facebookButton.setReadPermissions("email");
        LoginManager.getInstance().logOut();

        // When a current token exists it is sent to the presenter directly and the button callback
        // is not registered.
        if (AccessToken.getCurrentAccessToken() != null) {

            loginWithFacebook(AccessToken.getCurrentAccessToken());
            return;
        }

        facebookButton.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object object) {

                handleFacebookResult((LoginResult) object);
            }

            public void handleFacebookResult(LoginResult loginResult) {

                // Hides the button once a token arrives and passes that token to the presenter;
                // cancel and error below are only logged.
                facebookButton.setVisibility(View.GONE);
                Log.d("LogRates", "facebook AccessToken received");

                AccessToken accessToken = loginResult.getAccessToken();
                loginWithFacebook(accessToken);
            }

            @Override
            public void onCancel() {
                Log.d("LogRates","facebook canceled");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("LogRates","facebook error = " + exception.getLocalizedMessage());
            }
        });
    }

    private void loginWithFacebook(AccessToken accessToken){

        // A null token is ignored and no login is attempted.
        if (accessToken != null)
            loginPresenter.loginInFacebook(accessToken.getToken());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the Facebook callback manager first, since the login button
        // delivers its result through it; only code 10 is read as a Google result, and the loading
        // dialog is hidden after any result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleResult(result);
        }
        hideProgressDialog();
    }

    private void handleGoogleResult(GoogleSignInResult result) {

        Log.d("LogRates", "onActivityResult.google = " + result.getStatus());
        // Only a successful result sends the account's ID token to the presenter; a failed one
        // just ends with the dialog hidden by onActivityResult.
        if (result.isSuccess()) {

            GoogleSignInAccount acc = result.getSignInAccount();
            Log.d("LogRates", "google sign in account received");
            loginPresenter.loginInGoogle(acc.getIdToken());
        }
    }

    @Override
    public void showError(String error) {

        // Stops the loading dialog before logging and showing the error text.
        hideLoadingDialog();
        Log.d("RatesRest", getString(R.string.sign_up_error, error));
        showMessage(error);
    }

    @Override
    public void showProgressDialog() {

        // Clears any earlier message and field errors before showing the loading dialog, so old
        // errors don't stay visible during a new attempt.
        hideMessage();
        hideErrors();
        showLoadingDialog();
    }

    @Override
    public void hideProgressDialog() {

        hideLoadingDialog();
    }

    private void authenticateWithFingerprint(){

        // Without a sensor or an enrolled finger no listener is started, and
        // updateFingerprintVisibility keeps the icon hidden.
        if (goldfingerBean.getGoldfinger().hasFingerprintHardware()
                && goldfingerBean.getGoldfinger().hasEnrolledFingerprint()) {

            goldfingerBean.getGoldfinger().authenticate(new Goldfinger.Callback() {
                @Override
                public void onSuccess(String value) {

                    // A match logs in only when fingerprint use is on, a last email and a refresh
                    // token are stored, and the field holds that email ignoring case; the stored
                    // refresh token is then handed to the presenter.
                    if (settingsManager.getSettingsLocal().isUseFingerPrint()
                            && !settingsManager.getSettingsLocal().getLastLoginMail().isEmpty()
                            && !settingsManager.getSettingsLocal().getLastRefreshToken().isEmpty()
                            && !emailField.getText().toString().isEmpty()
                            && settingsManager
                            .getSettingsLocal()
                            .getLastLoginMail()
                            .equalsIgnoreCase(emailField.getText().toString())) {

                        loginPresenter.updateUserToken(settingsManager.getSettingsLocal().getLastRefreshToken());
                    }
                }

                @Override
                public void onError(co.infinum.goldfinger.Error error) {

                    // A canceled scan is ignored; a failed match shows a short toast, and any
                    // other error is only logged.
                    if (!error.equals(co.infinum.goldfinger.Error.CANCELED)) {

                        if (error.equals(co.infinum.goldfinger.Error.FAILURE))
                            Toast.makeText(getContext(), R.string.finger_no_valid, Toast.LENGTH_SHORT).show();
                        else
                            Log.d("RatesRest", error.toString());
                    }
                }
            });
        }
    }
}
