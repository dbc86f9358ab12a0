/*
 * Loads an interstitial ad through the Google Mobile Ads SDK, trying a fixed list of ad unit ids
 * one at a time, and reports results through InterstitialListener. loadNextAd removes the first
 * remaining id and starts a load. A failed load calls loadNextAd again, so ids are tried in order
 * until one loads (onAdLoaded) or the list runs out (onNoMoreAds). showAd displays the loaded ad,
 * and closing it fires onAdClosed.
 */
package app.bible.tools;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class InterstitialAdLoader
  {

    public interface InterstitialListener
      {
        void onAdLoaded(InterstitialAdLoader loader);
        void onNoMoreAds();
        void onAdClosed();
      }

    private final Context context;
    private final InterstitialListener listener;
    /**
     * Consumed from the front by loadNextAd and never refilled, so one loader makes at most four
     * load attempts in its lifetime.
     */
    private final ArrayList adUnitIds = new ArrayList();
    private InterstitialAd interstitialAd;

    public InterstitialAdLoader(Context context, InterstitialListener listener)
      {
        this.context = context;
        this.listener = listener;

        String is_01 = "YOUR_INTERSTITIAL_AD_UNIT_ID_1";
        adUnitIds.add(is_01);

        String is_02 = "YOUR_INTERSTITIAL_AD_UNIT_ID_2";
        adUnitIds.add(is_02);

        String is_03 = "YOUR_INTERSTITIAL_AD_UNIT_ID_3";
        adUnitIds.add(is_03);

        String is_04 = "YOUR_INTERSTITIAL_AD_UNIT_ID_4";
        adUnitIds.add(is_04);
      }

    private void loadAd(String adUnitId)
      {
        // Cleared first so that showAd does nothing while this load is pending.
        interstitialAd = null;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, adUnitId, adRequest,
          new InterstitialAdLoadCallback()
            {
              @Override
              public void onAdLoaded(InterstitialAd ad)
                {
                  interstitialAd = ad;
                  interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback()
                      {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                          {
                            interstitialAd = null;
                          }

                        @Override
                        public void onAdShowedFullScreenContent()
                          {
                            // Dropping the reference once the ad is on screen means showAd cannot
                            // show the same ad twice; another ad needs another loadNextAd.
                            interstitialAd = null;
                          }

                        @Override
                        public void onAdDismissedFullScreenContent()
                          {
                            interstitialAd = null;
                            listener.onAdClosed();
                          }
                      });

                  listener.onAdLoaded(InterstitialAdLoader.this);
                }

              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                  interstitialAd = null;
                  loadNextAd();
                }
            });
      }

    public void loadNextAd()
      {
        if (adUnitIds.size() > 0)
          {
            String adUnitId = (String) adUnitIds.get(0);
            adUnitIds.remove(0);
            loadAd(adUnitId);
          }
        else
          listener.onNoMoreAds();
      }

    public void showAd(Activity activity)
      {
        // Does nothing when no ad is loaded. Any exception from show is printed and goes no
        // further.
        try
          {
            if (interstitialAd != null)
              interstitialAd.show(activity);
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
      }

  }
