/*
 * Pairs a widget-setup presenter with a view that receives currencies, banks and currency rates,
 * each through its own setter.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.Bank;
import privevik.info.model.base.Currency;
import privevik.info.model.base.CurrencyRate;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface WidgetConfigContract {

    interface IWidgetConfigPresenter extends IBasePresenter<IWidgetConfigView> {

        void loadCurrency();

        void loadBanks();

        void loadCurrencyRates();
    }

    interface IWidgetConfigView extends IBaseView {

        /**
         * Each of the three loaders has a matching setter that takes its list; showConfig itself
         * takes no data.
         */
        void showConfig();

        void setCurrencies(List<Currency> data);

        void setBanks(List<Bank> data);

        void setCurrencyRates(List<CurrencyRate> data);

        void showError(String error);
    }
}
