/*
 * Stands in for Glide's RequestBuilder under the name these callers cast to (see ImageRequestBuilder).
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.a;

public class GlideRequestBuilder extends ImageRequest {
    public GlideRequestBuilder(a glide, ImageRequestBuilder requestManager, Class<?> resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }
}
