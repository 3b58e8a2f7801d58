package privevik.info.model.base;

/**
 * Jackson reads and writes the constant name.
 */
public enum BankPhoneType {
    FREE, PAID, OTHER
}
