package app.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.database.CatalogDatabase;
import app.fragments.LanguageCatalogFragment;
import app.model.ItemDetails;

/**
 * Adaptador de idiomas para el catálogo de versiones.
 *
 * Responsabilidad:
 * - Determinar la lista de idiomas disponibles a partir del catálogo de versiones.
 * - Crear un fragmento independiente para cada idioma con su lista de recursos.
 * - Priorizar el idioma del dispositivo (definido en strings.xml) mediante un FragmentStateAdapter.
 */
public class LanguageAdapter extends FragmentStateAdapter {

    /**
     * Constructor.
     * Carga el catálogo de versiones y extrae los idiomas únicos disponibles,
     * ordenándolos para que el idioma preferido del dispositivo sea la primera página del ViewPager2.
     */
    public LanguageAdapter(FragmentActivity fragmentActivity, Context context) {
        super(fragmentActivity);
        this.context = context;

        // Cargar todas las versiones disponibles en la base de datos y extraer los idiomas únicos disponibles.
        CatalogDatabase db = new CatalogDatabase(context);
        // Each version's title is treated as its language name in the loop below.
        versions = db.getAllVersions();
        db.close();

        // Sorting has to happen before the language list is built, because languages are added in
        // the order they first appear, and that order sets the page order.
        sortByDeviceLanguage();
        // This keeps only the first copy of each title, so a language appears once even when it
        // has several versions; each check scans the whole list, so the cost grows with the square
        // of the count.
        for (int i = 0; i < versions.size(); i++) {
            boolean repetido = false;
            for (int r = 0; r < languages.size(); r++) {
                if (((ItemDetails) versions.get(i)).getTitle().equals(languages.get(r))) {
                    repetido = true;
                }
            }
            if (!repetido) {
                languages.add(((ItemDetails) versions.get(i)).getTitle());
            }
        }
    }


    private void sortByDeviceLanguage() {
        // Versions whose title equals this string are moved to the front, and the rest keep their
        // relative order; if none match, the order stays the same.
        String sIdiomaDispositivo = context.getString(R.string.idioma_dispositivo);
        ArrayList nuevo = new ArrayList<>();

        for (int i = 0; i < versions.size(); i++) {
            if (((ItemDetails) versions.get(i)).getTitle().equals(sIdiomaDispositivo)) {
                nuevo.add(versions.get(i));
            }
        }
        for (int i = 0; i < versions.size(); i++) {
            if (!((ItemDetails) versions.get(i)).getTitle().equals(sIdiomaDispositivo)) {
                nuevo.add(versions.get(i));
            }
        }
        // The two passes always split the list into matching and non-matching entries, so this
        // size check holds whenever every title is non-null.
        if (versions.size() == nuevo.size()) {
            versions = nuevo;
        }
    }

    /**
     * Crea un fragmento independiente para cada idioma.
     * Cada página del ViewPager2 muestra la lista de recursos filtrados únicamente para su idioma correspondiente.
     */
    @Override
    public Fragment createFragment(int position) {
        // Crear un fragmento personalizado pasándole como argumento el lenguaje.
        Fragment fragment = new LanguageCatalogFragment();
        Bundle args = new Bundle();
        // Page order follows the languages list, which is the same list getLanguages returns for
        // the tab labels.
        args.putString("idioma", (String)languages.get(position));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Devuelve la lista de idiomas distintos, en el orden de las páginas.
     */
    public ArrayList getLanguages() {
        // This returns the internal list itself, so any change a caller makes to it also changes
        // the pages.
        return languages;
    }

    /**
     * Devuelve el total de idiomas distintos disponibles.
     * El ViewPager2 creará una página independiente para cada idioma.
     */
    @Override
    public int getItemCount() {
        return languages.size();
    }

    // Contenedor para títulos de idiomas seleccionados y mostrados en pestañas.
    private final ArrayList languages = new ArrayList<>();

    private final Context context; // Contexto para acceso a recursos (strings.xml).
    private ArrayList versions; // Versiones del catálogo.
}
