/*
 * Stand-in for Play core's Task under the name the other version uses, for tasks that are already
 * complete: g() is isSuccessful, e() getResult, and a(listener) tells the listener at once.
 */
package v7;

public final class e_2 {

    final boolean successful;
    final Object result;

    public e_2(boolean successful, Object result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean g() {
        return successful;
    }

    public Object e() {
        return result;
    }

    public e_2 a(OnCompleteListener listener) {
        listener.onComplete(this);
        return this;
    }
}
