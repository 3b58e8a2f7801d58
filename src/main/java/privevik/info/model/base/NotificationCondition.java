package privevik.info.model.base;

/**
 * getValue is the int sent in the alert form; JSON holds the constant name.
 */
public enum NotificationCondition {
    LESS(1), MORE(2);

    private final int value;

    NotificationCondition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
