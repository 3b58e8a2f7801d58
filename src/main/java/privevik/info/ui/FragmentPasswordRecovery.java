/*
 * Shows a form that takes an email address and sends it to a password-recovery presenter, then
 * returns to the sign-in screen when the presenter reports success. Once the views are bound,
 * setupViews connects the presenter, sets up the toolbar with only a back button and fills in the
 * last login email. The Recover button and the keyboard's done or enter action both go through
 * onRecoverClick, which checks the address, hides the keyboard and forwards the request. The
 * presenter then drives the progress dialog, errors and success through the view-contract methods,
 * until onDestroyView disconnects it.
 */
package privevik.info.ui;

import android.content.Context;
import android.text.Html;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.mvp.contracts.PasswordRecoveryContract;
import privevik.info.mvp.presenters.PasswordRecoveryPresenter;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_password_recovery)
public class FragmentPasswordRecovery extends BaseFragment implements PasswordRecoveryContract.IPasswordRecoveryView {

    @App RatesApplication app;

    @ViewById ImageView menuButton;
    @ViewById ImageView backButton;
    @ViewById TextView titleView;
    @ViewById ImageView commandButton;
    @ViewById EditText emailField;

    @Bean PasswordRecoveryPresenter presenter;

    @AfterViews
    void setupViews() {
        // Connecting first lets the presenter call back into this view as soon as any request
        // starts.
        presenter.connectView(this);
        this.titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title,
                getString(R.string.sign_in_password_recovery_title).toUpperCase())));
        this.menuButton.setVisibility(View.GONE);
        this.commandButton.setVisibility(View.GONE);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(v -> sendToActivityAction(BaseFragmentActivity::onBackPressed));
        // The stored email is offered only when local settings exist and the remembered address is
        // non-empty; otherwise the field keeps its layout content.
        if (this.settingsManager.getSettingsLocal() != null
                && !this.settingsManager.getSettingsLocal().getLastLoginMail().isEmpty()) {
            this.emailField.setText(this.settingsManager.getSettingsLocal().getLastLoginMail());
        }
        this.emailField.requestFocus();
    }

    @Override
    public void onDestroyView() {
        if (this.presenter != null) {
            this.presenter.disconnectView();
        }
        super.onDestroyView();
    }

    @EditorAction(R.id.userEmail)
    void handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Because && binds tighter than ||, a hardware Enter arrives as IME_NULL and only its
        // ACTION_DOWN submits, so one key press sends one request. IME_ACTION_DONE submits on its
        // own, and the event object is read only when actionId is IME_NULL.
        if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN
                || actionId == EditorInfo.IME_ACTION_DONE) {
            onRecoverClick(v);
        }
    }

    @Click(R.id.btnRecover)
    void onRecoverClick(final View view) {
        boolean cancel = false;
        String email = this.emailField.getText().toString();
        // An empty or malformed address fails the platform email pattern, so the error is shown on
        // the field, focus returns there and no request is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.emailField.requestFocus();
            this.emailField.setError(getString(R.string.sign_in_error_email_not_valid));
            cancel = true;
        }
        if (cancel == false) {
            // The keyboard is hidden through the host activity's InputMethodManager, using the
            // window token of the view that triggered the submit; a null view skips hiding but
            // still sends the request.
            sendToActivityAction(main -> {
                InputMethodManager imm = (InputMethodManager)
                        main.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });
            requestPasswordReset(email);
        }
    }

    private void requestPasswordReset(final String email) {
        //Call to the presenter
        this.presenter.userPasswordReset(email);
    }

    @Override
    public void loginUser() {

    }

    @Override
    public void showUserPasswordReset() {
        // On success the sign-in fragment is pushed on top through the host activity.
        sendToActivityAction(main -> main.putFragmentOnTop(FragmentSignIn_.builder().build()));
    }

    /**
     * Presenter errors are shown with the base fragment's message display.
     */
    @Override
    public void showError(String error) {
        showMessage(error);
    }

    @Override
    public void showProgressDialog() {
        showLoadingDialog();
    }

    @Override
    public void hideProgressDialog() {
        hideLoadingDialog();
    }
}
