/*
 * Lets the user pick a Bible version from a spinner and a topic from an expandable list in a side
 * drawer, then lists that topic's verses in the chosen version. The two selections are kept in
 * fields, and whichever arrives second triggers loadTopicVerses, which fetches the verses,
 * restores the topic's order and rebuilds the verse list. Tapping a verse opens an option dialog
 * that can store the verse in preferences and close, share it as text, copy it to the clipboard or
 * preview its chapter. onCreate must load the versions before the spinner is built, because the
 * spinner reads them.
 */
package com.telrazo.lasantabiblia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.adapters.OptionAdapter;
import app.adapters.VerseListAdapter;
import app.bible.tools.VerseReference;
import app.bible.tools.VerseTextBuilder;
import app.dialogs.ListDialog;
import app.dialogs.VersePreviewDialog;
import app.ui.adapter2.TopicVerseAdapter;
import app.model.Book2;
import app.model.Book;
import app.model.BookCatalog;
import app.model.BookTitles;
import app.model.Location2;
import app.model.VerseKey;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemasVersiculosActivity extends BaseActivity {

    /**
     * Versions from BookCatalog.getBooks(); a spinner position is used directly as an index into
     * this list, so both must keep the same order.
     */
    private ArrayList versions;
    /**
     * Null until a topic child is clicked; loadTopicVerses runs only once both this and
     * selectedVersion are set.
     */
    private BookTitles selectedTopic;

    /**
     * Set by the spinner; also used to look up the chapter for the verse menu title and the
     * chapter preview.
     */
    private Book selectedVersion;

    /**
     * Verses shown in the list, in the topic's order; it is cleared and refilled on every load,
     * and showVerseMenu indexes it by list position.
     */
    private final ArrayList verses = new ArrayList<>();

    private void openDrawer() {
        ((DrawerLayout) findViewById(R.id.drawer_layout_temas_versiculos)).openDrawer(Gravity.START);
    }

    /**
     * Labels are added in the same order as versions, so spinner position N selects
     * versions.get(N).
     */
    private void setupVersionSpinner() {
        ArrayList titles = new ArrayList<>();
        for (Book book : (ArrayList<Book>) versions) {
            titles.add(book.getTitle());
        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.elemento_spinner_simple, titles);
        adapter.setDropDownViewResource(R.layout.elemento_spinner_lista);

        Spinner spinner = (Spinner) findViewById(R.id.spinner_versiones_biblia_temas_versiculos);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                selectedVersion = (Book) versions.get(position);

                // A topic picked earlier is reloaded in the newly chosen version.
                if (selectedTopic != null) {
                    loadTopicVerses();
                }
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    private void setupTopicList() {
        ExpandableListView list = (ExpandableListView) findViewById(R.id.ExpandableListView_temas_versiculos);
        TopicVerseAdapter adapter = new TopicVerseAdapter(this);
        list.setAdapter(adapter);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Only children that are BookTitles count as topics; any other child type is
                // ignored.
                Object child = adapter.getChild(groupPosition, childPosition);
                if (child instanceof BookTitles) {
                    selectedTopic = (BookTitles) child;
                    setSubtitle(getString(R.string.tema) + ": " + selectedTopic.getTitleForLanguage(getString(R.string.idioma_dispositivo)));

                    // Without a version the subtitle still changes, but the verses load and the
                    // drawer closes only after the spinner supplies a version.
                    if (selectedVersion != null) {
                        loadTopicVerses();
                        closeDrawerIfOpen();
                    }
                }

                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    private void loadTopicVerses() {
        // Keyed by VerseKey.getKey(), so a chapter and verse listed more than once in the topic is
        // requested only once.
        HashMap map = new HashMap<>();
        for (BookTitles.ChapterVerse entry : (ArrayList<BookTitles.ChapterVerse>) selectedTopic.getEntries()) {
            VerseKey key = new VerseKey(entry.chapter, entry.verse);
            map.put(key.getKey(), key);
        }

        verses.clear();

        // Keep the topic's order by matching each entry to its loaded verse
        ArrayList list = selectedVersion.loadPassageLines(this, new ArrayList<>(map.values()));
        // HashMap values come back in no set order, so each topic entry is matched against the
        // result: a verse matches when its series, index and idPath equal the entry's chapter,
        // verse and letters.
        for (BookTitles.ChapterVerse entry : (ArrayList<BookTitles.ChapterVerse>) selectedTopic.getEntries()) {
            for (Location2 verse : (ArrayList<Location2>) list) {
                if (verse.getSeries() == entry.chapter && verse.getIndex() == entry.verse && verse.getIdPath().equals(entry.letters)) {
                    verses.add(verse);
                    // Only the first match is taken for each entry; an entry with no loaded match
                    // is dropped, and an entry listed twice adds its verse twice.
                    break;
                }
            }
        }

        ListView verseList = (ListView) findViewById(R.id.ListView_versiculos_tema);
        // A fresh adapter and click listener replace the old ones on every load.
        verseList.setAdapter(new VerseListAdapter(this, selectedVersion, verses));
        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                showVerseMenu(position);
            }
        });
    }

    private void shareVerse(Location2 verse) {
        // The book is loaded from the verse's own group, not from selectedVersion; if the book or
        // its chapter is missing, nothing is shared.
        Book book = BookCatalog.loadBook(this, verse.getGroup());
        if (book != null) {
            Book2 bibleBook = book.findChapter(this, verse.getSeries());

            if (bibleBook != null) {
                VerseTextBuilder builder = new VerseTextBuilder(this, verse, bibleBook);
                // Plain-text send intent, wrapped in a chooser so the user picks the receiving
                // app.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TEXT", builder.getShareText());

                startActivity(Intent.createChooser(intent, getString(R.string.selecciona_destino)));
            }
        }
    }

    private void setupMenuButton() {
        ((ImageButton) findViewById(R.id.action_bar_menu_button_temas_versiculos)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });
    }

    private void copyVerse(Location2 verse) {
        Book book = BookCatalog.loadBook(this, verse.getGroup());
        if (book != null) {
            Book2 bibleBook = book.findChapter(this, verse.getSeries());

            if (bibleBook != null) {
                VerseTextBuilder builder = new VerseTextBuilder(this, verse, bibleBook);
                String text = builder.getShareText();
                // An empty text shows no message; otherwise the message reports whether the
                // clipboard copy succeeded.
                if (!text.isEmpty()) {
                    showMessage(getString(AndroidUtils.copyToClipboard(this, text) ? R.string.versiculos_copiados : R.string.error_copiar_portapapeles));
                }
            }
        }
    }

    private void setSubtitle(String subtitle) {
        ((TextView) findViewById(R.id.action_bar_subtitulo_temas_versiculos)).setText(HtmlUtils.fromHtml(subtitle));
    }

    private void saveVerseResultAndFinish(Location2 verse) {
        // Stores the verse's group, series, index and idPath under the mostrar_versiculo keys of
        // the inherited prefs before the activity closes.
        prefs.putInt("mostrar_versiculo_id_biblia", verse.getGroup());
        prefs.putInt("mostrar_versiculo_id_libro", verse.getSeries());
        prefs.putInt("mostrar_versiculo_capitulo", verse.getIndex());
        prefs.putString("mostrar_versiculo_versiculos", verse.getIdPath());
        finish();
    }

    private void showChapterPreview(Book2 bibleBook, Location2 verse) {
        new VersePreviewDialog(this, selectedVersion, bibleBook, verse.getIndex()).setUp();
    }

    private void showVerseMenu(int position) {
        final Location2 verse = (Location2) verses.get(position);
        // The menu opens only when selectedVersion has this verse's chapter; otherwise the tap
        // does nothing.
        final Book2 bibleBook = selectedVersion.findChapter(this, verse.getSeries());
        if (bibleBook != null) {
            List list = new ArrayList<>();
            // The numbers 1 to 4 given to the options are what the click handler below compares
            // against.
            list.add(new VerseReference(1, getString(R.string.ir_versiculo), "", R.drawable.icon_abrir_black, R.drawable.icon_abrir_white, false));
            list.add(new VerseReference(2, getString(R.string.compartir_versiculo), "", R.drawable.icon_share_black, R.drawable.icon_share_white, false));
            list.add(new VerseReference(3, getString(R.string.copiar_portapapeles), "", R.drawable.icon_portapapeles_black, R.drawable.icon_portapapeles_white, false));
            list.add(new VerseReference(4, getString(R.string.vista_previa_capitulo), "", R.drawable.icon_preview_black, R.drawable.icon_preview_white, false));

            ListDialog dialog = new ListDialog(this);
            // Title joins the chapter name, the index, a colon and the verse range, for example
            // index 3 and range 16 give "name 3:16".
            dialog.setTitle(bibleBook.getName() + " " + verse.getIndex() + ":" + verse.getIdRange());
            dialog.setCloseAction();
            dialog.setListAdapter(new OptionAdapter(this, list));
            dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int index, long id) {
                    // Branches on the row id rather than the list index; after any choice the
                    // dialog is dismissed.
                    if (id == 1L) {
                        saveVerseResultAndFinish(verse);
                    }

                    if (id == 2L) {
                        shareVerse(verse);
                    }

                    if (id == 3L) {
                        copyVerse(verse);
                    }

                    if (id == 4L) {
                        showChapterPreview(bibleBook, verse);
                    }

                    dialog.dismissDialog();
                }
            });
            dialog.setUp();
        }
    }

    private void closeDrawerIfOpen() {
        DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout_temas_versiculos);
        if (layout.isDrawerOpen(Gravity.START)) {
            layout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout_temas_versiculos);
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle back normally.
        if (layout.isDrawerOpen(Gravity.START)) {
            layout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentViewWithRoot(R.layout.activity_temas_versiculos, R.id.drawer_layout_temas_versiculos);

        BookCatalog bookCatalog = new BookCatalog(this);
        versions = bookCatalog.getBooks();

        setupMenuButton();
        setupTopicList();
        // Runs after versions is loaded, since the spinner iterates over it.
        setupVersionSpinner();
        // The drawer starts open so the user can pick a topic first.
        openDrawer();
    }
}
