/*
 * Implements the ad repository on top of a generated AdsService. The injected generator builds
 * that service once in init. Each method calls one service endpoint and unwraps the response
 * envelope to its payload; all except createChat then move delivery to the Android main thread.
 * init must run before any call, because every method dereferences adsService.
 */
package privevik.info.api.repositories;

import privevik.info.api.services.AdsService;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.model.base.Advert;
import privevik.info.model.base.AdvertNew;
import privevik.info.model.base.City;
import privevik.info.model.base.Room;
import privevik.info.model.rest.ResponseHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.rxservicegenerator.service.StrategyCache;

@EBean
public class AdsRepositoryRetrofit implements AdsRepository {

    @Bean
    RxServiceGenerator rxServiceGenerator;

    private AdsService adsService;

    @AfterInject
    public void init() {
        // The ONLY_OFFLINE_CACHE strategy given here applies to every endpoint this class calls,
        // since they all go through this one service.
        this.adsService = rxServiceGenerator.createRxService(AdsService.class, StrategyCache.ONLY_OFFLINE_CACHE);
    }

    @Override
    public Single<List<City>> getCities() {
        return adsService.getCities()
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<Advert>> getAds(String query, Integer city_id, Integer currency_id,
                                       String type, Integer page, String sort) {
        // A fixed 10 is passed between page and sort. The payload is a paged holder, so the list
        // is taken out through getData().getList().
        return adsService.getAds(query, city_id, currency_id, type, page, 10, sort)
                .map(filteredListHolder -> filteredListHolder.getData().getList())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<List<Advert>> getAdsOwn(String type, Integer page) {
        // Unwraps the same way as getAds, with a fixed 65000 passed after page.
        return adsService.getAdsOwn(type, page, 65000)
                .map(filteredListHolder -> filteredListHolder.getData().getList())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Advert> saveAdvert(AdvertNew advertNew) {
        return adsService.saveAdvert(advertNew)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Advert> updateAdvert(Integer advertId, AdvertNew advertNew) {
        return adsService.updateAdvert(advertId, advertNew)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Advert> deleteAdvert(Integer advertId) {
        return adsService.deleteAdvert(advertId)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Room> createChat(Integer userId, String message) {
        // There is no observeOn here, so subscribers receive the Room on whatever thread the
        // service emits on.
        return adsService.createChat(userId, message)
                .map(ResponseHolder::getData);
    }
}
