// Stand-in for the returnt.ru MVP library (mvparchitecture), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package returnt.ru.mvparchitecture.contracts;

public interface IBasePresenter<V extends IBaseView> {

    /**
     * Attaches the view and starts the presenter.
     */
    void connectView(V view);

    /**
     * Detaches the view and disposes of the presenter's running work.
     */
    void disconnectView();

    void start();
}
