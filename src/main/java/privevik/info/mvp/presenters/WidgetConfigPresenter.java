/*
 * Loads currencies, banks and currency rates for a currency widget setup screen, one request after
 * another, and shows the config when the rates arrive. Unlike the fuel screen, each step starts
 * the next even when the view has detached; only the view calls are guarded. The chain stops at
 * the first failed request.
 */
package privevik.info.mvp.presenters;

import android.util.Log;

import privevik.info.api.repositories.CurrencyRepositoryRetrofit;
import privevik.info.mvp.contracts.WidgetConfigContract;

import io.reactivex.disposables.Disposable;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

public class WidgetConfigPresenter
		extends BasePresenter<WidgetConfigContract.IWidgetConfigView>
		implements WidgetConfigContract.IWidgetConfigPresenter {

	private final CurrencyRepositoryRetrofit currencyRepository;

	public WidgetConfigPresenter(CurrencyRepositoryRetrofit currencyRepository) {
		this.currencyRepository = currencyRepository;
	}

	@Override
	public void start() {

	}

	@Override
	public void loadCurrency() {
		// Only this first step shows progress. Every step hides it on error and passes the error on.
		Disposable disposable = currencyRepository.getCurrencies()
				.doOnSubscribe((disposable1) ->
						showProgress())
				.doOnError(e -> {
					Log.e("LogRates", "loadCurrencies: " + e.getMessage());
					hideProgress();
					showError(e);
				})
				.subscribe(currencies -> {

					if (isViewConnected()) {
						mView.setCurrencies(currencies);
					}

					// Called from the success handler, so banks are requested only after the
					// currencies arrive.
					loadBanks();

				}, e -> { /* logged in doOnError */ });
		addToCompositeDisposable(disposable);
	}

	@Override
	public void loadBanks() {
		// The empty error consumers passed to subscribe keep RxJava from treating an error already
		// handled in doOnError as unhandled.
		Disposable disposable =  currencyRepository.getBanks()
				.doOnError(e -> {
					Log.e("LogRates", "loadBanks: " + e.getMessage());
					hideProgress();
					showError(e);
				})
				.subscribe(banks -> {
					if (isViewConnected()) {
						mView.setBanks(banks);
					}

					loadCurrencyRates();
				}, e -> { /* logged in doOnError */ });
		addToCompositeDisposable(disposable);
	}

	@Override
	public void loadCurrencyRates() {
		// On success, this last step hides progress in doAfterTerminate and passes the holder's
		// data to the view. On error, hideProgress runs from doOnError as well.
		Disposable disposable = currencyRepository.getCurrencyRates(65000)
				.doOnError(e -> {
					Log.e("LogRates", "loadCurrencyRates: " + e.getMessage());
					hideProgress();
					showError(e);
				})
				.doAfterTerminate(() ->
						hideProgress())
				.subscribe(ratesByDateHolder -> {
					if (isViewConnected()) {
						mView.setCurrencyRates(ratesByDateHolder.getData());
						mView.showConfig();
					}
				}, e -> { /* logged in doOnError */ });

		addToCompositeDisposable(disposable);
	}

	private void showProgress() {
		if (isViewConnected()) {
			mView.showProgressDialog();
		}
	}

	private void hideProgress() {
		if (isViewConnected()) {
			mView.hideProgressDialog();
		}
	}

	/**
	 * Passes the localized message to the view, but only while the view is connected.
	 */
	private void showError(Throwable e) {
		if (isViewConnected()) {
			mView.showError(e.getLocalizedMessage());
		}
	}
}
