/*
 * Shows Bible maps for the device language. onCreate reads them from the local maps database into
 * the maps field, builds the side list from it, then asks the server for the current list. A row
 * click shows that map's stored file in the WebView, or first downloads it through a
 * HighlightDialog and shows it on success. onConfigReceived compares the server reply with the
 * local list both ways and, on any difference, replaces the database rows and rebuilds the list.
 * The list must be built after maps is filled, since rows and maps share indexes.
 */
package com.telrazo.lasantabiblia.activities;

import app.listeners.ConfigListener;
import app.listeners.DownloadListener;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapters.SelectableStringAdapter;
import app.database.BiblicalMapsDatabase;
import app.dialogs.HighlightDialog;
import app.model.BibleMap;
import app.network.RemoteConfigTask;
import app.storage.DownloadableFile;
import app.storage.MapContent;
import app.util.AndroidUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class MapasBiblicosActivity extends BaseActivity implements ConfigListener {

    /**
     * Holds the maps the list rows stand for, in row order. The click listener reads this field at
     * click time, and onConfigReceived swaps it for the server list and rebuilds the list, so row
     * index and list index stay aligned.
     */
    private ArrayList<BibleMap> maps = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithRoot(R.layout.activity_mapas_biblicos, R.id.drawer_layout_mapas);

        // Configurar el botón de menú de la barra de acción.
        setupMenuButton();

        // Establecer el color de fondo del WebView según el tema.
        WebView web = findViewById(R.id.webView_mapas_biblicos);
        web.setBackgroundColor(AndroidUtils.getThemeColor(this, R.attr.backGround));

        // Cargar los mapas de la base de datos local
        BiblicalMapsDatabase mapsDatabase = new BiblicalMapsDatabase(this);
        String language = getString(R.string.idioma_dispositivo);

        maps = mapsDatabase.getMapsByLanguage(language);

        // The database is closed straight after the query; the maps stay in memory in the field.
        mapsDatabase.close();

        // Cargar la lista de mapas.
        setupMapList();

        // Puede que hayan mapas nuevos o modificados en el servidor.
        requestMapList();

        // Abrir el menú lateral.
        closeDrawer();

        // These titles stand until a map is shown, when showMap sets the map name as subtitle.
        setTitles(getString(R.string.mapas_biblicos), getString(R.string.seleccione_mapa_menu));
    }

    private void showMap(MapContent c) {
        WebView webView = findViewById(R.id.webView_mapas_biblicos);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport with overview mode opens the page fitted to the screen width, and the zoom
        // settings let the user enlarge it.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.loadUrl("file://" + c.getAbsolutePath());

        // Establecer el título y subtítulo de la barra de acción.
        setTitles(getString(R.string.mapa_biblico), c.getMapInfo().getName());
    }

    private void requestMapList() {
        // This URL must match the one compared in onConfigReceived, or the reply is ignored.
        RemoteConfigTask task = new RemoteConfigTask(this, this, "https://www.bible-maps.example/app/and/scripts/v1/get_mapas.php");
        // The device language is sent with the request, but onConfigReceived still keeps only
        // entries whose language matches it.
        task.addStringParam("idioma", getString(R.string.idioma_dispositivo));

        task.start();
    }

    private void setupMapList() {
        ArrayList<String> titles = new ArrayList<>();

        for (BibleMap map : this.maps) {
            titles.add(map.getName());
        }

        // Establecer los elementos de la lista.
        final ListView listView = findViewById(R.id.lista_mapas);
        final SelectableStringAdapter adapter = new SelectableStringAdapter(this, titles, "");

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long l) {
                // A stored map is shown at once; otherwise it is downloaded through a dialog whose
                // success callback shows it.
                MapContent c = new MapContent(getApplicationContext(), maps.get(index));

                if (c.exists()) {
                    showMap(c);
                } else {
                    downloadMap(c);
                }

                // Actualizar el elemento seleccionado en la lista.
                if (index >= 0 && index < titles.size()) {
                    String title = titles.get(index);
                    adapter.setSelected(title);

                    listView.smoothScrollToPosition(adapter.indexOfSelected());
                }
            }
        });
    }

    private void downloadMap(final MapContent mapContent) {
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(DownloadableFile file, int progress) {
            }

            @Override
            public void onSuccess(DownloadableFile file) {
                showMap(mapContent);
            }

            @Override
            public void onError(DownloadableFile file, int errorCode) {
                showSnackbar(getString(R.string.descarga_error), 4000);
            }

            @Override
            public void onCancelled(DownloadableFile file) {
                showSnackbar(getString(R.string.descarga_cancelada_usuario), 4000);
            }
        };

        // Cargar el recurso.
        HighlightDialog downloader = new HighlightDialog(this, mapContent, listener);
        downloader.setDialogTitle(getString(R.string.descargando));

        // Establecer el mensaje.
        String m = "<BIG><B>" + getString(R.string.mapa_biblico) + "</B></BIG><BR><BR>" +
                "<I>" + getString(R.string.catalogo_descarga_titulo_informacion) + "</I>";
        downloader.setMessage(m);
        downloader.showEditDialog();
    }

    private void setupMenuButton() {
        ImageView button = findViewById(R.id.action_bar_menu_button_mapas);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
            }
        });
    }

    private void setTitles(String title, String subtitle) {
        TextView title_view = findViewById(R.id.action_bar_titulo_mapas);
        TextView subtitle_view = findViewById(R.id.action_bar_subtitulo_mapas);

        title_view.setText(title);
        subtitle_view.setText(subtitle);
    }

    // Abre el menú lateral.
    private void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_mapas);
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onConfigReceived(String url, Bundle map) {
        // Replies for any other URL are ignored.
        if (url.equals("https://www.bible-maps.example/app/and/scripts/v1/get_mapas.php")) {
            // El servidor ha proporcionado un listado de mapas.
            // Algunos podrían haber sido añadidos o actualizados y deberían ser añadidos a la base de datos.
            final ArrayList<BibleMap> onlineMaps = new ArrayList<>();

            if (map.containsKey("mapas")) {
                final ArrayList<Bundle> mapas_online = map.getParcelableArrayList("mapas");

                if (mapas_online != null) {
                    for (Bundle i : mapas_online) {
                        // A missing language key gives the default instead of null, so equals has
                        // a non-null receiver; entries for other languages are dropped.
                        final String idioma = i.getString("idioma", "");

                        if (idioma.equals(getString(R.string.idioma_dispositivo))) {
                            final String nombre = i.getString("nombre");
                            final String nombre_fichero = i.getString("fichero");

                            // Aquí ya se ha encontrado un mapa para el idioma del dispositivo.
                            onlineMaps.add(new BibleMap(idioma, nombre, nombre_fichero));
                        }
                    }

                    // Ahora tenemos una lista con los mapas descargados de Internet.
                    // Hacer la comparación con la base de datos local.
                    boolean mapas_nuevos = false;

                    // First pass: the lists differ if some server map has no local map with the
                    // same file name, name and language. Example: local A,B and server A,B,C; C
                    // has no match, so the flag is set, and the second pass still runs.
                    for (BibleMap online : onlineMaps) {
                        boolean encontrado = false;

                        for (BibleMap local : this.maps) {
                            // Son iguales estos dos mapas?
                            final boolean iguales = online.getFileName().equals(local.getFileName())
                                    && online.getName().equals(local.getName())
                                    && online.getLanguage().equals(local.getLanguage());

                            if (iguales) {
                                encontrado = true;
                                break;
                            }
                        }

                        if (!encontrado) {
                            mapas_nuevos = true;
                            break;
                        }
                    }

                    // Second pass catches removals: local A,B,C against server A,B leaves C
                    // unmatched. The passes test membership only, so a change of order alone, or a
                    // duplicated entry such as server A,A against local A, is not treated as a
                    // change.
                    for (BibleMap local : this.maps) {
                        boolean encontrado = false;

                        for (BibleMap online : onlineMaps) {
                            // Son iguales estos dos mapas?
                            final boolean iguales = local.getFileName().equals(online.getFileName())
                                    && local.getName().equals(online.getName())
                                    && local.getLanguage().equals(online.getLanguage());

                            if (iguales) {
                                encontrado = true;
                                break;
                            }
                        }

                        // Se eliminó un mapa.
                        if (!encontrado) {
                            mapas_nuevos = true;
                            break;
                        }
                    }

                    // Hay mapas añadidos, modificados o eliminados en el servidor.
                    if (mapas_nuevos) {
                        // The whole table is replaced by the server list, so an empty mapas list
                        // received while local maps exist empties it.
                        BiblicalMapsDatabase database = new BiblicalMapsDatabase(this);
                        database.replaceMaps(onlineMaps);
                        database.close();

                        // The field is swapped before setupMapList so the rebuilt list and its
                        // click listener use the new maps.
                        this.maps = onlineMaps;

                        this.setupMapList();
                    }
                }
            }
        }
    }

    @Override
    public void onParseFailed(String url) {
        // A parse failure and a request failure show different messages; the local list stays as
        // loaded.
        showSnackbar(getString(R.string.error_inesperado), 4000);
    }

    @Override
    public void onRequestFailed(String url) {
        showSnackbar(getString(R.string.sin_conexion), 4000);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout_mapas);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
