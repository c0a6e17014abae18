/*
 * Holds three boolean flag definitions, keyed by the strings shown, each created with a default of
 * false.
 */
package unnamed;

public abstract class AdFlags {
  	public static final FlagDefinition DYNAMITE_LOADING_FORCED = FlagDefinition.create("gad:force_dynamite_loading_enabled", false);
  	public static final FlagDefinition LOCAL_LOADING_FORCED = FlagDefinition.create("gad:force_local_loading_enabled", false);
  	public static final FlagDefinition SDK_CSI_WRITE_TO_FILE = FlagDefinition.create("gads:sdk_csi_write_to_file", false);
}
