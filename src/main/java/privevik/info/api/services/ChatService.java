/*
 * Declares the Retrofit chat endpoints: fetching one room or a page of rooms filtered by status,
 * paging through a room's messages, posting a message, changing a room's status, and marking
 * messages read up to a given message.
 */
package privevik.info.api.services;

import privevik.info.model.MessageHolder;
import privevik.info.model.MessagesHolder;
import privevik.info.model.RoomHolder;
import privevik.info.model.RoomsHolder;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChatService {

    @GET("/api/chat/rooms/{id}")
    Single<RoomHolder> getRoom(@Path("id") Integer roomId);

    /**
     * The parameter order here is limit then page, while getRooms takes page then limit, so
     * callers can easily swap them.
     */
    @GET("/api/chat/rooms/{id}/messages")
    Single<MessagesHolder> getRoomMessage(@Path("id") Integer roomId,
                                          @Query("limit") Integer limit,
                                          @Query("page") Integer page);

    @GET("/api/chat/rooms")
    Single<RoomsHolder> getRooms(@Query("page") Integer page,
                                 @Query("limit") Integer limit,
                                 @Query("status") Integer status);

    /**
     * Form-encoded, so the message text is a form field and the room id is in the path.
     */
    @POST("/api/chat/rooms/{id}/messages")
    @FormUrlEncoded
    Single<MessageHolder> sendMessage(@Path("id") Integer roomId,
                                      @Field("message") String message);

    /**
     * Posts only the new status as a form field to the room's own URL.
     */
    @POST("/api/chat/rooms/{id}")
    @FormUrlEncoded
    Single<RoomHolder> roomUpdateStatus(@Path("id") Integer roomId,
                                        @Field("status") Integer status);

    /**
     * PATCH with no body, where the last message id in the path marks how far messages are read;
     * the result is untyped.
     */
    @PATCH("/api/chat/rooms/{id}/messages/{message_id}/readMessages")
    Single<Object> readMessages(@Path("id") Integer room_id,
                                @Path("message_id") Integer lastMessageId);
}
