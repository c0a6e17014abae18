/*
 * Stands in for the CameraX callback on the provider's initialisation: a failed initialisation
 * resets the provider so that the next request starts it again.
 */
package unnamed;

public final class ResetRunnable {
    public final int kind;
    public final CameraProviderImpl provider;

    public ResetRunnable(int kind, CameraProviderImpl provider) {
        this.kind = kind;
        this.provider = provider;
    }

    public void onSuccess(Object result) {
    }

    public void onFailure(Throwable failure) {
        provider.reset();
    }
}
