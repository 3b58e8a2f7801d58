package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.UserRepositoryRetrofit_;

/**
 * Fills the injected bean from the given context. Each getInstance_ call builds a new presenter.
 */
public final class MenuPresenter_ extends MenuPresenter {
	private Context context_;

	private MenuPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static MenuPresenter_ getInstance_(Context context) {
		return new MenuPresenter_(context);
	}

	private void init_() {
		userRepository = UserRepositoryRetrofit_.getInstance_(context_);
	}

	/**
	 * Replaces the context and fetches the repository again from it.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
