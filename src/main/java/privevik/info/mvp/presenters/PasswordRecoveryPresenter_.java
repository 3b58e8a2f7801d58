/*
 * Builds a PasswordRecoveryPresenter bound to an Android Context and fills its three injected
 * fields from each bean's getInstance_ factory for that context. Each getInstance_ call returns a
 * new presenter. rebind swaps the context and fetches all three beans again.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.LoginRepositoryRetrofit_;
import privevik.info.api.repositories.UserRepositoryRetrofit_;
import privevik.info.application.SettingsManager_;

public final class PasswordRecoveryPresenter_
    extends PasswordRecoveryPresenter
{

    private Context context_;

    private PasswordRecoveryPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static PasswordRecoveryPresenter_ getInstance_(Context context) {
        return new PasswordRecoveryPresenter_(context);
    }

    private void init_() {
        userRepository = UserRepositoryRetrofit_.getInstance_(context_);
        loginRepository = LoginRepositoryRetrofit_.getInstance_(context_);
        settingsManager = SettingsManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
