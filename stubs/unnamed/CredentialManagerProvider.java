/*
 * Stand-in for the platform's Credential Manager service. This device has no credential or
 * sign-in service: it is never available, and a request ends in an error.
 */
package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public final class CredentialManagerProvider implements CredentialProvider {

    public CredentialManagerProvider(Context context) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        return false;
    }

    @Override
    public void onGetCredential(Context context, CredentialRequest request, CancellationSignal cancellationSignal, Executor executor, CredentialManagerCallback callback) {
        executor.execute(() -> callback.propagateError(new CredentialError(CredentialError.NO_CREDENTIAL, "No credential service on this device")));
    }
}
