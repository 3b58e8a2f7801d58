/*
 * Plain enum of the calculator's two directions, with no values.
 */
package privevik.info.model.base;

public enum CalculatorCurrencyDirection {
    TO_SELL, TO_BUY
}
