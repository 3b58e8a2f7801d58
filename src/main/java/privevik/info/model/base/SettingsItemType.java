package privevik.info.model.base;

/**
 * getValue is the RecyclerView view type; valueOf(int) maps it back.
 */
public enum SettingsItemType {
    SETTINGS_TITLE(0), SETTINGS_LINK(1), SETTINGS_SWITCH(2), SETTINGS_SEEK(3);

    private final int value;

    SettingsItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives SETTINGS_LINK, the adapter's fallback row.
     */
    public static SettingsItemType valueOf(int value) {
        for (SettingsItemType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return SETTINGS_LINK;
    }
}
