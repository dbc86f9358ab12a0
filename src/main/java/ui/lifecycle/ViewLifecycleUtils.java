/*
 * Stores a StoreLifecycleOwner on a view under the shared lifecycle tag key.
 */
package ui.lifecycle;

import android.view.View;

public abstract class ViewLifecycleUtils {

    public static final void setLifecycleOwner(View v, StoreLifecycleOwner owner) {
        v.setTag(LifecycleTags.lifecycleTagId, owner);
    }
}
