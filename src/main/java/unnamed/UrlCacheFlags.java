/*
 * Two flag definitions: separate URL generation, enabled by default, and a URL cache maximum size
 * that defaults to 200.
 */
package unnamed;

public abstract class UrlCacheFlags {
    public static final FlagDefinition SEPARATE_URL_GENERATION_ENABLED = FlagDefinition.create("gads:separate_url_generation:enabled", true);
    public static final FlagDefinition MAX_SIZE = FlagDefinition.create("gads:url_cache:max_size", 200L);
}
