/*
 * Declares authentication as Singles: email sign-in and sign-up, provider-token sign-in, token
 * refresh, and a reachability check of the API host.
 */
package privevik.info.api.repositories;

import privevik.info.model.base.User;

import io.reactivex.Single;

public interface LoginRepository {
    Single<User> loginIn(String email, String password);

    Single<User> signUp(String firstName, String secondName, String email, String password);

    Single<User> loginInViaProvider(String provider, String access_token);

    Single<User> updateUserToken(String refreshToken);

    Single<Boolean> isDomainAvailable();
}
