// Stand-in for the returnt.ru service generator library (rxservicegenerator), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package returnt.ru.rxservicegenerator.service;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit and OkHttp are built when a service is created (not in the constructor), from the
 * subclass's hooks: the host (read again at each request, so a host switch applies at once), its
 * interceptors, its converter, the bearer token (read at each
 * request) and the cache directory, with the RxJava 2 call adapter. Calls run on the io scheduler;
 * callers choose where results are observed.
 */
public abstract class ServiceGenerator {

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * One cache per directory for the whole process, as OkHttp allows only one writer per
     * directory.
     */
    private static final Map<String, Cache> CACHES = new HashMap<>();

    private OkHttpClient client;

    public abstract Application appApplication();

    /**
     * The access token sent as "Authorization: Bearer ..."; null when there is none.
     */
    public abstract String authorizationToken();

    public abstract String baseHost();

    public abstract File cacheDir();

    public abstract boolean isConnectNetwork();

    public abstract List<Interceptor> getInterceptors();

    @NonNull
    public abstract Converter.Factory getConverterFactory();

    /**
     * True for a debug build: each request is logged.
     */
    public abstract boolean buildConfig();

    /**
     * Services created this way keep a copy of what they fetch for when there is no connection.
     */
    public <S> S createRxService(Class<S> serviceClass) {
        return createRxService(serviceClass, StrategyCache.ONLY_OFFLINE_CACHE);
    }

    public <S> S createRxService(Class<S> serviceClass, StrategyCache strategyCache) {
        OkHttpClient.Builder builder = client().newBuilder();
        if (strategyCache == StrategyCache.ONLY_OFFLINE_CACHE) {
            builder.cache(cache())
                    .addInterceptor(chain -> chain.proceed(isConnectNetwork()
                            ? chain.request()
                            : chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()))
                    .addNetworkInterceptor(chain -> chain.proceed(chain.request()).newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", "public, max-age=0")
                            .build());
        }
        return new Retrofit.Builder()
                .baseUrl(baseHost())
                .client(builder.build())
                .addConverterFactory(getConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(serviceClass);
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(this::rehost);
            builder.addInterceptor(this::authorize);
            List<Interceptor> interceptors = getInterceptors();
            if (interceptors != null) {
                builder.interceptors().addAll(interceptors);
            }
            if (buildConfig()) {
                builder.addInterceptor(this::log);
            }
            client = builder.build();
        }
        return client;
    }

    private Response authorize(Interceptor.Chain chain) throws java.io.IOException {
        String token = authorizationToken();
        if (token == null || token.isEmpty()) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request().newBuilder()
                .header("Authorization", "Bearer " + token)
                .build();
        return chain.proceed(request);
    }

    private Response rehost(Interceptor.Chain chain) throws java.io.IOException {
        HttpUrl host = HttpUrl.get(baseHost());
        HttpUrl url = chain.request().url().newBuilder()
                .scheme(host.scheme()).host(host.host()).port(host.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }

    private Response log(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        Log.d("ServiceGenerator", request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }

    private Cache cache() {
        File dir = new File(cacheDir() != null ? cacheDir() : appApplication().getCacheDir(), "http");
        synchronized (CACHES) {
            Cache cache = CACHES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new Cache(dir, CACHE_SIZE);
                CACHES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }
}
