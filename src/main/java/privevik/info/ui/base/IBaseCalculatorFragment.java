/*
 * Declares the display callbacks that a calculator screen must implement.
 */
package privevik.info.ui.base;

public interface IBaseCalculatorFragment {
    void showConvertedRates();

    void setupLists();

    void showSort();

    void setupSort();

    void showList();

    void showResults();
}
