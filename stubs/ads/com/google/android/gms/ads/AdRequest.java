/* Stand-in for the ad SDK (play-services-ads), which no registry serves: it loads no ad. */
package com.google.android.gms.ads;

public class AdRequest
  {
    public static class Builder
      {
        public AdRequest build()
          {
            return new AdRequest();
          }
      }
  }
