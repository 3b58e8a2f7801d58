/*
 * Subclass that fills the presenter's injected fields. Both application fields get the object
 * returned by RatesApplication_.getInstance(), and the two repositories and the settings manager
 * come from getInstance_ factories given the context. getInstance_ returns a new instance on each
 * call, and rebind replaces the context and fills every field again.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.CurrencyRepositoryRetrofit_;
import privevik.info.api.repositories.NotificationsRepositoryRetrofit_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

public final class NotificationsPresenter_ extends NotificationsPresenter {

  private Context context;

  private NotificationsPresenter_(Context context) {
    this.context = context;
    initDependencies();
  }

  public static NotificationsPresenter_ getInstance_(Context context) {
    return new NotificationsPresenter_(context);
  }

  private void initDependencies() {
    this.application = RatesApplication_.getInstance();
    this.ratesApp = RatesApplication_.getInstance();
    this.notificationsRepository = NotificationsRepositoryRetrofit_.getInstance_(context);
    this.currencyRepository = CurrencyRepositoryRetrofit_.getInstance_(context);
    this.settingsManager = SettingsManager_.getInstance_(context);
  }

  public void rebind(Context context) {
    this.context = context;
    initDependencies();
  }
}
