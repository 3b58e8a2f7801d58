/*
 * Builds the presenter around a Context and fills its collaborators: the application from its
 * global instance and the login repository from getInstance_ with the context. rebind stores a new
 * context and fills both again.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.LoginRepositoryRetrofit_;
import privevik.info.application.RatesApplication_;

public final class AppInitPresenter_ extends AppInitPresenter {
	private Context context_;

	private AppInitPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static AppInitPresenter_ getInstance_(Context context) {
		return new AppInitPresenter_(context);
	}

	private void init_() {
		ratesApplication = RatesApplication_.getInstance();
		loginRepository = LoginRepositoryRetrofit_.getInstance_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
