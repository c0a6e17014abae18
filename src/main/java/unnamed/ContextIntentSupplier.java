/*
 * Factory that, on each get(), takes a Context from a ContextModule and an Intent from a second
 * supplier and wraps both in a new ContextIntent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ContextIntentSupplier implements ValueFactory {

    public final ValueSupplier contextProvider;

    public final ValueSupplier intentProvider;

    public ContextIntentSupplier(ContextModule contextProvider, InstanceHolder intentProvider) {
        this.contextProvider = contextProvider;
        this.intentProvider = intentProvider;
    }

    @Override
    public final ContextIntent get() {
        // This cast holds because the constructor only accepts a ContextModule; both suppliers are
        // read again on every call, and this class caches nothing.
        Context context = ((ContextModule) this.contextProvider).getContext();
        Intent intent = (Intent) this.intentProvider.get();
        return new ContextIntent(context, 2, intent);
    }
}
