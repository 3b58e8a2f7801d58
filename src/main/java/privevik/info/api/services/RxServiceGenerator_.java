/*
 * Gives lazy access to one RxServiceGenerator_ per process and wires its application and settings
 * manager on first use. The context passed on the first call decides the stored context, and later
 * calls get the same instance whatever context they pass.
 */
package privevik.info.api.services;

import android.content.Context;

import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RxServiceGenerator_ extends RxServiceGenerator {

  private Context context_;

  private static RxServiceGenerator_ instance_;

  private RxServiceGenerator_(Context context) {
    context_ = context;
  }

  public static RxServiceGenerator_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current OnViewChangedNotifier is replaced with null during construction and wiring and
      // put back afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Stores the application context rather than the caller's context, so the singleton does not
      // keep the caller's context.
      instance_ = new RxServiceGenerator_(context.getApplicationContext());
      instance_.init();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init() {
    // Both dependencies come from their own singleton accessors, giving the same objects that
    // injection would give.
    ratesApplication = RatesApplication_.getInstance();
    settingsManager = SettingsManager_.getInstance_(context_);
  }

}
