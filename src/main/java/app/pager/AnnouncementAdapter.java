package app.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import app.fragments.AnnouncementFragment;

/**
 * Adaptador de páginas deslizables para la sección de anuncios.
 * Maneja la creación de un fragment unificado (AnnouncementFragment)
 * y le pasa el número de página.
 */
public class AnnouncementAdapter extends FragmentStateAdapter {

    /**
     * Constructor del Adapter para FragmentStateAdapter.
     *
     * @param fragmentActivity La Actividad que contiene el ViewPager2.
     * @param announcements La lista de anuncios a mostrar.
     */
    public AnnouncementAdapter(FragmentActivity fragmentActivity, ArrayList announcements) {
        // The list is used only for its size; the pages get their position, not the announcement
        // itself.
        super(fragmentActivity);
        this.announcements = announcements;
    }

    /**
     * Método requerido por FragmentStateAdapter para la creación de fragmentos.
     * Instancia el fragmento genérico y le pasa el identificador del anuncio.
     *
     * @param posicion Posición actual en el ViewPager2 (0, 1, 2, ...).
     * @return Un nuevo {@link AnnouncementFragment} con el ID del anuncio como argumento.
     */
    @Override
    public Fragment createFragment(int posicion) {
        // Un único tipo de Fragment maneja todos los anuncios,
        // usando el Bundle para diferenciar el anuncio que debe mostrar.
        Fragment fragmento = new AnnouncementFragment();
        Bundle args = new Bundle();
        // Se pasa el índice/posición como el "id_anuncio".
        args.putInt("id_anuncio", posicion);
        fragmento.setArguments(args);

        return fragmento;
    }

    /**
     * Devuelve el número total de elementos (páginas) en el conjunto de datos.
     *
     * @return Tamaño de la lista de anuncios.
     */
    @Override
    public int getItemCount() {
        return announcements.size();
    }

    private final ArrayList announcements; // Lista de anuncios.
}
