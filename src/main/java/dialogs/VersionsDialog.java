/*
 * Lists the available Bible versions plus two catalog entries and forwards the user's choice to a
 * Listener. open() builds the list with BibleVersionAdapter and scrolls it to the adapter's
 * selected row. It then fills a vertical label with fixed HTML text and wires the two catalog
 * rows. Every handler calls the listener and closes the dialog only when a listener has been set.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.views.VerticalTextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialogs.BaseDialog;
import app.adapters.BibleVersionAdapter;
import app.model.Book;
import app.util.HtmlUtils;

public class VersionsDialog extends BaseDialog {
    private Listener listener;
    private final ArrayList versions;
    private final Book currentVersion;
    /**
     * Passed on to BibleVersionAdapter along with the list and the current version; this class
     * itself never reads it.
     */
    private final HashMap versionInfo;

    public VersionsDialog(Context context, ArrayList versions, Book currentVersion, HashMap versionInfo) {
        super(context, R.layout.dialog_versiones);
        this.versions = versions;
        this.currentVersion = currentVersion;
        this.versionInfo = versionInfo;
    }

    private void setUpVersionList() {
        ListView listView = (ListView) findContentView(R.id.listView_versiones);
        BibleVersionAdapter adapter = new BibleVersionAdapter(context, versions, currentVersion, versionInfo);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (VersionsDialog.this.listener != null) {
                    // Dismissal sits inside the null check, so a tap with no listener set leaves
                    // the dialog open.
                    VersionsDialog.this.listener.onVersionSelected(position);
                    VersionsDialog.this.dismissDialog();
                }
            }
        });
        // A value of -1 is treated as no selection, and setSelection is skipped, so the list stays
        // at its first row.
        int selected = adapter.getSelectedPosition();
        if (selected != -1) {
            listView.setSelection(selected);
        }
    }

    public void open() {
        // The list is filled and scrolled before the rest of the content, all ahead of showDialog.
        setUpVersionList();
        ((VerticalTextView) findContentView(R.id.verticalTextView_version_information))
                .setText(HtmlUtils.fromHtml(context.getString(R.string.santa) + "<B>" + context.getString(R.string.biblia)
                + "</B>APP<B>3.13</B>"));
        LinearLayout catalog = (LinearLayout) findContentView(R.id.linearLayout_dialog_versiones_catalogo);
        LinearLayout personalCatalog = (LinearLayout) findContentView(R.id.linearLayout_dialog_versiones_catalogo_personal);
        // Both catalog rows follow the version list's pattern: notify, then dismiss, and only when
        // a listener exists.
        catalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VersionsDialog.this.listener != null) {
                    VersionsDialog.this.listener.onCatalog();
                    VersionsDialog.this.dismissDialog();
                }
            }
        });
        personalCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VersionsDialog.this.listener != null) {
                    VersionsDialog.this.listener.onPersonalCatalog();
                    VersionsDialog.this.dismissDialog();
                }
            }
        });
        showDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        /**
         * position is the row index in the adapter built from the constructor's list, not a
         * version identifier.
         */
        void onVersionSelected(int position);

        void onPersonalCatalog();

        void onCatalog();
    }
}
