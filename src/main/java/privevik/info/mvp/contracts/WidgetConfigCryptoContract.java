/*
 * Pairs a presenter that loads crypto currencies for a widget's setup with a view that receives
 * that list, shows the config or reports an error.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.CryptoCurrency;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface WidgetConfigCryptoContract {

    interface IWidgetConfigCryptoPresenter extends IBasePresenter<IWidgetConfigCryptoView> {

        void loadCryptoCurrencies();
    }

    interface IWidgetConfigCryptoView extends IBaseView {

        void showConfig();

        void setCryptoCurrencies(List<CryptoCurrency> data);

        void showError(String error);
    }
}
