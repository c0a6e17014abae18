/*
 * Holds a small settings message whose optional fields record their presence in the bitField0
 * mask. One default instance is built and registered when the class loads.
 */
package unnamed;

public final class ItemSettings extends LiteMessage {
    private static final ItemSettings DEFAULT_INSTANCE;
    /**
     * Presence bits are 1 for name, 2 for size, 4 for retries and 8 for timeout.
     */
    private int bitField0;
    private boolean enabled;
    private int size;
    private boolean active;
    private String name = "";

    public final int getSize() {
        return this.size;
    }

    public final boolean hasSize() {
        return (this.bitField0 & 2) != 0;
    }

    public final boolean hasRetries() {
        return (this.bitField0 & 4) != 0;
    }

    public final boolean hasTimeout() {
        return (this.bitField0 & 8) != 0;
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Codes are shifted down by one. Code 1 returns byte 1, 3 a layout descriptor, 4 a new
        // instance, 5 a wrapper of the default and 6 the default itself; 2 and any other code
        // yield null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageLayout(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new ItemSettings();
            case 4:
                return new MessageDefaultInstance(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        ItemSettings itemSettings = new ItemSettings();
        DEFAULT_INSTANCE = itemSettings;
        LiteMessage.registerDefaultInstance(ItemSettings.class, itemSettings);
    }

    public static void setName(ItemSettings itemSettings, String str) {
        // A null name throws NullPointerException here, before the presence bit or the field
        // changes.
        str.getClass();
        itemSettings.bitField0 |= 1;
        itemSettings.name = str;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isActive() {
        return this.active;
    }
}
