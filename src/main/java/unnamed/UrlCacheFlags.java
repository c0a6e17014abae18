package unnamed;

public abstract class UrlCacheFlags {
    public static final AdsFlag SEPARATE_URL_GENERATION_ENABLED = AdsFlag.ofBoolean("gads:separate_url_generation:enabled", true);
    public static final AdsFlag MAX_SIZE = AdsFlag.ofLong("gads:url_cache:max_size", 200L);
}
