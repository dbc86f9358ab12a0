/*
 * Static helpers that attach a TagHolder and a boolean flag to views through view tags. The cancel
 * methods fetch or create the holder for each view they reach and call process on it.
 * cancelRecursively reaches the view and all its descendants; cancelChildren reaches only a
 * group's direct children.
 */
package app.viewtags;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;
import androidx.core.view.ViewKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public abstract class ViewTags {

    private static final int holderTagKey;

    private static final int flagTagKey;

    public static final void cancelRecursively(View view){

        Intrinsics.checkNotNullParameter(view, "<this>");

        Iterator iter = ViewKt.getAllViews(view).iterator();

        while (iter.hasNext()) {
            View itemView = (View) iter.next();
            getHolder(itemView).process();

        }

    }

    public static final void cancelChildren(ViewGroup group) {

        Intrinsics.checkNotNullParameter(group, "<this>");

        Iterator iter = ViewGroupKt.getChildren(group).iterator();

        while (iter.hasNext()) {
            View itemView = (View) iter.next();
            getHolder(itemView).process();
        }


    }

    /**
     * Creates and stores the holder on first access, so later calls on the same view get the same
     * instance.
     */
    private static final TagHolder getHolder(View view) {

        TagHolder holder = (TagHolder) view.getTag(holderTagKey);

        if (holder == null) {
            holder = new TagHolder();
            view.setTag(holderTagKey, holder);
        }

        return holder;

    }

    public static final void setFlag(View view, boolean flag) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(flagTagKey, (Object) flag);
    }

    static  {
        holderTagKey = TagIds.holderTagId;
        flagTagKey = TagIds.flagTagId;
    }

}
