package privevik.info.model.base;

/**
 * BID is buying, ASK is selling. getValue is the int sent in queries and forms; JSON holds the
 * constant name.
 */
public enum TransactionType {
    BID(1), ASK(2);

    private final int value;

    TransactionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
