/*
 * Thin static wrappers around newer Android platform calls. They cover a typed Bundle parcelable
 * lookup, package info for the running app, the camera's recommended 10-bit dynamic range profile,
 * conversion of EncoderProfiles into EncoderCapabilities, and two AccessibilityNodeInfo queries.
 * Each method forwards its arguments and adds at most a cast, a map lookup or a field-by-field
 * copy.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.media.EncoderProfiles;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ApiCompat {
    
    /**
     * Uses the class-checked getParcelable(key, clazz) overload, but returns Object, so callers
     * still cast the result.
     */
    public static Object getParcelableCompat(final Bundle bundle, final String key,
            final Class clazz) {
        return bundle.getParcelable(key, clazz);
    }

    /**
     * Looks up the caller's own package name with no extra flags, and NameNotFoundException from
     * the PackageManager passes straight to the caller.
     */
    public static PackageInfo getInstalledPackageInfo(final PackageManager packageManager,
            final Context context) throws PackageManager.NameNotFoundException {
        final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                PackageManager.PackageInfoFlags.of(0L));
        return packageInfo;
    }

    /**
     * characteristicsSource must be a CameraCharacteristicsWrapper or the cast throws. When the
     * characteristic is absent the result is null; otherwise the Long value is mapped through
     * DynamicRangeProfileMap.profileMap.
     */
    public static DynamicRangeProfile getTenBitDynamicRangeProfile(CameraCharacteristicsSource characteristicsSource) {
        CameraCharacteristics.Key<Long> key = CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE;
        Long tenBitProfile = (Long) ((CameraCharacteristicsWrapper) characteristicsSource).get(key);
        return tenBitProfile != null ? (DynamicRangeProfile) DynamicRangeProfileMap.profileMap.get(tenBitProfile) : null;
    }

    /**
     * Copies every audio and video profile field by field into AudioProfileInfo and
     * VideoProfileInfo, keeping the platform's list order, so an empty list yields an empty list.
     * Both lists, the default duration and the recommended file format then go to
     * EncoderCapabilities.create.
     */
    public static EncoderCapabilities buildEncoderCapabilities(
            EncoderProfiles encoderProfiles) {
        int defaultDurationSeconds = encoderProfiles.getDefaultDurationSeconds();
        int recommendedFileFormat = encoderProfiles.getRecommendedFileFormat();
        List<EncoderProfiles.AudioProfile> audioProfiles =
                encoderProfiles.getAudioProfiles();
        List<AudioProfileInfo> converted = new ArrayList<>();
        for (EncoderProfiles.AudioProfile audioProfile : audioProfiles) {
            converted.add(new AudioProfileInfo(
                    audioProfile.getCodec(), audioProfile.getMediaType(),
                    audioProfile.getBitrate(), audioProfile.getSampleRate(),
                    audioProfile.getChannels(), audioProfile.getProfile()));
        }
        List<EncoderProfiles.VideoProfile> videoProfiles =
                encoderProfiles.getVideoProfiles();
        List<VideoProfileInfo> convertedVideo = new ArrayList<>();
        for (EncoderProfiles.VideoProfile videoProfile : videoProfiles) {
            convertedVideo.add(new VideoProfileInfo(
                    videoProfile.getCodec(),
                    videoProfile.getMediaType(), videoProfile.getBitrate(),
                    videoProfile.getFrameRate(), videoProfile.getWidth(),
                    videoProfile.getHeight(), videoProfile.getProfile(),
                    videoProfile.getBitDepth(), videoProfile.getChromaSubsampling(),
                    videoProfile.getHdrFormat()));
        }

        return EncoderCapabilities.create(defaultDurationSeconds, recommendedFileFormat, converted,
                convertedVideo);
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo node) {
        return node.isTextSelectable();
    }

    public static String getUniqueId(AccessibilityNodeInfo node) {
        return node.getUniqueId();
    }
}
