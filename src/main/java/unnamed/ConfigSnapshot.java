/*
 * Holds a ConfigOwner and six ConfigProvider references, all fixed at construction, and answers
 * ConfigBase's queries from the owner alone.
 */
package unnamed;

public final class ConfigSnapshot extends ConfigBase {
  public final ConfigOwner owner;
  public final ConfigProvider dispatcher;
  public final ConfigProvider executor;
  public final ConfigProvider clock;
  public final ConfigProvider scheduler;
  public final ConfigProvider logger;
  public final ConfigProvider reporter;

    public ConfigSnapshot(
            ConfigOwner owner, ConfigProvider dispatcher, ConfigProvider executor,
            ConfigProvider clock, ConfigProvider scheduler, ConfigProvider logger,
            ConfigProvider reporter) {
    this.owner = owner;
    this.dispatcher = dispatcher;
    this.executor = executor;
    this.clock = clock;
    this.scheduler = scheduler;
    this.logger = logger;
    this.reporter = reporter;
  }

  @Override
  public final ConfigValues getValues() {
    // Read on every call, so the result follows the owner's current values field rather than a
    // value captured at construction.
    return this.owner.values;
  }

  @Override
  public final ConfigHolder getHolder() {
    return this.owner;
  }
}
