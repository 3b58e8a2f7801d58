/*
 * Pairs a presenter with three parameterless loaders, for currencies, banks and rates, with a view
 * whose showCurrencyRates takes no argument.
 */
package privevik.info.mvp.contracts;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface CurrencyContract {

    interface ICurrencyPresenter extends IBasePresenter<ICurrencyView> {

        void loadCurrencies();

        void loadBanks();

        void loadCurrenciesRates();
    }

    interface ICurrencyView extends IBaseView {

        void showCurrencyRates();

        void showError(String error);
    }
}
