/*
 * Drives the password recovery screen: one call asks the server to start a reset for an email, and
 * the other sets a new password with a reset token and then logs the user in. Each request shows
 * the view's progress dialog on subscribe and hides it once the request ends. Every view call is
 * guarded by isViewConnected, so results that arrive after the view detaches are dropped. Each
 * subscription is added to the base presenter's composite disposable.
 */
package privevik.info.mvp.presenters;

import android.util.Log;

import privevik.info.api.repositories.LoginRepositoryRetrofit;
import privevik.info.api.repositories.UserRepositoryRetrofit;
import privevik.info.application.SettingsManager;
import privevik.info.model.ResponseOKHolder;
import privevik.info.mvp.contracts.PasswordRecoveryContract;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class PasswordRecoveryPresenter
		extends BasePresenter<PasswordRecoveryContract.IPasswordRecoveryView>
		implements PasswordRecoveryContract.IPasswordRecoveryPresenter {

	@Bean
	UserRepositoryRetrofit userRepository;

	@Bean
	LoginRepositoryRetrofit loginRepository;

	@Bean
	SettingsManager settingsManager;

	@Override
	public void start() {

	}

	@Override
	public void userPasswordReset(String email) {
		PasswordResetObserver passwordResetObserver = new PasswordResetObserver();

		userRepository.userPasswordReset(email)
				.doOnSubscribe((disposable) ->
						showProgress())
				.doAfterTerminate(() ->
						hideProgress())
				.subscribe(passwordResetObserver);
		// Registering the observer itself works because a DisposableSingleObserver is also a
		// Disposable.
		addToCompositeDisposable(passwordResetObserver);
	}



	/**
	 * Routes the result of the email reset: success tells the view the reset went through, and any
	 * error is logged with its stack trace and its message shown.
	 */
	class PasswordResetObserver extends DisposableSingleObserver<ResponseOKHolder> {

		private PasswordResetObserver() {}

		@Override
		public void onSuccess(ResponseOKHolder okHolder) {
			handleReset(okHolder);
		}

		public void handleReset(ResponseOKHolder okHolder) {
			if (isViewConnected()) {
				mView.showUserPasswordReset();
			}
		}

		@Override
		public void onError(Throwable e) {
			Log.e("PasswordReco", "onError: ", e );
			if (isViewConnected()) {
				mView.showError(e.getMessage());
			}
		}

	}

	@Override
	public void userPasswordReset(String password, String resetToken) {


		// Chains reset and login: the login starts only after the reset succeeds and uses the
		// email of the user already held by settingsManager, so a stored user is a precondition.
		// Errors from either request reach the same error consumer.
		Disposable disposable =
				userRepository.userPasswordReset(password, resetToken)
						.flatMap(okHolder ->
								loginRepository.loginIn(settingsManager.getUser().getEmail(), password))
						.doOnSubscribe((subscriber) ->
								showProgress())
						.doAfterTerminate(() ->
								hideProgress())
						.subscribe(
								user -> {
									// The logged-in user is stored before the view is told, and it
									// is stored even when the view has gone.
									settingsManager.setUser(user);
									if (isViewConnected()) {
										mView.loginUser();
									}
								},
								e -> {
									if (isViewConnected()) {
										mView.showError(e.getMessage());
									}
								});
		addToCompositeDisposable(disposable);
	}

	private void showProgress() {
		if (isViewConnected()) {
			mView.showProgressDialog();
		}
	}

	private void hideProgress() {
		if (isViewConnected()) {
			mView.hideProgressDialog();
		}
	}
}
