package ui.lifecycle;

import com.telrazo.lasantabiblia.R;

/**
 * Holds only the view tag key shared by the lifecycle helpers; never instantiated.
 */
public abstract class LifecycleTags {
    // View tag key under which the owner is stored
    public static final int lifecycleTagId = R.id.view_tag_fragment_lifecycle;
}
