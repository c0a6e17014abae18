package unnamed;

public abstract class AppSetIdTimeoutFlags {
    public static final AdsFlag ENABLED = AdsFlag.ofBoolean("gads:timeout_for_app_set_id_info_gmscore:enabled", false);
    public static final AdsFlag TIMEOUT_MILLIS = AdsFlag.ofLong("gads:timeout_for_app_set_id_info_gmscore:millis", 2000L);
}
