/*
 * Creates a RoomRepositoryDb bound to a Context. Each getInstance_ call builds a new instance, and
 * rebind replaces the Context.
 */
package privevik.info.db.repository;

import android.content.Context;

public final class RoomRepositoryDb_ extends RoomRepositoryDb {
   private Context context;

   private RoomRepositoryDb_(Context context) {
      this.context = context;
      this.init();
   }

   public static RoomRepositoryDb_ getInstance_(Context context) {
      return new RoomRepositoryDb_(context);
   }

   public void rebind(Context context) {
      this.context = context;
      this.init();
   }

   private void init() {
   }
}
