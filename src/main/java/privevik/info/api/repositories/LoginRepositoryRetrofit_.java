/*
 * Wires LoginRepositoryRetrofit by hand. The constructor and rebind store the Context, set
 * rxServiceGenerator from RxServiceGenerator_, then call init, which reads that field.
 * getInstance_ returns a fresh instance on every call.
 */
package privevik.info.api.repositories;

import android.content.Context;

import privevik.info.api.services.RxServiceGenerator_;

public final class LoginRepositoryRetrofit_
    extends LoginRepositoryRetrofit
{

    private Context context_;

    private LoginRepositoryRetrofit_(Context context) {
        context_ = context;
        initDependencies();
    }

    public static LoginRepositoryRetrofit_ getInstance_(Context context) {
        return new LoginRepositoryRetrofit_(context);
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
