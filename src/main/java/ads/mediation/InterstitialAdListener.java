package ads.mediation;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

import ads.AdError;

/**
 * Interstitial ad listener.
 */
public interface InterstitialAdListener
{
    /**
     * Interstitial events; a load failure is reported either by integer code or by an AdError,
     * through separately named methods.
     */
    void onAdLoaded(MediationInterstitialAdapter mediationInterstitialAdapter);

    /**
     * @param mediationInterstitialAdapter adapter class reference
     * @param errorCode error code
     */
    void onAdFailedToLoadCode(MediationInterstitialAdapter mediationInterstitialAdapter, int errorCode);

    /**
     * reason why an ad load has failed
     * @param mediationInterstitialAdapter adapter class reference
     * @param mediationAdRequestError error object
     */
    void onAdFailedToLoadError(MediationInterstitialAdapter mediationInterstitialAdapter, AdError mediationAdRequestError);

    /**
     * Opened and closed bracket the time the full-screen ad is shown.
     */
    void onAdOpened(MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdClosed(MediationInterstitialAdapter mediationInterstitialAdapter);
}
