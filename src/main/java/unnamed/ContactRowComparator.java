/*
 * Orders the comma-separated contact rows newest first, by the time in field 2. Rows with fewer
 * than eight fields count as time 0; equal times keep their order.
 */
package unnamed;

import java.util.Comparator;

public final class ContactRowComparator implements Comparator<Object> {
    public final int kind;

    public ContactRowComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(rowTime((String) second), rowTime((String) first));
    }

    private static long rowTime(String row) {
        String[] fields = row.split(",");
        return fields.length >= 8 ? DateeUtils.parseLongClamped(fields[2], 0L, 0L, Long.MAX_VALUE) : 0L;
    }
}
