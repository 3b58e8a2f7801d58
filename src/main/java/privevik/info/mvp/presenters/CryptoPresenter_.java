/*
 * Creates a CryptoPresenter and fills its four injected fields: app from the application instance,
 * and the settings manager and both repositories from their getInstance_ factories for the given
 * Context. Each getInstance_ call returns a new presenter, while rebind keeps the presenter,
 * stores a new Context and reassigns all four fields.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.CryptoRepositoryRetrofit_;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

public final class CryptoPresenter_
    extends CryptoPresenter
{

    private Context context;

    private CryptoPresenter_(Context context) {
        this.context = context;
        init();
    }

    public static CryptoPresenter_ getInstance_(Context context) {
        return new CryptoPresenter_(context);
    }

    private void init() {
        app = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(context);
        currencyRepository = CurrencyRepositoryRetrofit_.getInstance_(context);
        cryptoRepository = CryptoRepositoryRetrofit_.getInstance_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        init();
    }

}
