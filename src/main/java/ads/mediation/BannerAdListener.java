/*
 * Declares the callbacks a banner adapter raises during an ad's lifecycle, and each one passes the
 * adapter itself so the receiver can tell which adapter fired. Besides load success, and failure
 * with an AdError, it reports opens, clicks, closes and named app events.
 */
package ads.mediation;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

import ads.AdError;

/**
 * Banner ad listener.
 */
public interface BannerAdListener
{
    void onAdLoaded(MediationBannerAdapter mediationBannerAdapter);

    /**
     * @param mediationBannerAdapter adapter class reference
     * @param mediationAdRequestError error object
     */
    void onAdFailedToLoad(MediationBannerAdapter mediationBannerAdapter, AdError mediationAdRequestError);

    void onAdOpened(MediationBannerAdapter mediationBannerAdapter);

    void onAdClicked(MediationBannerAdapter mediationBannerAdapter);

    void onAdClosed(MediationBannerAdapter mediationBannerAdapter);

    /**
     * Passes an app event's name and a second string argument, i, along with the adapter.
     */
    void onAppEvent(MediationBannerAdapter mediationBannerAdapter, final String name, final String i);
}
