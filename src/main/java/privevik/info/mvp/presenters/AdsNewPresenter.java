/*
 * Creates, updates and deletes the user's adverts through the remote repositories. Create and
 * update first fetch the currency for the given id and put its code into an AdvertNew with the
 * other fields. Delete calls the repository directly. Each chain shows progress on subscribe,
 * hides it after it ends, and is registered with the composite disposable. Saves report to
 * AdvertSaveObserver, whose errors arrive as an ErrorHolder; deletes report to
 * AdvertDeleteObserver, which gets the raw Throwable. No observeOn is applied, so the callbacks
 * run on whatever thread the repositories deliver on.
 */
package privevik.info.mvp.presenters;

import android.util.Log;

import privevik.info.api.repositories.AdsRepositoryRetrofit;
import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Advert;
import privevik.info.model.base.AdvertNew;
import privevik.info.mvp.contracts.AdsNewContract;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.models.ErrorHolder;
import returnt.ru.mvparchitecture.observers.ErrorHandlerDisposableSingleObserver;
import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class AdsNewPresenter extends BasePresenter<AdsNewContract.IAdsNewView> implements AdsNewContract.IAdsNewPresenter {

    // region Injected Beans

    @App /*package*/ RatesApplication ratesApplication;
    @Bean /*package*/ AdsRepositoryRetrofit adsRepository;
    @Bean /*package*/ CurrencyRepositoryRetrofit currencyRepository;

    // endregion


    @Override
    public void start() {
    }

    @Override
    public void createAdvert(String content, Integer currencyBaseId, Double summ, Double currencyRate, Integer cityId, Integer transactionType, Integer status) {

     AdvertSaveObserver observer = new AdvertSaveObserver();

     // The currency id is resolved to a currency object first, and only its code goes into the
     // request. The AdvertNew constructor takes transactionType before cityId, the reverse of this
     // method's parameter order.
     currencyRepository.getCurrencies(currencyBaseId)
                 .flatMap(currencyBase ->
                     adsRepository.saveAdvert(new AdvertNew(content, currencyBase.getCode(), summ, currencyRate, transactionType, cityId, status))
                 )
                 .doOnSubscribe(disposable -> showProgress())
                 .doAfterTerminate(this::hideProgress)
                 .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    @Override
    public void updateAdvert(Integer advertId, String content, Integer currencyBaseId, Double summ, Double currencyRate, Integer cityId, Integer transactionType, Integer status) {

        AdvertSaveObserver observer = new AdvertSaveObserver();

        // Same flow as createAdvert, but the payload goes to updateAdvert together with the advert
        // id.
        currencyRepository.getCurrencies(currencyBaseId)
                .flatMap(currencyBase ->
                        adsRepository.updateAdvert(advertId, new AdvertNew(content, currencyBase.getCode(), summ, currencyRate, transactionType, cityId, status))
                )
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    @Override
    public void deleteAdvert(Integer advertId) {

        AdvertDeleteObserver observer = new AdvertDeleteObserver();

        // No currency lookup is needed; the deleted advert comes back through
        // AdvertDeleteObserver.
        adsRepository.deleteAdvert(advertId)
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(this::hideProgress)
                .subscribe(observer);

        addToCompositeDisposable(observer);
    }

    private void showProgress() {
        if(this.isViewConnected()) this.mView.showProgressDialog();
    }
    private void hideProgress() {
        if(this.isViewConnected()) this.mView.hideProgressDialog();
    }

    // region [Classes]

    class AdvertSaveObserver extends ErrorHandlerDisposableSingleObserver<Advert> {

        private AdvertSaveObserver() {}

        @Override
        public void onSuccess(Advert advert) {
            showAdvert(advert);
        }

        public void showAdvert(Advert advert) {
            if (isViewConnected()) mView.showAdvert(advert);
        }

        @Override
        public void onError(ErrorHolder holder) {
            if(isViewConnected()) {

                // Picks the limit message only for a 400 response whose errors map has a "status"
                // key. For example, code 400 with errors {"status": m} calls showLimitError(m),
                // while a 400 without that key, or a 500, falls back to showError.
                // Integer.valueOf(400).equals also handles a null code without throwing.
                if (Integer.valueOf(400).equals(holder.getCode()) &&
                        ((Map<String, String>) holder.getErrors()).containsKey("status"))
                    mView.showLimitError(((Map<String, String>) holder.getErrors()).get("status"));
                else
                    mView.showError(holder.getMessage());
            }
        }
    }

    class AdvertDeleteObserver extends DisposableSingleObserver<Advert> {

        private AdvertDeleteObserver() {}

        @Override
        public void onSuccess(Advert advert) {
            onAdvertClosed(advert);
        }

        public void onAdvertClosed(Advert advert) {
            // The returned advert is ignored; the view is only told to close.
            if (isViewConnected()) mView.closeAdvert();
        }

        @Override
        public void onError(Throwable throwable) {
            // Logs under a fixed tag string rather than this class's name.
            Log.e("DetailPostPresenter", "onError: ", throwable);
            if (isViewConnected()) mView.showError(throwable.getMessage());
        }
    }

    // endregion
}
