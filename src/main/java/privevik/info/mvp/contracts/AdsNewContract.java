/*
 * Pairs a presenter that creates, updates and deletes an advert with a view that shows the saved
 * Advert, closes it, or reports a general error or a limit error. Ids are boxed Integers and
 * amounts are boxed Doubles, so any of them may be null.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.Advert;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface AdsNewContract {

    interface IAdsNewPresenter extends IBasePresenter<IAdsNewView> {

        void createAdvert(String description,
                          Integer currencyId,
                          Double currencyQuantity,
                          Double currencyRate,
                          Integer cityId,
                          Integer transactionTypeId,
                          Integer bankId);

        void deleteAdvert(Integer advertId);

        /**
         * Differs from createAdvert by a leading advertId and by a Double named sum in the slot
         * where createAdvert has currencyRate.
         */
        void updateAdvert(Integer advertId,
                          String description,
                          Integer currencyId,
                          Double currencyQuantity,
                          Double sum,
                          Integer cityId,
                          Integer transactionTypeId,
                          Integer bankId);
    }

    interface IAdsNewView extends IBaseView {

        void showAdvert(Advert advert);

        void showError(String error);

        void closeAdvert();

        /**
         * The limit reaches the view as a String rather than a number.
         */
        void showLimitError(String limitAdsVal);
    }
}
