/*
 * Creates a CurrencyPresenter and fills settingsManager and currencyRepository from their
 * getInstance_ factories for the given Context. rebind stores a new Context and repeats the
 * filling, replacing both fields on the same presenter.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.CurrencyRepositoryRetrofit_;
import privevik.info.application.SettingsManager_;

public final class CurrencyPresenter_
    extends CurrencyPresenter
{

    private Context context;

    private CurrencyPresenter_(Context context) {
        this.context = context;
        init();
    }

    public static CurrencyPresenter_ getInstance_(Context context) {
        return new CurrencyPresenter_(context);
    }

    private void init() {
        settingsManager = SettingsManager_.getInstance_(context);
        currencyRepository = CurrencyRepositoryRetrofit_.getInstance_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        init();
    }

}
