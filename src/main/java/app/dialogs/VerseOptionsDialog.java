/*
 * Shows the options for the selected verses in two tabs held by a ViewFlipper: an action list, and
 * that verse's references when exactly one verse is selected. Callers set the verses, the verse
 * index, the book, the chapter, the parallel verses and a listener, then call setupTabs, which
 * builds the actions, wires the tabs and shows the dialog. The data setters must run first, or
 * building the lists throws NullPointerException. Which actions appear depends on how many verses
 * are selected and whether all, none or some of them are DetailedLocation favourites. Every action
 * calls VerseOptionsListener and then dismisses the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telrazo.lasantabiblia.R;

import app.adapters.NoteVersesAdapter;
import app.adapters.OptionAdapter;
import app.bible.tools.VerseReference;
import app.database.BibleDatabase;
import app.model.Book;
import app.model.Book2;
import app.model.DetailedLocation;
import app.model.Location2;
import app.model.Reference2;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

public class VerseOptionsDialog extends BaseDialog {

    /**
     * May stay null; every click handler checks it and still dismisses the dialog.
     */
    private VerseOptionsListener listener;
    private Book book;
    private Book2 chapter;
    /**
     * Holds Location2 items. A verse counts as selected when isExpanded() is true, and a
     * DetailedLocation counts as having a favourite.
     */
    private ArrayList verses;
    /**
     * Index into verses of the verse whose getIndex and getIdRange form the title and whose
     * references are listed.
     */
    private int verseIndex;
    /**
     * Only its size is read here: a non-empty list adds the dictionary search action.
     */
    private ArrayList parallelVerses;

    /**
     * Field initializers run after the BaseDialog constructor returns, so these theme colours read
     * the context set up there.
     */
    private final int selectedColor = AndroidUtils.getThemeColor(context, R.attr.tabLayoutSelectedTextColor);
    private final int unselectedColor = AndroidUtils.getThemeColor(context, R.attr.tabLayoutTextColor);

    public VerseOptionsDialog(Context context) {
        super(context, R.layout.dialog_opciones_versiculo);
    }

    private void populateActions() {
        ListView listView = (ListView) findContentView(R.id.listView_dialog_opciones_versiculos);

        if (listView != null) {
            List verseActions = new ArrayList();
            VerseReference verseReference;
            String title;

            // With no verse selected both checks are vacuously true, so this branch wins. A mix of
            // favourite and non-favourite selections matches neither branch and gets no favourite
            // action.
            if (hasOnlyFavorites()) {
                verseActions.add(new VerseReference(11, context.getString(R.string.admin_categorias), "", R.drawable.icon_settings_black, R.drawable.icon_settings_white, false));

                // Favourite info is offered only when exactly one verse is selected.
                if (countSelected() == 1) {
                    verseActions.add(new VerseReference(7, context.getString(R.string.informacion_favorito), "", R.drawable.icon_info_black, R.drawable.icon_info_white, false));
                }

                verseReference = new VerseReference(2, context.getString(R.string.borrar_favoritos), "", R.drawable.icon_borrar_black, R.drawable.icon_borrar_white, false);
                verseActions.add(verseReference);
            } else if (hasNoFavorite()) {
                verseReference = new VerseReference(1, context.getString(R.string.add_favoritos), "", R.drawable.icon_star_black, R.drawable.icon_star_white, false);
                verseActions.add(verseReference);
            }

            // For a multiple selection the title omits the verse range and the last row is
            // deselect. For example, three selected verses without favourites give add favourites,
            // attach note and deselect, in that order.
            if (countSelected() > 1) {
                title = chapter.getName() + " " + ((Location2) verses.get(verseIndex)).getIndex();
                verseActions.add(new VerseReference(8, context.getString(R.string.anexar_nota), "", R.drawable.icon_anexar_black, R.drawable.icon_anexar_white, false));
                verseReference = new VerseReference(3, context.getString(R.string.deseleccionar_versiculos), "", R.drawable.icon_deseleccionar_black, R.drawable.icon_deseleccionar_white, false);
            } else {
                // For example, one selected non-favourite verse in a "gr" book, with more than one
                // version and non-empty parallelVerses, gives add favourites, parallel, attach
                // note, review, dictionary, definitions and highlight.
                title = chapter.getName() + " " + ((Location2) verses.get(verseIndex)).getIndex() + ":" + ((Location2) verses.get(verseIndex)).getIdRange();

                // Parallel view is offered only when the database holds more than one version.
                if (countParallelVersions() > 1) {
                    verseActions.add(new VerseReference(4, context.getString(R.string.ver_paralelo), "", R.drawable.icon_paralelo_black, R.drawable.icon_paralelo_white, false));
                }

                verseActions.add(new VerseReference(8, context.getString(R.string.anexar_nota), "", R.drawable.icon_anexar_black, R.drawable.icon_anexar_white, false));
                verseActions.add(new VerseReference(5, context.getString(R.string.solicitar_revision), "", R.drawable.icon_report_black, R.drawable.icon_report_white, false));

                if (parallelVerses.size() != 0) {
                    verseActions.add(new VerseReference(6, context.getString(R.string.buscar_diccionario), "", R.drawable.icon_buscar_lista_black, R.drawable.icon_buscar_lista_white, false));
                }

                // Definitions search applies only to books whose description is "gr" or "he";
                // getDescription must not return null.
                if (book.getDescription().equals("gr") || book.getDescription().equals("he")) {
                    verseActions.add(new VerseReference(9, context.getString(R.string.buscar_definiciones), "", R.drawable.icon_buscar_lista_black, R.drawable.icon_buscar_lista_white, false));
                }

                verseReference = new VerseReference(10, context.getString(R.string.resaltar_texto), "", R.drawable.icon_edit_black, R.drawable.icon_edit_white, false);
            }

            // verseReference is assigned in both branches above, so the last row is deselect for a
            // multiple selection and highlight otherwise.
            verseActions.add(verseReference);

            OptionAdapter customAdapter = new OptionAdapter(context, verseActions);
            listView.setAdapter(customAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // Codes match the first VerseReference argument above; this assumes
                        // OptionAdapter reports that code as the item id. Unmatched ids just
                        // dismiss the dialog.
                        switch ((int) id) {
                            case 1: {
                                listener.addFavorites();
                                break;
                            }

                            case 2: {
                                listener.removeFavorites();
                                break;
                            }

                            case 3: {
                                listener.deselectVerses();
                                break;
                            }

                            case 4: {
                                listener.showParallel();
                                break;
                            }

                            case 5: {
                                listener.requestReview();
                                break;
                            }

                            case 6: {
                                listener.searchDictionary();
                                break;
                            }

                            case 7: {
                                listener.showFavoriteInfo();
                                break;
                            }

                            case 8: {
                                listener.attachNote();
                                break;
                            }

                            case 9: {
                                listener.searchDefinitions();
                                break;
                            }

                            case 10: {
                                listener.highlightText();
                                break;
                            }

                            case 11: {
                                listener.manageCategories();
                                break;
                            }
                        }
                    }

                    dismissDialog();
                }
            });

            TextView title_TextView = (TextView) findContentView(R.id.textView_dialog_opciones_versiculo_titulo);
            title_TextView.setText(HtmlUtils.fromHtml(title));

            LinearLayout botonCompartir = (LinearLayout) findContentView(R.id.linearLayout_dialog_opciones_versiculo_compartir);
            LinearLayout botonReproductor = (LinearLayout) findContentView(R.id.linearLayout_dialog_opciones_versiculo_reproductor);
            LinearLayout botonPortaPapeles = (LinearLayout) findContentView(R.id.linearLayout_dialog_opciones_versiculo_portapapeles);

            botonCompartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.shareVerse();
                    }

                    dismissDialog();
                }
            });

            botonReproductor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.playAudio();
                    }

                    dismissDialog();
                }
            });

            botonPortaPapeles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.copyToClipboard();
                    }

                    dismissDialog();
                }
            });
        }

    }

    private void populateReferences() {
        ListView listView = (ListView) findContentView(R.id.listView_dialog_opciones_referencias);

        if (listView != null) {
            // The adapter receives the book, the chapter and the chosen verse's getIndex and
            // getIdPath, so only references for verses.get(verseIndex) are listed.
            final NoteVersesAdapter adapter = new NoteVersesAdapter(context, book, chapter, ((Location2) verses.get(verseIndex)).getIndex(), ((Location2) verses.get(verseIndex)).getIdPath());
            listView.setAdapter(adapter);

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only Reference2 items open a reference; a long press on any other item just
                    // closes the dialog. Returning true consumes the long press.
                    if (listener != null) {
                        Object item = adapter.getItem(position);

                        if (item instanceof Reference2) {
                            Reference2 reference = (Reference2) item;
                            listener.openReference(reference);
                        }
                    }

                    dismissDialog();

                    return true;
                }
            });
        }
    }

    /**
     * Returns false at the first selected DetailedLocation. Unselected verses are ignored, so an
     * empty selection yields true.
     */
    private boolean hasNoFavorite() {
        //Algún versículo seleccionado tiene favorito asociado
        for (Location2 verseLocation : (ArrayList<Location2>) verses) {
            if (verseLocation.isExpanded() && verseLocation instanceof DetailedLocation) {
                return false;
            }
        }

        //Ningún versículo seleccionado tiene favorito asociado
        return true;
    }

    /**
     * Returns false at the first selected verse that is not a DetailedLocation; an empty selection
     * yields true.
     */
    private boolean hasOnlyFavorites() {
        //Algún versículo seleccionado no tiene favorito asociado
        for (Location2 verseLocation : (ArrayList<Location2>) verses) {
            if (verseLocation.isExpanded() && !(verseLocation instanceof DetailedLocation)) {
                return false;
            }
        }

        //Todos los versículos seleccionados tienen favorito asociado
        return true;
    }

    /**
     * Scans the whole list on every call, and populateActions and setupTabs call it several times.
     */
    private int countSelected() {
        int counter = 0;

        for (Location2 verseLocation : (ArrayList<Location2>) verses) {
            if (verseLocation.isExpanded()) {
                counter++;
            }
        }

        return counter;
    }

    /**
     * Opens the database only to count versions and closes it at once, so each populateActions run
     * costs one open and close.
     */
    private int countParallelVersions() {
        BibleDatabase myBibleDatabase = new BibleDatabase(context);
        int numberOfVersions = myBibleDatabase.countVersions();
        myBibleDatabase.close();

        return numberOfVersions;
    }

    public void setupTabs() {
        final TextView optionsTab = (TextView) findContentView(R.id.textView_dialog_opciones_versiculo_opciones);
        final TextView referencesTab = (TextView) findContentView(R.id.textView_dialog_opciones_versiculo_referencias);
        final ViewFlipper flipper = (ViewFlipper) findContentView(R.id.viewFlipper_dialog_opciones_versiculos);
        // With false, the flipper is sized by the visible child only, so the hidden tab does not
        // set the dialog height.
        flipper.setMeasureAllChildren(false);

        // Actions are built before the tab styling, and the options tab, child 0, is the initial
        // view.
        populateActions();

        optionsTab.setTextColor(selectedColor);
        optionsTab.setTypeface(null, Typeface.BOLD);

        optionsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipper.setDisplayedChild(0);
                optionsTab.setTextColor(selectedColor);
                optionsTab.setTypeface(null, Typeface.BOLD);
                referencesTab.setTextColor(unselectedColor);
                referencesTab.setTypeface(null, Typeface.NORMAL);

                startClickAnimation(optionsTab);
            }
        });

        // The references tab is wired only for exactly one selection. Otherwise its label is
        // cleared and it has no click handler, so child 1 is never shown.
        if (countSelected() == 1) {
            populateReferences();

            referencesTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipper.setDisplayedChild(1);
                    optionsTab.setTextColor(unselectedColor);
                    optionsTab.setTypeface(null, Typeface.NORMAL);
                    referencesTab.setTextColor(selectedColor);
                    referencesTab.setTypeface(null, Typeface.BOLD);

                    startClickAnimation(referencesTab);
                }
            });

            LinearLayout linearLayout = (LinearLayout) findContentView(R.id.linearLayout_dialog_opciones_crear_referencia);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.createReference();
                    }

                    dismissDialog();
                }
            });
        } else {
            // Blanks the label instead of hiding the view, so the tab keeps its place in the
            // layout.
            referencesTab.setText("");
        }

        showDialog();
    }

    public void setParallelVerses(ArrayList parallelVerses) {
        this.parallelVerses = parallelVerses;
    }

    public void setVerses(ArrayList verses) {
        this.verses = verses;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setChapter(Book2 chapter) {
        this.chapter = chapter;
    }

    public void setListener(VerseOptionsListener listener) {
        this.listener = listener;
    }

    public void setVerseIndex(int verseIndex) {
        this.verseIndex = verseIndex;
    }

    public interface VerseOptionsListener {

        void addFavorites();

        void showFavoriteInfo();

        void copyToClipboard();

        void removeFavorites();

        void manageCategories();

        void requestReview();

        void showParallel();

        void attachNote();

        void shareVerse();

        void searchDictionary();

        void searchDefinitions();

        void highlightText();

        void createReference();

        void playAudio();

        void openReference(Reference2 reference2);

        void deselectVerses();

    }

}
