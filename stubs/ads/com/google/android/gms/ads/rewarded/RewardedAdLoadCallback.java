/* Stand-in for the ad SDK (play-services-ads), which no registry serves: it loads no ad. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback
  {
    public void onAdLoaded(RewardedAd ad)
      {
      }

    public void onAdFailedToLoad(LoadAdError loadAdError)
      {
      }
  }
