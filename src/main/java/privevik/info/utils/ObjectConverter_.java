/*
 * Subclass of ObjectConverter that holds a Context. getInstance_ creates a new instance on each
 * call, and rebind replaces the stored Context.
 */
package privevik.info.utils;

import android.content.Context;

public final class ObjectConverter_ extends ObjectConverter {
  private Context context;

  private ObjectConverter_(Context context) {
    this.context = context;
    init();
  }

  private void init() {
  }

  public static ObjectConverter_ getInstance_(Context context) {
    return new ObjectConverter_(context);
  }

  public void rebind(Context context) {
    this.context = context;
    init();
  }
}
