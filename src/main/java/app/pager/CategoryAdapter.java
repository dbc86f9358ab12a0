package app.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.database.FavoritesDatabase;
import app.fragments.CategoriesFragment;
import app.fragments.FavoritesFragment;
import app.model.Highlight;

/**
 * Adaptador de páginas (ViewPager2) para la pantalla de Categorías y Favoritos.
 * Este Adapter maneja dos estados distintos según el ID de categoría recibido:
 * 1. Vista General (ID_CATEGORIA == -1): Muestra únicamente la lista de categorías.
 * 2. Vista Específica (ID_CATEGORIA != -1): Muestra una vista dual con dos pestañas:
 * - Pestaña 0: Comportamiento por defecto, muestra la LISTA de categorías.
 * - Pestaña 1: Muestra el CONTENIDO (items) de la categoría seleccionada dentro de la página.
 */
public class CategoryAdapter extends FragmentStateAdapter {

    /**
     * Constructor del adaptador.
     * Carga las categorías de la base de datos para obtener sus nombres.
     *
     * @param fragmentActivity Actividad que contiene el ViewPager2 (pasada al padre).
     * @param context Contexto para acceso a BD y Strings.
     * @param category Identificador de la categoría actual (o -1 si es la vista general).
     */
    public CategoryAdapter(FragmentActivity fragmentActivity, Context context, int category) {
        super(fragmentActivity);
        this.context = context;
        categoryId = category;
        FavoritesDatabase dbConnection = new FavoritesDatabase(context);
        // The categories are read once when the adapter is built, so a category renamed later
        // keeps its old tab title.
        categories = dbConnection.getAllCategories();
        dbConnection.close();
    }

    /**
     * Obtiene el nombre de la categoría correspondiente al ID actual.
     *
     * @return Nombre de la categoría (String) o cadena vacía si el ID no es válido.
     */
    private String findCategoryName() {
        String title = "";
        // The unchecked cast depends on getAllCategories returning Highlight items.
        for (Highlight categoria: (ArrayList<Highlight>) categories) {
            // Categories are matched by getHighlightId; if nothing matches, the title stays empty.
            if (categoria.getHighlightId() == categoryId) {
                title = categoria.getName();
                break;
            }
        }
        return title;
    }

    //  #########################  Métodos de FragmentStateAdapter  ###################################

    /**
     * Crea el fragmento para la posición solicitada.
     *
     * Lógica de Posiciones:
     * - Posición 0: Siempre muestra CategoriesFragment (Lista de todas las categorías).
     * - Posición 1: Muestra FavoritesFragment (Elementos filtrados de una sola categoría).
     */
    @Override
    public Fragment createFragment(int position) {
        Fragment fragmento;
        // Posición 0 - Muestra siempre lista General de Categorías.
        if (position == 0) {
            fragmento = new CategoriesFragment();
        }
        // Posición 1 - únicamente es requerido cuando abrimos una categoría específica
        // en este caso cargamos el FavoritesFragment.
        else {
            // Any position other than 0 gets FavoritesFragment, and getItemCount only allows
            // position 1 when categoryId is not -1.
            fragmento = new FavoritesFragment();
            Bundle args = new Bundle();
            args.putInt("ID_CATEGORIA", categoryId);
            fragmento.setArguments(args);
        }
        return fragmento;
    }

    /**
     * Devuelve el número total de páginas.
     *
     * @return 1 si se accedió desde la vista principal (-1).
     *         2 si se accedió para ver una categoría específica.
     */
    @Override
    public int getItemCount() {
        int resultado = 1; // Caso 1: Solo Categorías.

        // -1 is the value that marks the general view.
        if (categoryId != -1) {
            // Caso 2: El usuario seleccionó un ID específico.
            // Tendremos 2 pestañas: "Categorías" y el "Nombre de la Categoría".
            resultado = 2;
        }

        return resultado;
    }

    /**
     * Proporciona el texto para las pestañas.
     *
     * @param position Posición actual.
     * @return Título correspondiente.
     */
    public String getPageTitle(int position) {
        // Página 0 es la Lista de Categorías en cualquier momento.
        if (position == 0) {
            // Position 0 always uses the fixed "categorias" string, whichever category is
            // selected.
            return context.getString(R.string.categorias);
        }
        // En modo detalle la pestaña 1 muestra siempre el nombre de la categoría.
        else {
            // La pestaña 1 solo existe cuando categoryId no es -1 (ver getItemCount())
            return findCategoryName();
        }
    }


    // Contexto de la aplicación
    private final Context context;
    // La lista completa de categorías disponibles en la base de datos.
    private final ArrayList categories;
    // El ID de la categoría seleccionada.
    private final int categoryId;
}
