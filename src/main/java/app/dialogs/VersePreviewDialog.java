/*
 * Previews one chapter as a list of formatted verses inside a list dialog titled with the book
 * name and chapter number, and setUp only shows it.
 */
package app.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.model.Book;
import app.model.Book2;
import app.model.Location2;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

public class VersePreviewDialog extends ListDialog {
    public VersePreviewDialog(Context context, Book book, Book2 bookInfo, int chapter) {
        super(context);
        setTitle(bookInfo.getName() + " " + chapter);
        setInformation(book.getFormattedTitle());

        setListAdapter(createVerseAdapter(book, bookInfo, chapter));
        setCloseAction();
    }

    private BaseAdapter createVerseAdapter(Book book, Book2 bookInfo, int chapter) {
        // The theme's color for Jesus' words, as a hex string handed to each line's colorText.
        String jesusColor = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(context, R.attr.textColorJesus));

        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.elemento_versiculo_capitulo_preview);
        ArrayList<Location2> lines = book.loadChapterLines(
                context, bookInfo.getBookId(), chapter);

        for (Location2 line : lines) {
            // Each row is the verse id range as tiny superscript followed by the colored verse
            // text, parsed from HTML.
            adapter.add(HtmlUtils.fromHtml("<sup><small><small>" +
                    line.getIdRange() + "</small></small></sup> " + line.colorText(jesusColor)));
        }

        return adapter;
    }

    @Override
    public void setUp() {
        showDialog();
    }
}
