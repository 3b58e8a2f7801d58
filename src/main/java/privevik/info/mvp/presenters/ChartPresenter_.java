/*
 * Creates ChartPresenter instances and fills the inherited chartRepository from the chart
 * repository's getInstance_ for the given Context. Each getInstance_ call makes a new presenter,
 * and rebind stores a new Context and reassigns the repository.
 */
package privevik.info.mvp.presenters;

import android.content.Context;

import privevik.info.api.repositories.ChartRepositoryRetrofit_;

public final class ChartPresenter_
    extends ChartPresenter
{

    private Context context;

    private ChartPresenter_(Context context) {
        this.context = context;
        init();
    }

    public static ChartPresenter_ getInstance_(Context context) {
        return new ChartPresenter_(context);
    }

    private void init() {
        chartRepository = ChartRepositoryRetrofit_.getInstance_(context);
    }

    public void rebind(Context context) {
        this.context = context;
        init();
    }

}
