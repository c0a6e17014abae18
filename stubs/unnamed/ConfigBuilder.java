/*
 * Stands in for the library's config builder: the values gathered so far.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
public final class ConfigBuilder {
    public final Map values = new HashMap();
}
