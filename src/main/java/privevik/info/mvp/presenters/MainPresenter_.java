/*
 * Subclass of MainPresenter that sets its application, user repository, settings manager and
 * events manager from the context it holds; each getInstance_ call builds a new presenter.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.UserRepositoryRetrofit_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.AppEventsManager_;

public final class MainPresenter_ extends MainPresenter {
	private Context context_;

	private MainPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static MainPresenter_ getInstance_(Context context) {
		return new MainPresenter_(context);
	}

	private void init_() {
		// The application comes from RatesApplication_.getInstance, which takes no context, so a
		// rebind with another context leaves it the same.
		app = RatesApplication_.getInstance();
		userRepository = UserRepositoryRetrofit_.getInstance_(context_);
		settingsManager = SettingsManager_.getInstance_(context_);
		eventsManager = AppEventsManager_.getInstance_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
