/*
 * Declares two string-keyed flag definitions: an on/off switch that defaults to false, and a
 * timeout in milliseconds that defaults to 2000.
 */
package unnamed;

public abstract class AppSetIdTimeoutFlags {
    public static final FlagDefinition ENABLED = FlagDefinition.create("gads:timeout_for_app_set_id_info_gmscore:enabled", false);
    public static final FlagDefinition TIMEOUT_MILLIS = FlagDefinition.create("gads:timeout_for_app_set_id_info_gmscore:millis", 2000L);
}
