/*
 * Rewarded interstitial load callback base type that adds no members.
 */
package ads;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public abstract class AbstractAdTask extends RewardedInterstitialAdLoadCallback {
}
