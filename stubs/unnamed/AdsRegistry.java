/*
 * Stand-in for the Google Mobile Ads flag registry: with no stored values, read gives each flag's
 * default.
 */
package unnamed;

public final class AdsRegistry {

    public static final AdsRegistry INSTANCE = new AdsRegistry();

    public static final class Flags {
        public Object read(FlagDefinition flag) {
            return flag.value();
        }
    }

    public final Flags flags = new Flags();
}
