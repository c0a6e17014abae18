/*
 * Single-method factory that builds a Session for a given UserAgent.
 */
package unnamed;

public interface SessionFactory {

    Session create(UserAgent userAgent);
}
