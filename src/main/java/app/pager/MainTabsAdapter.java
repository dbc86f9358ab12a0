package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.fragments.ClipboardFormatFragment;
import app.fragments.FontSizeFragment;
import app.fragments.FontTypeFragment;
import app.fragments.GeneralSettingsFragment;

/**
 * Adaptador para el ViewPager2 de configuración.
 * Maneja las pestañas (Fragments) de configuración de la aplicación.
 * Este adaptador determina cuál fragment se renderiza en cada posición.
 */
public class MainTabsAdapter extends FragmentStateAdapter {

    /**
     * Constructor.
     */
    public MainTabsAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Crea el fragment correspondiente a la posición actual.
     */
    @Override
    public Fragment createFragment(int position) {
        // Indice 0 muestra las opciones generales de configuración.
        if (position == 0) {
            // The order of positions here sets the tab order, and the tab labels elsewhere must
            // follow the same order.
            return new GeneralSettingsFragment();
        }
        // Indice 1 muestra las opciones de tamaño de letra.
        else if (position == 1) {
            return new FontSizeFragment();
        }
        // Indice 2 muestra las opciones de tipo de letra.
        else if (position == 2) {
            return new FontTypeFragment();
        }
        // Indice 3 muestra las opciones de formato para copiar.
        else {
            return new ClipboardFormatFragment();
        }
    }

    /**
     * Devuelve siempre 4 pestañas.
     */
    @Override
    public int getItemCount() {
        // This must match the number of branches in createFragment.
        return 4;
    }
}
