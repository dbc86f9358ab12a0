/*
 * Shows a book's navigation dialog with three tabs in a ViewFlipper: a chapter grid, a list of
 * section titles and a page of book information. Nothing is built until setupViews runs, which
 * wires the tabs, fills each page, picks the starting tab and shows the dialog. User actions go to
 * the optional ChapterListener, which is read at click time, so it may be set before or after
 * setupViews. Each selection or the back button closes the dialog, while a long press on a chapter
 * toggles its read state and leaves the dialog open.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.adapters.ChapterAdapter;
import app.adapters.PassageTitleAdapter;
import app.bible.tools.ReadingProgress;
import app.model.Book;
import app.model.Book2;
import app.model.TextGroup;
import app.storage.BookContent;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

public class ChapterDialog extends BaseDialog {
    private final Book bible;
    private final Book2 book;
    private final int chapter;
    private final int selectedChapter;
    private final TextGroup selectedSection;
    private final ReadingProgress chapterNavigator;
    private final int activeColor;
    private final int inactiveColor;
    /**
     * Null until setListener is called, and every callback is skipped while it is null.
     */
    private ChapterListener chapterListener;

    public ChapterDialog(Context context, Book bible, Book2 book, int chapterIndex,
                         int selectedChapter, TextGroup selectedSection, ReadingProgress chapterNavigator) {
        super(context, R.layout.dialog_capitulos);
        this.bible = bible;
        this.book = book;
        this.chapter = chapterIndex;
        this.selectedChapter = selectedChapter;
        this.selectedSection = selectedSection;
        this.chapterNavigator = chapterNavigator;
        // Theme colors for the selected and unselected tab labels, resolved once from the dialog's
        // context.
        activeColor = AndroidUtils.getThemeColor(context, R.attr.tabLayoutSelectedTextColor);
        inactiveColor = AndroidUtils.getThemeColor(context, R.attr.tabLayoutTextColor);
    }

    private void setupChapterGrid() {
        GridView chapterGrid = (GridView) findContentView(R.id.gridView_capitulos);
        final ChapterAdapter chapterAdapter = new ChapterAdapter(context, book,
                chapter, selectedChapter, chapterNavigator);

        chapterGrid.setAdapter(chapterAdapter);
        // Five columns, so for example 23 chapters fill four full rows and three cells of a fifth.
        chapterGrid.setNumColumns(5);

        chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (chapterListener != null) {
                    // The adapter's item id, not the grid position, is passed as the chapter
                    // index, together with the book's id.
                    chapterListener.onChapterSelected(book.getBookId(), (int) id);
                }
                dismissDialog();
            }
        });

        chapterGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                int chapterIndex = (int) id;
                // The adapter flips the chapter's read flag and returns the new state, and
                // notifyDataSetChanged then redraws the cell.
                boolean isRead = chapterAdapter.toggleRead(chapterIndex);
                chapterAdapter.notifyDataSetChanged();

                if (chapterListener != null) {
                    chapterListener.onChapterLongClick(book.getBookId(), chapterIndex, isRead);
                }

                AndroidUtils.vibrate(context);
                // Returning true consumes the long press, so no item click follows and the dialog
                // stays open.
                return true;
            }
        });
    }

    private void setupSectionList(final ArrayList sections) {
        ListView sectionListView = (ListView) findContentView(R.id.listView_dialog_capitulos_secciones);
        final PassageTitleAdapter sectionAdapter = new PassageTitleAdapter(context, sections, selectedSection, book);

        sectionListView.setAdapter(sectionAdapter);
        sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Items are read from the same list the adapter was given, so a position maps
                // straight to a TextGroup. Null entries are skipped but still close the dialog.
                TextGroup section = (TextGroup) sections.get(position);
                if (section != null && chapterListener != null) {
                    chapterListener.onSectionSelected(section);
                }
                dismissDialog();
            }
        });

        // -1 means no item matches the selected section. Otherwise the list scrolls so that item
        // is visible.
        int selectedPos = sectionAdapter.findSelectedPosition();
        if (selectedPos != -1) {
            sectionListView.setSelection(selectedPos);
        }
    }

    public void setupViews() {
        final TextView dialogTitle = (TextView) findContentView(R.id.textView_dialog_capitulos_titulo);
        final TextView chaptersTab = (TextView) findContentView(R.id.textView_dialog_capitulos_capitulos);
        final TextView sectionsTab = (TextView) findContentView(R.id.textView_dialog_capitulos_secciones);
        final TextView infoTab = (TextView) findContentView(R.id.textView_dialog_capitulos_informacion);
        ImageView backButton = (ImageView) findContentView(R.id.imageView_dialog_capitulos_back_button);
        final ViewFlipper flipper = (ViewFlipper) findContentView(R.id.viewFlipper_dialog_capitulos);

        dialogTitle.setText(HtmlUtils.fromHtml(book.getName()));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chapterListener != null) {
                    chapterListener.onBackPressed();
                }
                // Back notifies the listener, if any, and then closes without switching pages.
                dismissDialog();
            }
        });

        // Lets the flipper size itself to the page being shown instead of the largest of its
        // children.
        flipper.setMeasureAllChildren(false);
        setupChapterGrid();

        chaptersTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipper children are 0 chapters, 1 sections and 2 information. Each tab handler
                // shows its page, makes its own label bold in the active color and resets the
                // other two labels.
                flipper.setDisplayedChild(0);
                chaptersTab.setTextColor(activeColor);
                chaptersTab.setTypeface(null, Typeface.BOLD);
                sectionsTab.setTextColor(inactiveColor);
                sectionsTab.setTypeface(null, Typeface.NORMAL);
                infoTab.setTextColor(inactiveColor);
                infoTab.setTypeface(null, Typeface.NORMAL);
                startClickAnimation(chaptersTab);
            }
        });

        // With no section titles, the sections tab gets no click handler and its label is blanked,
        // so it cannot be selected by tapping.
        ArrayList sections = bible.loadTitles(context, book.getBookId());
        if (sections.size() > 0) {
            setupSectionList(sections);
            sectionsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flipper.setDisplayedChild(1);
                    chaptersTab.setTextColor(inactiveColor);
                    chaptersTab.setTypeface(null, Typeface.NORMAL);
                    sectionsTab.setTextColor(activeColor);
                    sectionsTab.setTypeface(null, Typeface.BOLD);
                    infoTab.setTextColor(inactiveColor);
                    infoTab.setTypeface(null, Typeface.NORMAL);
                    startClickAnimation(sectionsTab);
                }
            });
        } else {
            sectionsTab.setText("");
        }

        BookContent bookContent = new BookContent(context);
        // Book information is loaded for the language named by the idioma_dispositivo string, and
        // an empty result hides the information tab the same way.
        String bookInfo = bookContent.loadChapterText(
                context.getString(R.string.idioma_dispositivo),
                book.getBookId());

        if (!bookInfo.isEmpty()) {
            TextView infoView = (TextView) findContentView(R.id.textView_informacion_libro);
            infoView.setText(HtmlUtils.fromHtml(bookInfo));

            infoTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flipper.setDisplayedChild(2);
                    chaptersTab.setTextColor(inactiveColor);
                    chaptersTab.setTypeface(null, Typeface.NORMAL);
                    sectionsTab.setTextColor(inactiveColor);
                    sectionsTab.setTypeface(null, Typeface.NORMAL);
                    infoTab.setTextColor(activeColor);
                    infoTab.setTypeface(null, Typeface.BOLD);
                    startClickAnimation(infoTab);
                }
            });
        } else {
            infoTab.setText("");
        }

        // A preselected section opens the dialog on the sections page. Otherwise it opens on the
        // chapter grid.
        if (selectedSection != null) {
            flipper.setDisplayedChild(1);
            chaptersTab.setTextColor(inactiveColor);
            chaptersTab.setTypeface(null, Typeface.NORMAL);
            sectionsTab.setTextColor(activeColor);
            sectionsTab.setTypeface(null, Typeface.BOLD);
        } else {
            flipper.setDisplayedChild(0);
            chaptersTab.setTextColor(activeColor);
            chaptersTab.setTypeface(null, Typeface.BOLD);
            sectionsTab.setTextColor(inactiveColor);
            sectionsTab.setTypeface(null, Typeface.NORMAL);
        }

        // The information tab always starts inactive, whichever page is shown first.
        infoTab.setTextColor(inactiveColor);
        infoTab.setTypeface(null, Typeface.NORMAL);
        // Shown last, after every page and handler is in place.
        showDialog();
    }

    public void setListener(ChapterListener listener) {
        chapterListener = listener;
    }

    public interface ChapterListener {
        /**
         * bookIndex receives the book's id and chapterIndex receives the adapter item id.
         */
        void onChapterSelected(int bookIndex, int chapterIndex);

        /**
         * isRead is the state after the toggle.
         */
        void onChapterLongClick(int bookIndex, int chapterIndex, boolean isRead);

        void onSectionSelected(TextGroup section);

        void onBackPressed();
    }
}
