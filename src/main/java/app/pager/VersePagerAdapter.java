package app.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import app.fragments.StrongDictionaryFragment;
import app.model.Location2;

/**
 * Adaptador de páginas deslizables para un rango de versículos.
 *
 * Cada página representa el mismo rango en un idioma distinto.
 */
public class VersePagerAdapter extends FragmentStateAdapter {

    public VersePagerAdapter(FragmentActivity fragmentActivity,
                              ArrayList idiomas,
                              Location2 verseRef) {
        super(fragmentActivity);
        this.idiomas = idiomas;
        this.verseRef = verseRef;
    }

    /**
     * Crea el fragmento para cada página del ViewPager2.
     */
    @Override
    public Fragment createFragment(int position) {
        // Se crea un fragmento por cada idioma.
        Fragment fragmento;
        // Every page gets the same verse range, and only the "idioma" argument differs from one
        // page to the next.
        fragmento = new StrongDictionaryFragment();

        Bundle args = new Bundle();
        // Se pasa la biblia, el libro, el capítulo y los versículos a mostrar.
        args.putInt("id_biblia", verseRef.getGroup());
        args.putInt("id_libro", verseRef.getSeries());
        args.putInt("capitulo", verseRef.getIndex());
        args.putString("versiculos", verseRef.getIdPath());
        // Idioma de la página.
        args.putString("idioma", (String)idiomas.get(position));
        fragmento.setArguments(args);
        return fragmento;
    }

    /**
     * Devuelve el total de páginas disponibles en el ViewPager2.
     */
    @Override
    public int getItemCount() {
        return idiomas.size();
    }

    // Idiomas, uno por página.
    private final ArrayList idiomas;
    private final Location2 verseRef;
}
