/*
 * Takes a free-text query for one Bible version and runs a verse search over it. onAttach reads
 * the version id from the "id_biblia" argument and takes the host as an ActivityCallback, so the
 * host must implement that interface. onCreateView wires the Enter key and the search icon to the
 * same submit path. That path splits the text into words, runs a SearchResultsDialog, stores the
 * results in SearchDatabase and tells the host through onSearchChanged. If no version was loaded,
 * the view is shown without any input handling.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.bible.tools.ThemeManager;
import callbacks.ActivityCallback;
import app.listeners.SearchCallback;
import app.database.SearchDatabase;
import app.dialogs.SearchResultsDialog;
import app.model.Book;
import app.model.BookCatalog;
import app.storage.ThemeContent;

public class VerseSearchFragment extends BaseFragment {

    private Book bible;
    private ActivityCallback listener;

    /**
     * Submits only when at least one word of two or more letters remains. Otherwise it shows the
     * minimum-length message and leaves the keyboard open.
     */
    private void submitQuery(EditText user) {
        String words = user.getText().toString();
        ArrayList terms = splitWords(words);

        if (terms.size() > 0) {
            runSearch(terms);
            hideKeyboard(user);
        } else {
            showMessageRes(R.string.minimo_2_letras);
        }
    }

    private void loadArguments() {
        // The cast throws ClassCastException if the host activity does not implement
        // ActivityCallback.
        listener = (ActivityCallback) getHostContext();
        Bundle data = getArguments();

        if (data != null) {
            // A missing key passes -1 to loadBook; with no arguments at all, bible stays null.
            int bibleId = data.getInt("id_biblia", -1);
            bible = BookCatalog.loadBook(getHostContext(), bibleId);
        }
    }

    /**
     * The background is replaced only when the current theme's content exists and yields a search
     * bitmap; otherwise the layout's default stays.
     */
    private void loadBackground() {
        ThemeContent content = ThemeContent.createForCurrentTheme(getHostContext());

        if (content.exists()) {
            Bitmap image = content.getSearchImage();

            if (image != null) {
                ImageView background = (ImageView) findViewById(R.id.imageView_fondo_busqueda_versiculos);
                background.setImageBitmap(image);
            }
        }
    }

    /**
     * Any failure while hiding the keyboard is printed and ignored, because the search has already
     * been started before this call.
     */
    private void hideKeyboard(EditText user) {
        try {
            InputMethodManager imm = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(user.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results arrive in onResults. They are saved under the bible id, with the keyword list in its
     * ArrayList toString form such as "[amor, fe]", and then the host is told via
     * onSearchChanged(1, true). Progress and start events are ignored.
     */
    private void runSearch(ArrayList words) {
        SearchResultsDialog dialog = new SearchResultsDialog(getHostContext(), bible, words, new SearchCallback() {
            @Override
            public void onProgress(int percentage) {

            }

            @Override
            public void onResults(ArrayList keywords, ArrayList results) {
                SearchDatabase db = new SearchDatabase(getHostContext());
                db.insertSearch(bible.getBookId(), keywords.toString(), results);
                db.close();
                listener.onSearchChanged(1, true);
            }

            @Override
            public void onStart(ArrayList words) {

            }

            @Override
            public void onCancelled() {
                showMessageRes(R.string.busqueda_cancelada);
            }
        });

        dialog.startSearch();
    }

    /**
     * Splits on single spaces and keeps only tokens longer than one character. For example, "a  la
     * fe" gives ["la", "fe"], because the one-letter word and the empty token between the two
     * spaces are dropped.
     */
    private ArrayList splitWords(String input) {
        ArrayList output = new ArrayList();
        String[] result = input.split(" ");

        for (String word : result) {
            if (word.length() > 1) output.add(word);
        }

        return output;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        setRootView(inflater.inflate(R.layout.fragment_busqueda_versiculos, container, false));

        // Input handling is set up only when a version was loaded, so a null bible leaves the
        // screen inert.
        if (bible != null) {
            ImageView searchIcon = (ImageView) findViewById(R.id.ImageView_busqueda_versiculos);
            ThemeManager theme = new ThemeManager(getHostContext());
            searchIcon.setImageResource((theme.isNightMode()) ? R.drawable.icon_search_white : R.drawable.icon_search_black);
            final EditText input = (EditText) findViewById(R.id.editText_busqueda_versiculos);
            loadBackground();

            // Focus is requested so the field is active as soon as the screen opens.
            input.setFocusableInTouchMode(true);
            input.requestFocus();

            input.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Only the key-down Enter event submits, and returning true consumes it. Every
                    // other key returns false and passes through to the field.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        submitQuery(input);
                        return true;
                    }

                    return false;
                }
            });

            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitQuery(input);
                }
            });
        }

        return getRootView();
    }
}
