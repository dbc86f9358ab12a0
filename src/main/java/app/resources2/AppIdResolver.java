/*
 * Returns the google_app_id string resource, or null when StringResources finds none, looked up in
 * explicitAppId's package when that is non-empty and otherwise in the package resourcePackageName
 * picks.
 */
package app.resources2;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

public abstract class AppIdResolver {

    public static String getGoogleAppId(
            Context context,
            String explicitGoogleAppId,
            String explicitAppId) {
        Preconditions.checkNotNull(context);
        String packageName = TextUtils.isEmpty(explicitAppId)
                ? StringResources.resourcePackageName(context) : explicitAppId;
        return StringResources.getStringByName(
                "google_app_id", context.getResources(), packageName);
    }
}
