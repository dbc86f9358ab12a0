/* Stand-in for the ad SDK (play-services-ads), which no registry serves: it loads no ad. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem
  {
  }
