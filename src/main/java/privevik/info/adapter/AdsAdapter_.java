/*
 * Adds a stored Context to AdsAdapter, set by getInstance_ or replaced by rebind; init_ is empty,
 * so both only store it.
 */
package privevik.info.adapter;

import android.content.Context;

public final class AdsAdapter_ extends AdsAdapter {
  private Context context_;

  private AdsAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static AdsAdapter_ getInstance_(Context context) {
    return new AdsAdapter_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }

}
