/*
 * Sorts Reference entries into sections keyed by the upper-cased result of getBookName, and shows
 * each key as a group header with the entries' labels as its children. The TreeMap keeps the keys
 * in ascending string order. letters copies those keys into a list, so a group position maps to a
 * key by index. Grouping happens once in the constructor, so later changes to the passed list do
 * not appear.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import app.model.Reference;

public class DictionaryAdapter extends BaseExpandableListAdapter{

	private final Context context;
    private final TreeMap groupedEntries = new TreeMap();
    private final ArrayList letters = new ArrayList();
	
	public DictionaryAdapter(Context context,ArrayList contenidoDiccionario){
		this.context = context;
		
		// Group the entries by their upper-cased key
		for(Iterator iterator = contenidoDiccionario.iterator(); iterator.hasNext();) {
            Reference reference = (Reference)iterator.next();
            // toUpperCase uses the default locale, so keys that differ only in case fall into one
            // section.
            String letter = reference.getBookName().toUpperCase();
            ArrayList entries = (ArrayList)groupedEntries.get(letter);
            if(entries == null)
                entries = new ArrayList();
            entries.add(reference);
            // Putting the list again is harmless for an existing key and needed for a new one;
            // entries keep input order, and duplicates are kept.
            groupedEntries.put(letter, entries);
        }

        // keySet iterates the TreeMap in ascending order, so group positions follow the sorted
        // keys.
        letters.addAll(groupedEntries.keySet());
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String letter = (String)letters.get(groupPosition);
        ArrayList entries = (ArrayList)groupedEntries.get(letter);
        // Every key in letters was added with a list of at least one entry, so the null branch is
        // only a guard.
        if(entries != null)
            return entries.get(childPosition);
        else
            return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View vistaEntrada = convertView;
		EntryHolder entryHolder;
		
		if(vistaEntrada == null){
			vistaEntrada = LayoutInflater.from(context).inflate(R.layout.elemento_diccionario_menu_entrada,null);

			entryHolder = new EntryHolder();
			vistaEntrada.setTag(entryHolder);
			
			// Stored in the holder so that later binds of a recycled view skip the lookup.
			entryHolder.entryText = vistaEntrada.findViewById(R.id.TextView_entrada_diccionario);
		}else{
			entryHolder = (EntryHolder) vistaEntrada.getTag();
		}

		String letter = (String)letters.get(groupPosition);
        ArrayList entries = (ArrayList)groupedEntries.get(letter);
        if(entries != null) {
            Reference reference = (Reference)entries.get(childPosition);
            entryHolder.entryText.setText(reference.getLabel());
        }
		
		return vistaEntrada;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String letter = (String)letters.get(groupPosition);
        ArrayList entries = (ArrayList)groupedEntries.get(letter);
        if(entries != null)
            return entries.size();
        else
            return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return letters.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return letters.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are plain positions, consistent with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View vistaLetra = convertView;
		LetterHolder letterHolder;
		
		if(vistaLetra == null){
			final LayoutInflater layoutInflater = LayoutInflater.from(context);
			vistaLetra = layoutInflater.inflate(R.layout.elemento_diccionario_menu_letra,null);

			letterHolder = new LetterHolder();
			vistaLetra.setTag(letterHolder);
			
			letterHolder.letterText = vistaLetra.findViewById(R.id.TextView_letra_diccionario);
		}else{
			letterHolder = (LetterHolder) vistaLetra.getTag();
		}

		String letter = (String)letters.get(groupPosition);
        letterHolder.letterText.setText(letter);
		
		return vistaLetra;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private static class LetterHolder{
		TextView letterText;
	}
	
	private static class EntryHolder{
		TextView entryText;
	}

}
