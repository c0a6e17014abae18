/*
 * Presents the keys of a map whose values are collections as a set. Size, lookup, equality and
 * hashing are all delegated to the map's own key set. Removal drops the key together with its
 * whole value collection, and the multimap's shared cachedIndex count is kept in step by
 * subtracting the removed values.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MultimapKeySet extends KeySetBase {

  public final SerializableSegment multimap;
  public final Map map;

  public MultimapKeySet(SerializableSegment multimap, Map map) {
    super(0);
    this.multimap = multimap;
    this.map = Objects.requireNonNull(map);
  }

  @Override
  public Iterator iterator() {
    final Iterator entryIterator = map.entrySet().iterator();

    // Wraps the map's entry iterator in mode 1. clear depends on that iterator's remove to drop
    // entries one at a time.
    return new MapEntryIterator(this, entryIterator, 1);
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public boolean contains(Object object) {
    return map.containsKey(object);
  }

  @Override
  public boolean containsAll(Collection collection) {
    return map.keySet().containsAll(collection);
  }

  @Override
  public boolean remove(Object key) {
    // The value collection is emptied as well as unmapped. Any other view still holding it then
    // sees it as empty.
    Collection<?> collection = (Collection<?>) map.remove(key);

    if (collection != null) {
      int i = collection.size();

      collection.clear();

      // Subtracts the number of removed values so the multimap's total stays correct. Example:
      // removing a key with 3 values lowers cachedIndex by 3.
      multimap.cachedIndex -= i;

      // Returns true only when values were actually dropped. A present key with an empty
      // collection, or an absent key, gives false.
      if (i > 0) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean equals(Object object) {
    return this == object || map.keySet().equals(object);
  }

  @Override
  public int hashCode() {
    return map.keySet().hashCode();
  }

  @Override
  public void clear() {
    // Clears through the iterator rather than the map, so each entry's removal runs the iterator's
    // remove.
    Iterator iterator = iterator();

    while (iterator.hasNext()) {
      iterator.next();
      iterator.remove();
    }
  }
}
