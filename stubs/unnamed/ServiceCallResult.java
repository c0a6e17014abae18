/*
 * Stands in for the Play services result that a service callback gets (no members are used).
 */
package unnamed;
public class ServiceCallResult {
}
