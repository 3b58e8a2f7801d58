/*
 * Drives the user profile screen: fetches and updates the user on the server, saves each returned
 * user in settingsManager and shows it, and uploads a new photo. A successful photo upload leads
 * to a profile update that resends the current user's fields with the asset URL as the photo.
 * Results reach the view only while it is connected.
 */
package privevik.info.mvp.presenters;

import android.net.Uri;
import android.util.Log;

import privevik.info.api.repositories.UserRepositoryRetrofit;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;
import privevik.info.model.base.Asset;
import privevik.info.model.base.User;
import privevik.info.mvp.contracts.UserProfileContract;
import privevik.info.utils.RatesUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.mvparchitecture.models.ErrorHolder;
import returnt.ru.mvparchitecture.observers.ErrorHandlerDisposableSingleObserver;
import returnt.ru.mvparchitecture.presentesr.BasePresenter;

@EBean
public class UserProfilePresenter
		extends BasePresenter<UserProfileContract.IUserProfileView>
		implements UserProfileContract.IUserProfilePresenter {

	@App
	RatesApplication application;

	@Bean
	UserRepositoryRetrofit userRepository;

	@Bean
	SettingsManager settingsManager;

	@Override
	public void start() {

	}

	@Override
	public void uploadUserPhoto(Uri uri) {
		// A null uri is ignored, with no request and no view call.
		if (uri == null) {
			return;
		}
		String path;

		if (uri.toString().contains("file://")) {
			path = uri.getPath();
		} else {
			path = RatesUtils.getPath(application, uri);
		}
		File file = new File(path);

		MultipartBody filePart = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
				.addFormDataPart("target_type", "1")
				.build();

		AvatarUploadObserver avatarUploadObserver = new AvatarUploadObserver();
		// No progress dialog is shown for the upload itself; the updateUser call that follows a
		// successful upload shows one.
		userRepository.uploadUserPhoto(filePart).subscribe(avatarUploadObserver);
		addToCompositeDisposable(avatarUploadObserver);

	}

	@Override
	public void getUser() {
		UserObserver userObserver = new UserObserver();

		userRepository.getUser()
				.doAfterTerminate(() ->
						hideProgress())
				.subscribe(userObserver);
		addToCompositeDisposable(userObserver);
	}

	@Override
	public void updateUser(String name, String surname, String photo, String email, String phone, String locale) {
		UserObserver userObserver = new UserObserver();

		// observeOn moves the result, and the hideProgress call in doAfterTerminate, onto the
		// Android main thread.
		userRepository.updateUser(name, surname, photo, email, phone, locale)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe((subscriber) ->
						showProgress())
				.doAfterTerminate(() ->
						hideProgress())
				.subscribe(userObserver);
		addToCompositeDisposable(userObserver);
	}

	/**
	 * Shared by getUser and updateUser. A returned user is saved to settingsManager and shown only
	 * while the view is connected, so a user returned after the view detaches is not saved. Errors
	 * arrive as an ErrorHolder, and its message is logged and shown.
	 */
	class UserObserver extends ErrorHandlerDisposableSingleObserver<User> {

		private UserObserver() {}

		@Override
		public void onSuccess(User user) {
			handleUser(user);
		}

		public void handleUser(User user) {
			if (isViewConnected()) {
				settingsManager.setUser(user);
				mView.showUser(user);
			}
		}

		@Override
		public void onError(ErrorHolder errorHolder) {
			Log.e("UserProfilePresenter", "onError: " + errorHolder.getMessage() );
			if (isViewConnected()) {
				mView.showError(errorHolder.getMessage());
			}
		}

	}

	class AvatarUploadObserver extends DisposableSingleObserver<Asset> {

		private AvatarUploadObserver() {}

		@Override
		public void onSuccess(Asset asset) {
			handleAvatar(asset);
		}

		/**
		 * Resends the stored user's name, surname, email and phone, with the asset URL as the
		 * photo and an empty locale. This needs a user already in settingsManager and runs only
		 * while the view is connected.
		 */
		public void handleAvatar(Asset asset) {
			if (isViewConnected()) {
				User user = settingsManager.getUser();
				updateUser(user.getName(), user.getSurname(), asset.getUrl(), user.getEmail(), user.getPhone(), "");
			}
		}

		@Override
		public void onError(Throwable e) {
			// Upload errors are shown but not logged, unlike the errors handled in UserObserver.
			if (isViewConnected()) {
				mView.showError(e.getMessage());
			}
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
