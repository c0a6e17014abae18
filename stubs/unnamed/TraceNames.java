/*
 * Stands in for androidx tracing's section names: at most 127 characters.
 */
package unnamed;

public final class TraceNames {
    public static String section(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
