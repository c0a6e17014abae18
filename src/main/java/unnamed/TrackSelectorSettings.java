/*
 * Holds track-selection options as an immutable settings object built from
 * TrackSelectorSettingsBuilder, on top of the fields kept by BaseTrackSettings. The constructor
 * copies seven boolean switches and takes the per-renderer disabled flags and selection overrides
 * from the builder. equals compares the inherited state, the booleans and both sparse arrays, the
 * overrides down to each map entry. hashCode mixes the inherited hash with the booleans only.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class TrackSelectorSettings extends BaseTrackSettings {
    /**
     * Built once from a builder left at its defaults, so it carries whatever values the builder
     * starts with.
     */
    public static final TrackSelectorSettings DEFAULT = new TrackSelectorSettings(new TrackSelectorSettingsBuilder());
    public final boolean allowAudioMixedChannelCountAdaptiveness;
    public final boolean allowAudioMixedMimeTypeAdaptiveness;
    public final boolean allowAudioMixedSampleRateAdaptiveness;
    public final boolean allowMultipleAdaptiveSelection;
    public final boolean allowVideoMixedMimeTypeAdaptiveness;
    public final boolean forceHighestSupportedBitrate;
    public final boolean forceLowestBitrate;
    public final SparseBooleanArray rendererDisabledFlags;
    public final SparseArray selectionOverrides;

    static {
        // The utility field is read and base-36 keys are computed, but none of the results are kept
        String deviceInfo = MediaUtil.deviceInfo;
        Integer.toString(1000, 36);
        Integer.toString(1001, 36);
        Integer.toString(1002, 36);
        Integer.toString(1003, 36);
        Integer.toString(1004, 36);
        Integer.toString(1005, 36);
        Integer.toString(1006, 36);
        Integer.toString(1007, 36);
        Integer.toString(1008, 36);
        Integer.toString(1009, 36);
        Integer.toString(1010, 36);
        Integer.toString(1011, 36);
        Integer.toString(1012, 36);
        Integer.toString(1013, 36);
        Integer.toString(1014, 36);
        Integer.toString(1015, 36);
        Integer.toString(1016, 36);
        Integer.toString(1017, 36);
        Integer.toString(1018, 36);
    }

    public TrackSelectorSettings(TrackSelectorSettingsBuilder builder) {
        super(builder);
        this.forceLowestBitrate = builder.forceLowestBitrate;
        this.forceHighestSupportedBitrate = builder.forceHighestSupportedBitrate;
        this.allowMultipleAdaptiveSelection = builder.allowMultipleAdaptiveSelection;
        this.allowVideoMixedMimeTypeAdaptiveness = builder.allowVideoMixedMimeTypeAdaptiveness;
        this.allowAudioMixedMimeTypeAdaptiveness = builder.allowAudioMixedMimeTypeAdaptiveness;
        this.allowAudioMixedChannelCountAdaptiveness = builder.allowAudioMixedChannelCountAdaptiveness;
        this.allowAudioMixedSampleRateAdaptiveness = builder.allowAudioMixedSampleRateAdaptiveness;
        // Both sparse arrays are assigned by reference from the builder, so this object and the
        // builder share the same instances.
        this.selectionOverrides = builder.selectionOverrides;
        this.rendererDisabledFlags = builder.rendererDisabledFlags;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requiring the exact class means a subclass instance never equals a
        // TrackSelectorSettings, even when the fields match.
        if (obj == null || TrackSelectorSettings.class != obj.getClass() || !super.equals(obj)) {
            return false;
        }
        TrackSelectorSettings other = (TrackSelectorSettings) obj;
        if (!(this.forceLowestBitrate == other.forceLowestBitrate && this.forceHighestSupportedBitrate == other.forceHighestSupportedBitrate && this.allowMultipleAdaptiveSelection == other.allowMultipleAdaptiveSelection && this.allowVideoMixedMimeTypeAdaptiveness == other.allowVideoMixedMimeTypeAdaptiveness && this.allowAudioMixedMimeTypeAdaptiveness == other.allowAudioMixedMimeTypeAdaptiveness && this.allowAudioMixedChannelCountAdaptiveness == other.allowAudioMixedChannelCountAdaptiveness && this.allowAudioMixedSampleRateAdaptiveness == other.allowAudioMixedSampleRateAdaptiveness)) {
            return false;
        }
        // The disabled-flag arrays are compared by size and then by looking up each of this
        // object's keys in the other array.
        SparseBooleanArray sparseBooleanArray = other.rendererDisabledFlags;
        SparseBooleanArray sparseBooleanArray2 = this.rendererDisabledFlags;
        int size = sparseBooleanArray2.size();
        if (sparseBooleanArray.size() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (sparseBooleanArray.indexOfKey(sparseBooleanArray2.keyAt(i)) < 0) {
                return false;
            }
        }
        // Override arrays must have the same size and the same renderer keys, and the maps under
        // matching keys must hold equal entries.
        SparseArray sparseArray = other.selectionOverrides;
        SparseArray sparseArray2 = this.selectionOverrides;
        int size2 = sparseArray2.size();
        if (sparseArray.size() != size2) {
            return false;
        }
        for (int i2 = 0; i2 < size2; i2++) {
            int indexOfKey = sparseArray.indexOfKey(sparseArray2.keyAt(i2));
            if (indexOfKey < 0) {
                return false;
            }
            // The values are cast to Map, so each entry of selectionOverrides is expected to map
            // TrackGroups keys to override objects.
            Map map = (Map) sparseArray2.valueAt(i2);
            Map map2 = (Map) sparseArray.valueAt(indexOfKey);
            int size3 = map.size();
            if (map2.size() != size3) {
                return false;
            }
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                TrackGroups trackGroups = (TrackGroups) entry.getKey();
                // Objects.equals treats two null values as equal, and containsKey tells a missing
                // key apart from a key mapped to null.
                if (!map2.containsKey(trackGroups) || !Objects.equals(entry.getValue(), map2.get(trackGroups))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The multipliers are powers of 31, with 961 being 31 squared and 28629151 being 31 to the
        // fifth, so each boolean gets a different weight. The sparse arrays are left out of the
        // hash, so objects that are equal under equals still hash alike.
        return (((((((((((((((super.hashCode() + 31) * 31) + (this.forceLowestBitrate ? 1 : 0)) * 961) + (this.forceHighestSupportedBitrate ? 1 : 0)) * 961) + (this.allowMultipleAdaptiveSelection ? 1 : 0)) * 28629151) + (this.allowVideoMixedMimeTypeAdaptiveness ? 1 : 0)) * 31) + (this.allowAudioMixedMimeTypeAdaptiveness ? 1 : 0)) * 31) + (this.allowAudioMixedChannelCountAdaptiveness ? 1 : 0)) * 961) + (this.allowAudioMixedSampleRateAdaptiveness ? 1 : 0)) * 31;
    }
}
