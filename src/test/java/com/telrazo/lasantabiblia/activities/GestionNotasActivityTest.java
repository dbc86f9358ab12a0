/*
 * Exercises GestionNotasActivity under Robolectric against the real NotesDatabase and
 * PreferencesHelper. Each test seeds notes, links or verses straight into the database, opens the
 * screen, then drives its views and dialogs with performClick. Each test then checks both what the
 * screen shows and what the database now holds. The helpers share the controller and activity
 * fields that open() sets, so open() must run before noteRow, newNote or any lookup on activity.
 * Dialogs are reached as the latest AlertDialog Robolectric recorded, and click() drains the main
 * looper so the work a click posts has run before the assertions.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bible.tools.PreferencesHelper;
import app.database.NotesDatabase;
import app.model.Book;
import app.model.BookCatalog;
import app.model.Location2;
import app.model.Section;
import app.model.Term;

/** The notes manager as MainActivity's notes pad opens it. */
@RunWith(RobolectricTestRunner.class)
public class GestionNotasActivityTest {
    /**
     * Every database and preferences helper the tests create is opened on this application
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept beside the activity so a test can move the lifecycle later, as
     * theTitleAndTextAreSavedWhenTheScreenIsLeft does with pause().
     */
    private ActivityController<GestionNotasActivity> controller;
    private GestionNotasActivity activity;

    /** A note as the pad leaves it: stored, and current when asked. */
    private Section note(String title, boolean current) {
        // Opens a fresh database for each call and closes it before returning, so no connection
        // stays open while the activity works.
        NotesDatabase db = new NotesDatabase(context);
        Section note = db.insertNote(title, "");
        db.close();
        if (current) {
            // Storing the note's number under id_nota_actual makes it the current note;
            // theChosenNoteIsWhatTheNotesPadReads shows the screen's subtitle then carries that
            // note's title.
            new PreferencesHelper(context).putInt("id_nota_actual", note.getNumber());
        }
        return note;
    }

    private ArrayList<Section> notes() {
        NotesDatabase db = new NotesDatabase(context);
        // draggingANoteSavesTheNewOrder reads positions 0 to 2 of this list as the stored order.
        ArrayList notes = db.getNotes();
        db.close();
        return notes;
    }

    private void open() {
        // setup() takes the activity through create, start and resume; the intent carries no
        // extras.
        controller = Robolectric.buildActivity(GestionNotasActivity.class, new Intent(context, GestionNotasActivity.class)).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs everything already posted to the main looper, so callbacks queued by clicks or by
        // startup finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView noteList() {
        RecyclerView list = activity.findViewById(R.id.recyclerView_gestion_notas);
        // Until it is measured and laid out, the RecyclerView has bound no rows and
        // findViewHolderForAdapterPosition returns null; 480 by 800 gives room for the three rows
        // the tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private View noteRow(int position) {
        // The position must be one of the rows bound by the layout above, otherwise the holder is
        // null and this throws.
        return noteList().findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog dialog() {
        // The cast assumes the screen shows an android.app.AlertDialog; the tests fill its custom
        // views by id.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String rowText(ListView list, int position, int id) {
        // With a null convertView the adapter inflates a fresh row from its current data each
        // call, so the text reflects edits at once; a click on such a row reaches only listeners
        // the adapter sets on the row itself.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void newNote(String title) {
        // The create button opens a dialog with one text field; accion_2 is its confirm button.
        activity.findViewById(R.id.linearLayout_crear_nota).performClick();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText_dialog_edittext)).setText(title);
        click(dialog, R.id.linearLayout_dialog_edittext_accion_2);
    }

    @Test
    public void aNewNoteIsStoredAndListed() {
        open();
        newNote("Sermón del domingo");

        assertEquals("Sermón del domingo", notes().get(0).getTitle());
        TextView title = noteRow(0).findViewById(R.id.textView_gestion_nota_titulo);
        assertEquals("Sermón del domingo", title.getText().toString());
    }

    @Test
    public void aNoteWithAnEmptyTitleIsListedAsUntitled() {
        open();
        newNote("");

        // The empty title is stored as it was typed; only the list row replaces it.
        assertEquals("", notes().get(0).getTitle());
        TextView title = noteRow(0).findViewById(R.id.textView_gestion_nota_titulo);
        assertEquals("Sin título", title.getText().toString());
    }

    @Test
    public void theTitleAndTextAreSavedWhenTheScreenIsLeft() {
        // An empty note made current is the one the editor tab loads.
        Section note = note("", true);
        open();
        ((TabLayout) activity.findViewById(R.id.tabLayout_notas)).getTabAt(1).select();
        idle();
        ((EditText) activity.findViewById(R.id.EditText_nota_titulo)).setText("Oración");
        ((EditText) activity.findViewById(R.id.EditText_nota_contenido)).setText("Dar gracias cada mañana");
        // Nothing is clicked to save: pausing the activity is what writes the title and text to
        // the database.
        controller.pause();

        NotesDatabase db = new NotesDatabase(context);
        Section saved = db.getNoteById(note.getNumber());
        db.close();
        assertEquals("Oración", saved.getTitle());
        // Only a prefix of the typed text is required in the subtitle, and the subtitle is the
        // failure message.
        assertTrue(saved.getSubtitle(), saved.getSubtitle().contains("Dar gracias cada ma"));
    }

    @Test
    public void twoLinksAreAddedAndOneOpensInTheBrowser() {
        Section note = note("Estudio", true);
        open();
        String[][] links = {{"Mapa", "https://www.maps.example/israel"}, {"Léxico", "https://www.lexicon.example/agape"}};
        for (String[] link : links) {
            // Each pass opens the link dialog, fills a title and an address, and saves it.
            activity.findViewById(R.id.linearLayout_crear_link).performClick();
            AlertDialog dialog = dialog();
            ((EditText) dialog.findViewById(R.id.editText_nota_titulo)).setText(link[0]);
            ((EditText) dialog.findViewById(R.id.editText_nota_direccion)).setText(link[1]);
            click(dialog, R.id.linearLayout_nota_link_crear_guardar);
        }

        NotesDatabase db = new NotesDatabase(context);
        ArrayList stored = db.getLinks(note);
        db.close();
        assertEquals(2, stored.size());
        // getLinks returns Term objects in insertion order, with the title as the key, so the
        // second link is Léxico.
        assertEquals("Léxico", ((Term) stored.get(1)).getKey());
        ListView list = activity.findViewById(R.id.listview_nota_links);
        assertEquals("Mapa", rowText(list, 0, R.id.textView_nota_link_titulo));

        // Tapping row 1 opens a confirmation dialog; its accion_2 starts an ACTION_VIEW intent for
        // that link's address, which Robolectric records instead of launching.
        list.getAdapter().getView(1, null, list).performClick();
        click(dialog(), R.id.linearLayout_dialog_informacion_accion_2);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.lexicon.example/agape", browser.getDataString());
    }

    @Test
    public void twoVersesOfAnInstalledVersionShowWithTheirText() throws Exception {
        Versions.install(0, 0);
        // loadBook(context, 1) reads the version installed on the line above; its chapters supply
        // the verse objects stored below.
        Book bible = BookCatalog.loadBook(context, 1);
        Section note = note("Amor de Dios", true);
        NotesDatabase db = new NotesDatabase(context);
        // As the reader's "attach to note" does it: the selected lines of one chapter.
        for (int[] verse : new int[][]{{43, 3, 16}, {1, 1, 1}}) {
            // The list is 0-based, so verse 16 is taken from index 15 and verse 1 from index 0.
            Location2 line = (Location2) bible.loadChapterLines(context, verse[0], verse[1]).get(verse[2] - 1);
            // One verse per insertVerses call, so the note gets two separate entries in that
            // order.
            ArrayList selected = new ArrayList();
            selected.add(line);
            db.insertVerses(note, selected);
        }
        db.close();
        open();

        ListView list = activity.findViewById(R.id.listview_nota_versiculos);
        assertEquals(2, list.getAdapter().getCount());
        String first = rowText(list, 0, R.id.textView_nota_texto_versiculo);
        assertTrue(first, first.contains("Juan 3"));
        assertTrue(first, first.contains("16 Porque de tal manera amó Dios al mundo"));
        String second = rowText(list, 1, R.id.textView_nota_texto_versiculo);
        assertTrue(second, second.contains("Génesis 1"));
        assertTrue(second, second.contains("EN el principio crió Dios"));
    }

    @Test
    public void draggingANoteSavesTheNewOrder() throws Exception {
        note("Primera", false);
        note("Segunda", false);
        note("Tercera", false);
        open();
        RecyclerView list = noteList();
        // ItemTouchHelper attaches itself to the list as an item decoration; index 0 assumes it is
        // the list's only or first one.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // The callback is read through reflection because ItemTouchHelper has no public getter for
        // it.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(helper);

        // The third row dragged to the top, one row at a time, then dropped.
        drag.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1));
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        // A null holder with the idle state is how ItemTouchHelper reports the drop; the stored
        // order is read only after it.
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);

        ArrayList<Section> stored = notes();
        assertEquals("Tercera", stored.get(0).getTitle());
        assertEquals("Primera", stored.get(1).getTitle());
        assertEquals("Segunda", stored.get(2).getTitle());
    }

    @Test
    public void deletingANoteTakesItsLinksAndVersesWithIt() {
        Section kept = note("Guardar", false);
        Section gone = note("Borrar", false);
        NotesDatabase db = new NotesDatabase(context);
        // Only the note that gets deleted has a link, so an empty link list afterwards shows the
        // links went with it.
        db.insertLink(gone, new Term("Mapa", "https://www.maps.example/"));
        db.close();
        open();

        // Row 1 is Borrar, the second note inserted; its delete icon opens a confirmation whose
        // accion_2 deletes.
        noteRow(1).findViewById(R.id.imageView_gestion_nota_borrar).performClick();
        click(dialog(), R.id.linearLayout_dialog_informacion_accion_2);

        ArrayList<Section> stored = notes();
        assertEquals(1, stored.size());
        assertEquals(kept.getNumber(), stored.get(0).getNumber());
        db = new NotesDatabase(context);
        assertEquals(0, db.getLinks(gone).size());
        db.close();
        // The adapter drops the row without the screen being reopened.
        assertEquals(1, noteList().getAdapter().getItemCount());
    }

    @Test
    public void theChosenNoteIsWhatTheNotesPadReads() {
        note("Primera", true);
        Section chosen = note("Segunda", false);
        open();
        assertEquals("Primera", ((TextView) activity.findViewById(R.id.action_bar_subtitulo_gestion_notas)).getText().toString());

        // Tapping a row makes that note current rather than opening an editor here.
        noteRow(1).performClick();

        // MainActivity's pad loads the note stored under id_nota_actual from NotesDatabase.
        int current = new PreferencesHelper(context).getInt("id_nota_actual", -1);
        NotesDatabase db = new NotesDatabase(context);
        assertEquals("Segunda", db.getNoteById(current).getTitle());
        db.close();
        assertEquals(chosen.getNumber(), current);
        // Choosing a note finishes this screen and starts GestionNotasActivity again, as the next
        // started intent shows.
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestionNotasActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aLinkIsEditedAndDeletedFromItsLongPress() {
        Section note = note("Estudio", true);
        NotesDatabase db = new NotesDatabase(context);
        db.insertLink(note, new Term("Mapa", "https://www.maps.example/"));
        db.close();
        open();
        ListView list = activity.findViewById(R.id.listview_nota_links);

        // A long press, not a tap, opens the link's edit dialog; saving it renames the row in
        // place.
        list.getAdapter().getView(0, null, list).performLongClick();
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.editText_nota_titulo)).setText("Mapa de Israel");
        click(edit, R.id.linearLayout_nota_link_crear_guardar);
        assertEquals("Mapa de Israel", rowText(list, 0, R.id.textView_nota_link_titulo));

        list.getAdapter().getView(0, null, list).performLongClick();
        // The second long press reaches the delete button, which asks for confirmation before
        // removing the link.
        click(dialog(), R.id.linearLayout_nota_link_borrar);
        click(dialog(), R.id.linearLayout_dialog_informacion_accion_2);
        db = new NotesDatabase(context);
        assertEquals(0, db.getLinks(note).size());
        db.close();
    }
}
