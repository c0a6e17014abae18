/*
 * Holds five record fields, each starting at a default ("E", or -1 for expiry), and converts them
 * to and from an integer-keyed map. The constructor fills the fields from the map that
 * IndexedRecord.parse returns, and toMap writes the same five keys back.
 */
package unnamed;

import java.util.HashMap;

public final class KeyedPayload extends IndexedRecord {
   public String title = "E";
   public long expiry = -1L;
   public String category = "E";
   public String source = "E";
   public String note = "E";

   public KeyedPayload(String keyedData) {
      super();
      // If parse returns null, every field keeps its declared default. Otherwise keys 0, 2, 3 and
      // 4 supply the strings and key 1 the expiry, and any absent key leaves its field at the
      // default.
      HashMap<Integer, Object> values = IndexedRecord.parse(keyedData);
      if (values != null) {
         String fallback = "E";
         Object entry = values.get(0);
         String text;
         if (entry == null) {
            text = "E";
         } else {
            text = (String) values.get(0);
         }

         this.title = text;
         long expiryValue;
         if (values.get(1) != null) {
            // A present key 1 must hold a Long, since it is cast and unboxed here.
            expiryValue = (Long) values.get(1);
         } else {
            expiryValue = this.expiry;
         }

         this.expiry = expiryValue;
         entry = values.get(2);
         if (entry == null) {
            text = fallback;
         } else {
            text = (String) values.get(2);
         }

         this.category = text;
         entry = values.get(3);
         if (entry == null) {
            text = fallback;
         } else {
            text = (String) values.get(3);
         }

         this.source = text;
         if (values.get(4) != null) {
            // Reuses the "E" fallback, so a missing key 4 gives note the same default as the other
            // strings.
            fallback = (String) values.get(4);
         }

         this.note = fallback;
      }

   }

   @Override
   public HashMap<Integer, Object> toMap() {
      // Uses the same keys as the constructor, so a map from toMap carries every field, including
      // unset defaults, to the same key.
      HashMap<Integer, Object> map = new HashMap();
      map.put(0, this.title);
      map.put(4, this.note);
      map.put(3, this.source);
      map.put(2, this.category);
      map.put(1, this.expiry);
      return map;
   }
}
