/*
 * Orders the "#,#"-separated like records newest first, by the like time in field 5. Records with
 * fewer than seven fields count as time 0; equal times keep their order.
 */
package unnamed;

import java.util.Comparator;

public final class RecordComparator implements Comparator<Object> {
    public final int kind;

    public RecordComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(recordTime((String) second), recordTime((String) first));
    }

    private static long recordTime(String record) {
        String[] fields = record.split("#,#");
        return fields.length >= 7 ? DateeUtils.parseLongClamped(fields[5], 0L, 0L, Long.MAX_VALUE) : 0L;
    }
}
