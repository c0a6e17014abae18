/*
 * Sets up the 16-word starting state for a ChaCha20 block function in two variants. Variant 0
 * takes a 3-word nonce, and any other value takes a 6-word nonce from which a subkey is derived
 * first. The constructor turns the 32-byte key into words once with expandKey. buildState then
 * joins those words with each nonce and counter it is given.
 */
package unnamed;

import java.security.InvalidKeyException;

public final class ChaCha20Cipher extends StreamCipherBase {
    public final int variant;

    @Override
    public final int getNonceSize() {
        switch (this.variant) {
            case 0:
                return 12;
            default:
                return 24;
        }
    }

    public ChaCha20Cipher(byte[] key, int initialCounter, int variant) {
        super();
        this.variant = variant;
        boolean validLength = true;
        if (key.length != 32) {
            validLength = false;
        }
        if (validLength) {
            this.keyState = ChaChaUtil.expandKey(key);
            this.counter = initialCounter;
            return;
        } else {
            // Callers get the checked InvalidKeyException although the constructor declares none;
            // the helper never returns normally, so the throw keyword only satisfies the compiler.
            throw rethrowUnchecked(new InvalidKeyException("The key length in bytes must be 32."));
        }
    }

    @Override
    public final int[] buildState(int[] nonce, int counter) {
        switch (this.variant) {
            case 0:
                if (nonce.length != 3) {
                    // The bit count is the word count times 32, so a 4-word nonce is reported as
                    // 128-bit; if fail returns, the caller gets null.
                    Checks.fail("ChaCha20 uses 96-bit nonces, but got a %d-bit nonce", new Object[]{Integer.valueOf(nonce.length * 32)});
                    return null;
                }
                int[] state = new int[16];
                int[] keyWords = (int[]) this.keyState;
                int[] constants = ChaChaUtil.CONSTANTS;
                System.arraycopy(constants, 0, state, 0, constants.length);
                // The layout assumes four constant words, so the 8 key words fill words 4 to 11,
                // the counter goes in word 12 and the nonce in words 13 to 15.
                System.arraycopy(keyWords, 0, state, constants.length, 8);
                state[12] = counter;
                System.arraycopy(nonce, 0, state, 13, 3);
                return state;
            default:
                if (nonce.length != 6) {
                    Checks.fail("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce", new Object[]{Integer.valueOf(nonce.length * 32)});
                    return null;
                }
                int[] state2 = new int[16];
                // All six nonce words go into the subkey derivation, but only words 4 and 5 enter
                // the state, after a zero in word 13.
                int[] deriveSubkey = ChaChaUtil.deriveSubkey((int[]) this.keyState, nonce);
                int[] constants2 = ChaChaUtil.CONSTANTS;
                System.arraycopy(constants2, 0, state2, 0, constants2.length);
                System.arraycopy(deriveSubkey, 0, state2, constants2.length, 8);
                state2[12] = counter;
                state2[13] = 0;
                state2[14] = nonce[4];
                state2[15] = nonce[5];
                return state2;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T erases to Throwable, so this cast never fails at run time.
        throw (T) thrown;
    }
}
