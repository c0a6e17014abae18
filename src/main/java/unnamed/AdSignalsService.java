/*
 * Declares a binder interface, extending IInterface, for an ad signals service. Most calls deliver
 * their result asynchronously through an AdCallback argument. getSignalBytes, the three record or
 * info queries without a callback, and the List-returning methods answer directly.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface AdSignalsService extends IInterface {
    void logEvent(long value, String first, String second, String third);

    void requestBundleInfo(Bundle bundle, AdCallback callback);

    void loadConfig(AdConfig config, AdCallback callback);

    void notifyPaused(AdCallback callback);

    void releaseSession(AdCallback callback);

    byte[] getSignalBytes(AdRequest request, String key);

    void destroyState(AdCallback callback);

    /**
     * Returns its result directly as a List, unlike the callback-based methods.
     */
    List queryRecords(String first, String second, String third, boolean flag);

    void flushQueue(AdCallback callback);

    void requestTokenInfo(AdRequest request, AdCallback callback);

    List searchRecords(String first, String second, String third);

    void sendPayload(AdPayload payload, AdCallback callback);

    List queryContent(String first, String second, boolean flag, AdCallback callback);

    /**
     * Returns the key directly even though it also takes a callback.
     */
    String getCacheKey(AdCallback callback);

    List queryInfo(String first, String second, AdCallback callback);
}
