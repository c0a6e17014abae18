/*
 * The blur laid over the Likes You cards of members without Gold.
 */
package unnamed;

import android.graphics.RenderEffect;
import android.graphics.Shader;

public final class BlurEffectFactory {

    public static RenderEffect create() {
        return RenderEffect.createBlurEffect(30.0f, 30.0f, Shader.TileMode.CLAMP);
    }
}
