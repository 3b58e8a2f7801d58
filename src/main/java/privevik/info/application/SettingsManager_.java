/*
 * Builds the single process-wide SettingsManager on first request, assigns every dependency field
 * by hand, and then runs init. The view-change notifier is cleared during construction and
 * restored afterwards.
 */
package privevik.info.application;

import android.content.Context;

import privevik.info.api.repositories.UserRepositoryRetrofit_;
import privevik.info.beans.CompositeDisposableBean_;
import privevik.info.beans.LoggerBean_;
import privevik.info.beans.ObjectMapperBean_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsManager_
        extends SettingsManager {

    /**
     * Holds the one instance. Every getInstance_ call after the first returns it unchanged.
     */
    private static SettingsManager_ instance_;

    private Context context_;

    private SettingsManager_(Context context) {
        context_ = context;
    }

    public static SettingsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so the long-lived instance holds no reference
            // to a shorter-lived context passed in.
            instance_ = new SettingsManager_(context.getApplicationContext());
            instance_.injectDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void injectDependencies() {
        preferences = new RatesSharedPreferences_(context_);
        application = RatesApplication_.getInstance();
        objectMapperBean = ObjectMapperBean_.getInstance_(context_);
        logger = LoggerBean_.getInstance_(context_);
        userRepository = UserRepositoryRetrofit_.getInstance_(context_);
        compositeDisposable = CompositeDisposableBean_.getInstance_(context_);
        // init runs last because it reads preferences through objectMapperBean, which are assigned
        // above.
        init();
    }
}
