/*
 * Ad experience that passes its settings and listener unchanged to BaseAdExperience and always
 * reports the rewarded interstitial AdExperienceType.
 */
package unnamed;

import com.facebook.ads.AdExperienceType;

public final class RewardedInterstitialExperience extends BaseAdExperience {
    public RewardedInterstitialExperience(AdSettings settings, LoadListener listener) {
        super(settings, listener);
    }

    @Override
    public final AdExperienceType getExperienceType() {
        return AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL;
    }
}
