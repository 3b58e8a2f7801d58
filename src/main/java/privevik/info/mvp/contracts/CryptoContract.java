/*
 * Pairs a presenter that loads crypto rates and currencies with a view that either appends a
 * List<CryptoCurrencyRate> or clears and shows it.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.CryptoSortOrder;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface CryptoContract {

    interface ICryptoPresenter extends IBasePresenter<ICryptoView> {

        /**
         * withStableCoins is a primitive flag, while page is a boxed Integer and may be null.
         */
        void loadCrypto(boolean withStableCoins,
                        List<String> currency,
                        String base,
                        CryptoSortOrder order,
                        Integer page);

        void loadCurrencies();
    }

    interface ICryptoView extends IBaseView {

        void showCrypto(List<CryptoCurrencyRate> rates);

        void clearAndShowCrypto(List<CryptoCurrencyRate> rates);

        void showError(String error);
    }
}
