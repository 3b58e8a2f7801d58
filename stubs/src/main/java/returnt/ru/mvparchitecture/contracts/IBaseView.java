// Stand-in for the returnt.ru MVP library (mvparchitecture), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package returnt.ru.mvparchitecture.contracts;

/**
 * Every view shows and hides its own progress.
 */
public interface IBaseView {

    void showProgressDialog();

    void hideProgressDialog();
}
