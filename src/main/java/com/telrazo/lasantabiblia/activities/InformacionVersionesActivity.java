package com.telrazo.lasantabiblia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.SelectableStringAdapter;
import app.model.Book;
import app.model.BookCatalog;
import app.pager.SectionAdapter;
import app.storage.VersionInfoContent;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists every Bible version in the side menu and shows tabbed information for the one whose id
 * arrives in the "id_biblia" extra.
 */
public class InformacionVersionesActivity extends BaseActivity {

    private BookCatalog catalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithRoot(R.layout.activity_informacion_versiones, R.id.drawer_layout_versiones);

        // Configurar el botón de menú de la barra de acción.
        setupMenuButton();

        // Creamos la librería de biblias.
        catalog = new BookCatalog(this);

        // Recuperar el extra con el código de la Biblia solicitada.
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();

        Book biblia = null;

        if (extras != null) {
            // A missing extra gives -1, which is passed to the catalog lookup; a null result leads
            // to the no-selection branch below.
            final int id_solicitada = extras.getInt("id_biblia", -1);
            biblia = catalog.findBookById(id_solicitada);
        }

        // Configuración de la lista de Biblias.
        setupVersionList(biblia);

        // Configuración del aparato de pestañas de información del libro.
        if (biblia != null) {
            setupTabs(biblia);
            setTitles(getString(R.string.informacion_version), biblia.getTitle());
        } else {
            // With no version chosen, the side menu is opened so the user can pick one.
            closeDrawer();
            setTitles(getString(R.string.main_menu_info_versiones), getString(R.string.seleccione_version_menu));
        }
    }

    private void setupTabs(Book biblia) {
        // Cargamos información sobre la versión seleccionada.
        VersionInfoContent vic = new VersionInfoContent(this, getString(R.string.idioma_dispositivo));
        // The tab titles and the pages share this one list, so tab position N always names page N.
        final ArrayList<String> sections = vic.loadSections(biblia.getBookId());

        // Creamos el contenedor de las vistas del aparato de pestañas.
        SectionAdapter fragmentAdapter = new SectionAdapter(this, biblia, sections);

        ViewPager2 pager = findViewById(R.id.ViewPager_informacion_versiones);
        TabLayout tabs = findViewById(R.id.TabLayout_informacion_versiones);

        // Establecemos el adaptador de las vistas.
        pager.setAdapter(fragmentAdapter);

        // Establecemos a 10 el número máximo de páginas que vamos a retener antes y después de la página activa.
        pager.setOffscreenPageLimit(10);

        // Establecer el modo de las pestañas.
        // MODE_FIXED = tamaño fijo en todas las pestañas.
        // MODE_SCROLLABLE = tamaño de cada pestaña según el contenido en modo scroll.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Vinculamos todo y construimos las pestañas y sus títulos.
        new TabLayoutMediator(tabs, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // The position comes from the pager, so it stays within the sections list used by
                // the adapter.
                tab.setText(sections.get(position));
            }
        }).attach();
    }

    // Crea la lista lateral con todos los libros.
    private void setupVersionList(final Book biblia) {
        // ListView de la izquierda.
        ListView lv = findViewById(R.id.lista_info_versiones);

        // Poblamos el menú lateral con las versiones de Biblia.
        ArrayList<String> items = new ArrayList<>();

        for (Book bc : (ArrayList<Book>) catalog.getBooks()) {
            items.add(bc.getTitle());
        }

        // An empty title means nothing is marked as selected in the list below.
        String title = biblia != null ? biblia.getTitle() : "";
        SelectableStringAdapter adapter = new SelectableStringAdapter(this, items, "");
        lv.setAdapter(adapter);

        // Clic sobre cualquier elemento de la lista.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Averiguar el libro local sobre el que se ha hecho clic.
                final Book biblia = catalog.getBookAt(index);

                if (biblia != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("id_biblia", biblia.getBookId());

                    // Choosing a version restarts the activity with the new id instead of updating
                    // the tabs in place, so onCreate rebuilds everything.
                    InformacionVersionesActivity.this.restartWithExtras(data);
                }
            }
        });

        // Hay una versión seleccionada?
        if (!title.isEmpty()) {
            // Marcar el elemento seleccionado.
            adapter.setSelected(title);

            // Desplazamiento del ListView hasta la posición del elemento seleccionado.
            lv.smoothScrollToPosition(adapter.indexOfSelected());
        }
    }

    // Configura el botón de menú.
    private void setupMenuButton() {
        ImageButton menuButton = findViewById(R.id.action_bar_menu_button_inf_versiones);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
            }
        });
    }

    // Se abre el menú lateral.
    private void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_versiones);
        drawer.openDrawer(GravityCompat.START);
    }

    // Establece los títulos de la barra de acción.
    private void setTitles(String title, String subtitle) {
        TextView title_view = findViewById(R.id.action_bar_titulo_inf_versiones);
        TextView subtitle_view = findViewById(R.id.action_bar_subtitulo_inf_versiones);

        title_view.setText(title);
        subtitle_view.setText(subtitle);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_versiones);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

}
