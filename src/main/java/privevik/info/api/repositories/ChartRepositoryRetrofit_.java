/*
 * Wires ChartRepositoryRetrofit by hand. The constructor and rebind store the Context, set
 * rxServiceGenerator from RxServiceGenerator_ for it, then call init, which reads that field. Each
 * getInstance_ call returns a fresh instance, and rebind rebuilds the service.
 */
package privevik.info.api.repositories;

import android.content.Context;

import privevik.info.api.services.RxServiceGenerator_;

public final class ChartRepositoryRetrofit_
    extends ChartRepositoryRetrofit
{

    private Context context_;

    private ChartRepositoryRetrofit_(Context context) {
        context_ = context;
        initDependencies();
    }

    public static ChartRepositoryRetrofit_ getInstance_(Context context) {
        return new ChartRepositoryRetrofit_(context);
    }

    private void initDependencies() {
        rxServiceGenerator = RxServiceGenerator_.getInstance_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        initDependencies();
    }

}
