/*
 * Stand-in for the ad SDK (play-services-ads), which no registry serves: it loads no ad. Not part
 * of the SDK: the one switch of the stand-in. Every load reports a failed load (no fill) on the
 * main thread, as the SDK's callbacks come, so the code takes its no-ad path; only a test may set
 * fill, and then loads succeed with an ad whose show() shows, rewards and is dismissed at once.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdFill
  {
    public static boolean fill;

    public static void post(Runnable loaded, Runnable failed)
      {
        new Handler(Looper.getMainLooper()).post(fill ? loaded : failed);
      }

    public static LoadAdError noFill()
      {
        return new LoadAdError();
      }
  }
