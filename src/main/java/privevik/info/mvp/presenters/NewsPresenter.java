/*
 * Pages a news feed into a view. loadNews appends the next page, and reloadNews restarts from page
 * 1 and asks the view to replace its list. Both share page and hasMore, advancing page and setting
 * hasMore after a success. saveState and restoreState keep only page in a Bundle under "page".
 */
package privevik.info.mvp.presenters;

import android.os.Bundle;
import android.util.Log;

import privevik.info.api.repositories.NewsRepositoryRetrofit;
import privevik.info.model.base.News;
import privevik.info.mvp.contracts.NewsContract;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class NewsPresenter extends returnt.ru.mvparchitecture.presentesr.BasePresenter<NewsContract.INewsView>
        implements NewsContract.INewsPresenter {

    /**
     * Next page to request. It is advanced after each successful load and restored from the saved
     * state.
     */
    private int page = 1;
    private boolean hasMore = true;

    @Bean
    NewsRepositoryRetrofit newsRepository;

    @Override
    public void start() {
    }

    @Override
    public void loadNews() {
        // After an empty page, only reloadNews fetches again.
        if(!hasMore) return;
        LoadNewsObserver newsObserver = new LoadNewsObserver();
        // No progress is shown for appended pages, unlike a reload.
        newsRepository.getPaginationNews(page)
                .doAfterSuccess(news -> hasMore = !news.isEmpty())
                .doAfterSuccess(news -> page++)
                .subscribe(newsObserver);
        addToCompositeDisposable(newsObserver);
    }

    @Override
    public void reloadNews() {
        // The reload ignores hasMore, and its result sets hasMore again. Example: a reload
        // returning 10 items leaves page at 2 and hasMore true.
        page = 1;
        ReloadNewsObserver newsObserver = new ReloadNewsObserver();
        newsRepository.getPaginationNews(page)
                .doAfterSuccess(news -> hasMore = !news.isEmpty())
                .doAfterSuccess(news -> page++)
                .doOnSubscribe(disposable -> showProgress())
                .doAfterTerminate(() -> hideProgress())
                .subscribe(newsObserver);
        addToCompositeDisposable(newsObserver);
    }

    @Override
    public void saveState(Bundle bundle) {
        if(bundle != null) {
            // hasMore is not saved, so after a restore it keeps its field value.
            bundle.putInt("page", page);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        if(bundle != null) {
            // A bundle without the key restores page 1.
            page = bundle.getInt("page", 1);
        }
    }

    /**
     * On success the view replaces its list with the first page.
     */
    class ReloadNewsObserver extends DisposableSingleObserver<List<News>> {

        @Override
        public void onSuccess(List<News> news) {
            showNewsAndClear(news);
        }

        public void showNewsAndClear(List<News> news) {
            if(isViewConnected())
                mView.showNewsAndClear(news);
        }

        @Override
        public void onError(Throwable e) {
            Log.e("NewsPresenter", "onError: ", e);
            if(isViewConnected())
                mView.showError(e.getMessage());
        }
    }

    /**
     * On success the view appends the page.
     */
    class LoadNewsObserver extends DisposableSingleObserver<List<News>> {

        @Override
        public void onSuccess(List<News> news) {
            showNews(news);
        }

        public void showNews(List<News> news) {
            if(isViewConnected())
                mView.showNews(news);
        }

        @Override
        public void onError(Throwable e) {
            Log.e("NewsPresenter", "onError: ", e);
            if(isViewConnected())
                mView.showError(e.getMessage());
        }
    }



    private void showProgress() {
        if(isViewConnected()) mView.showProgressDialog();
    }

    private void hideProgress() {
        if(isViewConnected()) mView.hideProgressDialog();
    }
}
