/*
 * Value object pairing a request number with a non-null signal, where equality, hash and text all
 * use both fields.
 */
package unnamed;

import java.util.Objects;

public final class RequestSignal {

    public final int requestNo;

    public final SignalValue signal;

    public RequestSignal(int requestNo, SignalValue signal) {
        // Rejects a null signal at once, which hashCode depends on because it calls
        // signal.hashCode() directly.
        signal.getClass();
        this.requestNo = requestNo;
        this.signal = signal;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal immediately; otherwise both the number and the signal must
        // match.
        if (this != obj) {
            if (!(obj instanceof RequestSignal)) {
                return false;
            }
            RequestSignal other = (RequestSignal) obj;
            if (this.requestNo != other.requestNo) {
                return false;
            }
            if (!Objects.equals(this.signal, other.signal)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the hash of requestNo plus the signal's hash; requestNo 2 with a
        // signal hashing to 5 gives 67.
        return this.signal.hashCode() + ((Integer.hashCode(this.requestNo) + 0) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("RequestSignal(requestNo=");
        sb2.append(this.requestNo);
        sb2.append(", signal=");
        sb2.append(this.signal);
        sb2.append(')');
        return sb2.toString();
    }
}
