/*
 * Stands in for CameraX's bind request: the use cases and the effects to bind.
 */
package unnamed;

import java.util.List;

public final class UseCaseBundle {
    public final List useCases;
    public final List effects;

    public UseCaseBundle(List useCases, List effects) {
        this.useCases = useCases;
        this.effects = effects;
    }
}
