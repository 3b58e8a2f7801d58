/*
 * Builds the presenter around a Context and fills its collaborators: the application from its
 * global instance, and the currency repository, advert repository and settings manager from
 * getInstance_ with the context. rebind stores a new context and fills all four again.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.AdsRepositoryRetrofit_;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

public final class AdsPresenter_ extends AdsPresenter {
	private Context context_;

	private AdsPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static AdsPresenter_ getInstance_(Context context) {
		return new AdsPresenter_(context);
	}

	private void init_() {
		ratesApplication = RatesApplication_.getInstance();
		currencyRepository = CurrencyRepositoryRetrofit_.getInstance_(context_);
		adsRepository = AdsRepositoryRetrofit_.getInstance_(context_);
		// Settings manager used by the observers to store currencies and cities.
		settingsManager = SettingsManager_.getInstance_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
