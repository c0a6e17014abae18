/*
 * Base for spec builders: subclasses supply buildSpec, and isEnabled accepts every context unless
 * it is overridden.
 */
package unnamed;

public abstract class AbstractSpec {
    static {
        // Reading these singletons when the class loads also initializes DefaultSpecs and
        // SpecFactories.
        Object defaults = DefaultSpecs.INSTANCE;
        Object factories = SpecFactories.INSTANCE;
    }
    public abstract Spec buildSpec();
    public boolean isEnabled(SpecContext context, SpecParams params) {
        return true;
    }
}
