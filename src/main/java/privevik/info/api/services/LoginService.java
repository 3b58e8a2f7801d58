/*
 * Declares the authentication endpoints, each returning a UserHolder: password sign-in, sign-up,
 * token refresh, and sign-in through an external provider.
 */
package privevik.info.api.services;

import privevik.info.model.UserHolder;
import privevik.info.model.UserRefreshTokenHolder;
import privevik.info.model.base.UserSignUpForm;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LoginService {

    /**
     * Sign-in and sign-up share the UserSignUpForm body type, which the converter serializes into
     * the request.
     */
    @POST("/api/users/sign_in")
    Single<UserHolder> userSignIn(@Body UserSignUpForm userSignInHolder);


    @POST("/api/users/sign_up")
    Single<UserHolder> userSignUp(@Body UserSignUpForm userSignUpHolder);

    @POST("/api/users/refresh_token")
    Single<UserHolder> userRefreshToken(@Body UserRefreshTokenHolder userRefreshTokenHolder);

    /**
     * The provider name goes in the path, and the code from the provider's flow is sent as the
     * query parameter code.
     */
    @GET("/api/users/oauth2/{provider}")
    Single<UserHolder> userSignInViaProvider(@Path("provider") String provider,
                                             @Query("code") String code);
}
