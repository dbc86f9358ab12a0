/*
 * Extends the base request config with one more value, a response object of type hu. The
 * constructor passes every other argument to the superclass in the same order and keeps the
 * response in a private final field.
 */
package ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.hu;

public class AdRequestConfigWithResponse extends AdRequestConfig
{
    private final hu response;

    public AdRequestConfigWithResponse(Context context, String adUnitId, Bundle adapterConfiguration, Bundle extras, boolean isServiceTestAd, Location location, int gender, int tagCOPPA, String pagesAddressUrl, String adDataPayload, hu response)
    {
        super(context, adUnitId, adapterConfiguration, extras, isServiceTestAd, location, gender, tagCOPPA, pagesAddressUrl, adDataPayload);
        this.response = response;
    }
}
