/*
 * Shows a list that pairs each word of one verse with its Strong entry, and reports a tapped word
 * to the host. onAttach reads the bible, book, chapter, verse path and language from the arguments
 * and keeps the host as a StrongTabListener. onCreateView loads the book's reference and
 * definition lists, the chapter lines and their parallel supplement lines, finds the verse in both
 * and feeds the adapter. If the book, the verse or its codes are not found, the empty layout is
 * returned.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import app.adapters.StrongDefinitionAdapter;
import app.listeners.StrongTabListener;
import app.model.Book;
import app.model.BookCatalog;
import app.model.Location2;
import com.telrazo.lasantabiblia.R;

public class StrongDictionaryFragment extends BaseFragment {

    private int bibleId;
    private int bookId;
    private String verses;
    private int chapter;
    private String language;


    private StrongTabListener navigator;

    private void readArguments() {
        // The host context must implement StrongTabListener, or this cast throws
        // ClassCastException.
        this.navigator = (StrongTabListener) getHostContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give -1 or an empty string. With no bundle at all, the fields keep 0
            // and null.
            this.bibleId = bundle.getInt("id_biblia", -1);
            this.bookId = bundle.getInt("id_libro", -1);
            this.chapter = bundle.getInt("capitulo", -1);
            this.verses = bundle.getString("versiculos", "");
            this.language = bundle.getString("idioma", "");
        }
    }

    /**
     * Finds the first line whose id path equals verses, strips its tags and splits on single
     * spaces, so two adjacent spaces yield an empty word. Returns null when no line matches.
     */
    private ArrayList findWordsForVerse(ArrayList<Location2> lines) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getIdPath().equals(verses)) {
                String[] words = lines.get(i).stripTags().split(" ");
                return new ArrayList(Arrays.asList(words));
            }
        }
        return null;
    }

    /**
     * Uses the index of the matching line in lines to pick the same index in strongLines, so the
     * two lists must be aligned line for line. Splitting on semicolons drops trailing empty
     * pieces, so "a;b;" gives [a, b].
     */
    private ArrayList findStrongCodesForVerse(ArrayList<Location2> lines, ArrayList<String> strongLines) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getIdPath().equals(verses)) {
                String[] codes = strongLines.get(i).split(";");
                return new ArrayList(Arrays.asList(codes));
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_diccionario_strong, container, false);
        setRootView(layout);

        Book book = BookCatalog.loadBook(getHostContext(), this.bibleId);
        if (book != null) {
            final ArrayList references = book.loadStrongReferences(getHostContext(), this.language);
            final ArrayList definitions = book.loadStrongDefinitions(getHostContext(), this.language);
            ArrayList<Location2> lines = book.loadChapterLines(getHostContext(), bookId, chapter);
            ArrayList<String> strongLines = book.loadSupplement(getHostContext(), bookId, chapter);

            final ArrayList verseWords = findWordsForVerse(lines);
            ArrayList strongCodes = findStrongCodesForVerse(lines, strongLines);

            if ((verseWords == null) || (strongCodes == null)) {
                return getRootView();
            }

            StrongDefinitionAdapter adapter = new StrongDefinitionAdapter(getHostContext(), verseWords, strongCodes, references, definitions);
            ListView listView = (ListView) findViewById(R.id.listview_diccionario_strong);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView adapterView, View view, int i, long id) {
                    // The tapped row position is used directly as an index into verseWords.
                    String word = (String) verseWords.get(i);
                    navigator.onWordSelected(word);
                }
            });
        }
        return getRootView();
    }
}
