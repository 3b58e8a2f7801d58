/*
 * Runs the registration screen: it collects user name, name, email and a confirmed password, keeps
 * the register button disabled until the terms box is checked and four required fields are
 * non-empty, validates on click, and passes the data to the presenter's signUp. The presenter is
 * connected in setupViews and disconnected in onDestroyView and answers through loginUser or
 * showError. On success the push token is saved and the activity selects the active screen stored
 * in local settings.
 */
package privevik.info.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.Constants;
import privevik.info.application.RatesApplication;
import privevik.info.mvp.contracts.LoginContract;
import privevik.info.mvp.presenters.LoginPresenter;
import privevik.info.ui.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_sign_up)
public class FragmentSignUp extends BaseFragment implements LoginContract.ILoginView {

    @App RatesApplication application;
    @Bean LoginPresenter loginPresenter;
    @ViewById ImageView menuIcon;
    @ViewById ImageView backIcon;
    @ViewById TextView titleView;
    @ViewById ImageView commandIcon;
    @ViewById EditText userNameField;
    @ViewById EditText nameField;
    @ViewById EditText emailField;
    @ViewById EditText passwordField;
    @ViewById EditText confirmPasswordField;
    @ViewById CheckBox termsCheckBox;
    @ViewById Button registerButton;

    @Override
    public void onDestroyView() {

        // The null check lets the view be torn down even when the presenter field was never set.
        if (loginPresenter != null)
            loginPresenter.disconnectView();
        super.onDestroyView();
    }

    @AfterViews
    void setupViews(){

        loginPresenter.connectView(this);
        titleView.setText(
                Html.fromHtml(
                        getString(
                                R.string.tool_bar_title,
                                getString(R.string.sign_up_title).toUpperCase()
                        )
                )
        );
        menuIcon.setVisibility(View.GONE);
        commandIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(v-> sendToActivityAction(main -> {

            InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null && backIcon != null)
                imm.hideSoftInputFromWindow(backIcon.getWindowToken(), 0);

            main.onBackPressed();
        }));
        termsCheckBox.setText(Html.fromHtml(getString(R.string.sign_up_terms_of_service)));
        // Makes the links in the terms text clickable inside the checkbox label.
        termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        // At start the button follows the checkbox alone; the watcher below adds the field checks
        // on every edit.
        registerButton.setEnabled(termsCheckBox.isChecked());
        TextWatcher fieldsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit in a watched field reruns the enable rule with the current checkbox
                // state, so typing can both enable and disable the button.
                onCheckedTermsChanged(termsCheckBox.isChecked());
            }
        };
        // The name field is not watched and is not required for enabling.
        userNameField.addTextChangedListener(fieldsWatcher);
        emailField.addTextChangedListener(fieldsWatcher);
        passwordField.addTextChangedListener(fieldsWatcher);
        confirmPasswordField.addTextChangedListener(fieldsWatcher);
        userNameField.requestFocus();
    }

    @Override
    public void loginUser() {

        hideProgressDialog();

        // Saves the push token, then in a separate activity action selects the screen stored as
        // active.
        sendToActivityAction(main->main.presenter.savePushToken());

        sendToActivityAction(main ->
                main.selectActiveFragment(settingsManager.getSettingsLocal().getActiveScreen()));
    }

    /**
     * Left empty, so a temporary-password answer from the presenter has no effect on this screen.
     */
    @Override
    public void loginUserTempPassword() {}

    @CheckedChange(R.id.check_terms)
    protected void onCheckedTermsChanged(boolean isChecked){

        // Only emptiness is checked here; length and format are left to onRegisterClicked. For
        // example, a checked box with a one-letter user name still enables the button.
        registerButton.setEnabled(isChecked &&
                !userNameField.getText().toString().isEmpty() &&
                !emailField.getText().toString().isEmpty() &&
                !passwordField.getText().toString().isEmpty() &&
                !confirmPasswordField.getText().toString().isEmpty());
    }

    @Click(R.id.btnRegister)
    protected void onRegisterClicked(View view){

        final String email = emailField.getText().toString();
        final String name = nameField.getText().toString();
        final String userName = userNameField.getText().toString();
        boolean isFormCorrect  = true;
        final String password = passwordField.getText().toString();

        // All four checks always run so every error is set; focus ends on the last failing one in
        // the order confirm, password, email, user name, so a short user name takes focus over any
        // other error.
        if (!password.equals(confirmPasswordField.getText().toString())) {

            confirmPasswordField.setError(getString(R.string.sign_up_error_password_not_equal));
            confirmPasswordField.requestFocus();
            isFormCorrect  = false;
        }

        if (password.length() < Constants.USER_PASSWORD_MIN_LENGTH) {

            passwordField.setError(getString(R.string.sign_in_error_password_to_short, Constants.USER_PASSWORD_MIN_LENGTH));
            passwordField.requestFocus();
            isFormCorrect  = false;
        }

        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

            emailField.requestFocus();
            emailField.setError(getString(R.string.sign_in_error_email_not_valid));
            isFormCorrect  = false;
        }

        if (userName.length() < Constants.USER_NAME_MIN_LENGTH) {

            userNameField.requestFocus();
            userNameField.setError(getString(R.string.sign_up_error_user_name_to_short, Constants.USER_NAME_MIN_LENGTH));
            isFormCorrect  = false;
        }

        if(isFormCorrect ) {

            sendToActivityAction(main -> {

                InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null && view != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            });

            // The name is passed as typed, without any check, and may be empty.
            loginPresenter.signUp(userName, name, email, password);
        }
    }

    @Override
    public void showError(String error) {

        hideLoadingDialog();
        // Hides the loading dialog, logs the error through a format string and shows it to the
        // user.
        Log.d("RatesRest", getString(R.string.sign_in_error, error));
        showMessage(error);
    }

    @Override
    public void showProgressDialog() {

        // Clears earlier messages and field errors before showing the loading dialog.
        hideMessage();
        hideErrors();
        showLoadingDialog();
    }

    @Override
    public void hideProgressDialog() {

        hideLoadingDialog();
    }
}
