/*
 * Shows a two-tab filter picker for search results: one tab of general filters and one of the
 * books found in the given results. Each tab is a ListView backed by a SearchFilterAdapter built
 * from an id-to-label map. A tapped row's item id goes to the FilterListener and the dialog
 * closes. show builds both lists, wires the tab labels to flip between them, selects the general
 * tab, and displays the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import app.adapters.SearchFilterAdapter;
import app.model.Book;
import app.model.Book2;
import app.model.Location2;
import app.util.AndroidUtils;

public class FilterDialog extends BaseDialog
{
    public interface FilterListener
    {
        /**
         * Receives the tapped row's item id from SearchFilterAdapter, cast to int.
         */
        void onFilterSelected(int filterId);
    }

    private FilterListener listener;
    private final Book bible;
    /**
     * Elements are cast to Location2 in buildBookItems, so every element must be a Location2; the
     * list is also passed to both adapters.
     */
    private final ArrayList books;
    private final int filterMode;
    private final int selectedColor;
    private final int unselectedColor;

    public FilterDialog(Context context, Book bible, ArrayList books, int filterMode)
    {
        super(context, R.layout.dialog_filtros_busqueda);
        this.bible = bible;
        this.books = books;
        this.filterMode = filterMode;
        selectedColor = AndroidUtils.getThemeColor(this.context, R.attr.tabLayoutSelectedTextColor);
        unselectedColor = AndroidUtils.getThemeColor(this.context, R.attr.tabLayoutTextColor);
    }

    /**
     * Keys are filter ids: 0 for no filter, 1001 and 1002 for the two testaments, 1004 and 1005
     * for exact and non-exact words. Because it is a TreeMap, the entries iterate in ascending key
     * order, e.g. 0, 1001, 1004, 1005 when only getHasAudio is true.
     */
    private Map buildGeneralItems()
    {
        Map items = new TreeMap();
        items.put(0, context.getString(R.string.sin_filtros));
        if (bible.getHasAudio())
        {
            items.put(1001, context.getString(R.string.antiguo_testamento));
        }
        if (bible.getHasNotes())
        {
            items.put(1002, context.getString(R.string.nuevo_testamento));
        }
        items.put(1004, context.getString(R.string.palabras_exactas));
        items.put(1005, context.getString(R.string.palabras_no_exactas));
        return items;
    }

    /**
     * Maps each result's series id to its book name. Several results in one book share a key and
     * collapse into a single entry. Results whose series id findChapter cannot resolve are left
     * out.
     */
    private Map buildBookItems()
    {
        Map items = new TreeMap();
        for (int pos = 0; pos < books.size(); pos++)
        {
            int seriesId = ((Location2) books.get(pos)).getSeries();
            Book2 book = bible.findChapter(context, seriesId);
            if (book != null)
            {
                items.put(((Location2) books.get(pos)).getSeries(), book.getName());
            }
        }
        return items;
    }

    /**
     * Does nothing if the layout has no books list. Passes the map and the raw results list to the
     * adapter.
     */
    private void setupBooksList()
    {
        ListView listView = findContentView(R.id.ListView_filtros_libros);
        if (listView != null)
        {
            SearchFilterAdapter adapter = new SearchFilterAdapter(context, buildBookItems(), books, bible, filterMode);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (listener != null)
                    {
                        // The listener is optional; without one the tap only closes the dialog.
                        listener.onFilterSelected((int) id);
                    }
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Same wiring as setupBooksList but fed by the general filter map.
     */
    private void setupGeneralList()
    {
        ListView listView = findContentView(R.id.ListView_filtros_generales);
        if (listView != null)
        {
            SearchFilterAdapter adapter = new SearchFilterAdapter(context, buildGeneralItems(), books, bible, filterMode);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (listener != null)
                    {
                        listener.onFilterSelected((int) id);
                    }
                    dismissDialog();
                }
            });
        }
    }

    public void show()
    {
        final TextView generalesTextView = findContentView(R.id.textView_dialog_filtros_generales);
        final TextView librosTextView = findContentView(R.id.textView_dialog_filtros_libros);
        final ViewFlipper viewFlipper_filtros = findContentView(R.id.viewFlipper_dialog_filtros_busqueda);
        // With false, the ViewFlipper sizes itself to the displayed list rather than to the
        // tallest of the two.
        viewFlipper_filtros.setMeasureAllChildren(false);

        setupGeneralList();
        generalesTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewFlipper_filtros.setDisplayedChild(0);

                generalesTextView.setTextColor(selectedColor);
                generalesTextView.setTypeface(null, Typeface.BOLD);
                librosTextView.setTextColor(unselectedColor);
                librosTextView.setTypeface(null, Typeface.NORMAL);
                startClickAnimation(generalesTextView);
            }
        });

        setupBooksList();
        librosTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewFlipper_filtros.setDisplayedChild(1);

                generalesTextView.setTextColor(unselectedColor);
                generalesTextView.setTypeface(null, Typeface.NORMAL);
                librosTextView.setTextColor(selectedColor);
                librosTextView.setTypeface(null, Typeface.BOLD);
                startClickAnimation(librosTextView);
            }
        });

        // Starts with the general tab styled as selected, matching the flipper's first child being
        // visible.
        generalesTextView.setTextColor(selectedColor);
        generalesTextView.setTypeface(null, Typeface.BOLD);
        librosTextView.setTextColor(unselectedColor);
        librosTextView.setTypeface(null, Typeface.NORMAL);
        // Shown last, so both lists and both tab handlers exist before the user can interact.
        showDialog();
    }

    public void setListener(FilterListener listener)
    {
        this.listener = listener;
    }
}
