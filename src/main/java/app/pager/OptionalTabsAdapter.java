package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.fragments.VideoCreatorFragment;
import app.fragments.VideoInfoFragment;
import app.fragments.VideoResultFragment;

/**
 * Adaptador para un ViewPager2 con una pestaña opcional.
 */
public class OptionalTabsAdapter extends FragmentStateAdapter {

    /**
     * Constructor.
     */
    public OptionalTabsAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Crea el fragment correspondiente a la posición actual.
     */
    @Override
    public Fragment createFragment(int position) {
        // La posición 0 muestra la pestaña opcional activada, si la hay.
        if (position == 0) {
            // When both flags are set, the old-testament tab is shown and the new-testament one is
            // not, because there is only one optional slot.
            if (hasOldTestament) {
                return new VideoCreatorFragment();
            }
            else if (hasNewTestament) {
                return new VideoResultFragment();
            }
        }
        return new VideoInfoFragment();
    }

    /**
     * Indica que se debe mostrar la pestaña de Antiguo Testamento (VideoCreatorFragment).
     */
    public void enableOldTestament() {
        // The enable methods do not notify the pager, so they need to be called before the adapter
        // is attached.
        hasOldTestament = true;
    }

    /**
     * Indica que se debe mostrar la pestaña de Nuevo Testamento.
     */
    public void enableNewTestament() {
        hasNewTestament = true;
    }

    /**
     * Devuelve el número total de elementos.
     * Si hay AT o NT, son 2 pestañas/fragments. Si no, es 1.
     */
    @Override
    public int getItemCount() {
        // The count is 1 when neither flag is set, so position 0 shows VideoInfoFragment;
        // otherwise it is 2, and position 1 shows VideoInfoFragment.
        if ((!hasNewTestament) && (!hasOldTestament)) {
            // Solo muestra VideoInfoFragment
            return 1;
        } else {
            // Muestra la pestaña opcional y VideoInfoFragment
            return 2;
        }
    }

    // Indica si se muestra la pestaña de Antiguo Testamento.
    private boolean hasOldTestament = false;
    // Indica si se muestra la pestaña de Nuevo Testamento.
    private boolean hasNewTestament = false;

}
