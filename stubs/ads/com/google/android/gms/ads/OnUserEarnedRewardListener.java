/* Stand-in for the ad SDK (play-services-ads), which no registry serves: it loads no ad. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener
  {
    void onUserEarnedReward(RewardItem rewardItem);
  }
