/* Stand-in for the ad SDK (play-services-ads), which no registry serves: it loads no ad. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
  {
    public void onAdFailedToShowFullScreenContent(AdError adError)
      {
      }

    public void onAdShowedFullScreenContent()
      {
      }

    public void onAdDismissedFullScreenContent()
      {
      }
  }
