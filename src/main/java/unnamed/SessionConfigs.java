/*
 * Immutable record of five session settings, each of which may be null. The plain constructor
 * accepts any combination of values. The second constructor takes a seen bitmask and refuses to
 * build unless all five low bits are set, reporting the gap through FieldChecks with the
 * serializer's descriptor. equals and hashCode cover all five fields with null treated as a value,
 * and toString lists them in declaration order.
 */
package unnamed;

public final class SessionConfigs {
    public final Boolean sessionsEnabled;
    public final Double sessionSamplingRate;
    public final Integer sessionTimeoutSeconds;
    public final Integer cacheDurationSeconds;
    public final Long cacheUpdatedTimeSeconds;
    /**
     * Single shared companion instance, created when the class is initialized.
     */
    public static final SessionConfigsCompanion Companion = new SessionConfigsCompanion();

    public SessionConfigs(Boolean sessionsEnabled, Double sessionSamplingRate, Integer sessionTimeoutSeconds,
                          Integer cacheDurationSeconds, Long cacheUpdatedTimeSeconds) {
        this.sessionsEnabled = sessionsEnabled;
        this.sessionSamplingRate = sessionSamplingRate;
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
        this.cacheDurationSeconds = cacheDurationSeconds;
        this.cacheUpdatedTimeSeconds = cacheUpdatedTimeSeconds;
    }

    public SessionConfigs(int seen, Boolean sessionsEnabled, Double sessionSamplingRate, Integer sessionTimeoutSeconds,
                          Integer cacheDurationSeconds, Long cacheUpdatedTimeSeconds) {
        // One bit per field sits in the low five bits, and 31 is 0b11111. Seen 15 gives 15 & 31 =
        // 15, not 31, so it throws; seen 63 gives 31 and passes, because higher bits are ignored.
        if (31 != (seen & 31)) {
            FieldChecks.throwMissingFields(seen, 31, SessionConfigsSerializer.serializer.getDescriptor());
            // throw null guarantees the constructor stops even if throwMissingFields returns.
            throw null;
        }
        this.sessionsEnabled = sessionsEnabled;
        this.sessionSamplingRate = sessionSamplingRate;
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
        this.cacheDurationSeconds = cacheDurationSeconds;
        this.cacheUpdatedTimeSeconds = cacheUpdatedTimeSeconds;
    }

    public boolean equals(Object other) {

        if (this == other) {
            return true;
        } else if (!(other instanceof SessionConfigs)) {
            return false;
        } else {
            SessionConfigs that = (SessionConfigs)other;
            if (!Equality.areEqual(this.sessionsEnabled, that.sessionsEnabled)) {
                return false;
            } else if (!Equality.areEqual(this.sessionSamplingRate, that.sessionSamplingRate)) {
                return false;
            } else if (!Equality.areEqual(this.sessionTimeoutSeconds, that.sessionTimeoutSeconds)) {
                return false;
            } else if (!Equality.areEqual(this.cacheDurationSeconds, that.cacheDurationSeconds)) {
                return false;
            } else {
                return Equality.areEqual(this.cacheUpdatedTimeSeconds, that.cacheUpdatedTimeSeconds);
            }
        }
    }

    public int hashCode() {

        // Null fields count as 0, and the running value is multiplied by 31 before each next field
        // is added. With only sessionsEnabled = true (hash 1231), the result is 1231 * 31^4 =
        // 1136854351.
        int result = this.sessionsEnabled == null ? 0 : this.sessionsEnabled.hashCode();
        result = result * 31 + (this.sessionSamplingRate == null ? 0 : this.sessionSamplingRate.hashCode());
        result = result * 31 + (this.sessionTimeoutSeconds == null ? 0 : this.sessionTimeoutSeconds.hashCode());
        result = result * 31 + (this.cacheDurationSeconds == null ? 0 : this.cacheDurationSeconds.hashCode());
        return (result * 31) + (this.cacheUpdatedTimeSeconds == null ? 0 : this.cacheUpdatedTimeSeconds.hashCode());
    }

    public String toString() {

        return "SessionConfigs(sessionsEnabled=" + this.sessionsEnabled + ", sessionSamplingRate=" + this.sessionSamplingRate + ", sessionTimeoutSeconds=" + this.sessionTimeoutSeconds + ", cacheDurationSeconds=" + this.cacheDurationSeconds + ", cacheUpdatedTimeSeconds=" + this.cacheUpdatedTimeSeconds + ")";
    }
}
