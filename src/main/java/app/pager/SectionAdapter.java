package app.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import app.fragments.VersionInfoFragment;
import app.model.Book;

/**
 * Adaptador para mostrar la información de las secciones de una biblia.
 * Crea una página por cada sección indicada.
 */
public class SectionAdapter extends FragmentStateAdapter {

    /**
     * Constructor.
     *
     * @param fragmentActivity Actividad que contiene el ViewPager2.
     * @param bible El objeto Book con la información general de la biblia.
     * @param sections Lista de secciones disponibles.
     */
    public SectionAdapter(FragmentActivity fragmentActivity, Book bible, ArrayList sections) {
        super(fragmentActivity);
        this.bible = bible;
        this.sections = sections;
    }

    /**
     * Crea un fragmento para la posición indicada.
     * Cada fragmento recibe datos mediante un Bundle.
     *
     * @param position Posición de la página (0-indexed).
     * @return Fragmento correspondiente a la sección.
     */
    @Override
    public Fragment createFragment(int position) {
        Fragment fragmento;
        Bundle args = new Bundle();
        fragmento = new VersionInfoFragment();
        // The section id sent to the page is its position, so the list order must match how
        // VersionInfoFragment reads the sections; only the size of sections is used here.
        args.putInt("id_seccion", position);
        args.putInt("id_biblia", bible.getBookId());
        fragmento.setArguments(args);
        return fragmento;
    }

    /**
     * Devuelve el número de pestañas disponibles.
     */
    @Override
    public int getItemCount() {
        return sections.size();
    }

    // Biblia cuyas secciones se muestran.
    private final Book bible;
    // Lista de tipos de secciones.
    private final ArrayList sections;
}
