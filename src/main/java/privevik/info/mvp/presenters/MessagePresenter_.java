/*
 * Subclass that supplies the presenter's injected fields. The constructor stores the context and
 * fills them, getInstance_ returns a new instance on every call, and rebind replaces the context
 * and fills the fields again. The application comes from RatesApplication_.getInstance(), and each
 * repository and manager comes from a getInstance_ factory given the context.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

public final class MessagePresenter_ extends MessagePresenter {

  private Context context;

  private MessagePresenter_(Context context) {
    this.context = context;
    initDependencies();
  }

  public static MessagePresenter_ getInstance_(Context context) {
    return new MessagePresenter_(context);
  }

  private void initDependencies() {
    this.app = privevik.info.application.RatesApplication_.getInstance();
    this.chatRepository = privevik.info.api.repositories.ChatRepositoryRetrofit_.getInstance_(context);
    this.roomRepository = privevik.info.db.repository.RoomRepositoryDb_.getInstance_(context);
    this.messageRepository = privevik.info.db.repository.MessageRepositoryDb_.getInstance_(context);
    this.eventsManager = privevik.info.beans.AppEventsManager_.getInstance_(context);
    this.settingsManager = privevik.info.application.SettingsManager_.getInstance_(context);
    this.objectMapperBean = privevik.info.beans.ObjectMapperBean_.getInstance_(context);
  }

  public void rebind(Context context) {
    this.context = context;
    initDependencies();
  }
}
