/*
 * Drives the reader page of the main screen under Robolectric and checks what each verse action
 * leaves behind in the databases, preferences, clipboard and started intents. Each test calls open
 * to build MainActivity and switch its ViewPager2 to page 1. It then taps or long-presses rows
 * found through row. Next, option, item and click act on whatever ShadowDialog reports as the
 * latest dialog. Every step idles the main looper, so posted work has run before the next lookup
 * or assertion.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.MainActivity;
import com.telrazo.lasantabiblia.activities.Versions;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bible.tools.PreferencesHelper;
import app.database.FavoritesDatabase;
import app.database.MarksDb;
import app.database.NotesDatabase;
import app.database.ReferencesDatabase;
import app.model.DetailedLocation;
import app.model.Highlight2;
import app.model.Location2;
import app.model.Reference2;
import app.model.Section;
import app.model.TextGroup;
import app.sync.DictionarySync;
import app.sync.GalleryVideosSync;
import app.verse.ui.VerseAdapter;
import render.AppPreferences;
import sync.SyncCallback;

/**
 * The reader page of an installed version (the stand-in's Reina-Valera 1909, id 1) on the main
 * screen, and the verse actions of its options dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BibleVersesFragmentTest {
    /**
     * Application context, used for preferences, databases, intents and the clipboard service.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by open, and every view, dialog and intent helper reads through it, so each test
     * must call open before using them.
     */
    private MainActivity host;

    /**
     * Runs before every test, so each one starts from this install;
     * opensTheOtherScreensWithTheVerse installs again with other arguments before building the
     * screen.
     */
    @Before
    public void install() {
        Versions.install(0, 0);
    }

    private void open() {
        // setup drives the activity through create, start and resume, so its views exist before
        // the pager is touched.
        host = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        idle();
        ((ViewPager2) host.findViewById(R.id.viewPager_biblia)).setCurrentItem(1, false);
        // Passing false switches pages without a smooth scroll, and this idle lets the pager
        // attach the page's fragment before page looks it up.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page() {
        // ViewPager2's FragmentStateAdapter tags fragments "f" plus the item id, which by default
        // is the position, so "f1" is page 1.
        return host.getSupportFragmentManager().findFragmentByTag("f1").getView();
    }

    /** The last activity that the screen started. */
    private Intent started() {
        // Drains the whole queue and keeps only the newest intent, so launches from earlier steps
        // of a test are never returned; the result is null when nothing was started.
        Intent last = null;
        for (Intent next = shadowOf(host).getNextStartedActivity(); next != null; next = shadowOf(host).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    private View row(int position) {
        RecyclerView list = page().findViewById(R.id.recyclerView_versiculos_biblia);
        // Robolectric does not lay out views by itself, so the list is measured and laid out into
        // a 480 by 4000 area. Only rows bound inside that area have a view holder; for any other
        // position the lookup returns null and itemView throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private CharSequence text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText();
    }

    /** Taps verse 1 of the chapter: it is selected and its options dialog opens. */
    private void tapFirstVerse() {
        row(0).findViewById(R.id.textView_texto_versiculo).performClick();
        idle();
    }

    private void click(int id) {
        // Only the newest dialog is searched, so the caller must already have opened the one that
        // holds this view.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Picks the option with that action id in the verse options dialog. */
    private void option(int actionId) {
        pick(R.id.listView_dialog_opciones_versiculos, actionId, true);
    }

    /** Picks a row of the latest list dialog. */
    private void item(int position) {
        pick(R.id.listView_dialog_lista, position, false);
    }

    /**
     * Matches on the adapter's item id when byId is set, and on the position otherwise. For
     * example, option(10) picks whichever row reports id 10, while item(0) picks the first row.
     * performItemClick needs a row view, so one is built with getView. A missing row fails the
     * test instead of passing silently.
     */
    private void pick(int listId, int key, boolean byId) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            long id = list.getAdapter().getItemId(i);
            if (byId ? id == key : i == key) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, id);
                idle();
                return;
            }
        }
        fail("no row " + key);
    }

    @Test
    public void showsGenesisOneWithItsTitlesAndMovesToTheNextChapter() {
        open();
        assertEquals("Reina-Valera 1909", ((TextView) page().findViewById(R.id.textView_nombre_biblia)).getText().toString());
        assertEquals("La creación", text(0, R.id.textView_titulo_versiculo).toString());
        assertTrue(text(0, R.id.textView_texto_versiculo).toString().startsWith("1 EN el principio crió Dios"));

        // Moving to the next chapter rebinds the same list, so the assertion reads the new
        // chapter's rows through row.
        host.findViewById(R.id.imageView_capitulo_siguiente).performClick();
        idle();
        assertEquals("El hombre en el huerto de Edén", text(3, R.id.textView_titulo_versiculo).toString());
    }

    @Test
    public void theAudioButtonStillWorksAfterThePageWasOffScreen() {
        // Written before open, so the screen already sees the player enabled when it is built.
        new PreferencesHelper(context).putBoolean("habilitar_reproductor", true);
        open();
        ViewPager2 pager = host.findViewById(R.id.viewPager_biblia);
        // Going to page 0 and back takes the reader page off screen and brings it back; the button
        // tap below must still respond afterwards.
        pager.setCurrentItem(0, false);
        idle();
        pager.setCurrentItem(1, false);
        idle();

        // Genesis 1's audio is not downloaded yet, so a tap offers its download.
        page().findViewById(R.id.imageView_icon_floating_1).performClick();
        // No idle is needed here: the progress dialog is already the latest dialog right after the
        // click.
        assertEquals("Descargando AUDIO", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_progressbar_titulo)).getText().toString());
    }

    private int background(int position) {
        // Throws ClassCastException if the row's background is not a plain ColorDrawable.
        return ((ColorDrawable) row(position).findViewById(R.id.textView_texto_versiculo).getBackground()).getColor();
    }

    @Test
    public void inTheNightThemeRowsTakeItsBackgroundAndASelectedVerseItsSelectionColour() {
        new PreferencesHelper(context).putBoolean("night_mode", true);
        open();
        // The unselected row shows the night background, and the long-press below selects verse 2,
        // which must switch it to the selection colour.
        assertEquals(0xFF121212, background(1));
        row(1).findViewById(R.id.textView_texto_versiculo).performLongClick();
        idle();
        assertEquals(0xFF37474F, background(1));
    }

    @Test
    public void aHighlightIsStoredAndShownOnTheVerse() {
        open();
        tapFirstVerse();
        // Action id 10 opens the highlight dialog whose TextView_resaltar holds the verse text.
        option(10);
        TextView span = ShadowDialog.getLatestDialog().findViewById(R.id.TextView_resaltar);
        // Marks the 12 characters from offset 3 to 15 of the dialog's text; the row check below
        // expects them to come out as "el principio".
        Selection.setSelection((Spannable) span.getText(), 3, 15);
        click(R.id.LinearLayout_accion_3_resaltar);

        java.util.ArrayList<Highlight2> stored = new MarksDb(context).getHighlightsByChapter(1, 1, 1);
        assertEquals(1, stored.size());
        assertEquals("1", stored.get(0).getIdPath());
        // The row was rebound after the save, so reading it again shows the stored highlight as a
        // BackgroundColorSpan.
        Spanned shown = (Spanned) text(0, R.id.textView_texto_versiculo);
        BackgroundColorSpan[] spans = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("el principio", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void aHighlightEndingWithTheFirstHalfOfASplitVerseIsShownThere() {
        open();
        // A verse built by hand whose text has a title marker in the middle, so the row shows it
        // split into two halves, with the title between them.
        Location2 verse = new Location2();
        verse.setGroup(1);
        verse.setSeries(1);
        verse.setIndex(1);
        verse.addId(1);
        verse.setText("En el principio<TITLE></TITLE>creó Dios los cielos");
        TextGroup title = new TextGroup(1, 1, 1, "1");
        title.addLine("La creación");
        VerseAdapter adapter = (VerseAdapter) ((RecyclerView) page().findViewById(R.id.recyclerView_versiculos_biblia)).getAdapter();
        adapter.setHeaders(new java.util.ArrayList<>(java.util.List.of(title)));
        adapter.setVerses(new java.util.ArrayList<>(java.util.List.of(verse)));
        // The first half shows "1 En el principio": the highlight ends with it.
        adapter.setHighlights(new java.util.ArrayList<>(java.util.List.of(new Highlight2(verse, 1, 0xFFFFEB3B, 0xFF827717, 2, 17))));
        // Called after headers, verses and highlights are all set, so the rows are rebound with
        // all three at once.
        adapter.refresh();

        Spanned shown = (Spanned) text(0, R.id.textView_texto_versiculo_a);
        BackgroundColorSpan[] spans = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("En el principio", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void aFavouriteIsFiledUnderItsCategoryAndMarked() {
        open();
        tapFirstVerse();
        // Action 1 opens the category list, and item(0) files the verse under the first category.
        option(1);
        item(0);

        FavoritesDatabase favourites = new FavoritesDatabase(context);
        // The category's id is read through getHighlightId and then used as the key for its
        // favourites.
        int category = favourites.getAllCategories().get(0).getHighlightId();
        java.util.ArrayList<DetailedLocation> filed = favourites.getFavoritesByCategory(category);
        assertEquals(1, filed.size());
        assertEquals("1", filed.get(0).getIdPath());
        // A filed verse gets a non-zero marker colour; removing it below (action 2, then the
        // dialog's second button) brings the marker back to 0.
        assertNotEquals(0, ((ColorDrawable) row(0).findViewById(R.id.view_marca_favorito).getBackground()).getColor());

        tapFirstVerse();
        option(2);
        click(R.id.linearLayout_dialog_informacion_accion_2);
        assertEquals(0, favourites.getFavoritesByCategory(category).size());
        assertEquals(0, ((ColorDrawable) row(0).findViewById(R.id.view_marca_favorito).getBackground()).getColor());
    }

    @Test
    public void versesAreAddedToANote() {
        // Created before open, so the note list already contains it; it is the only note the test
        // makes, and item(0) picks it.
        Section note = new NotesDatabase(context).insertNote("Estudio", "");
        open();
        tapFirstVerse();
        option(8);
        item(0);
        assertEquals(1, new NotesDatabase(context).getVerses(note).size());
    }

    @Test
    public void aCrossReferenceIsSavedShownAndListedWithItsText() {
        open();
        tapFirstVerse();
        click(R.id.linearLayout_dialog_opciones_crear_referencia);
        // Creating a reference goes through a second dialog, and this idle lets that dialog become
        // the latest before its save button is clicked.
        idle();
        click(R.id.linearLayout_dialog_referencia_guardar);

        java.util.ArrayList<Reference2> saved = new ReferencesDatabase(context).getReferencesByChapter(1, 1, 1);
        assertEquals(1, saved.size());
        // After saving, the verse row ends with the reference's citation.
        assertTrue(text(0, R.id.textView_texto_versiculo).toString().endsWith("[Gn.1:1]"));

        tapFirstVerse();
        // Tapping again lists the saved reference in the options dialog, shown as the book,
        // chapter and the referenced verse's text.
        ListView references = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_opciones_referencias);
        String shown = ((TextView) references.getAdapter().getView(0, null, references)).getText().toString();
        assertTrue(shown, shown.startsWith("Génesis 1") && shown.contains("EN el principio"));
    }

    @Test
    public void aCorrectionReachesTheStandIn() {
        open();
        tapFirstVerse();
        option(5);
        click(R.id.linearLayout_dialog_edittext_accion_2);
        // Sending with an empty box leaves the dialog open and shows this prompt instead.
        assertEquals("Describa el error", Versions.message(host));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the message times out

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_dialog_edittext)).setText("Falta una tilde");
        click(R.id.linearLayout_dialog_edittext_accion_2);
        Versions.idleUntil(() -> "Acción realizada. ¡Gracias!".equals(Versions.message(host)));
    }

    @Test
    public void copiesTheCitationAndSharesTheText() {
        open();
        tapFirstVerse();
        click(R.id.linearLayout_dialog_opciones_versiculo_portapapeles);
        item(0);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first copy choice puts the short citation on the clipboard, not the verse text.
        assertEquals("(RV1909 Gn.1:1)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tapFirstVerse();
        click(R.id.linearLayout_dialog_opciones_versiculo_compartir);
        item(0);
        Intent chooser = started();
        // The share goes through a chooser, which carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("EN el principio"));
    }

    @Test
    public void opensTheOtherScreensWithTheVerse() {
        Versions.install(1, 0);
        // Both syncs finish before open, so the dictionary and the verse-video options have data
        // when the screen is built.
        sync(new DictionarySync(context, callback));
        sync(new GalleryVideosSync(context, callback));
        new PreferencesHelper(context).putString("habilitar_video_versiculos", "S");
        open();

        tapFirstVerse();
        option(4);
        // Because started drains the queue, each check below sees only the activity launched by
        // the pick just before it.
        Intent parallel = started();
        assertEquals("com.telrazo.lasantabiblia.activities.ParaleloActivity", parallel.getComponent().getClassName());
        assertEquals("1", parallel.getStringExtra("versiculos"));

        tapFirstVerse();
        option(6);
        Intent dictionary = started();
        assertEquals("com.telrazo.lasantabiblia.activities.DiccionarioActivity", dictionary.getComponent().getClassName());

        tapFirstVerse();
        click(R.id.linearLayout_dialog_opciones_versiculo_compartir);
        item(2);
        Intent picture = started();
        assertEquals("com.telrazo.lasantabiblia.activities.VersiculoConFondoActivity", picture.getComponent().getClassName());

        tapFirstVerse();
        click(R.id.linearLayout_dialog_opciones_versiculo_reproductor);
        item(0);
        assertEquals("com.telrazo.lasantabiblia.activities.ReproductorActivity", started().getComponent().getClassName());
        tapFirstVerse();
        click(R.id.linearLayout_dialog_opciones_versiculo_reproductor);
        item(1);
        // Reading aloud starts a service rather than an activity, so it is read from the
        // started-service queue.
        Intent aloud = shadowOf(host).getNextStartedService();
        assertEquals("INICIAR", aloud.getAction());
        assertEquals(1, aloud.getIntExtra("id_libro", 0));

        tapFirstVerse();
        click(R.id.linearLayout_dialog_opciones_versiculo_compartir);
        item(3);
        // The video choice launches a screen with this flag and stores the verse's book, number
        // and text in AppPreferences for it.
        assertTrue(started().getBooleanExtra("configurar_video_versiculo", false));
        AppPreferences video = new AppPreferences(context);
        assertEquals(1, video.getBookId());
        assertEquals("1", video.getVerse());
        assertTrue(video.getVerseText().startsWith("EN el principio"));
    }

    /**
     * Shared between the callback and sync: cleared before each task and set when that task
     * succeeds.
     */
    private boolean synced;
    private final SyncCallback callback = new SyncCallback() {
        public void onSuccess() { synced = true; }
        // A failed sync fails the whole test at once, so idleUntil never waits on a task that has
        // already failed.
        public void onFailure() { fail("sync failed"); }
        public void onProgress(int progress) { }
    };

    private void sync(app.task.BaseTask task) {
        // The flag is reset first, so the wait cannot be satisfied by an earlier task's success.
        synced = false;
        task.execute();
        Versions.idleUntil(() -> synced);
    }

    @Test
    public void aLongPressTogglesTheSelectionAndNoSelectionIsForgotten() {
        open();
        PreferencesHelper prefs = new PreferencesHelper(context);
        row(1).findViewById(R.id.textView_texto_versiculo).performLongClick();
        // Long-pressing row 1 selects verse 2 and stores its number, along with 1 under the second
        // key.
        assertEquals("2", prefs.getString("versiculo_seleccionado", ""));
        assertEquals(1, prefs.getInt("biblia_versiculo_seleccionado", -1));

        row(1).findViewById(R.id.textView_texto_versiculo).performLongClick();
        // A second long-press on the same verse clears both keys, so an empty selection leaves
        // nothing stored.
        assertFalse(prefs.contains("versiculo_seleccionado"));
        assertFalse(prefs.contains("biblia_versiculo_seleccionado"));

        row(1).findViewById(R.id.textView_texto_versiculo).performLongClick();
        tapFirstVerse();
        // Verse 2 was selected first and verse 1 second, yet the stored list reads "1:2", so here
        // the numbers come out in ascending order.
        assertEquals("1:2", prefs.getString("versiculo_seleccionado", ""));
        option(3);
        // Action 3 ends the selection and removes the stored key.
        assertFalse(prefs.contains("versiculo_seleccionado"));
    }

    @Test
    public void theVerseGridSelectsTheChosenVerse() {
        new PreferencesHelper(context).putBoolean("seleccionar_versiculos", true);
        open();
        host.findViewById(R.id.linearLayout_boton_seleccionar_libro).performClick();
        // Takes the first book, then the first chapter. performItemClick accepts a null view, so
        // no chapter cell is built.
        pick(R.id.listView_dialog_libros_todos, 0, false);
        GridView chapters = ShadowDialog.getLatestDialog().findViewById(R.id.gridView_capitulos);
        chapters.performItemClick(null, 0, chapters.getAdapter().getItemId(0));
        idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView_versiculos);
        // Grid positions start at 0, so position 4 is verse 5; no idle is needed before the
        // preference is read.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        assertEquals("5", new PreferencesHelper(context).getString("versiculo_seleccionado", ""));
    }
}
