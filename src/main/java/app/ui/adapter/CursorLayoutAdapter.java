/*
 * A CursorAdapter base that builds both list rows and drop-down rows by inflating one layout id
 * given at construction. Subclasses still bind cursor data to the views.
 */
package app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

/**
 * Convenience base class for adapters that defines newView in terms of a
 * view layout ID.
 */
public abstract class CursorLayoutAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * Holds the same id as layoutResId and is used only for drop-down views.
     */
    private int layoutResIdCopy;

    public CursorLayoutAdapter(Context context, int layoutResId, 
            Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.layoutResId = layoutResId;
        this.layoutResIdCopy = layoutResId;
        this.inflater = 
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false keeps the layout's params, and the
        // adapter machinery attaches the view.
        return inflater.inflate(layoutResId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(layoutResIdCopy, parent, false);
    }
}
