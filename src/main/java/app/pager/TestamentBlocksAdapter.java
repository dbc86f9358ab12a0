package app.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.fragments.ReadingProgressFragment;
import app.model.Book;

/**
 * Adaptador FragmentStateAdapter para gestionar las pestañas de progreso de lectura.
 * Controla qué bloque se muestra bajo cada encabezado y cuál es su orden
 * según los testamentos disponibles en la biblia.
 */
public class TestamentBlocksAdapter extends FragmentStateAdapter {

    /**
     * Constructor.
     * Organiza las pestañas dependiendo de los testamentos disponibles.
     *
     * @param context          El contexto de la aplicación.
     * @param bible            Biblia que se consulta.
     */
    public TestamentBlocksAdapter(FragmentActivity fragmentActivity,
                                  Context context,
                                  Book bible) {
        super(fragmentActivity);
        this.bible = bible;
        // Construir lista de pestañas dinámicamente
        blocks.add("Total"); // Pestaña para el fragmento que muestra el progreso total.

        // Pestaña del Antiguo Testamento.
        if (bible.getHasAudio()) {
            blocks.add(context.getString(R.string.antiguo_testamento));
        }

        // Pestaña del Nuevo Testamento.
        if (bible.getHasNotes()) {
            blocks.add(context.getString(R.string.nuevo_testamento));
        }

        // Bloques del Antiguo Testamento.
        if (bible.getHasAudio()) {
            // When both flags are true, the order is Total, AT, NT, the four AT blocks and then
            // the three NT blocks, 10 tabs in all.
            blocks.add(context.getString(R.string.pentateuco));
            blocks.add(context.getString(R.string.historicos));
            blocks.add(context.getString(R.string.poeticos));
            blocks.add(context.getString(R.string.profeticos));
        }

        // Bloques del Nuevo Testamento.
        if (bible.getHasNotes()) {
            blocks.add(context.getString(R.string.evangelios));
            blocks.add(context.getString(R.string.epistolas_paulinas));
            blocks.add(context.getString(R.string.epistolas_generales));

            // Sin Antiguo Testamento se agregan aquí los bloques históricos y proféticos.
            if (!bible.getHasAudio()) {
                // When only getHasNotes is true, historicos and profeticos are added after the NT
                // blocks, giving 6 tabs; when neither flag is true, only "Total" remains.
                blocks.add(context.getString(R.string.historicos));
                blocks.add(context.getString(R.string.profeticos));
            }
        }
    }

    /**
     * Método requerido por FragmentStateAdapter para la creación de fragmentos.
     * Crea una nueva instancia de ReadingProgressFragment y le pasa los argumentos necesarios.
     *
     * @param pos Posición de la pestaña actual.
     * @return Fragmento que presenta el progreso.
     */
    @Override
    public Fragment createFragment(int pos) {
        // Instanciar el fragmento específico.
        Fragment fragment = new ReadingProgressFragment();

        // Preparar el Bundle con los IDs y el bloque de lectura.
        Bundle args = new Bundle();
        args.putInt("id_biblia", bible.getBookId());
        // The block name sent to the page is the same text shown on its tab, and apart from
        // "Total" it comes from the localized string.
        args.putString("bloque", (String) blocks.get(pos));

        // Asignar los argumentos al fragmento.
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Devuelve el título de la pestaña en la posición indicada.
     */
    public String getBlockTitle(int pos) {
        return (String) blocks.get(pos);
    }

    /**
     * Devuelve el número total de pestañas/páginas.
     */
    @Override
    public int getItemCount() {
        return blocks.size();
    }

    // Biblia consultada.
    private final Book bible;
    // Lista de nombres de las pestañas actuales (bloques de libros bíblicos a consultar).
    private final ArrayList blocks = new ArrayList<>();

}
