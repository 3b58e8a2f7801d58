package privevik.info.model.base;

/**
 * getValue is the int sent in the advert body; JSON replies hold the constant name.
 */
public enum AdStatus {
    ACTIVE(1), INACTIVE(0);

    private final int value;

    AdStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
