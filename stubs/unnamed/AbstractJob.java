/*
 * Stands in for the ads SDK's base of its background reflection jobs (no members are used).
 */
package unnamed;
public abstract class AbstractJob {
}
