/*
 * Subclass of LoginPresenter that sets its login repository and settings manager from the context
 * it holds; each getInstance_ call builds a new presenter.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.LoginRepositoryRetrofit_;
import privevik.info.application.SettingsManager_;

public final class LoginPresenter_ extends LoginPresenter {
	private Context context_;

	private LoginPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static LoginPresenter_ getInstance_(Context context) {
		return new LoginPresenter_(context);
	}

	private void init_() {
		loginRepository = LoginRepositoryRetrofit_.getInstance_(context_);
		settingsManager = SettingsManager_.getInstance_(context_);
	}

	/**
	 * Replaces the context and fetches both beans again from it.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
