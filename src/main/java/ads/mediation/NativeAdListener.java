/*
 * Declares the callbacks a native-ad adapter raises to its receiver, and each one names the
 * adapter. Besides load success, failure with an AdError, clicks, opens and impressions, it offers
 * three ways to hand over a loaded ad's assets: a NativeAdMapper, a NativeAdMapperWrapper, or a
 * wrapper together with a string name.
 */
package ads.mediation;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;

import ads.AdError;

import nativeads.NativeAdMapperWrapper;

public interface NativeAdListener
{
    void onAdLoaded(MediationNativeAdapter mediationNativeAdapter);

    void onAdMappedUnifiedNative(MediationNativeAdapter mediationNativeAdapter, NativeAdMapper adMapper);

    void onAdMapped(MediationNativeAdapter mediationNativeAdapter, NativeAdMapperWrapper adMapper);

    /**
     * Works like onAdMapped but also passes a name string along with the wrapper.
     */
    void onAdMappedWithTemplate(MediationNativeAdapter mediationNativeAdapter, NativeAdMapperWrapper nativeAdMapperWrapper, final String name);

    /**
     * Called when an ad failed to load.
     *
     * @param mediationNativeAdapter adapter class reference
     * @param mediationAdRequestError error object
     */
    void onAdFailedToLoad(MediationNativeAdapter mediationNativeAdapter, AdError mediationAdRequestError);

    void onAdClicked(MediationNativeAdapter mediationNativeAdapter);

    void onAdOpened(MediationNativeAdapter mediationNativeAdapter);

    void onAdImpression(MediationNativeAdapter mediationNativeAdapter);
}
