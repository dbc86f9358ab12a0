/*
 * Drives MainActivity under Robolectric through its pager, drawer, buttons, dialogs and returned
 * results, checking the action bar, the verses shown, stored preferences and the screens it
 * starts. The pager's page 0 is the cover and each installed version follows it, so presetting
 * pagina_actual to 1 opens the first version. Most tests install a version with Versions.install
 * and preset keys through PreferencesHelper before launch. Started activities are read from
 * Robolectric's shadow rather than launched. Asynchronous work such as theme downloads or the
 * launcher's update is awaited with Versions.idleUntil.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.telrazo.lasantabiblia.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bible.tools.CurrentVerseFinder;
import app.bible.tools.PreferencesHelper;
import app.bible.tools.ReadingProgress;
import app.database.DatabaseHelper;
import app.database.NotesDatabase;
import app.model.Book;
import app.model.BookCatalog;
import app.model.Location2;
import app.model.Section;
import render.AppPreferences;
import stub.StandIn;

/** The main screen: cover and version pages, chapter moves, the drawer's screens, a verse handed back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PreferencesHelper prefs = new PreferencesHelper(app);

    /**
     * setup() runs create, start and resume, and the idle lets the pages and posted work settle
     * before any assertion.
     */
    private static MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "Book chapter" as the action bar shows it. */
    private static String place(Activity main) {
        // Joins title and subtitle with a space, giving for example Génesis Capítulo 1.
        return text(main, R.id.action_bar_main_titulo) + " " + text(main, R.id.action_bar_main_subtitulo);
    }

    /** The verse texts that the shown page lists. */
    private static List<String> shownVerses(MainActivity main) {
        ViewPager2 pager = main.findViewById(R.id.viewPager_biblia);
        // f plus the current item is the tag ViewPager2's FragmentStateAdapter gives each page's
        // fragment.
        View page = main.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem()).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView_versiculos_biblia);
        List<String> texts = new ArrayList<>();
        // Only rows the RecyclerView has attached are visited, so a verse far down the chapter may
        // not be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Walks the view tree depth first, keeping the text of every TextView, so a row's verse number
     * and text land as separate entries.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static boolean shows(MainActivity main, String text) {
        for (String shown : shownVerses(main)) {
            // A substring match, so a verse's text can be checked without its number or
            // surrounding markup.
            if (shown.contains(text)) return true;
        }
        return false;
    }

    /** Taps the drawer entry with the given title and returns the screen it started. */
    private static Intent openFromDrawer(MainActivity main, String title) {
        ListView menu = main.findViewById(R.id.lista_opciones);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Rows are inflated by the adapter to read their titles, then clicked by position and
            // item id.
            View row = menu.getAdapter().getView(i, null, menu);
            if (title.equals(((TextView) row.findViewById(R.id.titulo)).getText().toString())) {
                menu.performItemClick(row, i, menu.getAdapter().getItemId(i));
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // A missing title fails the test here instead of returning null.
        throw new AssertionError("no drawer entry " + title);
    }

    @Test
    public void aVersionInstalledFromTheDrawersCatalogueGetsAPageThatShowsGenesisOne() {
        MainActivity main = launch();
        // With no version installed, the action bar shows the app's default title instead of a
        // book and chapter.
        assertEquals("Biblia Palabra de Dios", place(main));
        Intent catalogue = openFromDrawer(main, "Catálogo de versiones");
        assertEquals(CatalogoVersionesActivity.class.getName(), catalogue.getComponent().getClassName());

        Versions.install(0, 0);
        // Installing happens while the catalogue is open; its return, even cancelled, makes the
        // screen finish and start itself again.
        shadowOf(main).receiveResult(catalogue, Activity.RESULT_CANCELED, null);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        main = launch(restart);
        ((ViewPager2) main.findViewById(R.id.viewPager_biblia)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Génesis Capítulo 1", place(main));
        assertTrue(shows(main, "EN el principio crió Dios los cielos y la tierra."));
    }

    @Test
    public void arrowsAndTheBookAndChapterChoosersMoveTheReader() {
        Versions.install(0, 0);
        prefs.putInt("pagina_actual", 1);
        MainActivity main = launch();
        assertEquals("Génesis Capítulo 1", place(main));

        // The books wrap around: before Genesis 1 comes the last chapter of the last book.
        main.findViewById(R.id.imageView_capitulo_anterior).performClick();
        assertEquals("Apocalipsis Capítulo 22", place(main));
        // From Apocalipsis 22 the first tap wraps to Génesis 1 and the second moves to Génesis 2;
        // idle lets that page list its verses.
        main.findViewById(R.id.imageView_capitulo_siguiente).performClick();
        main.findViewById(R.id.imageView_capitulo_siguiente).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Génesis Capítulo 2", place(main));
        assertTrue(shows(main, "Y FUERON acabados los cielos y la tierra"));

        main.findViewById(R.id.linearLayout_boton_seleccionar_libro).performClick();
        Dialog books = ShadowDialog.getLatestDialog();
        ListView all = books.findViewById(R.id.listView_dialog_libros_todos);
        all.performItemClick(null, 1, all.getAdapter().getItemId(1)); // Éxodo
        Dialog chapters = ShadowDialog.getLatestDialog();
        GridView grid = chapters.findViewById(R.id.gridView_capitulos);
        // Éxodo has 40 chapters, so grid position 39 is chapter 40.
        assertEquals(40, grid.getAdapter().getCount());
        grid.performItemClick(null, 39, grid.getAdapter().getItemId(39));
        // Picking a chapter closes the chapter dialog.
        assertFalse(chapters.isShowing());
        assertEquals("Éxodo Capítulo 40", place(main));

        main.findViewById(R.id.imageView_capitulo_siguiente).performClick();
        // Next from the last chapter of a book moves to chapter 1 of the next one, and previous
        // goes back.
        assertEquals("Levítico Capítulo 1", place(main));
        main.findViewById(R.id.imageView_capitulo_anterior).performClick();
        assertEquals("Éxodo Capítulo 40", place(main));
    }

    private static void updateAsTheLauncherDoes() {
        StandIn.start();
        ProgressBar update = Robolectric.buildActivity(SplashSetupActivity.class).setup().get()
                .findViewById(R.id.progressBar_splash_screen_app);
        // Starts the launcher screen and waits for its progress bar to reach 100 before the test
        // goes on.
        Versions.idleUntil(() -> update.getProgress() == 100);
    }

    @Test
    public void theCoversDayVerseOpensInTheReaderAndItsPictureButtonOpensThePicker() {
        updateAsTheLauncherDoes();
        Versions.install(0, 0);
        MainActivity main = launch();
        // No pagina_actual is preset, so the page shown first is the cover; the tap below moves
        // the pager to page 1.
        View cover = shownPage(main);

        cover.findViewById(R.id.linearLayout_portada_ir_a_versiculo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Today's verse from CurrentVerseFinder sets the chapter in the subtitle and the selected
        // verse key.
        Location2 today = new CurrentVerseFinder(app).findCurrentVerse();
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.viewPager_biblia)).getCurrentItem());
        assertEquals("Capítulo " + today.getIndex(), text(main, R.id.action_bar_main_subtitulo));
        assertEquals(today.getIdPath(), prefs.getString("versiculo_seleccionado", ""));

        // The cover's view is still held after the pager moved, so its picture button can be
        // tapped.
        cover.findViewById(R.id.linearLayout_portada_background_change).performClick();
        assertEquals(BackgroundChangeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachDrawerEntryAndButtonOpensItsScreen() {
        // The launcher's update brings the board and verse topics that add their entries.
        updateAsTheLauncherDoes();
        Versions.install(0, 0);
        prefs.putInt("pagina_actual", 1);
        MainActivity main = launch();

        // Maps each drawer item id to the screen it must start; any listed id other than 8 needs
        // an entry here or the loop fails.
        HashMap<Long, Class<?>> screens = new HashMap<>();
        screens.put(0L, CatalogoVersionesActivity.class);
        screens.put(1L, PlanesDeLecturaActivity.class);
        screens.put(2L, AudioBibliaActivity.class);
        screens.put(3L, SeguimientoLecturaActivity.class);
        screens.put(4L, HistoriaCanonBiblicoActivity.class);
        screens.put(5L, EvangeliosSinopticosActivity.class);
        screens.put(6L, InformacionVersionesActivity.class);
        screens.put(7L, MapasBiblicosActivity.class);
        screens.put(10L, TablonAnunciosActivity.class);
        screens.put(11L, TemasVersiculosActivity.class);
        screens.put(12L, ColaboracionActivity.class);
        ListView menu = main.findViewById(R.id.lista_opciones);
        HashSet<Long> listed = new HashSet<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            long id = menu.getAdapter().getItemId(i);
            listed.add(id);
            menu.performItemClick(null, i, id);
            if (id == 8) continue; // the Bible society's web page opens in a link dialog
            assertEquals("entry " + id, screens.get(id).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Every mapped id must appear in the drawer, including 10 and 11, which the update run
        // above makes available.
        assertTrue(listed.containsAll(screens.keySet()));

        HashMap<Integer, Class<?>> buttons = new HashMap<>();
        buttons.put(R.id.imageView_favoritos, FavoritosActivity.class);
        buttons.put(R.id.imageView_settings, ConfiguracionActivity.class);
        buttons.put(R.id.linearLayout_gestion_notas, GestionNotasActivity.class);
        // HashMap order is not fixed, so each button's started screen is checked right after its
        // own click.
        for (int button : buttons.keySet()) {
            main.findViewById(button).performClick();
            assertEquals(buttons.get(button).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.imageView_main_opciones_generales).performClick();
        // Option 3 in the options dialog opens ModoLecturaActivity.
        clickRowWithId(ShadowDialog.getLatestDialog().findViewById(R.id.ListView_lista_opciones), 3);
        assertEquals(ModoLecturaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVerseHandedBackBySearchOpensInTheReader() {
        Versions.install(0, 0);
        prefs.putInt("pagina_actual", 1);
        MainActivity main = launch();
        main.findViewById(R.id.imageView_main_version_o_busqueda).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(BusquedaVersiculosActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is told which version to search.
        assertEquals(1, search.getIntExtra("id_biblia", 0));

        // What the search screen leaves when a found verse is picked.
        prefs.putInt("mostrar_versiculo_id_biblia", 1);
        prefs.putInt("mostrar_versiculo_id_libro", 1);
        prefs.putInt("mostrar_versiculo_capitulo", 2);
        prefs.putString("mostrar_versiculo_versiculos", "3");
        // The result carries no data; the reader reads the mostrar_versiculo keys instead.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Génesis Capítulo 2", place(main));
        assertEquals("3", prefs.getString("versiculo_seleccionado", ""));
        // The keys are removed once read, so a later result or start does not apply them again.
        assertFalse(prefs.contains("mostrar_versiculo_id_biblia"));
    }

    private static View shownPage(MainActivity main) {
        ViewPager2 pager = main.findViewById(R.id.viewPager_biblia);
        return main.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem()).getView();
    }

    /**
     * Looks the row up by item id, not position, and fails if no row has it; it is package-private
     * so other tests in this package can call it.
     */
    static void clickRowWithId(ListView list, long id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == id) {
                list.performItemClick(null, i, id);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void theVersionNameOpensTheVersionListWhichTurnsToTheChosenVersion() {
        Versions.install(0, 0);
        Versions.install(1, 0);
        prefs.putInt("pagina_actual", 1);
        MainActivity main = launch();

        shownPage(main).findViewById(R.id.textView_nombre_biblia).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView_versiones);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second installed version; the reader turns to pager page 2, as the cover
        // takes page 0.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ((ViewPager2) main.findViewById(R.id.viewPager_biblia)).getCurrentItem());
        // Genesis without the accent is the second version's book name.
        assertEquals("Genesis Capítulo 1", place(main));
    }

    @Test
    public void darkAndDayThemesChosenFromTheOptionsAreFetchedFromTheStandInAndTheScreenRestartsInThem() {
        Versions.install(0, 0);
        prefs.putInt("pagina_actual", 1);
        MainActivity main = launch();

        main.findViewById(R.id.imageView_main_opciones_generales).performClick();
        clickRowWithId(ShadowDialog.getLatestDialog().findViewById(R.id.ListView_lista_opciones), 5);
        // Option 5 opens the theme dialog and row 6 of the dark list picks dark theme 6, which is
        // fetched before the screen restarts.
        clickRowWithId(ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_temas_oscuros), 6);
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        Versions.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertTrue(prefs.getBoolean("night_mode", false));
        assertEquals(6, prefs.getInt("num_app_theme_night", 0));
        assertTrue(new File(app.getFilesDir(), "temas_app/tema_6_night.zip").isFile());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // A day theme fetched in turn: the restarted screen takes its style and shows its picture.
        MainActivity restarted = launch(restart);
        restarted.findViewById(R.id.imageView_main_opciones_generales).performClick();
        clickRowWithId(ShadowDialog.getLatestDialog().findViewById(R.id.ListView_lista_opciones), 5);
        // Row 15 of the day list picks theme 15, which the next launch applies as AppTheme15 with
        // a bitmap header.
        clickRowWithId(ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_temas_claros), 15);
        Versions.idleUntil(() -> shadowOf(restarted).peekNextStartedActivity() != null);
        assertFalse(prefs.getBoolean("night_mode", true));
        MainActivity themed = launch(shadowOf(restarted).getNextStartedActivity());
        assertEquals(R.style.AppTheme15, (int) shadowOf(themed).callGetThemeResId());
        assertTrue(((ImageView) themed.findViewById(R.id.imageView_cabecera)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void fontSizeRankHeaderAndNotesPadKeepWhatTheUserSets() {
        Versions.install(0, 0);
        prefs.putInt("pagina_actual", 1);
        prefs.putInt("colaboraciones", 357);
        MainActivity main = launch();
        // The preset collaboration count of 357 sets the rank text shown here.
        assertEquals("COLLABORATOR\nAPPLIED57%", text(main, R.id.textView_colaborador_rank));

        // The size offset cycles 0, 1, -1, 0.
        View font = main.findViewById(R.id.imageView_main_font_size);
        font.performClick();
        assertEquals(1, prefs.getInt("font_size_diferencia", 0));
        font.performClick();
        assertEquals(-1, prefs.getInt("font_size_diferencia", 0));
        font.performClick();
        // A default of 9 keeps a missing key from passing as 0.
        assertEquals(0, prefs.getInt("font_size_diferencia", 9));

        ((TextView) main.findViewById(R.id.et_bloc_notas_titulo)).setText("Para el domingo");
        main.findViewById(R.id.linearLayout_nota_nueva).performClick();
        // The new-note button saves the typed title and clears the field for a fresh note.
        assertEquals("", text(main, R.id.et_bloc_notas_titulo));
        main.findViewById(R.id.linearLayout_nota_nueva).performClick(); // an empty note makes no other
        ArrayList<Section> notes = new NotesDatabase(app).getNotes();
        // Two notes exist: the titled one and the empty one the first tap began; their order is
        // not asserted.
        assertEquals(2, notes.size());
        assertTrue(notes.get(0).getTitle().equals("Para el domingo") || notes.get(1).getTitle().equals("Para el domingo"));
    }

    @Test
    public void theChapterReadMarkAndThePreviousReadingsList() {
        Versions.install(0, 0);
        prefs.putInt("pagina_actual", 1);
        MainActivity main = launch();

        main.findViewById(R.id.linearLayout_chapter_read).performClick();
        Book bible = new BookCatalog(app).findBookById(1);
        // The progress map is read under the same id 1 the single book is keyed by, and chapter 1
        // of book 1 must now be marked.
        assertTrue(new DatabaseHelper(app).getReadingProgress(one(bible)).get(1) != null);
        assertTrue(((ReadingProgress) new DatabaseHelper(app).getReadingProgress(one(bible)).get(1)).isMarked(1, 1));

        main.findViewById(R.id.imageView_capitulo_siguiente).performClick();
        main.findViewById(R.id.imageView_capitulo_siguiente).performClick();
        // After two moves the reader is at Génesis 3, and the previous readings list shows Génesis
        // 2 first.
        main.findViewById(R.id.imageView_capitulos_previos).performClick();
        ListView previous = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_lista);
        assertEquals("Génesis 2", previous.getAdapter().getItem(0));
        previous.performItemClick(null, 0, 0);
        assertEquals("Génesis Capítulo 2", place(main));
    }

    private static HashMap<Integer, Book> one(Book bible) {
        HashMap<Integer, Book> map = new HashMap<>();
        map.put(bible.getBookId(), bible);
        return map;
    }

    @Test
    public void thePlayerListStartsTheChosenPlayerOnTheShownChapter() {
        Versions.install(0, 0);
        prefs.putInt("pagina_actual", 1);
        MainActivity main = launch();

        main.findViewById(R.id.linearLayout_boton_reproductor).performClick();
        ListView players = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_lista);
        // Row 0 starts ReproductorActivity for the shown chapter, here book 1, chapter 1.
        players.performItemClick(null, 0, 0);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ReproductorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("id_libro", 0));
        assertEquals(1, started.getIntExtra("capitulo", 0));
    }

    @Test
    public void theVideoWorksBroadcastsShowAsProgressAndEndInAMessage() {
        MainActivity main = launch();
        Intent progress = new Intent("VideoVersiculoWorker").putExtra("evento", "descargando").putExtra("progress", 40);
        // sendBroadcastSync delivers at once, so the bar can be checked without idling.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(progress);
        ProgressBar bar = main.findViewById(R.id.progressBar_video_status);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());

        // The error is stored before the finished event, so that event ends in the error toast.
        new AppPreferences(app).setError("sin conexión");
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("VideoVersiculoWorker").putExtra("evento", "finalizado"));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals("Se ha producido un error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWidgetButtonOpensTheStoredWidgetsFullScreen() throws Exception {
        // An empty file in the widget folder is enough for the button to open the full-screen
        // view.
        File widget = new File(app.getFilesDir(), "widget/widget_1_1_1.jpg");
        widget.getParentFile().mkdirs();
        widget.createNewFile();
        MainActivity main = launch();

        main.findViewById(R.id.imageView_widget).performClick();

        assertEquals(WidgetPantallaCompletaActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeSensitivityScalesThePagersTouchSlopAndTheSheetPeeksOnlyOverAPage() throws Exception {
        Versions.install(0, 0);
        prefs.putInt("sensibilidad", 9);
        prefs.putInt("pagina_actual", 1);
        MainActivity main = launch();

        ViewPager2 pager = main.findViewById(R.id.viewPager_biblia);
        Field slop = RecyclerView.class.getDeclaredField("mTouchSlop");
        slop.setAccessible(true);
        // ViewPager2 starts its list at the paging slop; setting 9 doubles it.
        assertEquals(2 * ViewConfiguration.get(main).getScaledPagingTouchSlop(), slop.get(pager.getChildAt(0)));
        // Sensitivity 9 is kept as set, not reset by the pager.
        assertEquals(9, prefs.getInt("sensibilidad", 10));

        // Over a page the sheet peeks 40 units and can be pulled; home (the cover) leaves 1 px.
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.bottomSheet_main));
        // The peek height is 40 density-independent units converted with the screen density; home
        // turns it to about 1 pixel and disables dragging.
        assertEquals(Math.round(40 * main.getResources().getDisplayMetrics().density), sheet.getPeekHeight());
        assertTrue(sheet.isDraggable());
        main.findViewById(R.id.imageView_home).performClick();
        assertEquals(Math.round(main.getResources().getDisplayMetrics().density), sheet.getPeekHeight());
        assertFalse(sheet.isDraggable());
    }

    /** Opens the options dialog and taps the option with the given id. */
    private static void option(MainActivity main, long id) {
        main.findViewById(R.id.imageView_main_opciones_generales).performClick();
        clickRowWithId(ShadowDialog.getLatestDialog().findViewById(R.id.ListView_lista_opciones), id);
    }

    @Test
    public void theOptionsToggleSoundScreenDividerAndNightMode() {
        Versions.install(0, 0);
        prefs.putInt("pagina_actual", 1);
        MainActivity main = launch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        option(main, 0);
        // Option 0 switches the ringer to vibrate.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        option(main, 1);
        assertTrue(prefs.getBoolean("pantalla_activa", false));
        assertEquals("La pantalla permanecerá activa", ShadowToast.getTextOfLatestToast());
        option(main, 4);
        // Option 4 turns the verse divider line off; the default of true makes a missing key fail.
        assertFalse(prefs.getBoolean("linea_versiculos", true));

        option(main, 2);
        // Option 2 turns night mode on and fetches dark theme 6 before the restart, so the test
        // waits for that start.
        Versions.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(prefs.getBoolean("night_mode", false));
        assertTrue(new File(app.getFilesDir(), "temas_app/tema_6_night.zip").isFile());
    }
}
