/*
 * Adds location, user consent, per-network extras, and video and native ad settings to the
 * targeting options, giving one request-parameter interface.
 */
package ads.mediation;

import nativeads.NativeAdOptions;

import videooptions.MediationVideoOptions;

import java.util.Map;

public interface AdRequestParams extends AdRequestOptions
{
    boolean hasLocationEnabled();

    Map getNetworkExtras();

    MediationVideoOptions getVideoOptions();

    NativeAdOptions getNativeAdOptions();

    boolean hasUserConsent();
}
