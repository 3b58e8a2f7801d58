/*
 * Subclass of FuelPresenter that sets its settings manager and its fuel and currency repositories
 * from the context it holds. Each getInstance_ call builds a new presenter; rebind swaps the
 * context and sets the fields again.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.CurrencyRepositoryRetrofit_;
import privevik.info.api.repositories.FuelRepositoryRetrofit_;
import privevik.info.application.SettingsManager_;

public final class FuelPresenter_ extends FuelPresenter {
	private Context context_;

	private FuelPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static FuelPresenter_ getInstance_(Context context) {
		return new FuelPresenter_(context);
	}

	/**
	 * Runs from the constructor, so the fields are set before getInstance_ returns.
	 */
	private void init_() {
		settingsManager = SettingsManager_.getInstance_(context_);
		fuelRepository = FuelRepositoryRetrofit_.getInstance_(context_);
		currencyRepository = CurrencyRepositoryRetrofit_.getInstance_(context_);
	}

	/**
	 * Replaces the context and fetches all three beans again.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
