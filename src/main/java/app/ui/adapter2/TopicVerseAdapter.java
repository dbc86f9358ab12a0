/*
 * Loads verse themes once through VerseThemesContent and lists them grouped by the first letter of
 * each theme's title in the device language. The constructor collects the distinct normalized
 * letters and sorts them. getChild, getChildrenCount and getChildView each call versesForLetter,
 * which rescans all themes every time. normalizeLetter strips accents from the uppercase vowels it
 * lists, so titles starting with "Á" and "A" share one group.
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
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.model.BookTitles;

import app.storage.VerseThemesContent;

public class TopicVerseAdapter extends BaseExpandableListAdapter{

	private final String language;
	private final ArrayList sectionLetters = new ArrayList();
	private final ArrayList verses;
	private final Context context;
	
	public TopicVerseAdapter(Context context){
		this.context = context;
		
		// This string resource chooses which title each BookTitles returns, for both grouping and
		// display.
		language = context.getString(R.string.idioma_dispositivo);
		verses = new VerseThemesContent(context).loadThemes();
		
		Iterator iterator = verses.iterator();
		while(iterator.hasNext()){
			BookTitles item = (BookTitles)iterator.next();
			String letter = item.getTitleForLanguage(language);
			letter = normalizeLetter(letter);
			
			// A linear scan of the letters found so far keeps each letter only once.
			boolean exists = false;
			Iterator iterator2 = sectionLetters.iterator();
			while(iterator2.hasNext()){
				String item2 = (String)iterator2.next();
				if(item2.equals(letter))
					exists = true;
			}
			if(!exists)
				sectionLetters.add(letter);
		}
		// Natural String order compares UTF-16 code units, so letters not rewritten by
		// normalizeLetter, such as Ñ, sort after Z.
		Collections.sort(sectionLetters);
	}
	
	private ArrayList versesForLetter(String letter){
		// Keyed by the full title, so children come out alphabetically, and of two themes with the
		// same title only the last one is kept.
		Map themes = new TreeMap();
		Iterator iterator = verses.iterator();

		while(iterator.hasNext()){
			BookTitles verse = (BookTitles)iterator.next();
			String letterItem = verse.getTitleForLanguage(language);
			letterItem = normalizeLetter(letterItem);
			
			if(letterItem.equals(letter)){
				themes.put(verse.getTitleForLanguage(language), verse);
			}
		}
		
		ArrayList values = new ArrayList(themes.values());
		return values;
	}
	
	// First letter of the title, upper-cased and without accent
	private String normalizeLetter(String letter){
		// An empty title makes substring throw StringIndexOutOfBoundsException. Upper-casing comes
		// first because the replacement table below covers only uppercase vowels.
		letter = letter.substring(0, 1).toUpperCase();
		letter = letter.replace("Á", "A");
		letter = letter.replace("É", "E");
		letter = letter.replace("Í", "I");
		letter = letter.replace("Ó", "O");
		letter = letter.replace("Ú", "U");
		letter = letter.replace("À","A");
		letter = letter.replace("È","E");
		letter = letter.replace("Ì","I");
		letter = letter.replace("Ò","O");
		letter = letter.replace("Ù","U");
		letter = letter.replace("Â","A");
		letter = letter.replace("Ê","E");
		letter = letter.replace("Î","I");
		letter = letter.replace("Ô","O");
		letter = letter.replace("Û","U");
		letter = letter.replace("Ä", "A");
		letter = letter.replace("Ë", "E");
		letter = letter.replace("Ï", "I");
		letter = letter.replace("Ö", "O");
		letter = letter.replace("Ü", "U");
		
		return letter;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String grupo = (String)sectionLetters.get(groupPosition);
		// The group is recomputed on each call, so child positions stay valid only while the
		// loaded themes and language are unchanged.
		ArrayList filteredVerses = versesForLetter(grupo);
		return filteredVerses.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View vistaEntrada = convertView;

		if(vistaEntrada == null){
			vistaEntrada = LayoutInflater.from(context).inflate(R.layout.elemento_temas_versiculos_menu_entrada,null);
		}
		
		String grupo = (String)sectionLetters.get(groupPosition);
		ArrayList filteredVerses = versesForLetter(grupo);
		
		BookTitles verse = (BookTitles)filteredVerses.get(childPosition);
		String content = verse.getTitleForLanguage(language);
		
		// No holder is used here, so every bind repeats the findViewById lookup.
		TextView textViewEntrada = vistaEntrada.findViewById(R.id.TextView_entrada_temas_versiculos);
		textViewEntrada.setText(content);
		
		return vistaEntrada;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String grupo = (String)sectionLetters.get(groupPosition);
		ArrayList filteredVerses = versesForLetter(grupo);
		
		return filteredVerses.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sectionLetters.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sectionLetters.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View vistaLetra = convertView;

		if(vistaLetra == null){
			final LayoutInflater layoutInflater = LayoutInflater.from(context);
			vistaLetra = layoutInflater.inflate(R.layout.elemento_temas_versiculos_menu_letra,null);
		}
		
		TextView textViewLetra = vistaLetra.findViewById(R.id.TextView_letra_temas_versiculo);
		textViewLetra.setText((String)sectionLetters.get(groupPosition));
		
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

}
