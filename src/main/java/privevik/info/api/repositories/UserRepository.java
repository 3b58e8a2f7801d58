/*
 * Contract for user-account calls: push token registration, profile read and update, password
 * reset, photo upload, settings, and the unread-message count. Each call yields one reactive
 * result.
 */
package privevik.info.api.repositories;

import privevik.info.model.ResponseOKHolder;
import privevik.info.model.base.Asset;
import privevik.info.model.base.NotReadMessages;
import privevik.info.model.base.PushToken;
import privevik.info.model.base.Settings;
import privevik.info.model.base.User;

import io.reactivex.Single;

import okhttp3.RequestBody;

public interface UserRepository {

    Single<PushToken> savePushToken(String token);

    Single<PushToken> removePushToken(String token);

    Single<User> getUser();

    Single<User> updateUser(String name, String surname, String email, String phone, String password, String image);

    Single<ResponseOKHolder> userPasswordReset(String newPassword);

    /**
     * userPasswordReset is overloaded with one or two strings, and the implementation forwards
     * both versions unchanged to the matching UserService overloads.
     */
    Single<ResponseOKHolder> userPasswordReset(String email, String code);

    Single<Asset> uploadUserPhoto(RequestBody photo);

    Single<Settings> saveSettings(Settings settings);

    Single<Settings> getSettings();

    Single<NotReadMessages> getUnreadMessage();


}
