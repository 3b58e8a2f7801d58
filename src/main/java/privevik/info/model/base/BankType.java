package privevik.info.model.base;

/**
 * Jackson reads and writes the constant name.
 */
public enum BankType {
    NATIONAL, BLACK, INTER, COMMERCIAL
}
