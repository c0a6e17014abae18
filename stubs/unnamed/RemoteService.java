/*
 * Stands in for the Play services remote service interface that binder proxies implement (no
 * members are used).
 */
package unnamed;
public interface RemoteService {
}
