/*
 * Builds a RoomPresenter for an Android Context and fills its six injected fields. The application
 * comes from RatesApplication_.getInstance(), which takes no context, and the five beans come from
 * their getInstance_ factories for that context. Each getInstance_ call makes a new presenter.
 * rebind stores the new context and fetches every field again, the application included.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.ChatRepositoryRetrofit_;
import privevik.info.application.RatesApplication_;
import privevik.info.application.SettingsManager_;
import privevik.info.beans.AppEventsManager_;
import privevik.info.beans.ObjectMapperBean_;
import privevik.info.db.repository.RoomRepositoryDb_;

public final class RoomPresenter_
    extends RoomPresenter
{

    private Context context_;

    private RoomPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static RoomPresenter_ getInstance_(Context context) {
        return new RoomPresenter_(context);
    }

    private void init_() {
        application = RatesApplication_.getInstance();
        chatRepository = ChatRepositoryRetrofit_.getInstance_(context_);
        roomRepository = RoomRepositoryDb_.getInstance_(context_);
        appEventsManager = AppEventsManager_.getInstance_(context_);
        settingsManager = SettingsManager_.getInstance_(context_);
        objectMapperBean = ObjectMapperBean_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
