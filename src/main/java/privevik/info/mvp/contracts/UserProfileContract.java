/*
 * Pairs a presenter that fetches, updates and uploads a photo for the user profile with a view
 * that shows a User or an error.
 */
package privevik.info.mvp.contracts;

import android.net.Uri;

import privevik.info.model.base.User;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface UserProfileContract {

    interface IUserProfilePresenter extends IBasePresenter<IUserProfileView> {

        void getUser();

        /**
         * Every profile field, birthday included, is passed as a String, so no date or phone
         * format is enforced here.
         */
        void updateUser(String firstName,
                        String lastName,
                        String email,
                        String phone,
                        String city,
                        String birthday);

        /**
         * The photo is passed as an Android Uri, not as a file path String.
         */
        void uploadUserPhoto(Uri loadImageFilePath);
    }

    interface IUserProfileView extends IBaseView {

        void showUser(User user);

        void showError(String error);
    }
}
