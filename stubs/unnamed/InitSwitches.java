/*
 * Stand-in for the Google Mobile Ads switches that move start-up off the calling thread; both are
 * off.
 */
package unnamed;

public final class InitSwitches {
    public static final FlagDefinition bgThreadSwitch = FlagDefinition.create("init_on_bg_thread", false);
    public static final FlagDefinition poolSwitch = FlagDefinition.create("init_on_pool", false);
}
