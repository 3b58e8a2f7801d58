/*
 * Declares the Retrofit endpoints for adverts: filtered listing, listing one owner's adverts, the
 * city list, opening a chat about an advert, and create, update and delete. Each call returns a
 * Single of a response holder. Requests go through whatever Retrofit instance RxServiceGenerator
 * builds for this interface.
 */
package privevik.info.api.services;

import privevik.info.model.AdvertHolder;
import privevik.info.model.CitiesHolder;
import privevik.info.model.NewAdvertHolder;
import privevik.info.model.RoomHolder;
import privevik.info.model.base.AdvertNew;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AdsService {

    @GET("/api/adverts")
    Single<AdvertHolder> getAds(@Query("currency") String currency,
                                @Query("city") Integer city,
                                @Query("type") Integer type,
                                @Query("sort") String sort,
                                @Query("page") Integer page,
                                @Query("limit") Integer limit,
                                @Query("q") String query);

    /**
     * Uses the same endpoint as getAds, filtered by owner id instead of the public filters.
     */
    @GET("/api/adverts")
    Single<AdvertHolder> getAdsOwn(@Query("sort") String sort,
                                   @Query("owner") Integer owner,
                                   @Query("limit") Integer limit);


    /**
     * The query string is fixed in the path, so this call takes no arguments and asks for up to
     * 64000 cities in one response.
     */
    @GET("/api/adverts/cities?search=%25&limit=64000")
    Single<CitiesHolder> getCities();

    /**
     * Form-encoded, so the first chat message travels as a form field while the advert id is in
     * the path.
     */
    @POST("/api/adverts/{id}/chat")
    @FormUrlEncoded
    Single<RoomHolder> createChat(@Path("id") Integer id,
                                  @Field("message") String message);

    @POST("/api/adverts")
    Single<NewAdvertHolder> saveAdvert(@Body AdvertNew advertNew);

    /**
     * Both save and update use POST. Only the id in the path tells an update apart from a create,
     * and the converter factory serializes the AdvertNew body.
     */
    @POST("/api/adverts/{id}")
    Single<NewAdvertHolder> updateAdvert(@Path("id") Integer id,
                                         @Body AdvertNew advertNew);

    @DELETE("/api/adverts/{id}")
    Single<NewAdvertHolder> deleteAdvert(@Path("id") Integer id);
}
