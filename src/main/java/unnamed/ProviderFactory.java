/*
 * Value provider whose get builds a fresh object on each call, chosen by the kind set in the
 * constructor. Kind 0 combines contextProvider's Context, a value from dataSource cast to
 * TypedValueSupplier and the clock's source into a ContextComponent. Kind 1 combines dataSource's
 * result as a ComponentSource, the clock's source and contextProvider's result as a String into a
 * NamedComponent.
 */
package unnamed;

import android.content.Context;

public final class ProviderFactory implements ValueProvider {
    public final int kind;
    public final ValueSupplier dataSource;
    public final ClockSource clockProvider;
    public final ContextSource contextProvider;

    public ProviderFactory(ContextSource context, ValueSupplier dataSource, ClockSource clock) {
        this.kind = 0;
        this.contextProvider = context;
        this.dataSource = dataSource;
        this.clockProvider = clock;
    }

    public ProviderFactory(ContextSource dataSource, ClockSource clock, ContextSource context) {
        this.kind = 1;
        this.dataSource = dataSource;
        this.clockProvider = clock;
        this.contextProvider = context;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new ContextComponent(0, (Context) this.contextProvider.get(), ((TypedValueSupplier) this.dataSource).supplyValue(), this.clockProvider.provideSource());
            default:
                ComponentSource value = (ComponentSource) this.dataSource.get();
                EventSource clock = this.clockProvider.provideSource();
                return new NamedComponent(value, clock, (String) this.contextProvider.get());
        }
    }
}
