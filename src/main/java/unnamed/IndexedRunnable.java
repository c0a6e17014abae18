/*
 * Stands in for the ads SDK's background lookup of a LazyMethodHolder's method (kind 19, the only
 * kind used): it loads the class named by the holder's signature through the loader's class
 * loader, keeps the method in cachedMethod (null when it can't be found) and then releases the
 * waiters.
 */
package unnamed;
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        LazyMethodHolder holder = (LazyMethodHolder) target;
        try {
            Class<?> owner = holder.host.classLoader.loadClass(holder.signature);
            holder.cachedMethod = owner.getMethod(holder.methodName, holder.parameterTypes);
        } catch (ClassNotFoundException | NoSuchMethodException | RuntimeException e) {
            holder.cachedMethod = null;
        } finally {
            holder.ready.countDown();
        }
    }
}
