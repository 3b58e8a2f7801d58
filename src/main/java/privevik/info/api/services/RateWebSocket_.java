/*
 * Each getInstance_ call creates a new RateWebSocket_ that keeps the given context. rebind only
 * replaces that context, because the binding step has nothing to wire.
 */
package privevik.info.api.services;

import android.content.Context;

public final class RateWebSocket_ extends RateWebSocket {
  private Context context_;

  private RateWebSocket_(Context context) {
    context_ = context;
    bindDependencies();
  }

  public static RateWebSocket_ getInstance_(Context context) {
    return new RateWebSocket_(context);
  }

  public void rebind(Context context) {
    this.context_ = context;
    bindDependencies();
  }

  private void bindDependencies() {
  }
}
