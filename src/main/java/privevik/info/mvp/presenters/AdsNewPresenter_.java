/*
 * Builds the presenter around a Context and fills its collaborators: the application from
 * RatesApplication_.getInstance and both repositories from getInstance_ with the context. rebind
 * stores a new context and runs the same fill again.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.AdsRepositoryRetrofit_;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit_;
import privevik.info.application.RatesApplication_;

public final class AdsNewPresenter_ extends AdsNewPresenter {
	private Context context_;

	private AdsNewPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static AdsNewPresenter_ getInstance_(Context context) {
		return new AdsNewPresenter_(context);
	}

	private void init_() {
		// Only this field ignores context_; it comes from the application-wide instance.
		ratesApplication = RatesApplication_.getInstance();
		adsRepository = AdsRepositoryRetrofit_.getInstance_(context_);
		currencyRepository = CurrencyRepositoryRetrofit_.getInstance_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
