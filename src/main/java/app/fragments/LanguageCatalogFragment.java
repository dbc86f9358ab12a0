/*
 * Lists the Bible versions of one language from the catalog and lets the user download or delete
 * each one. The language id comes from the "idioma" argument, and the list is filled in onAttach,
 * before onCreateView builds the count label and the adapter over it. The adapter reports taps
 * through the VersionListener methods, and each tap first asks for confirmation in an InfoDialog.
 * A confirmed download runs in a HighlightDialog and, on success, registers the version in
 * BibleDatabase. A confirmed delete clears that version's rows from each per-version database and
 * removes its file. Both paths end by refreshing the adapter and showing a message.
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

import java.util.ArrayList;

import app.adapters.VersionCatalogAdapter;
import app.bible.tools.ReadingProgress;
import app.listeners.DownloadListener;
import callbacks.VersionListener;
import app.database.BibleDatabase;
import app.database.BooksDatabase;
import app.database.CatalogDatabase;
import app.database.DatabaseHelper;
import app.database.FavoritesDatabase;
import app.database.MarksDb;
import app.database.NotesDatabase;
import app.database.PreviousReadingsDatabase;
import app.database.ReferencesDatabase;
import app.database.SearchDatabase;
import app.dialogs.HighlightDialog;
import app.dialogs.InfoDialog;
import app.model.Book;
import app.model.ItemDetails;
import app.storage.DownloadableFile;
import app.storage.VersionFileContent;

public class LanguageCatalogFragment extends BaseFragment implements VersionListener {

    /**
     * Filled in onAttach and handed to the adapter in onCreateView; nothing here removes entries,
     * so items are only ever added.
     */
    private final ArrayList versions = new ArrayList();
    /**
     * Set in onCreateView; the download and delete paths call refresh on it, so they depend on the
     * view having been created first.
     */
    private VersionCatalogAdapter adapter;

    private void loadVersions() {
        Bundle data = getArguments();

        // With no arguments nothing is added, so the label later reads 0.
        if (data != null) {
            String languageId = data.getString("idioma", "");
            // The catalog database is opened only for this one query and closed right after.
            CatalogDatabase db = new CatalogDatabase(getHostContext());
            versions.addAll(db.getVersionsByLanguage(languageId));
            db.close();
        }
    }

    /**
     * onAttach runs before onCreateView in the fragment lifecycle, so the count label already sees
     * the loaded versions.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadVersions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        setRootView(inflater.inflate(R.layout.fragment_catalogo_versiones_idioma, container, false));
        TextView countLabel = (TextView) findViewById(R.id.TextView_versiones_disponibles);
        ListView list = (ListView) findViewById(R.id.listview_versiones_idioma);

        // The count is prefixed to the localized text, so three versions give "3 " followed by the
        // resource string.
        countLabel.setText(versions.size() + " " + getStringRes(R.string.catalogo_versiones_disponibles));
        adapter = new VersionCatalogAdapter(getHostContext(), this, versions);
        list.setAdapter(adapter);
        return getRootView();
    }

    /**
     * Wraps the item in a VersionFileContent target and passes it to a HighlightDialog with a
     * listener. Errors and user cancellation only show a message, progress is ignored, and success
     * goes to onDownloadFinished.
     */
    private void downloadVersion(final ItemDetails item) {
        final VersionFileContent file = new VersionFileContent(getHostContext(), item);
        final HighlightDialog dialog = new HighlightDialog(getHostContext(), file, new DownloadListener() {
            @Override
            public void onError(DownloadableFile file, int errorCode) {
                showMessageRes(R.string.descarga_error);
            }

            @Override
            public void onSuccess(DownloadableFile file) {
                onDownloadFinished(file);
            }

            @Override
            public void onProgress(DownloadableFile file, int percentage) {
            }

            @Override
            public void onCancelled(DownloadableFile file) {
                showMessageRes(R.string.descarga_cancelada_usuario);
            }
        });

        dialog.setDialogTitle(getStringRes(R.string.catalogo_descarga_titulo));
        // The message is HTML markup: the subtitle in big bold text, two line breaks, then the
        // italic information string.
        dialog.setMessage("<BIG><B>" + item.getSubtitle() + "</B></BIG><BR><BR><I>" + getStringRes(R.string.catalogo_descarga_titulo_informacion) + "</I>");
        dialog.showEditDialog();
    }

    /**
     * Removes the version's rows, keyed by item.getCode(), from nine databases in turn:
     * references, marks, notes, favorites, bible data, books, search history, previous readings
     * and the version record. Each database is opened and closed before the next. It then deletes
     * the downloaded file and refreshes the adapter so the row reflects the removal.
     */
    private void deleteVersion(ItemDetails item) {
        ReferencesDatabase refdb = new ReferencesDatabase(getHostContext());
        refdb.deleteReferencesByBible(item.getCode());
        refdb.close();

        MarksDb markdb = new MarksDb(getHostContext());
        markdb.deleteMarksByBible(item.getCode());
        markdb.close();

        NotesDatabase notedb = new NotesDatabase(getHostContext());
        notedb.deleteVersesByBible(item.getCode());
        notedb.close();

        FavoritesDatabase favdb = new FavoritesDatabase(getHostContext());
        favdb.deleteFavoritesByVersion(item.getCode());
        favdb.close();

        DatabaseHelper db = new DatabaseHelper(getHostContext());
        db.deleteBibleData(item.getCode());
        db.close();

        BooksDatabase bookdb = new BooksDatabase(getHostContext());
        bookdb.deleteBooks(item.getCode());
        bookdb.close();

        SearchDatabase searchdb = new SearchDatabase(getHostContext());
        searchdb.deleteByBibleId(item.getCode());
        searchdb.close();

        PreviousReadingsDatabase prevdb = new PreviousReadingsDatabase(getHostContext());
        prevdb.deletePreviousByBible(item.getCode());
        prevdb.close();

        BibleDatabase biblesdb = new BibleDatabase(getHostContext());
        biblesdb.deleteVersion(item.getCode());
        biblesdb.close();

        VersionFileContent file = new VersionFileContent(getHostContext(), item);

        // The guard lets a version whose file is already absent finish the cleanup without a
        // delete call.
        if (file.exists()) {
            file.delete();
        }

        adapter.refresh();
        showMessage("<B>" + item.getSubtitle() + "</B> " + getStringRes(R.string.catalogo_version_eliminada));
    }

    /**
     * Deletion runs only from the second action; the cancel action leaves everything untouched.
     * deleteVersion finishes before the dialog is dismissed.
     */
    private void confirmDelete(final ItemDetails item) {
        final InfoDialog dialog = new InfoDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.catalogo_confirmar_eliminacion));
        dialog.setContent("<B><BIG>" + item.getSubtitle() + "</BIG></B><BR><BR>" + getStringRes(R.string.catalogo_confirmar_eliminacion_informacion));

        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.borrar), R.drawable.icon_borrar_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVersion(item);
                dialog.dismissDialog();
            }
        });

        dialog.show();
    }

    /**
     * Same pattern as confirmDelete, but the confirmed action starts the download dialog instead.
     */
    private void confirmDownload(final ItemDetails item) {
        final InfoDialog dialog = new InfoDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.catalogo_confirmar_descarga));
        dialog.setContent("<B><BIG>" + item.getSubtitle() + "</BIG></B><BR><BR>" + getStringRes(R.string.catalogo_confirmar_descarga_informacion));

        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.descargar), R.drawable.icon_download_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVersion(item);
                dialog.dismissDialog();
            }
        });

        dialog.show();
    }

    /**
     * Only a VersionFileContent that carries version info is handled; any other file or a null
     * item produces no record, refresh or message. The version is inserted first and then read
     * back by its code, and its extras are loaded only when that lookup returns a book.
     */
    private void onDownloadFinished(DownloadableFile file) {
        if (file instanceof VersionFileContent) {
            VersionFileContent versionFile = (VersionFileContent) file;
            ItemDetails item = versionFile.getVersionInfo();

            if (item != null) {
                BibleDatabase db = new BibleDatabase(getHostContext());
                db.insertVersion(item);
                Book bible = db.getVersion(item.getCode());
                db.close();

                if (bible != null) {
                    bible.loadBookExtras(getHostContext());
                    ReadingProgress progress = new ReadingProgress(getHostContext(), bible, "");
                }

                adapter.refresh();

                showMessage("<B>" + item.getSubtitle() + "</B> " + getStringRes(R.string.catalogo_version_added));
            }
        }
    }

    /**
     * Adapter callbacks; both route through a confirmation dialog before anything changes.
     */
    @Override
    public void onDeleteVersion(ItemDetails item) {
        confirmDelete(item);
    }

    @Override
    public void onDownloadVersion(ItemDetails item) {
        confirmDownload(item);
    }
}
