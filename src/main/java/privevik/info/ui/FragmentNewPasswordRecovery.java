/*
 * Second step of password recovery. The user types a new password twice; it is checked locally
 * and, if it matches, sent to the inherited recovery presenter. When the presenter reports the
 * user as logged in, the screen may offer fingerprint sign-in. It then asks the activity to save
 * the push token and opens the currencies screen.
 */
package privevik.info.ui;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import privevik.info.R;
import privevik.info.beans.GoldfingerBeen;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.ui.widgets.RatesDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_new_password_recovery)
public class FragmentNewPasswordRecovery extends FragmentPasswordRecovery {
	@ViewById EditText password, confirmPassword;
	@Bean GoldfingerBeen goldfinger;

	@AfterViews
	@Override
	void setupViews() {
		// The presenter is attached here because this override replaces the inherited setupViews.
		presenter.connectView(this);
		//Title
		titleView.setText(Html.fromHtml(getString(R.string.tool_bar_title,
				getString(R.string.sign_in_password_recovery_title).toUpperCase())));
		//Buttons
		menuButton.setVisibility(View.GONE);
		commandButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(view -> sendToActivityAction(BaseFragmentActivity::onBackPressed));
	}

	@Override
	@Click(R.id.btnRecover)
	void onRecoverClick(View view) {
		// The keyboard is hidden after the request, whether or not the passwords matched.
		resetPassword(password.getText().toString(), confirmPassword.getText().toString());
		sendToActivityAction(baseFragmentActivity -> {
			InputMethodManager imm = (InputMethodManager) baseFragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && view != null)
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		});
	}

	private boolean passwordsMatch(String password, String replay){
		// Requires a non-blank password that equals the repeat exactly, without trimming: "abc"
		// and "abc " fail, and so do "   " and "   ".
		return !password.trim().isEmpty() && password.equals(replay);
	}

	private void resetPassword(String password, String replay){
		if (passwordsMatch(password, replay)) presenter.userPasswordReset(password, replay);
		else showError(getString(R.string.sign_up_error_password_not_equal));
	}

	//***** Presenter callbacks *****//
	@Override
	public void showUserPasswordReset() {
		//Doing nothing
	}

	@Override
	public void loginUser() {
		sendToActivityAction(mainActivity -> {
			// Fingerprint sign-in is offered only when the setting is off, the device has the
			// hardware and at least one fingerprint is enrolled.
			if (!settingsManager.getSettingsLocal().isUseFingerPrint() && goldfinger.getGoldfinger().hasFingerprintHardware() && goldfinger.getGoldfinger().hasEnrolledFingerprint()) {
				RatesDialog dialog = new RatesDialog();
				dialog.setMessageResourceId(R.string.sign_in_use_finger_print);
				dialog.setIconResourceId(R.drawable.ic_fingerprint);
				dialog.showDialog(mainActivity, R.string.dialog_yes, R.string.dialog_no_thanks, true,
						view -> {
							// Yes stores the preference; No just closes the dialog and saves
							// nothing.
							settingsManager.persistSettingsLocal(settingsLocal ->
									settingsLocal.setUseFingerPrint(true));
							dialog.dismiss();
						});
			}
		});
		//Save push token
		sendToActivityAction(main -> main.presenter.savePushToken());
		// Issued after the fingerprint and push-token actions, so the currencies screen is
		// requested last.
		sendToActivityAction(mainActivity -> mainActivity.putFragmentOnTop(FragmentCurrencies_.builder().build()));
	}
}
