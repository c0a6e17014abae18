/*
 * Stand-in for Credential Manager's list helper: toOptionList copies the options into an
 * unmodifiable list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CredentialUtils {
    public static List<CredentialOption> toOptionList(List<CredentialOption> options) {
        return Collections.unmodifiableList(new ArrayList<>(options));
    }
}
