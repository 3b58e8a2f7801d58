/*
 * Declares the notification endpoints used by NotificationsRepositoryRetrofit. Listing and
 * deleting take no form data, while create and update send the same six form fields.
 */
package privevik.info.api.services;

import privevik.info.model.NotificationHolder;
import privevik.info.model.NotificationsHolder;

import io.reactivex.Single;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NotificationsService {

    @GET("/api/notifications")
    Single<NotificationsHolder> getNotifications();

    /**
     * The value is a float and active is an int, so the repository converts the boolean flag to 0
     * or 1 before calling. All parameters are primitives or a String, and only the currency code
     * can be null.
     */
    @POST("/api/notifications")
    @FormUrlEncoded
    Single<NotificationHolder> addNotification(
            @Field("currency") final String currency,
            @Field("bank") final int bank_id,
            @Field("type") final int type,
            @Field("condition") final int condition,
            @Field("value") final float value,
            @Field("active") final int active);

    /**
     * The annotation order has no effect. The only difference from addNotification is the id in
     * the path.
     */
    @FormUrlEncoded
    @POST("/api/notifications/{id}")
    Single<NotificationHolder> updateNotification(
            @Path("id") final int id,
            @Field("currency") final String currency,
            @Field("bank") final int bank,
            @Field("type") final int type,
            @Field("condition") final int condition,
            @Field("value") final float value,
            @Field("active") final int active);

    /**
     * Deletes by id in the path and returns the untyped response body.
     */
    @DELETE("/api/notifications/{id}")
    Single<Object> deleteNotification(@Path("id") int id);
}
