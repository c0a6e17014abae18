/*
 * Stands in for the registry of package names that the library's API gates allow; none is allowed
 * until one is added.
 */
package unnamed;

import java.util.HashSet;
public final class ApiGateRegistry {
    public static final HashSet<String> enabledNames = new HashSet<>();
}
