/*
 * Installs two versions, opens CatalogoPersonalActivity with both in its list, and replays a drag
 * from row 1 to row 0 through the list's ItemTouchHelper callback. The order is then read back
 * from a new BookCatalog built on the activity.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.lasantabiblia.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.BookCatalog;

/** The personal catalogue: a version dragged to another place keeps that place. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoPersonalActivityTest {

    @Test
    public void aMovedVersionIsTheOrderBookCatalogReturns() throws Exception {
        Versions.install(0, 0);
        Versions.install(1, 0);
        CatalogoPersonalActivity activity = Robolectric.buildActivity(CatalogoPersonalActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.RecyclerView_ajuste_catalogo_versiones);
        assertEquals(2, list.getAdapter().getItemCount());

        // The drag as ItemTouchHelper reports it: a move, then the drop (state idle).
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // ItemTouchHelper is an item decoration, and here it is the list's first. Its private
        // mCallback is the callback the activity installed, reached by reflection.
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);

        BookCatalog catalog = new BookCatalog(activity);
        // The ids have swapped: 2 is now at position 0 and 1 at position 1.
        assertEquals(2, catalog.getBookAt(0).getBookId());
        assertEquals(1, catalog.getBookAt(1).getBookId());
    }
}
