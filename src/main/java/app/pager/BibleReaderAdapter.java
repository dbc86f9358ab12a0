package app.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.bible.tools.PreferencesHelper;
import app.bible.tools.ThemeManager;
import app.fragments.BibleVersesFragment;
import app.fragments.CoverFragment;
import app.model.Book;
import app.model.BookCatalog;
import reader.ReaderPage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adaptador del lector principal de la aplicación.
 * Se encarga de gestionar las páginas (fragmentos) del lector de la Biblia.
 * Lógica:
 * - La página 0 muestra una portada (CoverFragment).
 * - Las páginas siguientes (1 a N) corresponden a las biblias disponibles (BibleVersesFragment).
 * - Inyecta la configuración de usuario (tema nocturno, tamaño de fuente, etc.) en cada fragmento al crearlo.
 * - Reenvía comandos a todas las páginas ya creadas y listas.
 */
public class BibleReaderAdapter extends FragmentStateAdapter {
    /**
     * Holds one slot per bible; slot i belongs to page i + 1, because page 0 is the cover and
     * never gets a slot.
     */
    private final Context context;
    private final ArrayList bibles;

    // Configuración inyectada a los fragmentos
    private boolean nightMode;
    private boolean verseLines;
    private boolean biblicalTextStyle;
    private int fontSize;
    /**
     * Only pages built by createFragment land here, so pages the pager never created stay null and
     * get skipped by every broadcast method.
     */
    private final ReaderPage[] chapterPages;

    public BibleReaderAdapter(FragmentActivity fragmentActivity, Context context) {
        super(fragmentActivity);
        this.context = context;
        // The catalog is read once, so the page count and the size of chapterPages stay fixed for
        // the life of this adapter.
        this.bibles = (new BookCatalog(context)).getBooks();

        // Inicializar el arreglo de referencias
        this.chapterPages = new ReaderPage[bibles.size()];
        // New Java arrays already hold null; this fill changes nothing but makes the starting
        // state explicit.
        Arrays.fill(chapterPages, null);
        loadPreferences();
    }

    /**
     * Refresca el caché de preferencias.
     */
    private void loadPreferences() {
        PreferencesHelper preferences = new PreferencesHelper(context);
        nightMode = new ThemeManager(context).isNightMode();
        verseLines = preferences.getBoolean("linea_versiculos", true);
        biblicalTextStyle = preferences.getBoolean("estilo_texto_biblico", false);

        // tamaño de letra = tamaño base + (diferencia * 3)
        fontSize = preferences.getInt("font_size_base", 18) + (preferences.getInt("font_size_diferencia", 0) * 3);
    }

    /**
     * Crea un fragmento para una página específica.
     */
    @Override
    public Fragment createFragment(int position) {
        // La posición 0 siempre es la portada
        if (position == 0) {
            return new CoverFragment();
        }

        // Las posiciones 1 en adelante son biblias
        // Se resta 1 para obtener el índice correcto en el ArrayList de biblias
        int bibleIndex = position - 1;
        // The fragment is stored below as a ReaderPage, so BibleVersesFragment must implement that
        // interface.
        BibleVersesFragment fragment = new BibleVersesFragment();

        Bundle args = new Bundle();
        // Uses the shared book id as the page's bible id, looked up at index position - 1.
        args.putInt("id_biblia", ((Book)bibles.get(bibleIndex)).getBookId());

        // Inyectar la configuración persistida
        args.putInt("font_size", fontSize);
        args.putBoolean("night_mode", nightMode);
        args.putBoolean("linea_versiculos", verseLines);
        args.putBoolean("estilo_texto_biblico", biblicalTextStyle);
        fragment.setArguments(args);

        // Guardar referencia en el arreglo
        chapterPages[bibleIndex] = fragment;
        return fragment;
    }

    /**
     * Itera por todos los fragmentos listos y envía un comando para volver al inicio.
     */
    public void pauseFragments() {
        // Every broadcast loop skips null slots and pages that are not ready, so a command only
        // reaches pages that can handle it now.
        for (ReaderPage page : chapterPages) {
            if (page == null)
                continue;

            // One failing page is logged and skipped, and the remaining pages still get the
            // command.
            try {
                if (!page.isReady())
                    continue;

                page.scrollToTop();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifica a todos los fragmentos que la biblia ha cambiado.
     */
    public void updateBible(Book newBible) {
        for (ReaderPage page : chapterPages) {
            if (page == null)
                continue;

            try {
                if (!page.isReady())
                    continue;

                page.onBibleSwitched(newBible);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Envía un rango a todas las páginas listas.
     */
    public void highlightRange(int chapterStart, int chapterEnd) {
        for (ReaderPage page : chapterPages) {
            if (page == null)
                continue;

            try {
                if (!page.isReady())
                    continue;

                page.goToChapter(chapterStart, chapterEnd);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recarga los ajustes y aplica el tamaño de fuente en todas las instancias activas.
     */
    public void refreshSettings() {
        // Preferences are reloaded first so that pages get the new font size and any fragment
        // created later gets all the current values.
        loadPreferences();

        for (ReaderPage page : chapterPages) {
            if (page == null)
                continue;

            try {
                if (!page.isReady())
                    continue;

                // Only the font size goes to live pages; night mode, verse lines and text style
                // reach only fragments created after this call.
                page.setFontSize(fontSize);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Envía el valor indicado a todos los fragmentos creados.
     */
    public void setLineSeparators(boolean enabled) {
        verseLines = enabled;
        for (ReaderPage page : chapterPages) {
            if (page == null)
                continue;

            try {
                if (!page.isReady())
                    continue;

                // The setting is also cached above for pages created later.
                page.setLineSeparators(enabled);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Envía un término a todos los fragmentos listos.
     */
    public void applySearchTerm(String searchTerm) {
        for (ReaderPage page : chapterPages) {
            if (page == null)
                continue;

            try {
                if (!page.isReady())
                    continue;

                page.scrollToVerse(searchTerm);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recarga el contenido visual forzando el scroll al primer elemento seleccionado.
     */
    public void reloadContent() {
        for (ReaderPage page : chapterPages) {
            if (page == null)
                continue;

            try {
                if (!page.isReady())
                    continue;

                page.scrollToFirstSelected();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifica a todos los fragmentos que se ha cargado una nueva Biblia.
     */
    public void changeBible(Book bible) {
        for (ReaderPage page : chapterPages) {
            if (page == null)
                continue;

            try {
                if (!page.isReady())
                    continue;

                page.onBibleLoaded(bible);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Coordina la selección visual de versículos en todas las páginas listas.
     */
    public void selectVerses(int firstChapter, int lastChapter) {
        for (ReaderPage page : chapterPages) {
            if (page == null)
                continue;

            try {
                if (!page.isReady())
                    continue;

                page.scrollToChapter(firstChapter, lastChapter);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Count is bibles + 1 because of the cover; with no bibles only the cover page is shown.
     */
    @Override
    public int getItemCount() {
        // Retorna el número de biblias + 1 (por la portada)
        return bibles.size() + 1;
    }
}
