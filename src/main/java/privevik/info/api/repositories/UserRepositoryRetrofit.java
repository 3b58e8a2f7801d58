/*
 * Implements the user calls over a UserService created with StrategyCache.NO_CACHE. Most methods
 * unwrap ResponseHolder.getData and observe on the Android main thread. The service can be built
 * three ways: by init after injection, by setRxServiceGenerator, or by init taking a generator.
 * All three leave userService built from the current generator.
 */
package privevik.info.api.repositories;

import privevik.info.api.services.RxServiceGenerator;
import privevik.info.api.services.UserService;
import privevik.info.model.ResponseOKHolder;
import privevik.info.model.base.Asset;
import privevik.info.model.base.NotReadMessages;
import privevik.info.model.base.PushToken;
import privevik.info.model.base.Settings;
import privevik.info.model.base.User;
import privevik.info.model.rest.ResponseHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.rxservicegenerator.service.StrategyCache;

@EBean
public class UserRepositoryRetrofit implements UserRepository {

    private UserService userService;

    @Bean
    RxServiceGenerator serviceGenerator;

    @AfterInject
    public void init() {

        // Creates the service with StrategyCache.NO_CACHE, unlike the notifications repository,
        // which uses ONLY_OFFLINE_CACHE.
        userService = serviceGenerator.createRxService(UserService.class, StrategyCache.NO_CACHE);
    }

    /**
     * Replaces the generator and reruns init, so later calls go through a service built from the
     * new generator.
     */
    public void setRxServiceGenerator(RxServiceGenerator serviceGenerator) {
        this.serviceGenerator = serviceGenerator;
        init();
    }

    /**
     * Does the same work as setRxServiceGenerator but builds the service inline instead of calling
     * the no-argument init.
     */
    public void init(RxServiceGenerator serviceGenerator) {
        this.serviceGenerator = serviceGenerator;
        userService = this.serviceGenerator.createRxService(UserService.class, StrategyCache.NO_CACHE);
    }

    @Override
    public Single<PushToken> savePushToken(String token) {

        // The token is wrapped with the fixed value 2, and removePushToken passes the same 2, so
        // change the two together.
        PushToken pushToken = new PushToken(2, token);

        return userService.savePushToken(pushToken)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<PushToken> removePushToken(String token) {

        return userService.removePushToken(token, 2)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<User> getUser() {

        return userService.getUser()
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Single<User> updateUser(String name, String surname, String email, String phone, String password, String image) {
        // Unlike the other methods, this does not call observeOn, so subscribers receive the user
        // on whatever thread the service's Single emits on.
        return userService.updateUser(name, surname, email, phone, password, image)
                .map(ResponseHolder::getData);
    }

    @Override
    public Single<ResponseOKHolder> userPasswordReset(String email) {

        // Returns the raw ResponseOKHolder instead of unwrapping a data field.
        return userService.userPasswordReset(email)
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Single<ResponseOKHolder> userPasswordReset(String email, String password) {

        return userService.userPasswordReset(email, password)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Asset> uploadUserPhoto(final RequestBody photo) {
        // The request body is forwarded as is, so the caller sets its media type and content.
        return userService.uploadUserPhoto(photo)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Settings> saveSettings(Settings settings) {
        // Sends the whole Settings object as the request and returns the server's copy taken from
        // the response holder.
        return userService.saveSettings(settings)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Single<Settings> getSettings() {
        return userService.getSettings()
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<NotReadMessages> getUnreadMessage() {
        // Returns the NotReadMessages payload unwrapped from its holder.
        return userService.getUnreadMessage()
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }


}
