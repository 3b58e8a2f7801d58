/*
 * Implements login on top of a generated LoginService, created with the NO_CACHE strategy, and
 * uses a plain HttpURLConnection for the reachability check. The four account methods wrap their
 * arguments in request bodies where the endpoint takes one, unwrap the response envelope to a
 * User, and deliver it on the main thread.
 */
package privevik.info.api.repositories;

import privevik.info.application.Constants;
import privevik.info.api.services.LoginService;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.model.UserRefreshTokenHolder;
import privevik.info.model.base.User;
import privevik.info.model.base.UserSignUpForm;
import privevik.info.model.rest.ResponseHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import returnt.ru.rxservicegenerator.service.StrategyCache;

@EBean
public class LoginRepositoryRetrofit implements LoginRepository {

    @Bean
    RxServiceGenerator rxServiceGenerator;

    private LoginService loginService;

    @AfterInject
    public void init() {
        this.loginService = rxServiceGenerator.createRxService(LoginService.class, StrategyCache.NO_CACHE);
    }

    @Override
    public Single<User> loginIn(String email, String password) {
        // Sign-in reuses the sign-up form type, with both name fields left as empty strings.
        UserSignUpForm form = new UserSignUpForm("", "", email, password);
        return loginService.userSignIn(form).map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<User> signUp(String firstName, String secondName, String email, String password) {
        UserSignUpForm form = new UserSignUpForm(firstName, secondName, email, password);

        return loginService.userSignUp(form).map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<User> loginInViaProvider(String provider, String access_token) {
        return loginService.userSignInViaProvider(provider, access_token).map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<User> updateUserToken(String refreshToken) {
        // The refresh token is sent wrapped in a holder object rather than as a bare string.
        UserRefreshTokenHolder refreshTokenHolder = new UserRefreshTokenHolder(refreshToken);
        return loginService.userRefreshToken(refreshTokenHolder).map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Boolean> isDomainAvailable() {
        // The blocking connection work runs on the io scheduler once subscribed, and the answer is
        // delivered on the main thread. An exception while opening the connection, connecting or
        // reading becomes an error signal, not false.
        return Single.fromCallable(() -> {
            URL url = new URL(Constants.apiHost("https://api.exchange.example").concat("/ping"));

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
            connection.setConnectTimeout(Constants.ROOT_URL_CHECK_TIMEOUT);
            connection.connect();
            // Any status other than 200, for example 404 or 503, gives false without reading the
            // body.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line = br.readLine();
                    // Only a first body line exactly equal to pong counts. A missing line, an
                    // empty line, or pong followed by more text on the same line all give false.
                    if (line != null && !line.isEmpty() && line.equals("pong")) {
                        return true;
                    }
                    return false;
                }
            } else {
                return false;
            }
            } finally {
                // Runs on every exit from the try, including the early returns and exceptions
                // thrown after the connection was opened.
                connection.disconnect();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
