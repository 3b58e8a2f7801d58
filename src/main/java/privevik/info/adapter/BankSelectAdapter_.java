/*
 * Adds a stored Context to BankSelectAdapter, set by getInstance_ or replaced by rebind; init_ is
 * empty, so nothing else happens.
 */
package privevik.info.adapter;

import android.content.Context;

public final class BankSelectAdapter_ extends BankSelectAdapter {
  private Context context_;

  private BankSelectAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static BankSelectAdapter_ getInstance_(Context context) {
    return new BankSelectAdapter_(context);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private void init_() {
  }

}
