/*
 * Lets the user build a cross-reference from a verse to another passage by choosing book, chapter,
 * first verse and last verse in four chained spinners. initViews must run first: it binds the view
 * fields, fills only the book spinner and shows the dialog. Each spinner's selection refills the
 * next one, and the last one rebinds the save button with the chosen verse ids. As a result,
 * selectedBook, selectedChapter and the save handler reflect the latest choices. Saving hands a
 * Reference2 to the listener and closes the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.model.Book;
import app.model.Book2;
import app.model.Location2;
import app.model.Reference2;
import app.util.HtmlUtils;

public class CreateReferenceDialog extends BaseDialog {
    private final Book bible;
    private final Book2 book;
    /**
     * The source verse, used only to build the title.
     */
    private final Location2 verse;
    private Book2 selectedBook;
    /**
     * -1 after a book change, until the chapter spinner reports a selection.
     */
    private int selectedChapter;
    private ReferenceListener listener;

    private Spinner bookSpinner;
    private Spinner chapterSpinner;
    private Spinner verseStartSpinner;
    private Spinner verseEndSpinner;
    private LinearLayout closeButton;
    private LinearLayout saveButton;

    public CreateReferenceDialog(Context context, Book bible, Book2 book, Location2 verse) {
        super(context, R.layout.dialog_crear_referencia);
        this.bible = bible;
        this.book = book;
        this.verse = verse;
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    private void bindSaveButton(final ArrayList selectedVerses) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    StringBuilder idList = new StringBuilder();

                    // Ids are joined with '!', so for example ["2", "3", "4"] becomes "2!3!4". A
                    // null listener skips building the reference but the dialog still closes.
                    for (String id : (ArrayList<String>) selectedVerses) {
                        if (idList.length() != 0) {
                            idList.append("!");
                        }
                        idList.append(id);
                    }

                    // The reference pairs the current bible's id with the chosen book, chapter and
                    // verse ids.
                    Reference2 reference = new Reference2(bible.getBookId(),
                            selectedBook.getBookId(), selectedChapter, idList.toString());
                    listener.onReferenceSaved(reference);
                }
                dismissDialog();
            }
        });
    }

    private void loadChapterSpinner() {
        final ArrayList labels = new ArrayList();
        final ArrayList chapters = new ArrayList();

        int startCh = selectedBook.getFirstChapter();
        int endCh = selectedBook.getLastChapter();

        // Both ends are inclusive and the two lists stay index-aligned. For example, first 1 and
        // last 3 give chapters [1, 2, 3] and three labels made of the short chapter word plus the
        // number, so a spinner position maps back to a chapter number.
        for (int ch = startCh; ch <= endCh; ch++) {
            chapters.add(ch);
            labels.add(context.getString(R.string.capitulo_acortado) + " " + ch);
        }

        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.elemento_spinner_simple, labels);
        adapter.setDropDownViewResource(R.layout.elemento_spinner_lista);
        chapterSpinner.setAdapter(adapter);

        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                selectedChapter = (int) chapters.get(position);
                // A new chapter reloads the verses, which in turn reloads the end spinner.
                loadVerseStartSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    private void loadBookSpinner() {
        // Book order in the spinner matches this list, so a position indexes it directly.
        final ArrayList books = bible.getChapters(context);
        ArrayList labels = new ArrayList();

        for (Book2 book : (ArrayList<Book2>) books) {
            labels.add(book.getName());
        }

        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.elemento_spinner_simple, labels);
        adapter.setDropDownViewResource(R.layout.elemento_spinner_lista);
        bookSpinner.setAdapter(adapter);

        bookSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                selectedBook = (Book2) books.get(position);
                // The old chapter no longer applies to the new book, and loading the chapter
                // spinner sets it again once that spinner reports a selection.
                selectedChapter = -1;
                loadChapterSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    private void loadVerseEndSpinner(final ArrayList bookIds, int startPosition) {
        ArrayList ids = new ArrayList();
        // Only verses from the chosen start onward are offered, so ids [1, 2, 3, 4, 5] with start
        // position 1 give [2, 3, 4, 5].
        for (int i = startPosition; i < bookIds.size(); i++) {
            ids.add(bookIds.get(i));
        }

        final ArrayList labels = ids;
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.elemento_spinner_simple, labels);
        adapter.setDropDownViewResource(R.layout.elemento_spinner_lista);
        verseEndSpinner.setAdapter(adapter);

        verseEndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                ArrayList selected = new ArrayList();
                // Positions 0 through the chosen end are taken, so the range runs from the start
                // verse to the end verse inclusive: end position 2 in the example above gives [2,
                // 3, 4].
                for (int i = 0; i <= position; i++) {
                    selected.add(labels.get(i));
                }
                // Replaces the save handler on every change. Until the end spinner first reports a
                // selection, the save button has no handler.
                bindSaveButton(selected);
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    private void loadVerseStartSpinner() {
        ArrayList lines = bible.loadChapterLines(context,
                selectedBook.getBookId(), selectedChapter);
        final ArrayList ids = new ArrayList();

        for (Location2 line : (ArrayList<Location2>) lines) {
            // Each verse's id range is used both as the spinner label and as the id stored in the
            // reference.
            ids.add(line.getIdRange());
        }

        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.elemento_spinner_simple, ids);
        adapter.setDropDownViewResource(R.layout.elemento_spinner_lista);
        verseStartSpinner.setAdapter(adapter);

        verseStartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                loadVerseEndSpinner(ids, position);
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    public void initViews() {
        TextView title = (TextView) findContentView(R.id.textView_dialog_referencia_titulo);
        // The title reads the book name, then the verse's index and id range separated by a colon.
        title.setText(HtmlUtils.fromHtml(book.getName() + " " + verse.getIndex() + ":" + verse.getIdRange()));

        bookSpinner = (Spinner) findContentView(R.id.spinner_dialog_referencia_libro);
        chapterSpinner = (Spinner) findContentView(R.id.spinner_dialog_referencia_capitulo);
        verseStartSpinner = (Spinner) findContentView(R.id.spinner_dialog_referencia_versiculo_inicial);
        verseEndSpinner = (Spinner) findContentView(R.id.spinner_dialog_referencia_versiculo_final);
        closeButton = (LinearLayout) findContentView(R.id.linearLayout_dialog_referencia_cerrar);
        saveButton = (LinearLayout) findContentView(R.id.linearLayout_dialog_referencia_guardar);

        bindCloseButton();
        // Filling the book spinner starts the chain, and the other spinners fill as selections
        // arrive.
        loadBookSpinner();
        showDialog();
    }

    public void setListener(ReferenceListener listener) {
        this.listener = listener;
    }

    public interface ReferenceListener {
        void onReferenceSaved(Reference2 reference);
    }
}
