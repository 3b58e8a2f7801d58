/*
 * Wires CryptoRepositoryRetrofit by hand. The constructor and rebind store the Context, assign
 * rxServiceGenerator from RxServiceGenerator_, then call the no-argument init, which reads that
 * field. getInstance_ returns a new instance on every call.
 */
package privevik.info.api.repositories;

import android.content.Context;

import privevik.info.api.services.RxServiceGenerator_;

public final class CryptoRepositoryRetrofit_
    extends CryptoRepositoryRetrofit
{

    private Context context_;

    private CryptoRepositoryRetrofit_(Context context) {
        context_ = context;
        initDependencies();
    }

    public static CryptoRepositoryRetrofit_ getInstance_(Context context) {
        return new CryptoRepositoryRetrofit_(context);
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
