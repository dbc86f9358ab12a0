/*
 * Shows one chapter of a selected Bible as a scrolling list of verses and turns a tap or long
 * press into selection and verse actions such as favorites, notes, references, highlights,
 * sharing, dictionaries and audio. onAttach runs restoreState, which loads the Bible, book,
 * chapter, verse rows and headers before onCreateView builds the VerseAdapter with categories,
 * colored marks and footnotes. Selection lives in each row's expanded flag and is mirrored into
 * preferences as colon-joined id paths plus the Bible id, so restoreSelection can reapply it. Each
 * action dialog writes to its database and then reloads the rows or the adapter data. The last
 * dialog opened is kept in one field so a configuration change can dismiss it.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CategoryAdapter2;
import app.bible.tools.PreferencesHelper;
import app.bible.tools.VerseCitationBuilder;
import app.bible.tools.VerseTextBuilder;
import app.database.DictionaryDatabase;
import app.database.FavoritesDatabase;
import app.database.MarksDb;
import app.database.NotesDatabase;
import app.database.ReferencesDatabase;
import app.dialogs.CreateReferenceDialog;
import app.dialogs.EditTextDialog;
import app.dialogs.HighlightDialog;
import app.dialogs.InfoDialog;
import app.dialogs.ListDialog;
import app.dialogs.VerseOptionsDialog;
import app.model.Annotation;
import app.model.Book;
import app.model.Book2;
import app.model.DetailedLocation;
import app.model.Highlight;
import app.model.Highlight2;
import app.model.Location2;
import app.model.Reference2;
import app.model.Section;
import app.model.TextGroup;
import app.network.AudioPlayer;
import app.network.RemoteConfigTask;
import render.AppPreferences;
import app.listeners.AudioListener;
import app.listeners.ConfigListener;
import app.listeners.DownloadListener;
import reader.ReaderHost;
import reader.ReaderPage;
import app.listener.ScrollListener;
import app.storage.AudioFile;
import app.storage.DownloadableFile;
import app.storage.VideoGalleryZip;
import app.util.AndroidUtils;
import app.verse.ui.VerseAdapter;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.AudioBibliaActivity;
import com.telrazo.lasantabiblia.activities.DiccionarioActivity;
import com.telrazo.lasantabiblia.activities.DiccionarioStrongActivity;
import com.telrazo.lasantabiblia.activities.ParaleloActivity;
import com.telrazo.lasantabiblia.activities.ReproductorActivity;
import com.telrazo.lasantabiblia.activities.VersiculoConFondoActivity;
import com.telrazo.lasantabiblia.servicios.ReproductorClassicService;
import com.telrazo.lasantabiblia.servicios.ReproductorVIPService;

import dialogs.VersesDialog;

import java.util.ArrayList;

/**
 * The implemented interfaces let the reader host drive this page (chapter changes, scrolling, font
 * size, separators), let remote requests report back, and let the audio player report playback
 * state; those callbacks are grouped at the end of the class.
 */
public class BibleVersesFragment extends BaseFragment implements ReaderPage, ConfigListener, ScrollListener, AudioListener {

    /* --- INTERFAZ --- */
    private RecyclerView versesRecycler;
    /**
     * Created only in onCreateView; it stays null when no Bible was found, which is why isReady
     * checks it, while most helpers below use it without a null check.
     */
    private VerseAdapter versesAdapter;
    /**
     * One decoration instance is reused: updateDivider removes it before swapping its drawable and
     * adding it back, so repeated calls keep a single copy attached.
     */
    private DividerItemDecoration verseDivider;

    /**
     * Floating play/pause button; its background is swapped by the audio callbacks and its
     * visibility by the scroll listener set up in setupAudioPlayer.
     */
    private ImageView floatingIcon;

    /* --- PUNTERO INTERFAZ --- */
    private ReaderHost host;

    /* --- FUENTES --- */
    private Typeface bibleTypeface;

    /* --- VENTANAS DE INTERACCION CON EL USUARIO  --- */
    private Dialog dialog;

    /* --- VARIABLES --- */
    private Book bible;
    /**
     * Book resolved from the host's book index; it is null when findChapter finds nothing, and
     * most actions then return early or fall back to empty lists.
     */
    private Book2 book;
    /**
     * Chapter number taken from the host in restoreState and replaced in goToChapter; every
     * database query by chapter uses it together with the Bible and book ids.
     */
    private int chapter = 0;

    // ESTADO DE LA VISTA
    private int fontSize = 18;
    /**
     * These defaults hold only until restoreState reads the arguments; there the missing-key
     * default for line separators is false, not true.
     */
    private boolean nightMode = false;
    private boolean biblicalTextStyle = false;
    private boolean lineSeparators = true;

    /* --- ARRAYS --- */
    private ArrayList verses = new ArrayList(); // VERSICULOS Y TITULOS
    /**
     * Holds the chapter titles returned by getTitlesForChapter and is passed to the adapter as
     * headers; the colored text marks are separate Highlight2 lists read from MarksDb.
     */
    private ArrayList highlights = new ArrayList(); // PARRAFOS TITULOS
    /**
     * Dictionary entries whose language matches the Bible's description; showDictionarySelection
     * opens the single entry directly or lists them all.
     */
    private ArrayList dictionaries = new ArrayList();

    /**
     * Created lazily by setupAudioPlayer or by the icon's click handler; onPause releases it and
     * sets it back to null.
     */
    private AudioPlayer audioPlayer = null;


    /**
     * ---------------------------------------------------------------------------------------------
     * MENUS DE OPCIONES
     * ---------------------------------------------------------------------------------------------
     */

    // AÑADIR FAVORITOS A UN DETERMINADO CATEGORIA
    private void showVerseOptionsDialog() {
        // Lists favorite categories and adds every selected row to the one picked; the adapter
        // instance is shared with the create-category dialog so a new category appears in this
        // list without reopening it.
        final CategoryAdapter2 adapter = new CategoryAdapter2(getHostContext());
        final ListDialog listDialog = new ListDialog(getHostContext());
        listDialog.setTitle(getStringRes(R.string.seleccione_categoria));

        // BOTON PARA CREAR NUEVA CATEGORIA
        listDialog.setActionOne(getStringRes(R.string.categoria_crear), R.drawable.icon_nuevo_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the same adapter lets the create dialog reload and notify it after the
                // insert.
                showCreateCategoryDialog(adapter);
            }
        });

        // BOTON PARA GESTIONAR CATEGORIAS
        listDialog.setActionTwo(getStringRes(R.string.admin_categorias), R.drawable.icon_settings_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening category management closes this dialog, so a stale category list is not
                // left on screen.
                host.openCategoryAdmin();
                listDialog.dismissDialog();
            }
        });

        listDialog.setListAdapter(adapter);
        listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only Highlight items trigger the insert; any other item type just closes the
                // dialog.
                Object selectedItem = parent.getItemAtPosition(position);
                if (selectedItem instanceof Highlight) {
                    Highlight category = (Highlight) selectedItem;
                    ArrayList<Location2> selectedVerses = new ArrayList<>();
                    // Selection is the expanded flag on each row, so all selected verses are
                    // saved, not just the tapped one.
                    for (Location2 verse : (ArrayList<Location2>) verses) {
                        if (verse.isExpanded()) {
                            selectedVerses.add(verse);
                        }
                    }
                    // GUARDO EL ID DEL VERSICULO EN LA BASE DE DATOS
                    FavoritesDatabase database = new FavoritesDatabase(getHostContext());
                    // The category's highlight id links each selected verse to the chosen
                    // category.
                    database.insertFavorites(selectedVerses, category.getHighlightId());
                    database.close();
                    showMessage(getStringRes(R.string.versiculos_added) + " <B>" + category.getName() + "</B>");
                    // reloadVerseLists must run first so newly favorited rows become
                    // DetailedLocation objects before reloadAdapterData hands the list and
                    // categories to the adapter.
                    reloadVerseLists(); // REFRESCO LA VISTA DE VERSICULOS
                    reloadAdapterData();
                }
                listDialog.dismissDialog();
            }
        });

        listDialog.setUp();
        // Keeping the dialog lets onConfigurationChanged dismiss it later.
        dialog = listDialog.getDialog();
    }

    private void showNoteSelectionDialog() {

        // Without a context the databases and dialogs below cannot be created, so nothing is
        // shown.
        if (getHostContext() == null) {
            return;
        }
        // OBTENGO LAS NOTAS DE LA BASE DE DATOS
        final NotesDatabase notesdb = new NotesDatabase(getHostContext());
        // Rows are added to the adapter in the same order as this list, which lets the click
        // handler index it by position.
        final ArrayList notes2 = notesdb.getNotes();
        notesdb.close();

        // AÑADO LOS TITULOS A UN ARRAY
        ArrayAdapter adaptador = new ArrayAdapter(getHostContext(), (R.layout.elemento_opciones_simple));
        for (Section note : (ArrayList<Section>) notes2) {
            adaptador.add(note.getDisplayTitle());
        }

        // CREO LA VENTANA DE DIALOGO
        final ListDialog listDialog = new ListDialog(getHostContext());
        listDialog.setTitle(getStringRes(R.string.seleccione_nota));
        listDialog.setCancelAction();

        // BOTON PARA ADMINISTRAR LAS NOTAS
        listDialog.setActionTwo(getStringRes(R.string.gestion_notas), R.drawable.icon_gestion_notas_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.openNotesManager();
                listDialog.dismissDialog();
            }
        });

        listDialog.setListAdapter(adaptador);
        listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into notes2 because the adapter rows were filled from it
                // in order.
                Section section = (Section) notes2.get(position);
                // ALMACENO LAS REFERENCIAS DE LOS VERSICULOS SELECCIONADOS
                ArrayList<Location2> items = new ArrayList<>();
                for (Location2 verse : (ArrayList<Location2>) verses) {
                    if (verse.isExpanded()) {
                        items.add(verse);
                    }
                }
                // GUARDO LAS REFERENCIAS DE VERSICULOS
                NotesDatabase database = new NotesDatabase(getHostContext());
                // Every selected row is attached to the chosen note in one insert.
                database.insertVerses(section, items);
                database.close();
                showMessageRes(R.string.versiculos_anexados_nota);
                listDialog.dismissDialog();
            }
        });


        // MOSTRAR VENTANA DE DIALOGO
        listDialog.setUp();
        dialog = listDialog.getDialog();
    }

    /**
     * Builds an HTML confirmation listing each selected verse as " - Book chapter:range", then
     * deletes the favorites only after the user confirms.
     */
    private void showDeleteFavoritesDialog() {

        // MENSAJE DE INFORMACION SOBRE LO QUE SE VA A REALIZAR
        InfoDialog infoDialog = new InfoDialog(getHostContext());
        infoDialog.setTitle(getStringRes(R.string.borrar_favoritos));

        // GENERAR CUERPO DE LA DESCRIPCION PREGUNTANDO SI SE ESTAN SEGURO DE ELIMINAR LOS FAVORITOS
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < verses.size(); i++) {
            if (((Location2) verses.get(i)).isExpanded()) {
                // For a selected row at chapter 3 with id range 5-6 in a book named Genesis, this
                // appends " - Genesis 3:5-6<BR>".
                content.append(" - ").append(book.getName()).append(" ").append(((Location2) verses.get(i)).getIndex()).append(":").append(((Location2) verses.get(i)).getIdRange()).append("<BR>");
            }
        }
        content.append("<BR>");
        content.append("<B>").append(getStringRes(R.string.borrar_favoritos_confirmacion)).append("</B>");
        infoDialog.setContent(content.toString());
        infoDialog.setCancelAction();
        infoDialog.setActionTwo(getStringRes(R.string.borrar), R.drawable.icon_borrar_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BUSCO TODOS LOS VERSICULOS SELECCIONADOS
                ArrayList<DetailedLocation> selected = new ArrayList<>();
                for (Location2 verse : (ArrayList<Location2>) verses) {
                    if (verse.isExpanded()) {
                        // Only rows currently replaced by favorite records are passed for
                        // deletion; selected verses that are not favorites are skipped.
                        if (verse instanceof DetailedLocation) {
                            selected.add((DetailedLocation) verse);
                        }
                    }
                }
                // BORRO LOS FAVORITOS
                FavoritesDatabase database = new FavoritesDatabase(getHostContext());
                database.deleteFavorites(selected);
                database.close();
                // After the delete, reloadVerseLists turns the removed favorites back into plain
                // Location2 rows, and reloadAdapterData redraws them.
                reloadVerseLists();
                reloadAdapterData();
                showMessageRes(R.string.favoritos_eliminados);
                infoDialog.dismissDialog();
            }
        });
        infoDialog.show();
        dialog = infoDialog.getDialog();
    }

    /**
     * Asks for confirmation, deletes the given footnote reference, then refreshes only the
     * footnotes.
     */
    private void showDeleteReferenceDialog(final Reference2 reference) {
        // MENSAJE DE INFORMACION SOBRE LO QUE SE VA A REALIZAR
        InfoDialog infoDialog = new InfoDialog(getHostContext());
        infoDialog.setTitle(getStringRes(R.string.borrar_referencia));
        infoDialog.setContent(getStringRes(R.string.borrar_referencia_pregunta));
        infoDialog.setCancelAction();
        infoDialog.setActionTwo(getStringRes(R.string.borrar), R.drawable.icon_borrar_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BORRAR LA REFERENCIA DE LA BASE DE DATOS
                ReferencesDatabase database = new ReferencesDatabase(getHostContext());
                database.deleteReference(reference);
                database.close();
                // RECARGAR NOTAS AL PIE
                reloadReferences();
                showMessageRes(R.string.referencia_borrada);
                infoDialog.dismissDialog();
            }
        });
        infoDialog.show();
        dialog = infoDialog.getDialog();
    }

    /**
     * Looks up the category whose id is the verse's getRank() value and returns its name, or an
     * empty string when no category is found.
     */
    private String categoryNameOf(DetailedLocation verse) {
        FavoritesDatabase categorydb = new FavoritesDatabase(getHostContext());
        Highlight category = categorydb.getCategory(verse.getRank());
        categorydb.close();
        String categoryName = "";
        if (category != null) {
            categoryName = category.getName();
        }
        return categoryName;
    }

    /**
     * Runs the shake animation on the floating icon; each audio state callback calls it after
     * changing the icon.
     */
    private void shakeIcon() {
        // ANIMACION
        Animation shake = AnimationUtils.loadAnimation(getHostContext(), R.anim.shake_mode_1);
        floatingIcon.startAnimation(shake);
    }

    /**
     * Opens the image-with-background screen with the Bible, book, chapter and the list positions
     * of the selected rows; for example, with rows 2 and 5 selected the extra holds [2, 5].
     */
    private void openVerseBackgroundActivity() {
        try {
            // CREO UN ARRAY DE VERSICULOS SELECCIONADOS
            ArrayList<Integer> selectedVerses = new ArrayList<>();
            for (int i = 0; i < verses.size(); i++) {
                if (((Location2) verses.get(i)).isExpanded()) {
                    selectedVerses.add(i);
                }
            }
            // INICIO LA ACTIVIDAD DE VERSICULOS
            Intent intent = new Intent(getHostContext(), VersiculoConFondoActivity.class);
            intent.putExtra("id_biblia", bible.getBookId());
            intent.putExtra("id_libro", book.getBookId());
            intent.putExtra("capitulo", chapter);
            intent.putExtra("array_seleccionados", selectedVerses);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showMessageRes(R.string.main_toast_error_reinicie);
        }
    }

    private void shareVerseText() {
        // An empty result from the builder skips the share sheet entirely, so nothing happens with
        // no visible message.
        String versesText = buildVersesText();
        // VERIFICAR EXISTA TEXTO SELECCIONADO
        if (!versesText.equals("")) {
            try {
                // COMPARTIR EL MENSAJE USANDO EL FRAMEWORK DE ANDROID
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getStringRes(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, versesText);
                // The chooser lets the user pick any app that accepts plain text, with the app
                // name as subject.
                startActivity(Intent.createChooser(sharingIntent, getStringRes(R.string.selecciona_destino)));
            } catch (Exception e) {
                showMessageRes(R.string.main_toast_error_reinicie);
            }
        }
    }

    /**
     * Builds the share menu whose row positions 0 to 3 must match the switch in the click handler
     * below.
     */
    private void showShareOptions() {
        // CREO UNA LISTA DE OPCIONES

        ArrayAdapter adaptador = new ArrayAdapter(getHostContext(), (R.layout.elemento_opciones_simple));
        adaptador.add(getStringRes(R.string.solo_texto));
        adaptador.add(getStringRes(R.string.texto_whatsapp));
        adaptador.add(getStringRes(R.string.imagen_fondo));
        // AÑADIR OPCION "VIDEO VERSICULO" SOLO SI EL SISTEMA OPERATIVO ES ANDROID 5.0 LOLLIPOP O SUPERIOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // VERIFICAR LAS PREFERENCIAS DE ACTIVACION DE VIDEOS DE VERSICULOS
            PreferencesHelper preferencesHelper = new PreferencesHelper(getHostContext());
            if (preferencesHelper.getString("habilitar_video_versiculos", "N").equals("S") || preferencesHelper.getBoolean("developer_mode", false)) {
                VideoGalleryZip videoGallery = new VideoGalleryZip(getHostContext());
                if (videoGallery.exists()) {
                    AppPreferences preferences = new AppPreferences(getHostContext());
                    if (!preferences.isVideoDisabled()) {
                        Location2 verse = getSingleSelectedVerse();
                        if (verse != null) {
                            adaptador.add(getStringRes(R.string.video_versiculo));
                        }
                    }
                }
            }
        }
        // CREAR VENTANA DE OPCIONES
        final ListDialog listDialog = new ListDialog(getHostContext());
        listDialog.setTitle(getStringRes(R.string.como_desea_compartir));
        listDialog.setCancelAction();

        listDialog.setListAdapter(adaptador);
        listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The single selected verse is read again at click time; it is null when zero or
                // several rows are selected, and openVideoVerseMaker then does nothing.
                Location2 verse = getSingleSelectedVerse();
                switch (position) {
                    case 0: // SOLO TEXTO
                        shareVerseText();
                        break;
                    case 1: // TEXTO FORMATEADO WHATSAPP
                        shareToWhatsApp();
                        break;
                    case 2: // IMAGEN DE FONDO
                        openVerseBackgroundActivity();
                        break;
                    case 3: // CREADOR DE VIDEO DE VERSICULOS
                        openVideoVerseMaker(verse);
                        break;
                }
                listDialog.dismissDialog();
            }
        });
        // MOSTRAR VENTANA DE DIALOGO
        listDialog.setUp();
        dialog = listDialog.getDialog();
    }

    /**
     * Builds markdown share text from the same inputs as buildVersesText and sends it straight to
     * a single package set on the intent instead of a chooser.
     */
    private void shareToWhatsApp() {
        // CREO EL TEXTO A MOSTRAR
        VerseTextBuilder citationBuilder = new VerseTextBuilder(getHostContext(), bible);
        citationBuilder.setBook(book);
        citationBuilder.setChapter(chapter);
        for (Location2 verse : (ArrayList<Location2>) verses) {
            // Every row is fed to the builder so it has the whole chapter, while only expanded
            // rows are marked as selected.
            citationBuilder.addToAllVerses(verse);
            if (verse.isExpanded()) {
                citationBuilder.addSelectedVerse(verse);
            }
        }
        String versesText = citationBuilder.getMarkdownShareText();
        // VERIFICAR EXISTA TEXTO SELECCIONADO
        if (!versesText.equals("")) {
            try {
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                // Restricting the intent to one package makes startActivity throw when that app is
                // not installed; the catch below turns that into an error message.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, versesText);
                startActivity(whatsappIntent);
            } catch (Exception e) {
                showMessageRes(R.string.error_whatsapp);
            }
        }
    }

    /**
     * Copies the citation built from the selected rows; an empty citation copies nothing and shows
     * no message.
     */
    private void copyCitation() {
        String citation = buildCitationText();
        if (!citation.isEmpty()) {
            // COPIAR TEXTO AL PORTAPAPELES
            boolean copied = AndroidUtils.copyToClipboard(getHostContext(), citation);
            if (copied) {
                showMessageRes(R.string.cita_biblica_copiada);
            } else {
                showMessageRes(R.string.error_copiar_portapapeles);
            }
        }
    }

    /**
     * Copies the full text of the selected verses, reporting whether the clipboard write
     * succeeded; empty text is skipped silently.
     */
    private void copyVerseText() {
        // CONSTRUIR EL TEXTO
        String versesText = buildVersesText();

        // SI HAY VERSICULOS, COPIARLOS AL PORTAPAPELES
        if (!versesText.equals("")) {
            boolean copied = AndroidUtils.copyToClipboard(getHostContext(), versesText);
            if (copied) {
                showMessageRes(R.string.versiculos_copiados);
            } else {
                showMessageRes(R.string.error_copiar_portapapeles);
            }
        }
    }

    /**
     * Prompts for a name and creates a favorites category, then reloads the category list that the
     * favorites dialog is showing.
     */
    private void showCreateCategoryDialog(final CategoryAdapter2 adapter) {
        // DIALOGO DE ENTRADA PARA EL NOMBRE DE LA CATEGORIA
        final EditTextDialog editDialog = new EditTextDialog(getHostContext());
        editDialog.setTitle(getStringRes(R.string.categoria_crear));
        editDialog.setInformation(getStringRes(R.string.categoria_introduce_nombre_nueva));
        editDialog.setCancelAction();

        // BOTON PARA GUARDAR LA CATEGORIA EN LA BASE DE DATOS
        editDialog.setActionTwo(getStringRes(R.string.categoria_crear), R.drawable.icon_nuevo_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoritesDatabase database = new FavoritesDatabase(getHostContext());
                // The entered text is inserted as it is; no length or duplicate check happens
                // here.
                database.addCategory(editDialog.getText2());
                database.close();
                // RECARGAR LISTA DE CATEGORIAS Y MOSTRAR INFORMACION
                adapter.reload();
                adapter.notifyDataSetChanged();
                showMessageRes(R.string.categoria_creada);
                editDialog.dismissDialog();
            }
        });

        // MOSTRAR DIALOGO
        editDialog.show();
        dialog = editDialog.getDialog();
    }

    /**
     * The reference dialog returns the Reference2 the user built; it is stored against the verse
     * captured here and the footnotes are reloaded.
     */
    private void showCreateReferenceDialog(final Location2 verse) {
        // MOSTRAR VENTANA DE DIALOGO
        CreateReferenceDialog window = new CreateReferenceDialog(getHostContext(), bible, book, verse);
        window.setListener(new CreateReferenceDialog.ReferenceListener() {
            @Override
            public void onReferenceSaved(Reference2 reference) {
                // GUARDAR EL ID DEL VERSICULO EN LA BASE DE DATOS
                ReferencesDatabase database = new ReferencesDatabase(getHostContext());
                database.insertReference(verse, reference);
                database.close();
                // RECARGAR NOTAS AL PIE
                reloadReferences();
                showMessageRes(R.string.referencia_creada);
            }
        });
        // The dialog's views must be initialized before its Dialog is taken for the shared field.
        window.initViews(); // CARGA LA VISTA PERSONALIZADA
        dialog = window.getDialog();
    }

    /**
     * Clears every row's selection and removes both preference keys, so restoreSelection has
     * nothing to reapply afterwards.
     */
    private void clearSelection() {
        // ACTUALIZO LISTA DE VERSICULOS
        for (Location2 verse : (ArrayList<Location2>) verses) {
            verse.setExpanded(false);
        }
        // VERSICULOS GUARDADOS EN PREFERENCIAS
        PreferencesHelper helper = new PreferencesHelper(getHostContext());
        helper.remove("versiculo_seleccionado");
        helper.remove("biblia_versiculo_seleccionado");
        // REFRESCAR LA LISTA DE VERSICULOS
        versesAdapter.setVerses(verses);
        versesAdapter.refresh();
    }

    /**
     * Sends a revision request with the Bible's details, the verse's book, chapter and id path,
     * and the user's comment; the outcome arrives through onConfigReceived or onRequestFailed
     * because this fragment is the listener.
     */
    private void sendRevisionReport(Location2 verse, String comment) {
        if (getHostContext() != null) {
            // The same address is compared in onConfigReceived to recognize this response, so both
            // strings must change together.
            RemoteConfigTask task = new RemoteConfigTask(getHostContext(), this, "https://www.scripture-app.example/app/and/scripts/v1/send_revision.php");
            task.addIntParam("id_biblia", bible.getBookId());
            task.addStringParam("biblia_nombre", bible.getTitle());
            task.addStringParam("biblia_nombre_corto", bible.getVersion());
            task.addStringParam("biblia_abreviatura", bible.getFolderName());
            task.addStringParam("biblia_idioma", bible.getDescription());
            // The verse's getSeries() and getIndex() values are sent as the book id and chapter.
            task.addIntParam("id_libro", verse.getSeries());
            task.addStringParam("libro_nombre", book.getName());
            task.addIntParam("capitulo", verse.getIndex());
            task.addStringParam("versiculos", verse.getIdPath());
            task.addStringParam("comentario", comment);
            task.start();
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * METODOS LOCALES
     * ---------------------------------------------------------------------------------------------
     */

    // MOSTRAR DIALOGO CON INFORMACION SOBRE EL FAVORITO SELECCIONADO
    private void showFavoriteInfoDialog(Location2 verse) {
        // Only favorite rows carry a category and a label, so the dialog is shown only for
        // DetailedLocation rows.
        if (verse instanceof DetailedLocation) {
            DetailedLocation favoriteVerse = (DetailedLocation) verse;
            // CREAR TEXTO DE DESCRIPCION DEL DIALOGO
            String versesText = "";
            versesText += "<B>" + bible.getTitle() + "</B>";
            versesText += "<BR>" + book.getName() + " " + favoriteVerse.getIndex() + ":" + favoriteVerse.getIdRange();
            // The verse text is shown in italics under the title and the reference, followed by
            // the category name from categoryNameOf.
            versesText += "<BR><I>" + favoriteVerse.toPlainText() + "</I>";
            // DIALOGO PARA ANADIR COMENTARIO
            EditTextDialog editDialog = new EditTextDialog(getHostContext());
            editDialog.setTitle(getStringRes(R.string.informacion_favorito));
            editDialog.setInformation(versesText + "<BR><BR><B>" + getStringRes(R.string.categoria) + ": <U>" + categoryNameOf(favoriteVerse) + "</U></B>");
            // The favorite's current label pre-fills the edit field so the user edits the existing
            // comment.
            editDialog.setText2(favoriteVerse.getLabel());

            // IR A LAS OPCIONES DE CATEGORIAS
            editDialog.setActionOne(getStringRes(R.string.admin_categorias), R.drawable.icon_settings_white, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.openCategoryAdmin();
                    editDialog.dismissDialog();
                }
            });

            // GUARDAR EL COMENTARIO EN LA BASE DE DATOS
            editDialog.setActionTwo(getStringRes(R.string.guardar_comentario), R.drawable.icon_save_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTUALIZO EL FAVORITO CON EL NUEVO COMENTARIO
                    favoriteVerse.setLabel(editDialog.getText2());
                    FavoritesDatabase favoritesdb = new FavoritesDatabase(getHostContext());
                    favoritesdb.updateFavorite(favoriteVerse);
                    favoritesdb.close();
                    // RECARGAR LISTA DE VERSICULOS
                    reloadVerseLists();
                    showMessageRes(R.string.guardar_comentario_ok);
                    editDialog.dismissDialog();
                }
            });
            editDialog.show();
            dialog = editDialog.getDialog();
        }
    }

    /**
     * Feeds all rows to the citation builder and marks the selected ones, returning its citation
     * string.
     */
    private String buildCitationText() {
        // CREO EL TEXTO A MOSTRAR
        VerseCitationBuilder citationBuilder = new VerseCitationBuilder(bible);
        citationBuilder.setBook(book);
        citationBuilder.setChapter(chapter);
        for (Location2 verse : (ArrayList<Location2>) verses) {
            citationBuilder.addToAllVerses(verse);
            if (verse.isExpanded()) {
                citationBuilder.addSelectedVerse(verse);
            }
        }
        return citationBuilder.getCitation();
    }

    /**
     * Called from onAttach, before onCreateView, so the data below exists when the view is built;
     * the host context must implement ReaderHost, or the cast throws.
     */
    private void restoreState() {
        // RESTAURO LOS PARAMETROS GUARDADOS
        host = (ReaderHost) getHostContext();
        bibleTypeface = host.getTypeface();
        Bundle args = requireArguments();
        if (args != null) {
            int bibleId = args.getInt("id_biblia", -1);
            // The Bible id comes from the arguments with -1 as the missing-key default; a null
            // result leaves the book and rows unset, and onCreateView then returns a bare layout.
            bible = host.findBible(bibleId);
            if (bible != null) {
                // BUSCO EL LIBRO Y ABRO EL CAPITULO
                int bookId = host.getBookIndex();
                book = bible.findChapter(getHostContext(), bookId);
                chapter = host.getChapterIndex();
                // ESTADO DE LA VISTA DE VERSCULOS
                nightMode = args.getBoolean("night_mode", false);
                biblicalTextStyle = args.getBoolean("estilo_texto_biblico", false);
                lineSeparators = args.getBoolean("linea_versiculos", false);
                fontSize = args.getInt("font_size", 18);
                if (book != null) {
                    // Rows and headers are loaded first, then reloadVerseLists swaps in favorite
                    // records for matching verses.
                    verses = bible.loadChapterLines(getHostContext(), book.getBookId(), chapter);
                    highlights = bible.getTitlesForChapter(getHostContext(), book.getBookId(), chapter);
                    // RECARGO LAS LISTAS DE VERSICULOS
                    reloadVerseLists();
                    // OBTENGO LOS DICCIONARIOS SEGUN EL IDIOMA DE LA BIBLIA SELECCIONADA
                    DictionaryDatabase database = new DictionaryDatabase(getHostContext());
                    // The Bible's description is used as the language key for choosing
                    // dictionaries.
                    dictionaries = database.getDictionariesByLanguage(bible.getDescription());
                    database.close();
                } else {
                    // With no book found, the lists are emptied so the adapter shows nothing.
                    verses.clear();
                    highlights.clear();
                }
            }
        }
    }

    /**
     * Returns a row only when exactly one is selected; with zero or two or more selected it
     * returns null, so callers can offer single-verse features only.
     */
    private Location2 getSingleSelectedVerse() {
        Location2 selected = new Location2();
        int count = 0;
        for (Location2 location : (ArrayList<Location2>) verses) {
            if (location.isExpanded()) {
                count++;
                selected = location;
            }
        }
        if (count == 1) {
            return selected;
        }
        return null;
    }

    // RECUPERAR LOS VERSICULOS SELECCIONADOS GUARDADOS EN PREFERENCIAS
    private void restoreSelection() {

        // Reads back what toggleVerseSelection saved; the ids are applied only when the saved
        // Bible id matches this page's Bible.
        PreferencesHelper helper = new PreferencesHelper(getHostContext());
        int savedBible = helper.getInt("biblia_versiculo_seleccionado", -1);

        // COMPROBAR LOS VERSICULOS A MOSTRAR SON LOS MISMOS QUE SE DESEAN SELECCIONAR
        if (bible.getBookId() == savedBible) {
            // VERSICULOS GUARDADOS EN PREFERENCIAS
            String storedVerseIds = helper.getString("versiculo_seleccionado", "");
            // RECORRO LOS IDENTIFICADORES DE LOS VERSICULOS GUARDADOS
            String[] selectedVerses = storedVerseIds.split(":");
            for (String selectedVerse : selectedVerses) {
                if (!selectedVerse.isEmpty()) {
                    // MARCADORES DE LOS VERSICULOS
                    for (Location2 verse : (ArrayList<Location2>) verses) {
                        if (verse.getIdPath().equals(selectedVerse)) {
                            // This only sets flags; rows already selected and not in the stored
                            // list keep their state.
                            verse.setExpanded(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces each row that matches a favorite in this chapter with the favorite record, and
     * turns rows that are no longer favorites back into plain Location2 objects.
     */
    private void reloadVerseLists() {
        if (book == null) {
            return;
        }
        // OBTENGO LA LISTA DE VERSICULOS FAVORITOS
        FavoritesDatabase favoritesdb = new FavoritesDatabase(getHostContext());
        ArrayList<DetailedLocation> favoriteVerses = favoritesdb.getFavoritesByChapter(bible.getBookId(), book.getBookId(), chapter);
        favoritesdb.close();


        for (int i = 0; i < verses.size(); i++) {
            boolean hasFavoritos = false;
            // MARCO LOS VERSICULOS FAVORITOS
            for (DetailedLocation verse : favoriteVerses) {
                if (((Location2) verses.get(i)).isSameLocation(verse)) {
                    // The favorite record takes the row's text and selection, so the swap keeps
                    // what the list shows and what the user selected.
                    verse.setText(((Location2) verses.get(i)).getText());
                    verse.setExpanded(((Location2) verses.get(i)).isExpanded());
                    verses.set(i, verse);
                    hasFavoritos = true;
                    break;
                }
            }
            // SI EL VERSICULO ERA FAVORITO Y YA NO LO ES, CONVERTIRLO DE NUEVO
            if (verses.get(i) instanceof DetailedLocation && !hasFavoritos) {
                Location2 verse2 = new Location2();
                verse2.setGroup(((Location2) verses.get(i)).getGroup());
                verse2.setSeries(((Location2) verses.get(i)).getSeries());
                verse2.setIndex(((Location2) verses.get(i)).getIndex());
                verse2.parseIds(((Location2) verses.get(i)).getIdPath());
                verse2.setText(((Location2) verses.get(i)).getText());
                verse2.setExpanded(((Location2) verses.get(i)).isExpanded());
                verses.set(i, verse2);
            }
        }
    }

    // VENTANA DE SELECCION DE VERSICULOS
    private void showVerseSelector() {

        // Without a book there are no rows to pick from.
        if (book == null) {
            return;
        }

        VersesDialog window = new VersesDialog(getHostContext(), verses, book, chapter);
        window.setListener(new VersesDialog.Listener() {
            @Override
            public void onVerseSelected(Location2 selectedVerse) {
                for (int i = 0; i < verses.size(); i++) {
                    if (((Location2) verses.get(i)).isSameLocation(selectedVerse)) {
                        // MARCAR EL VERSICULO SELECCIONADO
                        toggleVerseSelection(i);
                        // MOVER LA VISTA AL VERSICULO
                        scrollToFirstSelected();
                        break;
                    }
                }
            }
        });

        // MOSTRAR VENTANA DE DIALOGO
        window.open();
        dialog = window.getDialog();
    }

    /**
     * Picks the visible or transparent divider drawable from lineSeparators; when the drawable
     * cannot be loaded, the current divider stays.
     */
    private void updateDivider() {
        int dividerRes = lineSeparators
                ? R.drawable.linea_entre_versiculos
                : R.drawable.linea_entre_versiculos_transparente;
        Drawable dividerDrawable = ContextCompat.getDrawable(getHostContext(), dividerRes);
        if (dividerDrawable != null) {
            // Removing before adding keeps one copy of the decoration attached no matter how many
            // times this runs.
            versesRecycler.removeItemDecoration(verseDivider);
            verseDivider.setDrawable(dividerDrawable);
            versesRecycler.addItemDecoration(verseDivider);
        }
    }

    /**
     * Opens the verse actions dialog for the tapped row; the listener routes each option to the
     * helper methods above.
     */
    private void showVerseActionsDialog(final int position) {

        if (book == null) {
            return;
        }

        // SI ESTA NO SELECCIONADO, MARCARLO
        final Location2 verse = ((Location2) verses.get(position));
        // A tap only ever selects, never deselects, because the favorites, notes, sharing and copy
        // actions work on all selected rows.
        if (!((Location2) verses.get(position)).isExpanded()) {
            toggleVerseSelection(position);
        }
        VerseOptionsDialog window = new VerseOptionsDialog(getHostContext());
        window.setBook(bible);
        window.setChapter(book);
        window.setVerses(verses);
        // The dictionaries list is what the dialog receives through setParallelVerses.
        window.setParallelVerses(dictionaries);
        window.setVerseIndex(position);
        window.setListener(new VerseOptionsDialog.VerseOptionsListener() {
            @Override
            public void highlightText() {
                showTextSelectionDialog(verse);
            }

            @Override
            public void openReference(Reference2 reference) {
                // Opening a reference from this dialog offers to delete it.
                showDeleteReferenceDialog(reference);
            }

            @Override
            public void deselectVerses() {
                clearSelection();
            }

            @Override
            public void searchDefinitions() {
                openStrongDictionary(verse);
            }

            @Override
            public void searchDictionary() {
                showDictionarySelection(verse);
            }

            @Override
            public void attachNote() {
                showNoteSelectionDialog();
            }

            @Override
            public void showParallel() {
                openParallelBible(verse);
            }

            @Override
            public void removeFavorites() {
                showDeleteFavoritesDialog();
            }

            @Override
            public void addFavorites() {
                showVerseOptionsDialog();
            }

            @Override
            public void createReference() {
                showCreateReferenceDialog(verse);
            }

            @Override
            public void playAudio() {
                showAudioPlayerOptions(verse);
            }

            @Override
            public void manageCategories() {
                host.openCategoryAdmin();
            }

            @Override
            public void copyToClipboard() {
                showCopyOptions();
            }

            @Override
            public void showFavoriteInfo() {
                showFavoriteInfoDialog(verse);
            }

            @Override
            public void shareVerse() {
                showShareOptions();
            }

            @Override
            public void requestReview() {
                showRevisionDialog(verse);
            }
        });
        window.setupTabs();
        dialog = window.getDialog();
    }

    /**
     * Wires the floating play button only when the audio player preference is on; with it off,
     * neither the icon nor any existing player is touched, and any exception is only logged.
     */
    private void setupAudioPlayer() {

        try {
            PreferencesHelper helper = new PreferencesHelper(getHostContext());
            if (helper.getBoolean("habilitar_reproductor", false)) {
                if (book != null) {
                    // When the Bible has audio for this book, the icon gets its listeners;
                    // otherwise the icon is hidden and any player is released.
                    if (bible.hasTestamentFor(book.getBookId())) {
                        if (audioPlayer == null) {
                            audioPlayer = new AudioPlayer(getHostContext(), this);
                        } else {
                            // An existing player is released so audio from the previous chapter
                            // stops when goToChapter calls this.
                            audioPlayer.release();
                        }
                        floatingIcon.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // A long press releases the player and consumes the event so no
                                // click follows.
                                if (audioPlayer != null) {
                                    audioPlayer.release();
                                }
                                return true;
                            }
                        });
                        // ESCUCHO EVENTO DE CLICK PARA ACTIVAR LA REPRODUCCION
                        floatingIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The player can be null after onPause released it, so a click
                                // recreates it on demand.
                                if (audioPlayer == null) {
                                    audioPlayer = new AudioPlayer(getHostContext(), BibleVersesFragment.this);
                                }
                                if (audioPlayer.isPlaying()) {
                                    audioPlayer.pause();
                                } else if (book != null) {
                                    final AudioFile audioFile = new AudioFile(getHostContext(), bible, book.getBookId(), chapter);
                                    if (audioFile.exists()) {
                                        if (audioPlayer != null) {
                                            // A paused player resumes where it stopped; otherwise
                                            // the chapter file is loaded and played from the
                                            // start.
                                            if (audioPlayer.isResumable()) {
                                                audioPlayer.resume();
                                            } else {
                                                audioPlayer.setAudioFile(audioFile);
                                                audioPlayer.play();
                                            }
                                        }
                                    } else {
                                        // When the chapter audio is not on disk, a download dialog
                                        // opens and a successful download plays the file at once.
                                        HighlightDialog window = new HighlightDialog(getHostContext(), audioFile, new DownloadListener() {
                                            @Override
                                            public void onError(DownloadableFile file, int errorCode) {
                                                showMessageRes(R.string.descarga_error);
                                            }

                                            @Override
                                            public void onProgress(DownloadableFile file, int percentage) {
                                                // IMPLEMENTACION NO USADA
                                            }

                                            @Override
                                            public void onCancelled(DownloadableFile file) {
                                                showMessageRes(R.string.descarga_cancelada_usuario);
                                            }

                                            @Override
                                            public void onSuccess(DownloadableFile file) {
                                                if (file instanceof AudioFile) {
                                                    if (audioPlayer != null) {
                                                        audioPlayer.setAudioFile((AudioFile) file);
                                                        audioPlayer.play();
                                                    }
                                                }
                                            }
                                        });
                                        window.setDialogTitle(getStringRes(R.string.descargando) + " AUDIO");
                                        window.setMessage("<BIG><B>" + book.getName() + " " + audioFile.getVerse() + "</B></BIG><BR><BR>" +
                                                getStringRes(R.string.catalogo_descarga_titulo_informacion));
                                        window.showEditDialog();
                                    }
                                }
                            }
                        });

                        // ESCUCHO EVENTO DE SCROLL PARA MOSTRAR U OCULTAR EL ICONO
                        versesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            // RecyclerView also calls onScrolled with zero deltas after a layout
                            // pass, so this flag sets the icon's first visibility once the list is
                            // laid out.
                            boolean initialized = false;

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                updateFloatingIcon(recyclerView);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // ACTIVAR ICONO AL INICIAR LA INTERFAZ DE USUARIO
                                if (!initialized) {
                                    updateFloatingIcon(recyclerView);
                                    initialized = true;
                                }
                            }

                            // OCULTAR EL ICONO AL LLEGAR AL FINAL DE LA LISTA, MOSTRARLO EN LOS DEMAS CASOS
                            private void updateFloatingIcon(RecyclerView recyclerView) {
                                // More content below shows the icon; being at the bottom of a
                                // scrollable list hides it; a list that fits the screen shows it.
                                if (recyclerView.canScrollVertically(1)) {
                                    if (floatingIcon.getVisibility() == View.INVISIBLE) {
                                        Animation animation = AnimationUtils.loadAnimation(getHostContext(), R.anim.zoom_in);
                                        floatingIcon.startAnimation(animation);
                                        floatingIcon.setVisibility(View.VISIBLE);
                                    }
                                } else if (recyclerView.canScrollVertically(-1)) {
                                    if (floatingIcon.getVisibility() == View.VISIBLE) {
                                        Animation animation = AnimationUtils.loadAnimation(getHostContext(), R.anim.zoom_out);
                                        floatingIcon.startAnimation(animation);
                                        floatingIcon.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (floatingIcon.getVisibility() == View.INVISIBLE) {
                                        Animation animation = AnimationUtils.loadAnimation(getHostContext(), R.anim.zoom_in);
                                        floatingIcon.startAnimation(animation);
                                        floatingIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    } else {
                        // The book has no audio for this Bible, so the icon zooms out if visible
                        // and playback stops.
                        if (floatingIcon.getVisibility() == View.VISIBLE) {
                            Animation animation = AnimationUtils.loadAnimation(getHostContext(), R.anim.zoom_out);
                            floatingIcon.startAnimation(animation);
                            floatingIcon.setVisibility(View.INVISIBLE);
                        }
                        if (audioPlayer != null) {
                            audioPlayer.release();
                        }
                    }
                } else {
                    // With no book, the icon is hidden and the player released the same way.
                    if (floatingIcon.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(getHostContext(), R.anim.zoom_out);
                        floatingIcon.startAnimation(animation);
                        floatingIcon.setVisibility(View.INVISIBLE);
                    }
                    if (audioPlayer != null) {
                        audioPlayer.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the plain share text from all rows, marking the selected ones; sharing and copying
     * both use this result.
     */
    private String buildVersesText() {
        // CREO EL TEXTO A MOSTRAR
        VerseTextBuilder versesbuilder = new VerseTextBuilder(getHostContext(), bible);
        versesbuilder.setBook(book);
        versesbuilder.setChapter(chapter);
        for (Location2 verse : (ArrayList<Location2>) verses) {
            versesbuilder.addToAllVerses(verse);
            if (verse.isExpanded()) {
                versesbuilder.addSelectedVerse(verse);
            }
        }
        return versesbuilder.getShareText();
    }

    // RECARGAR NOTAS AL PIE
    private void reloadReferences() {
        // RELEER LAS NOTAS AL PIE DE LA BASE DE DATOS
        ReferencesDatabase database = new ReferencesDatabase(getHostContext());
        ArrayList<Reference2> references = database.getReferencesByChapter(bible.getBookId(), book.getBookId(), chapter);
        database.close();
        // ACTUALIZAR EL ADAPTADOR
        versesAdapter.setFootnotes(references);
        versesAdapter.refresh();
    }

    // OPCIONES AL COPIAR
    private void showCopyOptions() {
        // CREAR LISTA DE OPCIONES PARA SELECCIONAR
        ArrayAdapter adaptador = new ArrayAdapter(getHostContext(), (R.layout.elemento_opciones_simple));
        // The first option shows a preview of the citation it will copy.
        String citationLabel = getStringRes(R.string.cita_biblica) + " " + buildCitationText();
        adaptador.add(citationLabel);
        adaptador.add(getStringRes(R.string.texto_versiculo));
        // OPCIONES A MOSTRAR
        final ListDialog listDialog = new ListDialog(getHostContext());
        listDialog.setTitle(getStringRes(R.string.copiar_portapapeles));
        listDialog.setCloseAction();

        listDialog.setListAdapter(adaptador);
        listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 copies the citation and row 1 the verse text, matching the order the rows
                // were added.
                switch (position) {
                    case 0:
                        copyCitation();
                        break;
                    case 1:
                        copyVerseText();
                        break;
                }
                listDialog.dismissDialog();
            }
        });
        // MOSTRAR VENTANA DE DIALOGO
        listDialog.setUp();
        dialog = listDialog.getDialog();
    }

    /**
     * Pushes the current rows, headers, categories, footnotes and colored marks to the adapter and
     * redraws; without a book, footnotes and marks are set to empty lists.
     */
    private void reloadAdapterData() {

        // CARGANDO CATEGORIAS FAVORITAS
        FavoritesDatabase database = new FavoritesDatabase(getHostContext());
        ArrayList<Highlight> categories = database.getAllCategories();
        database.close();

        // VERSICULOS Y NOTAS AL PIE
        versesAdapter.setVerses(verses);

        // ASIGNO TITULOS Y PARRAFOS
        versesAdapter.setHeaders(highlights);

        // ASIGNO SUBRAYADOS Y CATEGORIAS EN EL ADAPTADOR
        versesAdapter.setMarkers(categories);

        // RELOADING REFERENCIAS AL PIE
        if (book != null) {
            ReferencesDatabase referencesDatabase = new ReferencesDatabase(getHostContext());
            ArrayList<Reference2> references = referencesDatabase.getReferencesByChapter(bible.getBookId(), book.getBookId(), chapter);
            referencesDatabase.close();

            versesAdapter.setFootnotes(references);

            // RELOADING PARRAFOS COLOREADOS
            MarksDb marksDatabase = new MarksDb(getHostContext());
            // This local list holds Highlight2 marks and hides the field of the same name, which
            // holds headers.
            ArrayList<Highlight2> highlights = marksDatabase.getHighlightsByChapter(bible.getBookId(), book.getBookId(), chapter);
            marksDatabase.close();

            versesAdapter.setHighlights(highlights);
        } else {
            versesAdapter.setFootnotes(new ArrayList<Reference2>());
            versesAdapter.setHighlights(new ArrayList<Highlight2>());
        }

        versesAdapter.refresh();
    }

    /**
     * Offers the player choices for the verse; narration and online audio are listed only when the
     * Bible has audio for the verse's book, so positions 2 and 3 exist only then.
     */
    private void showAudioPlayerOptions(final Location2 verse) {

        // CREAR LISTA DE OPCIONES PARA SELECCIONAR
        ArrayAdapter adaptador = new ArrayAdapter(getHostContext(), (R.layout.elemento_opciones_simple));
        adaptador.add(getStringRes(R.string.reproductor_clasico));
        adaptador.add(getStringRes(R.string.reproductor_notificacion));
        if (bible.hasTestamentFor(verse.getSeries())) {
            adaptador.add(getStringRes(R.string.narracion));
            adaptador.add(getStringRes(R.string.audio_biblia_internet));
        }
        // OPCIONES A MOSTRAR
        final ListDialog listDialog = new ListDialog(getHostContext());
        listDialog.setTitle(getStringRes(R.string.seleccione_reproductor));
        listDialog.setCancelAction();

        listDialog.setListAdapter(adaptador);
        listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {

                    if (position == 0) {
                        // INICIO LA ACTIVIDAD DEL AUDIO
                        Intent intent = new Intent(getHostContext(), ReproductorActivity.class);
                        // The verse's getGroup() value is sent as the Bible id, getSeries() as the
                        // book and getIndex() as the chapter.
                        intent.putExtra("id_biblia", verse.getGroup());
                        intent.putExtra("id_libro", verse.getSeries());
                        intent.putExtra("capitulo", verse.getIndex());
                        intent.putExtra("versiculos", verse.getIdPath());
                        startActivity(intent);
                    }
                    if (position == 1) {
                        // VERIFICAR PERMISO NOTIFICACIONES
                        if (AndroidUtils.areNotificationsEnabled(getHostContext())) {
                            // INICIAR REPRODUCTOR
                            Intent i = new Intent(getHostContext(), ReproductorClassicService.class);
                            i.setAction("INICIAR");
                            i.putExtra("id_biblia", verse.getGroup());
                            i.putExtra("id_libro", verse.getSeries());
                            i.putExtra("capitulo", verse.getIndex());
                            i.putExtra("versiculos", verse.getIdPath());
                            getHostContext().startService(i);
                        } else {
                            showMessageRes(R.string.notificaciones_no_activadas);
                        }
                    }
                    if (position == 2) {
                        // VERIFICAR PERMISO NOTIFICACIONES
                        if (AndroidUtils.areNotificationsEnabled(getHostContext())) {
                            // INICIAR REPRODUCTOR
                            Intent it = new Intent(getHostContext(), ReproductorVIPService.class);
                            it.setAction("INICIAR");
                            it.putExtra("id_biblia", verse.getGroup());
                            it.putExtra("id_libro", verse.getSeries());
                            it.putExtra("capitulo", verse.getIndex());
                            // The narration service receives no verse ids, only Bible, book and
                            // chapter.
                            getHostContext().startService(it);
                        } else {
                            showMessageRes(R.string.notificaciones_no_activadas);
                        }
                    }
                    if (position == 3) {
                        // INICIO LA ACTIVIDAD DEL AUDIO EN INTERNET
                        Intent intent = new Intent(getHostContext(), AudioBibliaActivity.class);
                        intent.putExtra("id_biblia", verse.getGroup());
                        intent.putExtra("id_libro", verse.getSeries());
                        intent.putExtra("capitulo", verse.getIndex());
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    showMessageRes(R.string.main_toast_error_reinicie);
                }

                listDialog.dismissDialog();
            }
        });
        // MOSTRAR VENTANA DE DIALOGO
        listDialog.setUp();
        dialog = listDialog.getDialog();
    }

    /**
     * Opens the text-marking dialog on the verse text; saving stores a colored mark and deleting
     * removes the verse's marks, both then re-reading the chapter's marks.
     */
    private void showTextSelectionDialog(final Location2 verse) {
        if (getHostContext() != null) {
            dialogs.HighlightDialog window = new dialogs.HighlightDialog(getHostContext(), verse.getText(), new dialogs.HighlightDialog.Listener() {
                @Override
                public void onSave(int startPosition, int length, int color, int type) {
                    if (book != null) {
                        // A -1 start or length means nothing to save, and a start equal to the
                        // length value is skipped as well.
                        if (startPosition != -1 && length != -1 && startPosition != length) {
                            // GUARDAR RESALTADO EN LA BASE DE DATOS
                            int prefixLength = verse.getIdPath().length() + 1;
                            int verseStart = startPosition + prefixLength;
                            int verseEnd = length + prefixLength;
                            Highlight2 highlight = new Highlight2(verse, 1, color, type, verseStart, verseEnd);
                            MarksDb database = new MarksDb(getHostContext());
                            database.insertHighlight(highlight);
                            // ACTUALIZAR LA LISTA DE RESALTADOS EN EL CAPITULO
                            ArrayList<Highlight2> chapterHighlights = database.getHighlightsByChapter(bible.getBookId(), book.getBookId(), chapter);
                            database.close();
                            // REFRESCAR VERSICULOS
                            versesAdapter.setHighlights(chapterHighlights);
                            versesAdapter.refresh();
                        }
                    }

                }

                @Override
                public void onDelete() {
                    // BORRAR RESALTADO EN LA BASE DE DATOS
                    if (book != null) {
                        MarksDb database = new MarksDb(getHostContext());
                        // Marks are removed by verse, not by the range shown in the dialog.
                        database.deleteHighlight(verse);
                        // ACTUALIZAR LA LISTA DE RESALTADOS EN EL CAPITULO
                        ArrayList<Highlight2> chapterHighlights = database.getHighlightsByChapter(bible.getBookId(), book.getBookId(), chapter);
                        database.close();
                        // REFRESCAR LISTA DE VERSICULOS
                        versesAdapter.setHighlights(chapterHighlights);
                        versesAdapter.refresh();
                    }
                }
            });
            // MOSTRAR VENTANA DE DIALOGO
            window.open();
            dialog = window.getDialog();
        }
    }

    // MARCAR UN VERSICULO COMO SELECCIONADO
    private void toggleVerseSelection(int position) {
        // Out-of-range positions are ignored, so a stale position from the adapter does nothing.
        if (position >= 0 && position < verses.size()) {
            Location2 verse = (Location2) verses.get(position);
            if (verse != null) {
                verse.setExpanded(!verse.isExpanded());
                // ALMACENO LOS IDENTIFICADORES DE LOS VERSICULOS SELECCIONADOS
                StringBuilder storedIds = new StringBuilder();
                for (Location2 item : (ArrayList<Location2>) verses) {
                    if (item.isExpanded()) {
                        if (storedIds.length() != 0) {
                            storedIds.append(":");
                        }
                        storedIds.append(item.getIdPath());
                    }
                }
                PreferencesHelper helper = new PreferencesHelper(getHostContext());
                if (storedIds.length() == 0) {
                    helper.remove("versiculo_seleccionado");
                    helper.remove("biblia_versiculo_seleccionado");
                } else {
                    helper.putString("versiculo_seleccionado", storedIds.toString());
                    // The Bible id is saved alongside so restoreSelection ignores the ids when
                    // another Bible is shown.
                    helper.putInt("biblia_versiculo_seleccionado", bible.getBookId());
                }
                // ACTUALIZAR LISTA DE VERSICULOS
                versesAdapter.setVerses(verses);
                versesAdapter.refresh();
            }
        }
    }

    // SOLICITAR REVISION DE UN VERSICULO
    private void showRevisionDialog(final Location2 verse) {
        // The dialog needs the book name for its header, so nothing opens without one.
        if (getHostContext() == null || book == null) {
            return;
        }
        // OBTENGO EL TEXTO DEL VERSICULO
        String verseInfo = "";
        verseInfo += "<B>" + bible.getTitle() + "</B>";
        verseInfo += "<BR>" + book.getName() + " " + verse.getIndex() + ":" + verse.getIdRange();
        verseInfo += "<BR><I>" + verse.toPlainText() + "</I>";
        // CARGO LA VENTANA PARA DESCRIBIR EL ERROR
        EditTextDialog editDialog = new EditTextDialog(getHostContext());
        editDialog.setTitle(getStringRes(R.string.error_tipografico));
        editDialog.setInformation(verseInfo + "<BR><BR><B>" + getStringRes(R.string.describa_error) + ":</B>");
        editDialog.setCancelAction();
        // BOTON PARA SOLICITAR LA REVISION
        editDialog.setActionTwo(getStringRes(R.string.solicitar_revision), R.drawable.icon_enviar_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ENVIAR LA SOLICITUD SOLO SI SE HA DESCRITO EL ERROR
                String comentario = editDialog.getText2();
                // An empty description keeps the dialog open with a reminder; only a non-empty one
                // is sent and closes it.
                if (comentario.isEmpty()) {
                    showMessageRes(R.string.describa_error);
                } else {
                    sendRevisionReport(verse, comentario);
                    editDialog.dismissDialog();
                }
            }
        });
        // MOSTRAR VENTANA DE DIALOGO
        editDialog.show();
        dialog = editDialog.getDialog();
    }

    /**
     * Opens the parallel view through the host rather than startActivity, passing the verse
     * location and the "SI" flag to jump to the verse; nothing opens when the host is null.
     */
    private void openParallelBible(Location2 verse) {
        try {
            // INICIO LA ACTIVIDAD DE BIBLIA PARALELA
            Intent intent = new Intent(getHostContext(), ParaleloActivity.class);
            intent.putExtra("id_biblia", verse.getGroup());
            intent.putExtra("id_libro", verse.getSeries());
            intent.putExtra("capitulo", verse.getIndex());
            intent.putExtra("versiculos", verse.getIdPath());
            intent.putExtra("activar_ir_a_versiculo", "SI");
            if (host != null) {
                host.openActivity(intent);
            }
        } catch (Exception e) {
            showMessageRes(R.string.main_toast_error_reinicie);
        }
    }

    /**
     * Passes the verse to the video maker through AppPreferences instead of intent extras, then
     * asks the host to start it; a null verse does nothing.
     */
    private void openVideoVerseMaker(Location2 verse) {
        if (verse != null) {
            try {
                // GUARDO LAS PREFERENCIAS DEL VIDEO DE VERSICULOS
                AppPreferences preferences = new AppPreferences(getHostContext());
                preferences.setBibleId(verse.getGroup());
                preferences.setBookId(verse.getSeries());
                preferences.setChapter(verse.getIndex());
                preferences.setVerses(verse.getIdPath());
                preferences.setVerseText(verse.toPlainText());
                if (host != null) {
                    host.startVideoMaker();
                }
            } catch (Exception e) {
                showMessageRes(R.string.main_toast_error_reinicie);
            }
        }
    }

    private void openDictionaryEntry(Location2 verse, Annotation dictionary) {
        try {
            // INICIO LA ACTIVIDAD DEL DICCIONARIO
            Intent intent = new Intent(getHostContext(), DiccionarioActivity.class);
            // The dictionary's getStartVerse() value is sent as the dictionary id.
            intent.putExtra("id_diccionario", dictionary.getStartVerse());
            intent.putExtra("id_biblia", verse.getGroup());
            intent.putExtra("id_libro", verse.getSeries());
            intent.putExtra("capitulo", verse.getIndex());
            intent.putExtra("versiculos", verse.getIdPath());
            startActivity(intent);
        } catch (Exception e) {
            showMessageRes(R.string.main_toast_error_reinicie);
        }
    }

    private void openStrongDictionary(Location2 verse) {
        try {
            // INICIO LA ACTIVIDAD DEL DICCIONARIO STRONG
            Intent intent = new Intent(getHostContext(), DiccionarioStrongActivity.class);
            intent.putExtra("id_biblia", verse.getGroup());
            intent.putExtra("id_libro", verse.getSeries());
            intent.putExtra("capitulo", verse.getIndex());
            intent.putExtra("versiculos", verse.getIdPath());
            startActivity(intent);
        } catch (Exception e) {
            showMessageRes(R.string.main_toast_error_reinicie);
        }
    }

    // MOSTRAR LISTA DE OPCIONES DE DICCIONARIOS
    private void showDictionarySelection(final Location2 verse) {
        // With exactly one dictionary it opens at once; otherwise a list is shown, which is empty
        // when no dictionary matched the Bible's language.
        if (dictionaries.size() == 1) {
            Annotation dict = (Annotation) dictionaries.get(0);
            openDictionaryEntry(verse, dict);
        } else {
            ArrayAdapter adaptador = new ArrayAdapter(getHostContext(), (R.layout.elemento_opciones_simple));
            for (Annotation dictionary : (ArrayList<Annotation>) dictionaries) {
                adaptador.add(dictionary.getTitle());
            }
            final ListDialog listDialog = new ListDialog(getHostContext());
            listDialog.setTitle(getStringRes(R.string.seleccione_diccionario));
            listDialog.setCancelAction();
            listDialog.setListAdapter(adaptador);
            listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Annotation selected = (Annotation) dictionaries.get(position);
                    openDictionaryEntry(verse, selected);

                    listDialog.dismissDialog();
                }
            });
            listDialog.setUp();
            dialog = listDialog.getDialog();
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * EVENTOS DE INTERFACES
     * ---------------------------------------------------------------------------------------------
     */

    @Override
    public void onBookSelected(Book bible) {
        // Hands the chosen Bible to the host, which decides how to switch.
        if (host != null) {
            host.selectBible(bible);
        }
    }

    @Override
    public void onVerseLongClick(int position) {
        // A long press only toggles selection, without opening the actions dialog.
        toggleVerseSelection(position);
    }

    @Override
    public void scrollToFirstSelected() {
        // Saved selections are reapplied first, then the list jumps so the first selected row sits
        // at the top; with nothing selected it stays where it is.
        restoreSelection();
        // SCROLL AL PRIMER VERSICULO SELECCIONADO
        if (versesRecycler != null) {
            for (int i = 0; i < verses.size(); i++) {
                if (((Location2) verses.get(i)).isExpanded()) {
                    final LinearLayoutManager manager = (LinearLayoutManager) versesRecycler.getLayoutManager();
                    if (manager != null) {
                        manager.scrollToPositionWithOffset(i, 0);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onParseFailed(String url) {
        showMessageRes(R.string.error_inesperado);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loading here makes the Bible, book and rows available before onCreateView runs.
        restoreState();
    }

    @Override
    public void onReleased() {
        // Release, pause and completion all return the icon to the play image and shake it.
        floatingIcon.setBackgroundResource(AndroidUtils.resolveThemeAttr(getHostContext(), R.attr.drawable_main_icon_play));
        shakeIcon();
    }

    @Override
    public void onPaused(int position) {
        floatingIcon.setBackgroundResource(AndroidUtils.resolveThemeAttr(getHostContext(), R.attr.drawable_main_icon_play));
        shakeIcon();
    }

    @Override
    public void onCompleted() {
        floatingIcon.setBackgroundResource(AndroidUtils.resolveThemeAttr(getHostContext(), R.attr.drawable_main_icon_play));
        shakeIcon();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INFLATE THE LAYOUT FOR THIS FRAGMENT
        setRootView(inflater.inflate(R.layout.fragment_versiculos_biblia, container, false));

        // LOAD INTERFACE ELEMENTS
        versesRecycler = (RecyclerView) findViewById(R.id.recyclerView_versiculos_biblia);
        floatingIcon = (ImageView) findViewById(R.id.imageView_icon_floating_1);

        // Without a Bible or context, the layout is returned with no adapter, so isReady stays
        // false.
        if (bible == null || getHostContext() == null) {
            return getRootView();
        }

        // SET BIBLE TITLE
        TextView bibleName = (TextView) findViewById(R.id.textView_nombre_biblia);
        bibleName.setText(bible.getTitle());
        bibleName.setTypeface(bibleTypeface);
        bibleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.openBibleSelector();
            }
        });

        // CARGO LOS APUNTES DE LOS VERSICULOS
        FavoritesDatabase database = new FavoritesDatabase(getHostContext());
        ArrayList<Highlight> categories = database.getAllCategories();
        database.close();
        // These locals start empty and are filled only when a book exists, so the adapter gets
        // empty marks and footnotes otherwise.
        ArrayList<Highlight2> highlights = new ArrayList<>();
        ArrayList<Reference2> references = new ArrayList<>();
        if (book != null) {
            // OBTENER LISTA DE RESALTADOS DE UN CAPITULO ESPECIFICO
            MarksDb marksDatabase = new MarksDb(getHostContext());
            highlights = marksDatabase.getHighlightsByChapter(bible.getBookId(), book.getBookId(), chapter);
            marksDatabase.close();
            // OBTENER LISTA DE NOTAS AL PIE DE UN CAPITULO ESPECIFICO
            ReferencesDatabase database2 = new ReferencesDatabase(getHostContext());
            references = database2.getReferencesByChapter(bible.getBookId(), book.getBookId(), chapter);
            database2.close();
        }

        // CREO EL ADAPTADOR PERSONALIZADO
        versesAdapter = new VerseAdapter(getHostContext(), this, bible, this.highlights, verses, categories, highlights, references);
        versesAdapter.setTypeface(bibleTypeface);
        versesAdapter.setTextSize(fontSize);
        versesAdapter.setNightMode(nightMode);
        versesAdapter.setBoldNumbers(biblicalTextStyle);
        // Row descriptions are turned on only when the screen reader is enabled.
        boolean showDescription = AndroidUtils.isTalkbackEnabled(getHostContext());
        versesAdapter.setShowDescriptions(showDescription);

        // CARGO LAS OPCIONES DEL LAYOUT MANAGER
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());
        // The divider follows the layout manager's orientation, which is vertical by default.
        verseDivider = new DividerItemDecoration(getHostContext(), layoutManager.getOrientation());

        // CONFIGURO LA VISTA
        versesRecycler.setLayoutManager(layoutManager);
        versesRecycler.setAdapter(versesAdapter);

        // COLOCAR LINEA DIVISORA ENTRE VERSICULOS
        updateDivider();

        // CREO OYENTE PARA GUARDAR LA ULTIMA POSICION DEL SCROLL VERTICAL
        versesRecycler.setOnTouchListener(new View.OnTouchListener() {
            // The last first-visible position saved; the host is told only when it changes, which
            // limits writes during a drag.
            private int topVerse = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    // Calling performClick on release keeps accessibility click handling, and
                    // returning false lets the list still process the touch.
                    view.performClick();
                } else if (host != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) versesRecycler.getLayoutManager();
                    if (layoutManager != null) {
                        int position = layoutManager.findFirstVisibleItemPosition();
                        if (topVerse != position) {
                            topVerse = position;
                            // GUARDAR POSICION DE SCROLL
                            host.saveScrollPosition(bible.getBookId(), topVerse);
                        }
                    }
                }
                return false;
            }
        });

        // The audio setup needs the list and icon found above, and the selection is restored
        // before scrolling to it.
        setupAudioPlayer();
        restoreSelection();
        scrollToFirstSelected();
        return getRootView();
    }

    @Override
    public void onPause() {
        // Releasing and nulling the player stops playback when the page leaves the foreground; a
        // later click creates a new one.
        try {
            // DETENER EL AUDIO
            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void setLineSeparators(boolean enabled) {
        lineSeparators = enabled;
        // The new setting takes effect through the divider swap without reloading rows.
        updateDivider();
    }

    @Override
    public void setFontSize(int size) {
        fontSize = size;
        versesAdapter.setTextSize(size);
        versesAdapter.refresh();
        // Setting the same adapter again makes the list drop and rebind its rows so the new text
        // size is applied.
        versesRecycler.setAdapter(versesAdapter);
    }

    @Override
    public void onPlaybackProgress(int position, int duration) {
    }

    @Override
    public void onRequestFailed(String url) {
        // A failed request, such as a revision report, shows a no-connection message.
        showMessageRes(R.string.sin_conexion);
    }

    @Override
    public void onHeaderClick(TextGroup group) {
        if (host != null) {
            // Header taps are forwarded to the host with the current Bible and book.
            host.applyTextStyle(bible, book, group);
        }
    }

    @Override
    public boolean isReady() {
        // The page counts as ready only after a Bible was found, the adapter was built and a
        // context is attached.
        if (bible == null) {
            return false;
        }
        if (versesAdapter == null) {
            return false;
        }
        return getHostContext() != null;
    }

    @Override
    public void goToChapter(int bookId, int chapter) {
        // BUSCAR LIBRO Y CAPITULO
        book = bible.findChapter(getHostContext(), bookId);
        this.chapter = chapter;
        // CARGAR VERSICULOS Y TITULOS
        if (book != null) {
            // A new row list replaces the old one; reloadAdapterData then hands it to the adapter.
            verses = bible.loadChapterLines(getHostContext(), book.getBookId(), this.chapter);
            highlights = bible.getTitlesForChapter(getHostContext(), book.getBookId(), this.chapter);
            reloadVerseLists();
        } else {
            verses.clear();
            highlights.clear();
        }
        // REFRESCAR LISTA DE VERSICULOS
        reloadAdapterData();
        // Rerunning audio setup releases the previous chapter's player and checks whether the new
        // book has audio.
        setupAudioPlayer();
    }

    @Override
    public void onConfigReceived(String url, Bundle data) {
        // Only the revision endpoint's response is acknowledged here; responses from other
        // addresses are ignored.
        if (url.equals("https://www.scripture-app.example/app/and/scripts/v1/send_revision.php")) {
            showMessageRes(R.string.accion_realizada);
        }
    }

    @Override
    public void scrollToTop() {
        if (versesRecycler != null) {
            // Jumps without animation to the first row.
            versesRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onVerseClick(final int position) {
        // A tap opens the actions dialog, which also selects the row.
        showVerseActionsDialog(position);
    }

    @Override
    public void onBibleSwitched(Book bible) {
        // Audio stops only when the incoming Bible id differs from this page's; the player is
        // released but not set to null.
        if (bible.getBookId() != this.bible.getBookId()) {
            try {
                // DETENER EL AUDIO
                if (audioPlayer != null) {
                    audioPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResumed() {
        // Resume and start show the pause image, since audio is playing.
        floatingIcon.setBackgroundResource(AndroidUtils.resolveThemeAttr(getHostContext(), R.attr.drawable_main_icon_pause));
        shakeIcon();
    }

    @Override
    public void scrollToChapter(int bookId, int offset) {
        // The scroll happens only when the given id differs from this page's Bible id, and then
        // moves the row at offset to the top.
        if (versesRecycler != null && bible.getBookId() != bookId) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) versesRecycler.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(offset, 0);
            }
        }
    }

    @Override
    public void onStarted(int duration) {
        floatingIcon.setBackgroundResource(AndroidUtils.resolveThemeAttr(getHostContext(), R.attr.drawable_main_icon_pause));
        shakeIcon();

        if (host != null) {
            // The host is told which Bible started playing.
            host.onAudioStarted(bible);
        }
    }

    @Override
    public void scrollToVerse(String verseRef) {
        // MOVER VISTA A LA POSICION DEL VERSICULO
        if (versesRecycler != null) {
            for (int i = 0; i < verses.size(); i++) {
                String ref = ((Location2) verses.get(i)).getIdPath();
                // A range row matches by its first verse; verseRef "5" matches "5" or "5-6" but
                // not "15" or "4-5".
                boolean highlight = ref.contains("-") ? ref.startsWith(verseRef + "-") : ref.equals(verseRef);
                if (highlight) {
                    final LinearLayoutManager manager = (LinearLayoutManager) versesRecycler.getLayoutManager();
                    if (manager != null) {
                        manager.scrollToPositionWithOffset(i, 0);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBibleLoaded(Book bible) {
        // The verse picker opens only when its preference is on, the loaded Bible is this page's
        // Bible, a book exists and the chapter has at least 10 rows.
        if (bible != null) {
            if (book != null) {
                // MOSTRAR DIALOGO DE SELECCION DE VERSICULOS
                PreferencesHelper preferencesHelper = new PreferencesHelper(getHostContext());
                if (preferencesHelper.getBoolean("seleccionar_versiculos", false)) {
                    // SOLO SI HAY 10 O MAS VERSICULOS
                    if (bible.getBookId() == this.bible.getBookId() && verses.size() >= 10) {
                        showVerseSelector();
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The dialog held in the field is dismissed on a configuration change, and the finally
            // block clears the field even if dismissing throws.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }

}
