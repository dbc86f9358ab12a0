/*
 * Loads a rewarded ad through the Google Mobile Ads SDK, trying a fixed list of ad unit ids in
 * turn, and reports through RewardedListener. loadNextAd removes the first remaining id and loads
 * it. A failed load moves on to the next id, a successful one stores the ad and calls onAdLoaded,
 * and an empty list calls onNoMoreAds. showAd displays the stored ad and calls onRewardEarned when
 * the SDK reports the reward.
 */
package app.bible.tools;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

public class RewardedAdLoader
  {

    public interface RewardedListener
      {
        void onAdLoaded();
        void onRewardEarned();
        void onNoMoreAds();
      }

    private final Context context;
    private final RewardedListener listener;
    /**
     * Only shrinks, so at most four load attempts are made per loader.
     */
    private final ArrayList adUnitIds = new ArrayList();
    private RewardedAd rewardedAd;

    public RewardedAdLoader(Context context, RewardedListener listener)
      {
        this.context = context;
        this.listener = listener;

        String ra_01 = "YOUR_REWARDED_AD_UNIT_ID_1";
        adUnitIds.add(ra_01);

        String ra_02 = "YOUR_REWARDED_AD_UNIT_ID_2";
        adUnitIds.add(ra_02);

        String ra_03 = "YOUR_REWARDED_AD_UNIT_ID_3";
        adUnitIds.add(ra_03);

        String ra_04 = "YOUR_REWARDED_AD_UNIT_ID_4";
        adUnitIds.add(ra_04);
      }

    private void loadAd(String adUnitId)
      {
        rewardedAd = null;

        final AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adUnitId, adRequest,
          new RewardedAdLoadCallback()
            {
              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                  rewardedAd = null;
                  // Going back through loadNextAd turns the ids into a fallback chain; once the
                  // last one fails, onNoMoreAds is called.
                  loadNextAd();
                }

              @Override
              public void onAdLoaded(RewardedAd rewardedAdValue)
                {
                  rewardedAd = rewardedAdValue;

                  listener.onAdLoaded();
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
        try
          {
            final Activity activityFinal = activity;

            if (rewardedAd != null)
              {
                // The content callback is attached at show time. It clears the stored ad once the
                // ad is shown, fails or is dismissed, so each loaded ad is shown once. No close
                // event reaches the listener.
                rewardedAd.setFullScreenContentCallback(
                  new FullScreenContentCallback()
                    {
                      @Override
                      public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                          rewardedAd = null;
                        }

                      @Override
                      public void onAdShowedFullScreenContent()
                        {
                          rewardedAd = null;
                        }

                      @Override
                      public void onAdDismissedFullScreenContent()
                        {
                          rewardedAd = null;
                        }
                    });

                // The reward callback is the only path to onRewardEarned. With no loaded ad
                // nothing is shown or reported, and exceptions are printed and go no further.
                rewardedAd.show(activityFinal,
                  new OnUserEarnedRewardListener()
                    {
                      @Override
                      public void onUserEarnedReward(RewardItem rewardedItem)
                        {
                          listener.onRewardEarned();
                        }
                    });
              }
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
      }

  }
