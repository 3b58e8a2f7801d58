/*
 * Creates a MessageRepositoryDb bound to a Context. getInstance_ returns a new instance on every
 * call, and rebind swaps the Context; init does nothing.
 */
package privevik.info.db.repository;

import android.content.Context;

public final class MessageRepositoryDb_ extends MessageRepositoryDb {
   private Context context;

   private MessageRepositoryDb_(Context context) {
      this.context = context;
      this.init();
   }

   public static MessageRepositoryDb_ getInstance_(Context context) {
      return new MessageRepositoryDb_(context);
   }

   public void rebind(Context context) {
      this.context = context;
      this.init();
   }

   private void init() {
   }
}
