/*
 * Holds a session's key, BigInteger id, type info and Integer type id, set once in the
 * constructor, and exposes them through the ConfigHolder accessors.
 */
package unnamed;

import java.math.BigInteger;

public final class SessionDetails extends ConfigHolder {
    public final SessionKey key;
    public final BigInteger sessionId;
    public final SessionTypeInfo typeInfo;
    public final Integer typeId;

    public SessionDetails(final SessionKey key, final BigInteger sessionId, final SessionTypeInfo typeInfo, final Integer typeId) {
        this.key = key;
        this.sessionId = sessionId;
        this.typeInfo = typeInfo;
        this.typeId = typeId;
    }

    /**
     * Returns the SessionKey itself, typed as ConfigValues.
     */
    @Override
    public final ConfigValues getKey() {
        return this.key;
    }

    /**
     * Returns the boxed typeId exactly as given, so it is null when the object was built with
     * null.
     */
    @Override
    public final Integer getSessionKeyType() {
        return this.typeId;
    }

    @Override
    public final SessionTypeInfo getTypeInfo() {
        return this.typeInfo;
    }
}
