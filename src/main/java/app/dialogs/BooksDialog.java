/*
 * Builds and shows a book picker with three tabbed lists (all books, old-testament books,
 * new-testament books) held in a ViewFlipper, plus a search box that filters all three lists by
 * name. setupViews fills each list through populateList, wires the tab labels to flip the
 * ViewFlipper and restyle themselves, and calls showDialog last. Tapping a row hands the bible and
 * the row's chapter series id to the registered BookSelectListener, then closes the dialog.
 * SearchToggleListener and SearchFocusRunnable open or close the search box and use
 * showKeyboard/hideKeyboard, so those two methods are package-private.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.views.VerticalTextView;

import java.util.ArrayList;
import java.util.Locale;

import app.adapters.BookListAdapter;
import app.bible.tools.ReadingProgress;
import app.model.Book;
import app.model.Book2;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

public class BooksDialog extends BaseDialog
{
    public interface BookSelectListener
    {
        /**
         * Receives the Book given to the constructor and the clicked row's item id cast to int; it
         * is never called with an id of 0.
         */
        void onBookSelected(Book bible, int chapterSeriesId);
    }

    /**
     * May stay null, in which case a row tap only closes the dialog; setListener must be called
     * before the user taps a row.
     */
    private BookSelectListener listener;
    private final Book bible;
    private final ReadingProgress progress;
    /**
     * Passed unchanged to every BookListAdapter this dialog creates.
     */
    private final int filterMode;
    /**
     * Both colours are read once from theme attributes and then used for the selected and
     * unselected tab labels.
     */
    private final int selectedColor;
    private final int unselectedColor;

    public BooksDialog(Context context, Book bible, ReadingProgress progress, int filterMode)
    {
        super(context, R.layout.dialog_libros);
        this.bible = bible;
        this.progress = progress;
        this.filterMode = filterMode;
        selectedColor = AndroidUtils.getThemeColor(this.context, R.attr.tabLayoutSelectedTextColor);
        unselectedColor = AndroidUtils.getThemeColor(this.context, R.attr.tabLayoutTextColor);
    }

    /**
     * Any exception from the input method service is printed and swallowed, so a keyboard failure
     * never breaks the search toggle.
     */
    final void hideKeyboard(EditText editText)
    {
        try
        {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Calls bible.getChapters on every call and keeps the books whose isOldTestament is true, in
     * their original order; setup and every search keystroke repeat this scan.
     */
    private ArrayList getOldTestamentBooks()
    {
        ArrayList<Book2> books = bible.getChapters(context);
        ArrayList<Book2> old_books = new ArrayList<>();
        for (Book2 book : books)
        {
            if (book.isOldTestament())
            {
                old_books.add(book);
            }
        }
        return old_books;
    }

    private ArrayList getNewTestamentBooks()
    {
        ArrayList<Book2> books = bible.getChapters(context);
        ArrayList<Book2> new_books = new ArrayList<>();
        for (Book2 book : books)
        {
            if (book.isNewTestament())
            {
                new_books.add(book);
            }
        }
        return new_books;
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it; SearchFocusRunnable calls this only
     * after the search field has requested focus.
     */
    final void showKeyboard(EditText editText)
    {
        try
        {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lowercases with Locale.ROOT so the result does not depend on the device language, then maps
     * the listed accented vowels to plain ones, e.g. "Génesis" becomes "genesis". Book names and
     * typed text both pass through this, so "GEN" and "Gén" both match "Génesis".
     */
    private String normalize(String text)
    {
        return text.toLowerCase(Locale.ROOT)
                .replace("á", "a")
                .replace("é", "e")
                .replace("í", "i")
                .replace("ó", "o")
                .replace("ú", "u")
                .replace("à", "a")
                .replace("è", "e")
                .replace("ò", "o")
                .replace("ü", "u");
    }

    /**
     * Rebuilds one tab's list. It does nothing when listId has no view in the layout. A non-empty
     * searchTerm keeps only the books whose normalized name contains it.
     */
    private void populateList(ArrayList books, int listId, String searchTerm)
    {
        ListView listView = (ListView) findContentView(listId);
        if (listView != null)
        {
            // An empty term skips filtering, so the setup calls, which pass "", show every book.
            if (!searchTerm.isEmpty())
            {
                ArrayList<Book2> filteredBooks = new ArrayList<>();
                for (Object obj : books)
                {
                    Book2 book = (Book2) obj;
                    String bookName = normalize(book.getName());
                    // Plain substring test; the caller must pass an already normalized term, which
                    // onTextChanged does.
                    if (bookName.contains(searchTerm))
                    {
                        filteredBooks.add(book);
                    }
                }
                books = filteredBooks;
            }
            // A new adapter and a new click listener replace the old ones on every call, so each
            // search keystroke rebuilds the whole list.
            BookListAdapter adapter = new BookListAdapter(context, books, filterMode, progress);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The adapter's item id is treated as the chapter series id; an id of 0 skips
                    // the callback.
                    int selectedChapterSeriesId = (int) id;
                    if (selectedChapterSeriesId != 0 && listener != null)
                    {
                        listener.onBookSelected(bible, selectedChapterSeriesId);
                    }
                    // The dialog closes on every tap, even when no callback ran.
                    dismissDialog();
                }
            });
            // Only the all-books list scrolls to the adapter's selected row, and only when the
            // adapter reports one (-1 means none).
            if (listId == R.id.listView_dialog_libros_todos)
            {
                int selectedPosition = adapter.getSelectedPosition();
                if (selectedPosition != -1)
                {
                    listView.setSelection(selectedPosition);
                }
            }
        }
    }

    /**
     * Must run once after construction: it fills the lists, wires the tabs and search, and ends by
     * showing the dialog.
     */
    public void setupViews()
    {
        ImageView imageView_boton_buscar = (ImageView) findContentView(R.id.imageView_dialog_libros_boton_buscar);
        final TextView todosTextView = (TextView) findContentView(R.id.textView_dialog_libros_todos);
        final TextView antiguoTextView = (TextView) findContentView(R.id.textView_dialog_libros_antiguo_testamento);
        final TextView nuevoTextView = (TextView) findContentView(R.id.textView_dialog_libros_nuevo_testamento);
        final ViewFlipper viewFlipper_lista_libros = (ViewFlipper) findContentView(R.id.viewFlipper_dialog_libros);
        EditText editText_busqueda_libros = findContentView(R.id.editText_busqueda_libros);

        VerticalTextView informacionTextView = (VerticalTextView) findContentView(R.id.verticalTextView_libros_information);
        informacionTextView.setText(HtmlUtils.fromHtml(bible.getFormattedTitle()));

        // The all-books list is always filled, whatever the bible's flags are.
        populateList(bible.getChapters(context), R.id.listView_dialog_libros_todos, "");

        // The all-books label shows the overall percentage from ReadingProgress on a second line,
        // e.g. "All" then "(42%)".
        String todosText = "<B>" + context.getString(R.string.main_dialog_libros_todos) + "</B>" + "<BR>(" + progress.getOverallPercentage() + "%)";
        todosTextView.setText(HtmlUtils.fromHtml(todosText));
        todosTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Child index 0 is the all-books list; indexes 1 and 2 used below must match the
                // ViewFlipper's child order in the layout.
                viewFlipper_lista_libros.setDisplayedChild(0);

                todosTextView.setTextColor(selectedColor);
                todosTextView.setTypeface(null, Typeface.BOLD);
                antiguoTextView.setTextColor(unselectedColor);
                antiguoTextView.setTypeface(null, Typeface.NORMAL);
                nuevoTextView.setTextColor(unselectedColor);
                nuevoTextView.setTypeface(null, Typeface.NORMAL);
                startClickAnimation(todosTextView);
            }
        });

        // The old-testament list, its label text and its click handler are set up only when
        // getHasAudio is true; otherwise that tab keeps its layout defaults.
        if (bible.getHasAudio())
        {
            populateList(getOldTestamentBooks(), R.id.listView_dialog_libros_antiguo_testamento, "");

            // The label shows getReadPercentage, while the new-testament label below shows
            // getMarkedPercentage.
            String oldTestamentText = context.getString(R.string.main_dialog_libros_antiguo) + "<BR>" + context.getString(R.string.main_dialog_libros_testamento) + "<BR><SMALL>(" + progress.getReadPercentage() + "%)</SMALL>";
            antiguoTextView.setText(HtmlUtils.fromHtml(oldTestamentText));
            antiguoTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    viewFlipper_lista_libros.setDisplayedChild(1);

                    todosTextView.setTextColor(unselectedColor);
                    todosTextView.setTypeface(null, Typeface.NORMAL);
                    antiguoTextView.setTextColor(selectedColor);
                    antiguoTextView.setTypeface(null, Typeface.BOLD);
                    nuevoTextView.setTextColor(unselectedColor);
                    nuevoTextView.setTypeface(null, Typeface.NORMAL);
                    startClickAnimation(antiguoTextView);
                }
            });
        }

        // The new-testament list, its label and its click handler depend on getHasNotes in the
        // same way.
        if (bible.getHasNotes())
        {
            populateList(getNewTestamentBooks(), R.id.listView_dialog_libros_nuevo_testamento, "");

            String newTestamentText = context.getString(R.string.main_dialog_libros_nuevo) + "<BR>" + context.getString(R.string.main_dialog_libros_testamento) + "<BR><SMALL>(" + progress.getMarkedPercentage() + "%)</SMALL>";
            nuevoTextView.setText(HtmlUtils.fromHtml(newTestamentText));
            nuevoTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    viewFlipper_lista_libros.setDisplayedChild(2);

                    todosTextView.setTextColor(unselectedColor);
                    todosTextView.setTypeface(null, Typeface.NORMAL);
                    antiguoTextView.setTextColor(unselectedColor);
                    antiguoTextView.setTypeface(null, Typeface.NORMAL);
                    nuevoTextView.setTextColor(selectedColor);
                    nuevoTextView.setTypeface(null, Typeface.BOLD);
                    startClickAnimation(nuevoTextView);
                }
            });
        }

        // The toggle shows or hides the search row and moves the keyboard; it gets this dialog so
        // it can reach findContentView and the keyboard helpers.
        imageView_boton_buscar.setOnClickListener(new SearchToggleListener(this, editText_busqueda_libros, imageView_boton_buscar));
        editText_busqueda_libros.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String searchTerm = s.toString();
                searchTerm = normalize(searchTerm);

                // Each change refilters every list that setup created, using the same getHasAudio
                // and getHasNotes checks, so no tab is filled here that was empty before.
                populateList(bible.getChapters(context), R.id.listView_dialog_libros_todos, searchTerm);

                if (bible.getHasAudio())
                {
                    populateList(getOldTestamentBooks(), R.id.listView_dialog_libros_antiguo_testamento, searchTerm);
                }

                if (bible.getHasNotes())
                {
                    populateList(getNewTestamentBooks(), R.id.listView_dialog_libros_nuevo_testamento, searchTerm);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // Shown only after every list and listener is in place.
        showDialog();
    }

    public void setListener(BookSelectListener listener)
    {
        this.listener = listener;
    }
}
