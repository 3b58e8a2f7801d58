/*
 * Declares the list, sort, pinned and rates display callbacks for rates screens.
 */
package privevik.info.ui.base;

public interface IBaseRatesFragment {
    void setupLists();

    void showSort();

    void showRates();

    void showPinned();

    void showList();
}
