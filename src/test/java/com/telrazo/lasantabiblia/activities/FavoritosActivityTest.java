package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.FavoritesDatabase;
import app.model.Book;
import app.model.BookCatalog;
import app.model.DetailedLocation;
import app.model.Highlight;
import app.model.Location2;
import app.storage.PdfDocumentContent;

/** Favourites and their categories, on verses of the stand-in's Reina-Valera 1909. */
@RunWith(RobolectricTestRunner.class)
public class FavoritosActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Genesis 1:1 in category 1; Genesis 1:3 and John 3:16 in category 2, as the reader stores them. */
    @Before
    public void storeFavourites() {
        // The version must be installed before its chapters can be loaded.
        Versions.install(0, 0);
        Book bible = new BookCatalog(app).findBookById(1);
        // Lines are indexed from verse 1 at 0: genesis.get(2) is 1:3 and john.get(15) is 3:16.
        ArrayList<Location2> genesis = bible.loadChapterLines(app, 1, 1);
        ArrayList<Location2> john = bible.loadChapterLines(app, 43, 3);
        ArrayList<Location2> one = new ArrayList<>();
        one.add(genesis.get(0));
        new FavoritesDatabase(app).insertFavorites(one, 1);
        ArrayList<Location2> two = new ArrayList<>();
        two.add(genesis.get(2));
        two.add(john.get(15));
        new FavoritesDatabase(app).insertFavorites(two, 2);
    }

    private FavoritosActivity open(Intent intent) {
        FavoritosActivity activity = Robolectric.buildActivity(FavoritosActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View page(FavoritosActivity activity, int page) {
        return activity.getSupportFragmentManager().findFragmentByTag("f" + page).getView();
    }

    private ListView list(FavoritosActivity activity, int page, int id) {
        return page(activity, page).findViewById(id);
    }

    private View row(ListView list, int position) {
        // With no convertView a fresh row is inflated, so it reflects the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Fills the latest text dialog and taps its second action. */
    private void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_dialog_edittext)).setText(text);
        dialog.findViewById(R.id.linearLayout_dialog_edittext_accion_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int position) {
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_lista);
        // Passes the row and its item id as a real tap would.
        options.performItemClick(row(options, position), position, options.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The favourites page of a category, reached by tapping its row. */
    private FavoritosActivity openCategory(int row) {
        FavoritosActivity admin = open(new Intent(app, FavoritosActivity.class));
        // Tapping a category starts another FavoritosActivity; the captured intent is opened as
        // the category page.
        row(list(admin, 0, R.id.listado_fragment_categorias), row).findViewById(R.id.categoria_elemento).performClick();
        return open(shadowOf(admin).getNextStartedActivity());
    }

    private FavoritosActivity openCategoryTwo() {
        // Row 1 is category 2, since row 0 is "Promesas", stored as category 1.
        return openCategory(1);
    }

    private Highlight category(int id) {
        return new FavoritesDatabase(app).getCategory(id);
    }

    @Test
    public void categoriesAreListedCreatedRenamedRecolouredAndDeleted() {
        FavoritosActivity activity = open(new Intent(app, FavoritosActivity.class));
        ListView list = list(activity, 0, R.id.listado_fragment_categorias);
        // Ten categories exist before any is created, so the first new one gets id 11.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Promesas", text(row(list, 0), R.id.txt_categoria_titulo));
        // The two verses stored in category 2 by storeFavourites.
        assertEquals("Versículos: 2", text(row(list, 1), R.id.txt_categoria_subtitulo));

        page(activity, 0).findViewById(R.id.linearLayout_fragment_crear_categoria).performClick();
        type("Salmos");
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Salmos", category(11).getName());
        // The message appears asynchronously, so it is polled for instead of read at once.
        BusquedaVersiculosActivityTest.await(() -> Versions.message(activity) != null);
        assertEquals("Categoría creada", Versions.message(activity));

        // A category that holds verses offers renaming.
        row(list, 0).findViewById(R.id.imageView_categoria_borrar_o_renombrar).performClick();
        type("Promesas de Dios");
        assertEquals("Promesas de Dios", category(1).getName());

        row(list, 0).findViewById(R.id.relativeLayout_categoria_color_normal).performClick();
        // Swatch 5 sets the text colour to #2196F3.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_color_5).performClick();
        assertEquals(Color.parseColor("#2196F3"), category(1).getTextColor());

        // An empty category offers deleting.
        row(list, 10).findViewById(R.id.imageView_categoria_borrar_o_renombrar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_dialog_informacion_accion_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getCount());
        // A deleted category reads back as null.
        assertEquals(null, category(11));
    }

    @Test
    public void anEmptyCategoryNameIsStoredAsTyped() {
        FavoritosActivity activity = open(new Intent(app, FavoritosActivity.class));
        page(activity, 0).findViewById(R.id.linearLayout_fragment_crear_categoria).performClick();
        type("");
        assertEquals("", category(11).getName());
        assertEquals(11, list(activity, 0, R.id.listado_fragment_categorias).getAdapter().getCount());
    }

    @Test
    public void aCategoryShowsItsFavouritesWithTheirText() {
        FavoritosActivity activity = openCategoryTwo();
        TabLayout tabs = activity.findViewById(R.id.tabLayout_favoritos);
        assertEquals("Oración", tabs.getTabAt(1).getText());
        ListView list = list(activity, 1, R.id.listView_favoritos);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Reina-Valera 1909\nGénesis 1:3\nY dijo Dios: Sea la luz: y fué la luz.", text(row(list, 0), R.id.textView_versiculo_favorito));
        assertTrue(text(row(list, 1), R.id.textView_versiculo_favorito).startsWith("Reina-Valera 1909\nJuan 3:16\nPorque de tal manera amó Dios al mundo"));
    }

    @Test
    public void aFavouriteMovedToAnotherCategoryAndCommentedIsStored() {
        FavoritosActivity activity = openCategoryTwo();
        ListView list = list(activity, 1, R.id.listView_favoritos);
        // Opens John 3:16's options; option 2 moves it.
        list.performItemClick(row(list, 1), 1, 1);
        pick(2);
        // The other categories, from category 1 on.
        pick(0);
        ArrayList<DetailedLocation> moved = new FavoritesDatabase(app).getFavoritesByCategory(1);
        assertEquals(2, moved.size());
        // Category 1 now holds Genesis 1:1 and then John 3:16 (book 43).
        assertEquals(43, moved.get(1).getSeries());

        // After the move the screen starts itself again; the new instance shows what is left.
        activity = open(shadowOf(activity).getNextStartedActivity());
        list = list(activity, 1, R.id.listView_favoritos);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(row(list, 0), 0, 0);
        // Option 3 edits the comment, which is stored as the favourite's label.
        pick(3);
        type("La luz del primer día");
        assertEquals("La luz del primer día", new FavoritesDatabase(app).getFavoritesByCategory(2).get(0).getLabel());
        assertTrue(text(row(list, 0), R.id.textView_versiculo_favorito).endsWith("Comentario\nLa luz del primer día"));
    }

    @Test
    public void movingACategorysLastFavouriteGoesBackToTheCategories() {
        // Row 0 is category 1, whose one favourite is Genesis 1:1.
        FavoritosActivity activity = openCategory(0);
        ListView list = list(activity, 1, R.id.listView_favoritos);
        list.performItemClick(row(list, 0), 0, 0);
        pick(2);
        pick(0);

        activity = open(shadowOf(activity).getNextStartedActivity());
        // With its last favourite moved, the category page is gone and only the categories tab
        // remains.
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabLayout_favoritos)).getTabCount());
        assertEquals("Categoría cambiada", ShadowToast.getTextOfLatestToast());
        // Genesis 1:3, John 3:16 and the moved Genesis 1:1.
        assertEquals(3, new FavoritesDatabase(app).getFavoritesByCategory(2).size());
    }

    @Test
    public void pdfExportWritesTheCategorysVerses() throws Exception {
        FavoritosActivity activity = openCategoryTwo();
        page(activity, 1).findViewById(R.id.linearLayout_fragment_favoritos_exportar_pdf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout_dialog_informacion_accion_2).performClick();

        String text;
        // The export is read back from where PdfDocumentContent stores it.
        try (PDDocument pdf = PDDocument.load(new PdfDocumentContent(app))) {
            text = new PDFTextStripper().getText(pdf);
        }
        assertTrue(text.startsWith("Versículos favoritos\nOración\nReina-Valera 1909\nGénesis 1\n3 Y dijo Dios: Sea la luz: y fué la luz.\n"));
        assertTrue(text.contains("Juan 3\n16 Porque de tal manera amó Dios al mundo"));
        // After writing, the PDF is offered through a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void openingAFavouriteSetsTheVerseForTheReader() {
        FavoritosActivity activity = openCategoryTwo();
        ListView list = list(activity, 1, R.id.listView_favoritos);
        list.performItemClick(row(list, 1), 1, 1);
        // Option 0 opens the verse in the reader.
        pick(0);

        // The reader reads the app's default preferences file, named after the package, in private
        // mode.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        assertEquals(1, prefs.getInt("mostrar_versiculo_id_biblia", -1));
        assertEquals(43, prefs.getInt("mostrar_versiculo_id_libro", -1));
        assertEquals(3, prefs.getInt("mostrar_versiculo_capitulo", -1));
        // Verses are stored as a string, not an int.
        assertEquals("16", prefs.getString("mostrar_versiculo_versiculos", ""));
        assertTrue(activity.isFinishing());
    }
}
