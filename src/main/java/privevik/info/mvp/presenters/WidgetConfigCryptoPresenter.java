/*
 * Loads the crypto currencies for a widget setup screen. It fetches one page of crypto rates
 * sorted by popularity, keeps only each rate's currency, and hands that list to the view before
 * showing the config. Progress is shown while the request runs, and errors are logged and shown in
 * doOnError.
 */
package privevik.info.mvp.presenters;

import android.util.Log;

import privevik.info.api.repositories.CryptoRepositoryRetrofit;
import privevik.info.model.base.CryptoCurrencyRate;
import privevik.info.model.base.CryptoSortOrder;
import privevik.info.mvp.contracts.WidgetConfigCryptoContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

public class WidgetConfigCryptoPresenter
		extends BasePresenter<WidgetConfigCryptoContract.IWidgetConfigCryptoView>
		implements WidgetConfigCryptoContract.IWidgetConfigCryptoPresenter {

	private final CryptoRepositoryRetrofit cryptoRepository;

	/**
	 * The repository is passed in through the constructor rather than injected.
	 */
	public WidgetConfigCryptoPresenter(CryptoRepositoryRetrofit cryptoRepository) {
		this.cryptoRepository = cryptoRepository;
	}

	@Override
	public void start() {

	}

	@Override
	public void loadCryptoCurrencies() {

		// Only page 1 is requested, with an empty third argument, so the view is offered only the
		// currencies found on that first page.
		Disposable disposable = cryptoRepository.getCryptoCurrencyRates(1, CryptoSortOrder.POPULARITY_UP.getValue(), "")
				.map(list -> {
					// One currency per rate, in the same order as the rates list.
					List cryptoCurrencyList = new ArrayList<>();
					for (CryptoCurrencyRate cryptoCurrencyRate : list) {
						cryptoCurrencyList.add(cryptoCurrencyRate.getCryptoCurrency());
					}
					return cryptoCurrencyList;
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe((disposable1) ->
						showProgress())
				.doAfterTerminate(() ->
						hideProgress())
				.doOnError(e -> {
					Log.e("LogRates", "loadCurrencyRates: " + e.getMessage());
					hideProgress();
					if (isViewConnected()) {
						mView.showError(e.getLocalizedMessage());
					}
				})
				.subscribe(cryptoCurrencies -> {
					if (isViewConnected()) {
						mView.setCryptoCurrencies(cryptoCurrencies);
						mView.showConfig();
					}
				}, e -> { /* shown in doOnError */ });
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
}
