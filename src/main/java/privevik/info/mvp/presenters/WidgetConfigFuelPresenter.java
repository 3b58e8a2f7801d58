/*
 * Loads the data for a fuel widget setup screen in three requests run one after another: states,
 * then types, then rates. Each step starts the next only from its success handler and only while
 * the view is connected, so a detached view stops the chain. The view shows its config once the
 * rates arrive.
 */
package privevik.info.mvp.presenters;

import android.util.Log;

import privevik.info.api.repositories.FuelRepositoryRetrofit;
import privevik.info.mvp.contracts.WidgetConfigFuelContract;

import io.reactivex.disposables.Disposable;

import returnt.ru.mvparchitecture.presentesr.BasePresenter;

public class WidgetConfigFuelPresenter
		extends BasePresenter<WidgetConfigFuelContract.IWidgetConfigFuelView>
		implements WidgetConfigFuelContract.IWidgetConfigFuelPresenter {

	private final FuelRepositoryRetrofit fuelRepository;

	public WidgetConfigFuelPresenter(FuelRepositoryRetrofit fuelRepository) {
		this.fuelRepository = fuelRepository;
	}

	@Override
	public void start() {

	}

	@Override
	public void loadData() {
		// Each step calls showProgress on subscribe. The dialog is hidden only when loadFuelRates
		// ends or when any step fails through onLoadError.
		Disposable disposable = fuelRepository.getFuelStates()
				.doOnSubscribe((disposable1) ->
						showProgress())
				.subscribe(fuelStates -> {
					if (isViewConnected()) {
						mView.setStates(fuelStates);
						loadFuelTypes();
					}
				}, this::onLoadError);
		addToCompositeDisposable(disposable);
	}

	private void loadFuelTypes() {
		Disposable disposable = fuelRepository.getFuelTypes()
				.doOnSubscribe((disposable1) ->
						showProgress())
				.subscribe(fuelCategories -> {
					if (isViewConnected()) {
						mView.setTypes(fuelCategories);
						loadFuelRates();
					}
				}, this::onLoadError);

		addToCompositeDisposable(disposable);
	}

	private void loadFuelRates() {
		Disposable disposable = fuelRepository.getFuelRates()
				.doOnSubscribe((disposable1) ->
						showProgress())
				.doAfterTerminate(() ->
						hideProgress())
				.subscribe(fuelRates -> {
					if (isViewConnected()) {
						mView.setFuelRates(fuelRates);
						mView.showConfig();
					}
				}, this::onLoadError);

		addToCompositeDisposable(disposable);
	}

	/**
	 * Shared error handler for all three steps: it logs the error, hides the progress dialog and
	 * shows the localized message. The chain stops here, because the next step starts only on
	 * success.
	 */
	private void onLoadError(Throwable e) {
		Log.e("LogRates", "loadData: " + e.getMessage());
		hideProgress();
		if (isViewConnected()) {
			mView.showError(e.getLocalizedMessage());
		}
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
