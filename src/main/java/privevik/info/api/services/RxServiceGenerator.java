/*
 * Configures the shared ServiceGenerator from which every repository builds its Retrofit services.
 * It provides the application, cache directory, connectivity check, access token, host and Jackson
 * converter. It adds one interceptor that stamps language and region headers on each request. The
 * application and settings manager must be set, either by injection or by setRatesApplication,
 * before any of these hooks run.
 */
package privevik.info.api.services;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import privevik.info.R;
import privevik.info.application.Constants;
import privevik.info.application.RatesApplication;
import privevik.info.application.SettingsManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit2.Converter;
import retrofit2.converter.jackson.JacksonConverterFactory;

import returnt.ru.rxservicegenerator.service.ServiceGenerator;
import returnt.ru.rxservicegenerator.utils.ConnectionUtils;

/**
 * Singleton scope means every repository shares this one generator and its settings.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RxServiceGenerator extends ServiceGenerator {

    @App
    RatesApplication ratesApplication;

    @Bean
    SettingsManager settingsManager;

    @Override
    public Application appApplication() {
        return ratesApplication;
    }


    /**
     * Manual alternative to injection that takes the settings manager from the application, so the
     * two stay paired.
     */
    public void setRatesApplication(RatesApplication ratesApplication) {
        this.ratesApplication = ratesApplication;
        this.settingsManager = this.ratesApplication.getSettingsManager();
    }

    @Override
    public String authorizationToken() {

        // With no stored user the token is null, and requests go out without the user's access
        // token.
        if (settingsManager.getUser() != null)
            return settingsManager.getUser().getAccessToken();

        return null;
    }

    @Override
    public String baseHost() {

        // The local proxy setting is read on every call, so toggling it changes the host for
        // services created afterwards. Both hosts pass through Constants.apiHost.
        if (settingsManager.getSettingsLocal().isUseProxy())
            return Constants.apiHost("https://proxy.api.fx-service.example");
        else
            return Constants.apiHost("https://api.fx-service.example");
    }

    @Override
    public File cacheDir() {
        return ratesApplication.getCacheDir();
    }

    @Override
    public boolean isConnectNetwork() {
        return ConnectionUtils.hasConnection((ConnectivityManager) ratesApplication.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Override
    public List<Interceptor> getInterceptors() {

        // Returns a single interceptor that copies each request and adds a language header, read
        // from the string resource language, and the fixed region header ua.
        return Collections.singletonList(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request original = chain.request();

                Request request = original.newBuilder()
                        .addHeader("Rates-Language", ratesApplication.getApplicationContext().getString(R.string.language))
                        .addHeader("Rates-Region", "ua")
                        .build();

                return chain.proceed(request);
            }
        });
    }

    @NonNull
    @Override
    public Converter.Factory getConverterFactory() {
        return JacksonConverterFactory.create();
    }

    @Override
    public boolean buildConfig() {
        // Always returns false.
        return false;
    }

}
