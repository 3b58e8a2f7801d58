/*
 * Sends the device's push token to the server each time Firebase refreshes it, then logs the token
 * the server saved or the error. onCreate builds the user repository and a service generator bound
 * to the application, and onTokenRefresh needs that setup first. Every request's observer goes
 * into one shared CompositeDisposable, and onDestroy disposes it so that pending requests stop
 * reporting once the service ends.
 */
package privevik.info.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import privevik.info.api.repositories.UserRepositoryRetrofit;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.PushToken;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

public class FirebaseInstanceIdService extends com.google.firebase.iid.FirebaseInstanceIdService {

	private CompositeDisposable	disposables;
	private UserRepositoryRetrofit userRepository;

	@Override
	public void onCreate() {
		super.onCreate();
		RxServiceGenerator rxServiceGenerator = new RxServiceGenerator();
		rxServiceGenerator.setRatesApplication((RatesApplication) getApplication());
		disposables = new CompositeDisposable();
		userRepository = new UserRepositoryRetrofit();
		userRepository.setRxServiceGenerator(rxServiceGenerator);
	}

	@Override
	public void onTokenRefresh() {
		TokenRefreshObserver tokenRefreshObserver = new TokenRefreshObserver();
		userRepository.savePushToken(FirebaseInstanceId.getInstance().getToken()).subscribe(tokenRefreshObserver);
		// The observer is subscribed before it is added, so a result that arrives at once is still
		// logged. A composite that is already disposed disposes any observer added to it.
		disposables.add(tokenRefreshObserver);
	}

	@Override
	public void onDestroy() {
		if (disposables != null) {
			disposables.dispose();
		}
		super.onDestroy();
	}

	class TokenRefreshObserver extends DisposableSingleObserver<PushToken> {

		/**
		 * The constructor is private, so only the enclosing service creates observers.
		 */
		private TokenRefreshObserver() {
		}

		@Override
		public void onSuccess(PushToken  value) {
			logPushToken(value);
		}

		public void logPushToken(PushToken value) {
			Log.i("FirebaseInstanceIdServi", "push token on refresh: " + value);
		}

		@Override
		public void onError(Throwable e) {
			Log.e("FirebaseInstanceIdServi", "onError: ", e);
		}
	}
}
