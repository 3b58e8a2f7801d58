/*
 * Builds the presenter around a Context and fills its three collaborators from each one's
 * getInstance_ factory with that context. rebind stores a new context and fetches all three again,
 * so the presenter can move to another context.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.AdsRepositoryRetrofit_;
import privevik.info.db.repository.RoomRepositoryDb_;
import privevik.info.utils.ObjectConverter_;

public final class AdDetailPresenter_ extends AdDetailPresenter {
	private Context context_;

	private AdDetailPresenter_(Context context) {
		context_ = context;
		init_();
	}

	public static AdDetailPresenter_ getInstance_(Context context) {
		return new AdDetailPresenter_(context);
	}

	private void init_() {
		adsRepository = AdsRepositoryRetrofit_.getInstance_(context_);
		roomRepository = RoomRepositoryDb_.getInstance_(context_);
		// The three assignments are independent, so their order does not matter.
		objectConverter = ObjectConverter_.getInstance_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
