/*
 * Builds a UserProfilePresenter for an Android Context. It sets the application from
 * RatesApplication_.getInstance() and both beans from their getInstance_ factories for that
 * context. Each getInstance_ call makes a new presenter, and rebind swaps the context and repeats
 * the setup.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.UserRepositoryRetrofit_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

public final class UserProfilePresenter_
    extends UserProfilePresenter
{

    private Context context_;

    private UserProfilePresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static UserProfilePresenter_ getInstance_(Context context) {
        return new UserProfilePresenter_(context);
    }

    private void init_() {
        application = RatesApplication_.getInstance();
        settingsManager = SettingsManager_.getInstance_(context_);
        userRepository = UserRepositoryRetrofit_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
