/*
 * Lists the fragment choices as plain constants, with no data or behaviour attached.
 */
package privevik.info.model.base;

public enum FragmentToLaunch {
    FRAGMENT_NULL, FRAGMENT_CALCULATOR, FRAGMENT_CALCULATOR_CRYPTO, FRAGMENT_CALCULATOR_FUEL, FRAGMENT_PURCHASES
}
