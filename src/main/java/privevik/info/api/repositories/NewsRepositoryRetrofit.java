/*
 * Fetches news through a NewsService built by the shared RxServiceGenerator, unwrapping each
 * response holder and delivering results on the Android main thread. The service field stays null
 * until init runs, so init must follow injection of serviceGenerator before either getter is
 * called.
 */
package privevik.info.api.repositories;

import privevik.info.api.services.NewsService;
import privevik.info.api.services.RxServiceGenerator;
import privevik.info.model.base.News;
import privevik.info.model.rest.ResponseHolder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class NewsRepositoryRetrofit implements NewsRepository {

    private NewsService newsService;

    @Bean
    RxServiceGenerator serviceGenerator;

    @AfterInject
    public void init() {

        newsService = serviceGenerator.createRxService(NewsService.class);
    }


    @Override
    public Single<News> getNews(Integer id) {

        return newsService.getNews(id)
                .map(ResponseHolder::getData)
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Single<List<News>> getPaginationNews(Integer page) {

        // The page size is fixed at 20, so page 3 requests page=3 and limit=20, and only the inner
        // list of the paginated payload is passed on.
        return newsService.getNews(page, 20)
                .map(holder -> holder.getData().getList())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
