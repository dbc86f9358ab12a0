package app.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.database.SearchDatabase;
import app.fragments.VerseSearchFragment;
import app.fragments.VerseSearchResultsFragment;
import app.model.Book;
import app.model.SearchResult;

import java.util.ArrayList;

/**
 * Adaptador principal del módulo de búsqueda.
 *
 * Su función es gestionar la navegación entre:
 * - Formulario de búsqueda (VerseSearchFragment)
 * - Resultados de búsqueda individuales del historial (VerseSearchResultsFragment)
 *
 * Lógica:
 * - La primera página siempre muestra el formulario.
 * - Si existen búsquedas previas, cada una aparece como página adicional.
 * - Cada resultado recibe su identificador de búsqueda (idBusqueda) y biblia asociada.
 */
public class SearchResultsAdapter extends FragmentStateAdapter {

    /**
     * Constructor.
     * Se requiere el contexto para acceder a la base de datos de historial y la biblia donde se realizará la búsqueda.
     */
    public SearchResultsAdapter(FragmentActivity fragmentActivity, Context context, Book bible) {
        // The history is read once here; searches saved later only show up in a new adapter.
        super(fragmentActivity);
        this.context = context;
        this.bible = bible;
        loadResults();
    }

    /**
     * Carga el historial de búsquedas desde la base de datos.
     */
    private void loadResults() {
        // The connection is closed right after the read, so searchResults must be a complete list
        // that does not depend on the open database.
        SearchDatabase dbConnection = new SearchDatabase(context);
        searchResults = dbConnection.getAllSearches();
        dbConnection.close();
    }

    /**
     * Crea el fragmento para cada posición del ViewPager2.
     *
     * Lógica:
     * - La posición 0 siempre es el formulario inicial de búsqueda.
     * - Las siguientes posiciones corresponden a búsquedas previas guardadas en la base.
     * - Cada búsqueda previa recibe la biblia donde se realizó y su ID.
     */
    @Override
    public Fragment createFragment(int position) {
        // Página 0: Formulario de búsqueda nueva.
        // Páginas siguientes: Resultados de búsquedas anteriores.
        Fragment fragmento;
        Bundle args = new Bundle();
        if (position == 0) {
            fragmento = new VerseSearchFragment();
            // New searches use the lowercase key, while history pages use the uppercase keys
            // "ID_BUSQUEDA" and "ID_BIBLIA"; the fragment reading them must use the same spelling.
            args.putInt("id_biblia", bible.getBookId()); // Contexto para búsquedas nuevas
        }
        else {
            fragmento = new VerseSearchResultsFragment();
            // Se envía el ID de la búsqueda específica.
            args.putInt("ID_BUSQUEDA", ((SearchResult) searchResults.get(position - 1)).getSearchId());

            // Se envía el ID de la Biblia donde se realizó la búsqueda.
            args.putInt("ID_BIBLIA", ((SearchResult) searchResults.get(position - 1)).getBibleId());

        }
        fragmento.setArguments(args);

        return fragmento;
    }

    /**
     * Obtiene una búsqueda del historial de resultados.
     */
    public SearchResult getResult(int position) {
        // En la página 0 está el formulario de búsqueda por lo que el indice cero esta vacio por eso
        // se resta la unidad y obtener asi el indice correcto en el ArrayList de tal manera que
        // cada página coincida con una búsqueda guardada en el historial.
        return (SearchResult) searchResults.get(position - 1);
    }

    /**
     * Devuelve el total de páginas mostradas en el ViewPager2.
     */
    @Override
    public int getItemCount() {
        // Se suma 1 por el formulario de búsqueda inicial.
        return searchResults.size() + 1;
    }

    // Referencias necesarias para construir los fragments dentro del ViewPager2.
    private ArrayList searchResults;
    private final Context context;
    private final Book bible;
}
