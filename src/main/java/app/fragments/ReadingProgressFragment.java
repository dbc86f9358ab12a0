/*
 * Shows how much of one block of a Bible has been read: a progress circle, a percentage, a
 * "marked/total" count and a per-book list. onAttach reads the Bible id and block name from the
 * arguments, loads the Bible, reads its saved progress string from the database and builds a
 * ReadingProgress from it. It then picks the block's Book2 entries with selectVerses. onCreateView
 * sums the per-book mark counts from that calculator for the circle and both texts, and gives the
 * same list and calculator to BookProgressAdapter. The view step uses the list and calculator
 * stored during attach, so attach must run first.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.views.CircleView;

import java.util.ArrayList;

import app.adapters.BookProgressAdapter;
import app.bible.tools.ReadingProgress;
import app.database.DatabaseHelper;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;

public class ReadingProgressFragment extends BaseFragment {

    private Book book;
    private String blockFilter;
    /**
     * Holds the Book2 entries of the chosen block, not single verses, in the order getChapters
     * returned them. Both counters and the adapter read this same list.
     */
    private ArrayList verses;
    /**
     * Built once in loadArguments from the saved progress string; for a book id it returns a
     * two-element array of marked and total counts.
     */
    private ReadingProgress progressCalculator;

    // ================ SELECCION DE LIBROS ================

    // Evangelios: libros 40 a 43.
    private ArrayList gospelVerses() {
        ArrayList books = new ArrayList<>();
        // Each filter below walks the full list from getChapters and keeps entries by getBookId, so
        // the result keeps the catalog order.
        ArrayList chapters = book.getChapters(getHostContext());

        for (Object chapterObj : chapters) {
            Book2 chapter = (Book2) chapterObj;
            int index = chapter.getBookId();

            // Cases 40 to 43 fall through to the single add, so any of the four ids is kept, while
            // 39 or 44 leaves the switch untouched and is skipped.
            switch (index) {
                case 40:
                case 41:
                case 42:
                case 43:
                    books.add(chapter);
                    break;
            }
        }
        return books;
    }

    // Históricos: libros 6 a 17, 44, 67, 68, 72 y 73.
    private ArrayList historicalVerses() {
        ArrayList books = new ArrayList<>();
        ArrayList chapters = book.getChapters(getHostContext());

        for (Object chapterObj : chapters) {
            Book2 chapter = (Book2) chapterObj;
            int index = chapter.getBookId();

            // The historical ids are not one range: 6 to 17 plus 44, 67, 68, 72 and 73. For
            // example, id 44 lands here and not among the gospels.
            switch (index) {
                case 44: case 67: case 68: case 72: case 73:
                case 6: case 7: case 8: case 9: case 10:
                case 11: case 12: case 13: case 14: case 15:
                case 16: case 17:
                    books.add(chapter);
                    break;
            }
        }
        return books;
    }

    // Nuevo Testamento.
    private ArrayList newTestamentVerses() {
        ArrayList books = new ArrayList<>();
        ArrayList chapters = book.getChapters(getHostContext());

        for (Object chapterObj : chapters) {
            Book2 chapter = (Book2) chapterObj;

            // Unlike the id-based blocks, this one keeps entries by the Book2 New Testament flag,
            // so the choice follows each entry's own data rather than a fixed id list.
            if (chapter.isNewTestament()) {
                books.add(chapter);
            }
        }
        return books;
    }

    // Pentateuco: libros 1 a 5.
    private ArrayList pentateuchVerses() {
        ArrayList books = new ArrayList<>();
        ArrayList chapters = book.getChapters(getHostContext());

        for (Object chapterObj : chapters) {
            Book2 chapter = (Book2) chapterObj;
            int index = chapter.getBookId();

            // Both bounds are inclusive: ids 1 through 5 pass, while 0 and 6 do not.
            if (index >= 1 && index <= 5) {
                books.add(chapter);
            }
        }
        return books;
    }

    // Poéticos: libros 18 a 22, 69 y 70.
    private ArrayList wisdomVerses() {
        ArrayList books = new ArrayList<>();
        ArrayList chapters = book.getChapters(getHostContext());

        for (Object chapterObj : chapters) {
            Book2 chapter = (Book2) chapterObj;
            int index = chapter.getBookId();

            // Poetic ids are 18 to 22 plus 69 and 70; all seven cases fall through to the same
            // add.
            switch (index) {
                case 18: case 19: case 20: case 21: case 22:
                case 69: case 70:
                    books.add(chapter);
                    break;
            }
        }
        return books;
    }

    // Proféticos: libros 23 a 39, 66 y 71.
    private ArrayList prophecyVerses() {
        ArrayList books = new ArrayList<>();
        ArrayList chapters = book.getChapters(getHostContext());

        for (Object chapterObj : chapters) {
            Book2 chapter = (Book2) chapterObj;
            int index = chapter.getBookId();

            // Prophetic ids are the range 23 to 39 plus the two separate ids 66 and 71.
            switch (index) {
                case 23: case 24: case 25: case 26: case 27:
                case 28: case 29: case 30: case 31: case 32:
                case 33: case 34: case 35: case 36: case 37:
                case 38: case 39:
                case 66: case 71:
                    books.add(chapter);
                    break;
            }
        }
        return books;
    }

    // Epístolas paulinas: libros 45 a 58.
    private ArrayList paulineEpistles() {
        ArrayList books = new ArrayList<>();
        ArrayList chapters = book.getChapters(getHostContext());

        for (Object chapterObj : chapters) {
            Book2 chapter = (Book2) chapterObj;
            int index = chapter.getBookId();

            // The fourteen ids from 45 to 58 each fall through to one add; 44 and 59 belong to
            // other blocks.
            switch (index) {
                case 45: case 46: case 47: case 48: case 49:
                case 50: case 51: case 52: case 53: case 54:
                case 55: case 56: case 57: case 58:
                    books.add(chapter);
                    break;
            }
        }
        return books;
    }

    // Epístolas generales: libros 59 a 65.
    private ArrayList generalEpistles() {
        ArrayList books = new ArrayList<>();
        ArrayList chapters = book.getChapters(getHostContext());

        for (Object chapterObj : chapters) {
            Book2 chapter = (Book2) chapterObj;
            int index = chapter.getBookId();

            // The seven ids 59 to 65 close the id-based blocks; 66 goes to the prophetic block
            // instead.
            switch (index) {
                case 59: case 60: case 61: case 62:
                case 63: case 64: case 65:
                    books.add(chapter);
                    break;
            }
        }
        return books;
    }

    // ================ CARGA DE LA PAGINA ================
    // Carga la biblia y el bloque de libros pedidos en los argumentos de la pantalla.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadArguments();
    }

    private void loadArguments() {
        Bundle args = requireArguments();

        if (args != null) {
            // A missing id becomes -1 and is still passed to loadBook. If no Bible comes back,
            // nothing below runs, so the block list and the calculator stay unset.
            int bookId = args.getInt("id_biblia", -1);

            // A missing block name falls back to the given default; the name is only used later,
            // when selectVerses compares it.
            blockFilter = args.getString("bloque", "");
            book = BookCatalog.loadBook(getHostContext(), bookId);

            if (book != null)
            {
                // Lee las marcas guardadas de Seguimiento.
                DatabaseHelper db = new DatabaseHelper(getHostContext());
                // The stored progress is looked up by the loaded Bible's id. The helper is closed
                // right after, since the calculator only needs the returned string.
                String progressData = db.getProgressString(book.getBookId());
                db.close();

                progressCalculator = new ReadingProgress(getHostContext(), book, progressData);
                // selectVerses runs last because it reads both book and blockFilter, which are set
                // above.
                verses = selectVerses();
            }
        }
    }

    // ================ MANTENIMIENTO DE LA PÁGINA ================
    // Muestra el círculo de progreso, la fracción leída y la lista de libros del bloque.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_seguimiento_lectura, container, false));

        // Inicia los valores de los atributos de la pantalla.
        CircleView circleView = (CircleView) findViewById(R.id.circleView_seguimiento_lectura);
        TextView tvPorcentaje = (TextView) findViewById(R.id.TextView_seguimiento_lectura);
        TextView tvFraccion = (TextView) findViewById(R.id.TextView_seguimiento_lectura_fraccion);
        ListView mListView = (ListView) findViewById(R.id.ListView_seguimiento_libro);

        // The float is joined to "%" by string concatenation, so a result of 25.0 is shown as
        // "25.0%".
        float percentage = readPercentage();
        String percentageString = percentage + "%";

        circleView.setPorcentaje(percentage);
        tvPorcentaje.setText(percentageString);
        tvFraccion.setText(formatCount());

        // The adapter gets the same calculator, so the per-book rows come from the same counts as
        // the totals above.
        BookProgressAdapter adapter = new BookProgressAdapter(getHostContext(), verses, progressCalculator);
        mListView.setAdapter(adapter);
        return getRootView();
    }

    private float readPercentage() {
        // Cuenta todas las marcas (activadas y totales) de todos los libros del bloque.
        int marks = 0;
        int total = 0;

        for (Object object : verses) {
            Book2 chapter = (Book2) object;
            // Each array holds the marked count at index 0 and the total at index 1; for example,
            // books returning [3,10] and [5,20] add up to 8 marked out of 30.
            int[] markAndTotal = progressCalculator.countChapterMarks(chapter.getBookId());

            marks += markAndTotal[0];
            total += markAndTotal[1];
        }
        // percentage gets the summed counts, not an average of per-book percentages. Books at
        // [1,2] and [9,98] therefore give 10 of 100 rather than the mean of 50% and about 9%.
        return progressCalculator.percentage(marks, total);
    }

    private String formatCount() {
        // Contador tipo "42/120": marcas activadas sobre el total del bloque.
        int marks = 0;
        int total = 0;

        for (Object object : verses) {
            Book2 chapter = (Book2) object;
            int[] markAndTotal = progressCalculator.countChapterMarks(chapter.getBookId());

            marks += markAndTotal[0];
            total += markAndTotal[1];
        }
        // This repeats the summing loop of readPercentage, so the two books above give "8/30", and
        // an empty block gives "0/0".
        return marks + "/" + total;
    }

    private ArrayList selectVerses() {
        // "Total" is a fixed literal, so it matches whatever the device language is. Every other
        // name is compared with a localized string resource, so the argument must carry that same
        // localized text. The first match wins.
        if (blockFilter.equals("Total")) {
            return book.getChapters(getHostContext());
        }
        else if (blockFilter.equals(getStringRes(R.string.antiguo_testamento))) {
            // The id-based blocks below share no id, and every id from 1 to 73 belongs to exactly
            // one of them; ids outside that range belong to none.
            return oldTestamentVerses();
        }
        else if (blockFilter.equals(getStringRes(R.string.nuevo_testamento))) {
            return newTestamentVerses();
        }
        else if (blockFilter.equals(getStringRes(R.string.pentateuco))) {
            return pentateuchVerses();
        }
        else if (blockFilter.equals(getStringRes(R.string.historicos))) {
            return historicalVerses();
        }
        else if (blockFilter.equals(getStringRes(R.string.poeticos))) {
            return wisdomVerses();
        }
        else if (blockFilter.equals(getStringRes(R.string.profeticos))) {
            return prophecyVerses();
        }
        else if (blockFilter.equals(getStringRes(R.string.evangelios))) {
            return gospelVerses();
        }
        else if (blockFilter.equals(getStringRes(R.string.epistolas_paulinas))) {
            return paulineEpistles();
        }
        else if (blockFilter.equals(getStringRes(R.string.epistolas_generales))) {
            return generalEpistles();
        }
        // A name that matches no block yields an empty list, so both counters sum to zero and the
        // adapter gets no rows.
        return new ArrayList<>();
    }

    // Antiguo Testamento.
    private ArrayList oldTestamentVerses() {
        ArrayList books = new ArrayList<>();
        ArrayList chapters = book.getChapters(getHostContext());

        for (Object chapterObj : chapters) {
            Book2 chapter = (Book2) chapterObj;

            // Like the New Testament block, this one filters by the entry's flag rather than by
            // id.
            if (chapter.isOldTestament()) {
                books.add(chapter);
            }
        }
        return books;
    }
}
