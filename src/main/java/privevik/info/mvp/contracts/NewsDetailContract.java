/*
 * Pairs a presenter that loads one news item by its boxed Integer id with a view that shows that
 * News or an error.
 */
package privevik.info.mvp.contracts;

import privevik.info.model.base.News;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface NewsDetailContract {

    interface INewsPresenter extends IBasePresenter<INewsView> {

        void loadNews(Integer newsId);
    }

    interface INewsView extends IBaseView {

        void showNews(News news);

        void showError(String error);
    }
}
