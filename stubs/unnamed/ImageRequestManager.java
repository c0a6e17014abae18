/*
 * Stands in for Glide's RequestManager as handed out by the retriever (see ImageRequestBuilder).
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.a;

public class ImageRequestManager extends ImageRequestBuilder {
    public ImageRequestManager(a glide, Context context) {
        super(glide, null, null, context);
    }
}
