/*
 * Declares the news endpoints as two getNews overloads: a paginated list and a single item by id.
 */
package privevik.info.api.services;

import privevik.info.model.NewsHolder;
import privevik.info.model.NewsPaginationHolder;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NewsService {

    @GET("/api/news")
    Single<NewsPaginationHolder> getNews(
            @Query("page") Integer page,
            @Query("limit") Integer limit);

    /**
     * The argument count alone selects this overload instead of the paginated one.
     */
    @GET("/api/news/{id}")
    Single<NewsHolder> getNews(@Path("id") final Integer id);

}
