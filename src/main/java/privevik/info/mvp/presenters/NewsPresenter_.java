/*
 * Subclass that fills newsRepository from its factory using the context; getInstance_ builds a new
 * instance each call, and rebind swaps the context and fills the field again.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

public final class NewsPresenter_ extends NewsPresenter {

  private Context context;

  private NewsPresenter_(Context context) {
    this.context = context;
    initDependencies();
  }

  public static NewsPresenter_ getInstance_(Context context) {
    return new NewsPresenter_(context);
  }

  private void initDependencies() {
    this.newsRepository = privevik.info.api.repositories.NewsRepositoryRetrofit_.getInstance_(context);
  }

  public void rebind(Context context) {
    this.context = context;
    initDependencies();
  }
}
