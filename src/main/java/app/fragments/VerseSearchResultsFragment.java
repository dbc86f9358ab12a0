/*
 * Shows a stored verse search and lets the user filter, inspect, share or move its results.
 * onAttach reads "ID_BUSQUEDA" and loads the search record, its verses and the matching version.
 * onCreateView then wires the list and the delete, version and filter buttons. allResults holds
 * every stored verse, while visibleResults holds the subset for the current filterMode;
 * applyFilter rebuilds that subset, the list and the count label. Each list tap opens a menu whose
 * actions look up the tapped entry in visibleResults. Deleting or re-running the search reports
 * back to the host through onSearchChanged.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.ParaleloActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.OptionAdapter;
import app.adapters.SearchAdapter;
import app.bible.tools.VerseReference;
import app.bible.tools.VerseTextBuilder;
import callbacks.ActivityCallback;
import app.listeners.SearchCallback;
import app.database.BibleDatabase;
import app.database.SearchDatabase;
import app.dialogs.FilterDialog;
import app.dialogs.InfoDialog;
import app.dialogs.ListDialog;
import app.dialogs.SearchResultsDialog;
import app.dialogs.VersePreviewDialog;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import app.model.SearchResult;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

public class VerseSearchResultsFragment extends BaseFragment {

    /**
     * Stays null when the id is missing or not found; delete and version copying then do nothing.
     */
    private SearchResult search = null;
    /**
     * The version the search was run on; the list and every menu action except the parallel view
     * do nothing while it is null.
     */
    private Book bible = null;
    /**
     * Every stored verse of the search; it is replaced wholesale in readArguments and never
     * filtered in place.
     */
    private ArrayList allResults = new ArrayList();
    /**
     * Menu positions index into this list, not allResults, so the adapter must be reset whenever
     * it is rebuilt.
     */
    private final ArrayList visibleResults = new ArrayList();
    /**
     * 0 shows everything, 1001 Old Testament, 1002 New Testament, 1004 exact phrase, 1005 not exact phrase,
     * and 1 to 100 keep only results whose series equals the code.
     */
    private int filterMode = 0;
    /**
     * Cast from the host in readArguments; it receives verse selections and search-changed
     * notices.
     */
    private ActivityCallback activityCallback;

    /**
     * Builds the share text from the verse and its chapter, looked up by series, and offers it
     * through a chooser with the app name as subject. Nothing happens if the chapter is not found.
     */
    private void shareVerse(int position) {
        if (bible != null) {
            Location2 item = (Location2) visibleResults.get(position);
            Book2 chapter = bible.findChapter(getHostContext(), item.getSeries());

            if (chapter != null) {
                VerseTextBuilder output = new VerseTextBuilder(getHostContext(), item, chapter);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getStringRes(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, output.getShareText());
                startActivity(Intent.createChooser(sendIntent, getStringRes(R.string.selecciona_destino)));
            }
        }
    }

    private void setupDeleteButton() {
        LinearLayout container = (LinearLayout) findViewById(R.id.linearLayout_busqueda_borrar);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteSearch();
            }
        });
    }

    /**
     * Switching is offered only with more than one installed version. INVISIBLE rather than GONE
     * keeps the button's space in the layout.
     */
    private void setupVersionButton() {
        LinearLayout container = (LinearLayout) findViewById(R.id.linearLayout_busqueda_cambiar_version);
        BibleDatabase db = new BibleDatabase(getHostContext());
        int totalVersions = db.countVersions();
        db.close();

        if (totalVersions > 1) {
            container.setVisibility(View.VISIBLE);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseVersion();
                }
            });
        } else {
            container.setVisibility(View.INVISIBLE);
        }
    }

    private void setupFilterButton() {
        LinearLayout container = (LinearLayout) findViewById(R.id.linearLayout_busqueda_filtros);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no results does nothing.
                if (allResults.size() > 0) {
                    showFilterDialog();
                }
            }
        });
    }

    private void confirmDeleteSearch() {
        final InfoDialog dialog = new InfoDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.borrar_busqueda));
        dialog.setContent(getStringRes(R.string.desea_borrar_busqueda));
        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.borrar), R.drawable.icon_borrar_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no loaded search the dialog just closes; otherwise the record is deleted
                // and the host is told with onSearchChanged(0, false).
                if (search != null) {
                    SearchDatabase db = new SearchDatabase(getHostContext());
                    db.deleteSearch(search);
                    db.close();
                    activityCallback.onSearchChanged(0, false);
                }

                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    private void openVerse(int position) {
        Location2 item = (Location2) visibleResults.get(position);
        activityCallback.onVerseSelected(item);
    }

    /**
     * A new SearchAdapter is created on each call, so the list shows visibleResults as it stands
     * now.
     */
    private void refreshList() {
        if (bible != null) {
            ListView listView = (ListView) findViewById(R.id.ListView_versiculos_encontrados);
            listView.setAdapter(new SearchAdapter(getHostContext(), bible, visibleResults));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showVerseMenu(position);
                }
            });
        }
    }

    /**
     * Re-runs the stored keywords on another version. The stored string is unwrapped by dropping
     * its first and last characters and then split on ", ", so a value like "[amor, fe]" yields
     * ["amor", "fe"]. When results arrive, the old search is deleted and the new one is inserted
     * under the chosen version before the host gets onSearchChanged(1, false).
     */
    private void copyResultsToVersion(final Book version) {
        if (search != null) {
            String searchTerm = search.getVerseIds().substring(1, search.getVerseIds().length() - 1);
            ArrayList myList = new ArrayList<String>(Arrays.asList(searchTerm.split(", ")));

            SearchResultsDialog resultDialog = new SearchResultsDialog(getHostContext(), version, myList, new SearchCallback() {
                @Override
                public void onProgress(int percentage) {
                }

                @Override
                public void onResults(ArrayList words, ArrayList results) {
                    SearchDatabase db = new SearchDatabase(getHostContext());
                    db.deleteSearch(search);
                    db.insertSearch(version.getBookId(), words.toString(), results);
                    db.close();
                    activityCallback.onSearchChanged(1, false);
                }

                @Override
                public void onStart(ArrayList words) {

                }

                @Override
                public void onCancelled() {
                    showMessageRes(R.string.busqueda_cancelada);
                }

            });

            resultDialog.startSearch();
        }
    }

    /**
     * The menu title is the chapter name, then index:range, such as a book name followed by 3:16.
     * Option 3, the parallel view, is added only when more than one version is installed.
     */
    private void showVerseMenu(final int position) {
        if (bible != null) {
            List<VerseReference> list = new ArrayList<VerseReference>();

            final Location2 item = (Location2) visibleResults.get(position);
            Book2 chapter = bible.findChapter(getHostContext(), item.getSeries());

            if (chapter != null) {
                String title = chapter.getName() + " " + item.getIndex() + ":" + item.getIdRange();
                list.add(new VerseReference(1, getStringRes(R.string.vista_previa_capitulo), "", R.drawable.icon_preview_black, R.drawable.icon_preview_white, false));
                list.add(new VerseReference(2, getStringRes(R.string.ir_versiculo), "", R.drawable.icon_abrir_black, R.drawable.icon_abrir_white, false));

                if (countVersions() > 1) {
                    list.add(new VerseReference(3, getStringRes(R.string.ver_paralelo), "", R.drawable.icon_paralelo_black, R.drawable.icon_paralelo_white, false));
                }

                list.add(new VerseReference(4, getStringRes(R.string.compartir_versiculo), "", R.drawable.icon_share_black, R.drawable.icon_share_white, false));
                list.add(new VerseReference(5, getStringRes(R.string.copiar_portapapeles), "", R.drawable.icon_portapapeles_black, R.drawable.icon_portapapeles_white, false));

                final ListDialog dialog = new ListDialog(getHostContext());
                dialog.setTitle(title);
                dialog.setInformation(bible.getFormattedTitle());
                dialog.setCloseAction();
                dialog.setListAdapter(new OptionAdapter(getHostContext(), list));

                dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                        // The row id is compared with the option codes 1 to 5 and the position p
                        // is not used, since positions after option 3 shift when that option is
                        // left out.
                        if (id == 1) {
                            previewChapter(position);
                        }

                        if (id == 2) {
                            openVerse(position);
                        }

                        if (id == 3) {
                            openParallelView(position);
                        }

                        if (id == 4) {
                            shareVerse(position);
                        }

                        if (id == 5) {
                            copyVerse(position);
                        }

                        // Dismissed after any choice, including actions that open another screen.
                        dialog.dismissDialog();
                    }
                });
                dialog.setUp();
            }
        }
    }

    /**
     * Unlike the other actions, this one does not check bible; it reads everything it needs from
     * the tapped result.
     */
    private void openParallelView(int position) {
        Location2 item = (Location2) visibleResults.get(position);
        Intent intent = new Intent(getHostContext(), ParaleloActivity.class);
        intent.putExtra("id_biblia", item.getGroup());
        intent.putExtra("id_libro", item.getSeries());
        intent.putExtra("capitulo", item.getIndex());
        intent.putExtra("versiculos", item.getIdPath());
        startActivity(intent);
    }

    private void copyVerse(int position) {
        if (bible != null) {
            Location2 item = (Location2) visibleResults.get(position);
            Book2 chapter = bible.findChapter(getHostContext(), item.getSeries());

            if (chapter != null) {
                VerseTextBuilder output = new VerseTextBuilder(getHostContext(), item, chapter);
                String text = output.getShareText();

                // Only non-empty text is copied, and the message reports whether the clipboard
                // call succeeded.
                if (!text.isEmpty()) {
                    boolean isOk = AndroidUtils.copyToClipboard(getHostContext(), text);

                    if (isOk) {
                        showMessageRes(R.string.versiculos_copiados);
                    } else {
                        showMessageRes(R.string.error_copiar_portapapeles);
                    }
                }
            }
        }
    }

    private void previewChapter(int position) {
        if (bible != null) {
            Location2 item = (Location2) visibleResults.get(position);
            Book2 chapter = bible.findChapter(getHostContext(), item.getSeries());

            if (chapter != null) {
                // Opens the chapter preview at the result's index within that chapter.
                VersePreviewDialog dialog = new VersePreviewDialog(getHostContext(), bible, chapter, item.getIndex());
                dialog.setUp();
            }
        }
    }

    /**
     * Queried fresh on each call, so the menu reflects versions added or removed since the screen
     * opened.
     */
    private int countVersions() {
        BibleDatabase db = new BibleDatabase(getHostContext());
        int totalVersions = db.countVersions();
        db.close();
        return totalVersions;
    }

    /**
     * True only when bible and the chapter for this id are both found and that chapter is Old
     * Testament; filter 1001 uses it.
     */
    private boolean hasNotes(int chapterId) {
        if (bible != null) {
            Book2 chapter = bible.findChapter(getHostContext(), chapterId);

            if (chapter != null) {
                return chapter.isOldTestament();
            }
        }

        return false;
    }

    /**
     * True only when bible and the chapter are found and the chapter is New Testament; filter 1002
     * uses it.
     */
    private boolean hasHighlight(int chapterId) {
        if (bible != null) {
            Book2 chapter = bible.findChapter(getHostContext(), chapterId);

            if (chapter != null) {
                return chapter.isNewTestament();
            }
        }

        return false;
    }

    /**
     * Only "S" under PALABRAS_EXACTAS counts as exact. A missing bundle or key counts as not
     * exact, so those results fall under filter 1005.
     */
    private boolean isExactPhrase(Location2 item) {
        Bundle data = item.getExtras();

        if (data != null) {
            String entry = data.getString("PALABRAS_EXACTAS", "N");

            if (entry.equals("S")) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Appends the visible count in small text, so 12 shown results give the filters label followed
     * by (12).
     */
    private void updateFilterLabel() {
        TextView header = (TextView) findViewById(R.id.textView_busqueda_filtros);
        header.setText(HtmlUtils.fromHtml(getStringRes(R.string.filtros) + "  <SMALL>(" + visibleResults.size() + ")</SMALL>"));
    }

    /**
     * Rebuilds visibleResults from allResults for the current filterMode. The codes are exclusive,
     * so at most one branch adds items, and a code outside the listed ones, such as 1003, leaves
     * the list empty. For example, filterMode 40 keeps only results whose series is 40.
     */
    private void applyFilter() {
        visibleResults.clear();
        if (filterMode == 0) visibleResults.addAll(allResults);

        if (filterMode == 1001) {
            for (Location2 item : (ArrayList<Location2>) allResults) {
                if (hasNotes(item.getSeries())) visibleResults.add(item);
            }
        }

        if (filterMode == 1002) {
            for (Location2 item : (ArrayList<Location2>) allResults) {
                if (hasHighlight(item.getSeries())) visibleResults.add(item);
            }
        }

        if (filterMode == 1004) {
            for (Location2 item : (ArrayList<Location2>) allResults) {
                if (isExactPhrase(item)) visibleResults.add(item);
            }
        }

        if (filterMode == 1005) {
            for (Location2 item : (ArrayList<Location2>) allResults) {
                if (isExactPhrase(item) == false) visibleResults.add(item);
            }
        }

        // Codes 1 to 100 compare directly with the series value that is also used as the chapter
        // lookup id.
        if (filterMode >= 1 && filterMode <= 100) {

            for (Location2 item : (ArrayList<Location2>) allResults) {
                if (item.getSeries() == filterMode) visibleResults.add(item);
            }
        }

        refreshList();
        updateFilterLabel();
    }

    /**
     * The dialog gets the full result list and the current mode; the chosen code replaces
     * filterMode and is applied at once.
     */
    private void showFilterDialog() {
        if (bible != null) {
            FilterDialog dialog = new FilterDialog(getHostContext(), bible, allResults, filterMode);
            dialog.setListener(new FilterDialog.FilterListener() {
                @Override
                public void onFilterSelected(int filterCode) {
                    filterMode = filterCode;
                    applyFilter();
                }
            });
            dialog.show();
        }
    }

    /**
     * Lists every version except the current one by title. A tap is mapped back to a Book by
     * comparing titles, and the first match wins.
     */
    private void chooseVersion() {
        if (bible != null) {
            BibleDatabase db = new BibleDatabase(getHostContext());
            final ArrayList books = db.getAllVersions();
            db.close();

            final ArrayAdapter adapter = new ArrayAdapter(getHostContext(), R.layout.elemento_lista_simple);
            for (Book book : (ArrayList<Book>) books) {
                if (book.getBookId() != bible.getBookId()) adapter.add(book.getTitle());
            }

            final ListDialog dialog = new ListDialog(getHostContext());
            dialog.setTitle(getString(R.string.selecciona_version_biblia));
            dialog.setListAdapter(adapter);

            dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String item = (String) adapter.getItem(position);

                    for (Book book : (ArrayList<Book>) books) {
                        if (book.getTitle().equals(item)) {
                            copyResultsToVersion(book);
                            break;
                        }
                    }

                    dialog.dismissDialog();
                }
            });

            dialog.setCancelAction();
            dialog.setUp();
        }
    }

    /**
     * A missing id or -1 skips loading and leaves both lists empty. allResults is taken even when
     * the search record is missing, but visibleResults and bible are filled only when the record
     * exists.
     */
    private void readArguments() {
        activityCallback = (ActivityCallback) getHostContext();
        Bundle data = getArguments();

        if (data != null) {
            int searchId = data.getInt("ID_BUSQUEDA", -1);

            if (searchId != -1) {
                SearchDatabase db = new SearchDatabase(getHostContext());
                search = db.getSearch(searchId);
                allResults = db.getSearchVerses(searchId);
                db.close();

                if (search != null) {
                    visibleResults.addAll(allResults);
                    bible = BookCatalog.loadBook(getHostContext(), search.getBibleId());
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        setRootView(inflater.inflate(R.layout.fragment_busqueda_finalizada, container, false));
        // The list, buttons and label are wired each time the view is created; refreshList sets no
        // adapter when bible is null.
        refreshList();
        setupDeleteButton();
        setupVersionButton();
        setupFilterButton();
        updateFilterLabel();
        return getRootView();
    }
}
