/*
 * Wires a NotificationsRepositoryRetrofit by hand. Each getInstance_ call makes a fresh instance
 * bound to the RxServiceGenerator_ singleton and then runs init to build the service. rebind swaps
 * the context and repeats that wiring, replacing the service.
 */
package privevik.info.api.repositories;

import android.content.Context;

import privevik.info.api.services.RxServiceGenerator_;

public final class NotificationsRepositoryRetrofit_ extends NotificationsRepositoryRetrofit {
  private Context context_;

  private NotificationsRepositoryRetrofit_(Context context) {
    context_ = context;
    bindDependencies();
  }

  public static NotificationsRepositoryRetrofit_ getInstance_(Context context) {
    return new NotificationsRepositoryRetrofit_(context);
  }

  private void bindDependencies() {
    serviceGenerator = RxServiceGenerator_.getInstance_(context_);
    init();
  }

  public void rebind(Context context) {
    this.context_ = context;
    bindDependencies();
  }
}
