/*
 * Creates a FavoritesPresenter and fills its five injected fields: app from the application
 * instance, and settingsManager plus the currency, crypto and fuel repositories from their
 * getInstance_ factories for the given Context. Each getInstance_ call makes a new presenter.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.CryptoRepositoryRetrofit_;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit_;
import privevik.info.api.repositories.FuelRepositoryRetrofit_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

public final class FavoritesPresenter_
    extends FavoritesPresenter
{

    private Context context;

    private FavoritesPresenter_(Context context) {
        this.context = context;
        init();
    }

    public static FavoritesPresenter_ getInstance_(Context context) {
        return new FavoritesPresenter_(context);
    }

    private void init() {
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(context);
        currencyRepository = CurrencyRepositoryRetrofit_.getInstance_(context);
        cryptoRepository = CryptoRepositoryRetrofit_.getInstance_(context);
        fuelRepository = FuelRepositoryRetrofit_.getInstance_(context);
    }

    /**
     * Keeps the same presenter but stores the new Context and runs init again, so all five fields
     * are reassigned, including app.
     */
    public void rebind(Context context) {
        this.context = context;
        init();
    }

}
