/*
 * Declares the ad operations as RxJava Singles, each giving one value or one error: the city list,
 * filtered and own ad listings, creating, updating and deleting an ad, and opening a chat room
 * with a user.
 */
package privevik.info.api.repositories;

import privevik.info.model.base.Advert;
import privevik.info.model.base.AdvertNew;
import privevik.info.model.base.City;
import privevik.info.model.base.Room;

import io.reactivex.Single;

import java.util.List;

public interface AdsRepository {
    Single<List<City>> getCities();

    Single<List<Advert>> getAds(String query, Integer city_id, Integer currency_id, String type, Integer page, String sort);

    Single<List<Advert>> getAdsOwn(String type, Integer page);

    Single<Advert> saveAdvert(AdvertNew advertNew);

    Single<Advert> updateAdvert(Integer advertId, AdvertNew advertNew);

    Single<Advert> deleteAdvert(Integer advertId);

    Single<Room> createChat(Integer userId, String message);
}
