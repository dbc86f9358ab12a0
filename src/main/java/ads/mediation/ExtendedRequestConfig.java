/*
 * Adds an AdapterConfig to the base request config. The constructor forwards its other ten
 * arguments to the superclass and keeps the adapter config in a private final field.
 */
package ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import ads.AdapterConfig;

public class ExtendedRequestConfig extends AdRequestConfig
{
    private final AdapterConfig adapterConfig;

    public ExtendedRequestConfig(
            Context appContext,
            String adUnitID,
            Bundle adapterConfiguration,
            Bundle appProvidedAdapterSpecificExtras,
            boolean isServiceTestAd,
            Location deviceProvidedAdClientLocation,
            int deviceAdClientGenderChoice,
            int tagCOPPA,
            String pagesAddressUrl,
            AdapterConfig adapterConfig,
            String adDataPayload)
    {
        // The super call keeps the base class order, with adDataPayload last, even though
        // adapterConfig sits just before it in this constructor's parameter list. Callers must
        // still pass adapterConfig as the tenth argument and adDataPayload as the eleventh.
        super(
                appContext,
                adUnitID,
                adapterConfiguration,
                appProvidedAdapterSpecificExtras,
                isServiceTestAd,
                deviceProvidedAdClientLocation,
                deviceAdClientGenderChoice,
                tagCOPPA,
                pagesAddressUrl,
                adDataPayload
        );

        this.adapterConfig = adapterConfig;
    }
}
