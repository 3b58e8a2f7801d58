/*
 * Declares the presenter and view pair for a list of adverts. The presenter takes filter values
 * (currency, state, transaction type, sort order and a search query) and the view receives lists
 * of Advert, plus error text and a pinned-item callback. The presenter's generic bound ties it to
 * IAdsView.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.AdsSortOrder;
import privevik.info.model.base.Advert;
import privevik.info.model.base.Currency;
import privevik.info.model.base.TransactionType;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface AdsContract {

    interface IAdsPresenter extends IBasePresenter<IAdsView> {

        void loadAds(Currency currency,
                     Integer state,
                     TransactionType transactionType,
                     AdsSortOrder sortOrder,
                     String query);

        void loadCity();

        void loadCurrencies();

        /**
         * Takes the same filters as loadAds plus an explicit page, a boxed Integer that may be
         * null.
         */
        void clearAndLoadAds(Currency currency,
                             Integer state,
                             TransactionType transactionType,
                             AdsSortOrder sortOrder,
                             Integer page,
                             String query);

        void searchAndLoadAds(Currency currency,
                              Integer state,
                              TransactionType transactionType,
                              AdsSortOrder sortOrder,
                              Integer page,
                              String query);

        /**
         * Takes only a sort order and a page, with none of the currency, state, transaction type
         * or query filters.
         */
        void getAdsOwn(AdsSortOrder sortOrder,
                       Integer page);
    }

    interface IAdsView extends IBaseView {

        /**
         * showAds and clearAndShowAds take the same List<Advert>. Only their names tell appending
         * to the shown list apart from replacing it.
         */
        void showAds(List<Advert> ads);

        void clearAndShowAds(List<Advert> ads);

        void showError(String error);

        void showPinned();
    }
}
