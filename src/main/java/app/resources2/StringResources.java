/*
 * Finds string resources by name at run time. resourcePackageName asks which package owns a Play
 * services string resource and falls back to the app's own package when that resource is missing.
 */
package app.resources2;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;

public abstract class StringResources {

    public static String resourcePackageName(Context context) {
        String packageName;
        try {
            packageName = context.getResources()
                    .getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static final String getStringByName(
            String name, Resources resources, String packageName) {
        int id = resources.getIdentifier(name, "string", packageName);
        // getIdentifier returns 0 when no string has this name in the package, which is reported
        // as null rather than an exception.
        if (id == 0) {
            return null;
        }
        try {
            return resources.getString(id);
        } catch (Resources.NotFoundException ignored) {
            return null;
        }
    }
}
