/*
 * Declares news queries as Singles: one page of news and a single item by its id.
 */
package privevik.info.api.repositories;

import privevik.info.model.base.News;

import io.reactivex.Single;

import java.util.List;

public interface NewsRepository {

    Single<List<News>> getPaginationNews(Integer page);

    Single<News> getNews(Integer newsId);
}
