/*
 * Message type on GeneratedMessageLite holding an int rank, two FieldValue entries and a boolean,
 * with presenceBits tracking which have been set. Static setters write a field and set its bit (1
 * rank, 2 primary, 4 secondary, 8 enabled), and the has methods test those bits. Getters for
 * FieldValue fields fall back to FieldValue.r() when unset. k answers numbered requests from the
 * base class using the shared default instance.
 */
package unnamed;

public final class RankInfo extends GeneratedMessageLite {
    private static final RankInfo DEFAULT_INSTANCE = new RankInfo();
    /**
     * Bits only accumulate, since nothing here clears one: after setRank and setEnabled the value
     * is 1 | 8 = 9.
     */
    private int presenceBits;
    private int rank;
    private FieldValue primaryInfo;
    private FieldValue secondaryInfo;
    private boolean enabled;

    static {
        GeneratedMessageLite.j(RankInfo.class, DEFAULT_INSTANCE);
    }

    public static RankInfoBuilder newBuilder() {
        return (RankInfoBuilder) DEFAULT_INSTANCE.d();
    }

    public static void setRank(RankInfo rankInfo, int i) {
        rankInfo.presenceBits |= 1;
        rankInfo.rank = i;
    }

    public static void setPrimaryInfo(RankInfo rankInfo, FieldValue fieldValue) {
        rankInfo.primaryInfo = fieldValue;
        rankInfo.presenceBits |= 2;
    }

    public static void setSecondaryInfo(RankInfo rankInfo, FieldValue fieldValue) {
        rankInfo.secondaryInfo = fieldValue;
        rankInfo.presenceBits |= 4;
    }

    public static void setEnabled(RankInfo rankInfo, boolean z) {
        rankInfo.presenceBits |= 8;
        rankInfo.enabled = z;
    }

    @Override
    public final Object k(int i) {
        // The code is shifted down by one: 1 yields byte 1, 3 a ho7 over the default instance, 4 a
        // fresh RankInfo, 5 a builder, 6 the default instance, and 2 or any other code null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new ho7(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new RankInfo();
            case 4:
                return new RankInfoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final int getRank() {
        return this.rank;
    }

    public final FieldValue getPrimaryInfo() {
        FieldValue fieldValue = this.primaryInfo;
        return fieldValue == null ? FieldValue.r() : fieldValue;
    }

    public final FieldValue getSecondaryInfo() {
        FieldValue fieldValue = this.secondaryInfo;
        return fieldValue == null ? FieldValue.r() : fieldValue;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean hasRank() {
        return (this.presenceBits & 1) != 0;
    }

    public final boolean hasEnabled() {
        return (this.presenceBits & 8) != 0;
    }

    public final boolean hasSecondaryInfo() {
        return (this.presenceBits & 4) != 0;
    }
}
