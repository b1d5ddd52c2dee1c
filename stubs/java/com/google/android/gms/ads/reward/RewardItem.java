// Stand-in for the AdMob SDK: the reward passed to onRewarded(). The app reads nothing from it.
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType() and getAmount().
 */
public interface RewardItem {
}
