/*
 * Holds one CompositeDisposable, created lazily on first use, so subscriptions added from
 * different places can all be disposed together through clear.
 */
package privevik.info.beans;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class CompositeDisposableBean {

    private CompositeDisposable disposables;

    public CompositeDisposable getCompositeDisposable() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    public void addToCompositeDisposable(Disposable disposable) {
        getCompositeDisposable().add(disposable);
    }

    /**
     * Disposes the held subscriptions but keeps the container usable for new additions. Before any
     * use it does nothing.
     */
    public void clear() {
        if (disposables != null) {
            disposables.clear();
        }
    }
}
