/* Stand-in for the ad SDK (play-services-ads), which no registry serves: it loads no ad. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdFill;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd
  {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback)
      {
        AdFill.post(
          () -> loadCallback.onAdLoaded(new InterstitialAd()),
          () -> loadCallback.onAdFailedToLoad(AdFill.noFill()));
      }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
      {
        this.callback = callback;
      }

    /**
     * Runs both callbacks before returning and opens nothing; the SDK's ad reports dismissal only
     * once the user closes it.
     */
    public void show(Activity activity)
      {
        if (callback != null)
          {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
          }
      }
  }
