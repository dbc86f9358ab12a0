package app.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.telrazo.lasantabiblia.R;

import app.fragments.NoteContentFragment;
import app.fragments.NoteLinksFragment;
import app.fragments.NoteVersesFragment;
import app.fragments.NotesManagementFragment;

/**
 * Adaptador FragmentStateAdapter que gestiona las pestañas de notas.
 */
public class NotesTabsAdapter extends FragmentStateAdapter {
    /**
     * Constructor.
     * @param context Contexto para obtener los títulos de las pestañas.
     */
    public NotesTabsAdapter(FragmentActivity fragmentActivity, Context context) {
        super(fragmentActivity);
        this.context = context;
    }

    /**
     * Crea un fragmento para la posición indicada.
     * @param position Posición de la página (0-indexed).
     * @return Fragmento correspondiente a la posición.
     */
    @Override
    public Fragment createFragment(int position) {
        // Crear fragmento según la posición
        return switch (position) {
            // Positions must stay in step with getPageTitle and with getItemCount's 4.
            case 0 -> new NotesManagementFragment();
            case 1 -> new NoteContentFragment();
            case 2 -> new NoteVersesFragment();
            // Position 3 and any higher position fall to this case.
            default -> new NoteLinksFragment();
        };
    }

    /**
     * Devuelve el título para cada pestaña.
     * @param position Posición de la página (0-indexed).
     * @return Título de la pestaña.
     */
    public String getPageTitle(int position) {
        // Return the specific page title for each tab position
        return switch (position) {
            case 0 -> context.getString(R.string.notas);
            case 1 -> context.getString(R.string.contenido);
            case 2 -> context.getString(R.string.versiculos);
            // This default matches the default in createFragment, so the title and the page stay
            // paired.
            default -> context.getString(R.string.links);
        };
    }

    /**
     * Retorna el número total de páginas.
     * @return Cantidad de pestañas.
     */
    @Override
    public int getItemCount() {
        return 4;
    }

    // Contexto para obtener los títulos de las pestañas.
    private final Context context;
}
