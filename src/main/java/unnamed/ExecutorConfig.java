/*
 * Declares the config option under which an I/O Executor is looked up, with a null default.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ExecutorConfig extends ConfigSource {
    public static final ConfigOption IO_EXECUTOR = new ConfigOption("camerax.core.io.ioExecutor", Executor.class, null);
}
