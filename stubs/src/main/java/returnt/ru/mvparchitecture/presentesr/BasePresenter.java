// Stand-in for the returnt.ru MVP library (mvparchitecture), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package returnt.ru.mvparchitecture.presentesr;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

/**
 * It holds the connected view and the disposables of the work started for it.
 */
public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {

    protected V mView;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void connectView(V view) {
        mView = view;
        start();
    }

    /**
     * The disposables are cleared, not disposed, so the presenter can be connected again.
     */
    @Override
    public void disconnectView() {
        mView = null;
        compositeDisposable.clear();
    }

    public boolean isViewConnected() {
        return mView != null;
    }

    public void addToCompositeDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Runs the action on the view only while one is connected.
     */
    protected void sendToView(ViewAction<V> action) {
        if (mView != null) {
            action.run(mView);
        }
    }

    protected void logOnError(Throwable throwable) {
        Log.e(getClass().getSimpleName(), "onError: ", throwable);
    }

    public interface ViewAction<V> {
        void run(V view);
    }
}
