/*
 * Pairs a paged news presenter with a view that either appends a List<News> or clears and shows
 * it.
 */
package privevik.info.mvp.contracts;

import android.os.Bundle;

import privevik.info.model.base.News;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface NewsContract {

    interface INewsPresenter extends IBasePresenter<INewsView> {

        void loadNews();

        void reloadNews();

        /**
         * saveState and restoreState take Android Bundles, so the presenter writes and reads its
         * own state when the screen is saved and recreated.
         */
        void saveState(Bundle outState);

        void restoreState(Bundle savedInstanceState);
    }

    interface INewsView extends IBaseView {

        void showNews(List<News> newsList);

        void showNewsAndClear(List<News> newsList);

        void showError(String error);
    }
}
