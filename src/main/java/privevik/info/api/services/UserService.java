/*
 * Declares the user account endpoints as a Retrofit interface. Each method is one HTTP call whose
 * response is parsed into a holder type and delivered as an RxJava Single, which emits once or
 * fails. Form-encoded methods send their arguments as named fields, while @Body methods send the
 * object through the converter configured on the Retrofit instance.
 */
package privevik.info.api.services;

import privevik.info.model.AssetHolder;
import privevik.info.model.NotReadMessagesHolder;
import privevik.info.model.PushTokenHolder;
import privevik.info.model.ResponseOKHolder;
import privevik.info.model.SettingsHolder;
import privevik.info.model.UserHolder;
import privevik.info.model.base.PushToken;
import privevik.info.model.base.Settings;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserService {

    @GET("/api/users/me")
    Single<UserHolder>
    getUser();

    @FormUrlEncoded
    @POST("/api/users/me/edit")
    Single<UserHolder>
    updateUser(@Field("name") String name,
               @Field("surname") String surname,
               @Field("photo") String photo,
               @Field("email") String email,
               @Field("phone") String phone,
               @Field("password") String password);

    /**
     * Starts recovery with an email only. The overload below sends the new password and its
     * confirmation to a different path, and the two differ only by parameter list.
     */
    @FormUrlEncoded
    @POST("/api/users/password_recovery_query")
    Single<ResponseOKHolder>
    userPasswordReset(@Field("email") String email);

    @FormUrlEncoded
    @POST("/api/users/password_recovery")
    Single<ResponseOKHolder>
    userPasswordReset(@Field("password") String password,
                      @Field("confirm_password") String passwordConfirm);

    @GET("/api/chat/count_not_read_messages")
    Single<NotReadMessagesHolder>
    getUnreadMessage();

    @GET("/api/users/me/setting")
    Single<SettingsHolder>
    getSettings();

    @POST("/api/users/me/setting")
    Single<SettingsHolder>
    saveSettings(@Body Settings user);

    /**
     * Two overloads post to the same path: this one sends a PushToken as the request body, and the
     * next sends token and type as form fields.
     */
    @POST("/api/users/me/push")
    Single<PushTokenHolder>
    savePushToken(@Body PushToken pushToken);

    @FormUrlEncoded
    @POST("/api/users/me/push")
    Single<PushTokenHolder>
    savePushToken(@Field("token") String token,
                  @Field("type") Integer type);

    @DELETE("/api/users/me/push/{token}/{type}")
    Single<PushTokenHolder>
    removePushToken(@Path("token") String token,
                    @Path("type") Integer type);

    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it against the
     * base URL's path rather than the host root.
     */
    @POST("api/store")
    Single<AssetHolder>
    uploadUserPhoto(@Body RequestBody file);
    
}
