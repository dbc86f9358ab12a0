package ads.mediation;

import ads.AdError;

/**
 * Listener informed when an ad fails to load.
 */
public interface MediationAdLoadListener
{

    /**
     * Called with the error that occurred during ad loading.
     */
    void onAdFailedToLoad(AdError mediationError);
}
