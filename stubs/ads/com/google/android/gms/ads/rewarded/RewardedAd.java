/* Stand-in for the ad SDK (play-services-ads), which no registry serves: it loads no ad. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdFill;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd
  {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback)
      {
        AdFill.post(
          () -> loadCallback.onAdLoaded(new RewardedAd()),
          () -> loadCallback.onAdFailedToLoad(AdFill.noFill()));
      }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
      {
        this.callback = callback;
      }

    /**
     * Rewards on every call with nothing watched; the SDK rewards only when the user has watched
     * the ad.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener)
      {
        if (callback != null)
          callback.onAdShowedFullScreenContent();
        rewardListener.onUserEarnedReward(new RewardItem() { });
        if (callback != null)
          callback.onAdDismissedFullScreenContent();
      }
  }
