/*
 * Receives the outcome of LoginScreen's Google sign-in request. A credential goes to
 * onCredentialResponse; an error is handled on the UI thread by DispatchRunnable2 mode 21, which
 * restores the screen and shows the failure alert unless the user cancelled.
 */
package unnamed;

import datee.mobi.LoginScreen;

public final class CredentialCallback implements CredentialManagerCallback {
    public final LoginScreen screen;

    public CredentialCallback(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onResult(CredentialResponse response) {
        screen.onCredentialResponse(response);
    }

    @Override
    public final void propagateError(CredentialError error) {
        screen.runOnUiThread(new DispatchRunnable2(this, 21, error));
    }
}
