/*
 * Holds a per-view item list that ViewTags stores in a view tag and processes. With an empty list,
 * process returns without doing anything.
 */
package app.viewtags;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class TagHolder {

    private final ArrayList items = new ArrayList();

    public TagHolder() {
    }

    public final void process() {

        int lastIndex = CollectionsKt.getLastIndex(this.items);
        if (-1 < lastIndex) {
            android.support.v4.media.session.TypeCheck.check(this.items.get(lastIndex));
            // Any stored element ends in a NullPointerException
            throw null;
        }

    }

}
