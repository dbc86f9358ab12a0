package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.telrazo.lasantabiblia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.activities.HostActivity;
import app.adapters.FavoritesAdapter;
import app.adapters.OptionAdapter;
import app.bible.tools.FavoriteVerses;
import app.bible.tools.PdfExporter;
import app.bible.tools.VerseReference;
import app.bible.tools.VerseTextBuilder;
import app.database.FavoritesDatabase;
import app.dialogs.EditTextDialog;
import app.dialogs.InfoDialog;
import app.dialogs.ListDialog;
import app.model.Book2;
import app.model.Book;
import app.model.BookCatalog;
import app.model.DetailedLocation;
import app.model.Highlight;
import app.model.VerseKey;
import app.model.Location2;
import app.storage.PdfDocumentContent;

/**
 * Fragmento encargado de mostrar la lista de favoritos
 */

public class FavoritesFragment extends BaseFragment {

    //Actividad anfitriona
    private HostActivity anfitrion;

    //Listado de favoritos
    private ArrayList<DetailedLocation> favoritos;

    //Id de la categoría activa de favoritos
    private int id_categoria;

    //Id de la biblia actualmente filtrada
    private int id_biblia_filtrada;

     /*
    *******************************************************************************
    *   Sección: métodos para compartir el versículo favorito
    *******************************************************************************
    */

    private void compartirFavorito(final DetailedLocation favorito){
        //Cargar biblia del favorito
        final Book libro = BookCatalog.loadBook(getHostContext(), favorito.getGroup());

        //Si la biblia fue cargada
        if (libro != null){
            //Buscar libro del favorito
            final Book2 capitulo = libro.findChapter(getHostContext(), favorito.getSeries());

            //Si el libro fue encontrado
            if (capitulo != null){
                //Generador del mensaje
                VerseTextBuilder generador = new VerseTextBuilder(getHostContext(), favorito, capitulo);

                //Intent para compartir el versículo
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                // Only plain text is shared. The subject line is the app name.
                intentShare.setType("text/plain");
                intentShare.putExtra(Intent.EXTRA_SUBJECT, getStringRes(R.string.app_name));

                String texto_share = generador.getShareText();

                intentShare.putExtra(Intent.EXTRA_TEXT, texto_share);
                startActivity(Intent.createChooser(intentShare, getStringRes(R.string.selecciona_destino)));
            }
        }
    }

     /*
    *******************************************************************************
    *   Sección: editar notas en los favoritos
    *******************************************************************************
    */

    /**
     * Modificar el campo de comentario del versículo destacado
     * @param favorito Objeto DetailedLocation con el versículo destacado
     */
    private void editComment(final DetailedLocation favorito){
        //Cargar biblia del favorito
        Book libro = BookCatalog.loadBook(getHostContext(), favorito.getGroup());

        //Si la biblia fue cargada
        if (libro != null){
            //Buscar libro del favorito
            Book2 capitulo = libro.findChapter(getHostContext(), favorito.getSeries());

            //Si el libro fue encontrado
            if (capitulo != null){
                //Mostrar diálogo de entrada de texto
                String texto_versiculo = capitulo.getName() + " " + favorito.getIndex() + ":" + favorito.getIdRange() + "<BR><I>" + favorito.toPlainText() + "</I>";

                // The header shows the reference and the verse text. The input starts with the
                // current label so it can be edited in place.
                final EditTextDialog dialogo_editar_comentario = new EditTextDialog(getHostContext());
                dialogo_editar_comentario.setTitle(getStringRes(R.string.modificar_comentario));
                dialogo_editar_comentario.setInformation(texto_versiculo);
                // The favorite's label holds the comment that is edited here.
                dialogo_editar_comentario.setText2(favorito.getLabel());
                dialogo_editar_comentario.setCancelAction();
                dialogo_editar_comentario.setActionTwo(getStringRes(R.string.guardar_comentario), R.drawable.icon_save_white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Reemplazar comentario antiguo
                        favorito.setLabel(dialogo_editar_comentario.getText2());

                        //Actualizar comentario del favorito
                        FavoritesDatabase favoritos = new FavoritesDatabase(getHostContext());
                        // The database is opened and closed within this click, so no connection
                        // outlives the dialog.
                        favoritos.updateFavorite(favorito);
                        favoritos.close();

                        refreshList();
                        showMessageRes(R.string.comentario_guardar_ok);

                        dialogo_editar_comentario.dismissDialog();
                    }
                });

                dialogo_editar_comentario.show();
            }
        }
    }

     /*
    *******************************************************************************
    *   Sección: compartir el documento en formato pdf
    *******************************************************************************
    */

    /**
     * Mostrar diálogo de confirmación para compartir los favoritos en pdf
     */
    private void showExportDialog(){
        // A confirmation step comes first, because building the PDF can take time.
        final InfoDialog dialogo_exportar_pdf = new InfoDialog(getHostContext());
        dialogo_exportar_pdf.setTitle(getStringRes(R.string.exportar_favoritos));
        dialogo_exportar_pdf.setContent(getStringRes(R.string.pregunta_exportar_favoritos));
        dialogo_exportar_pdf.setCancelAction();
        dialogo_exportar_pdf.setActionTwo(getStringRes(R.string.crear_pdf), R.drawable.icon_pdf_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Compartir el documento
                sharePdf();

                dialogo_exportar_pdf.dismissDialog();
            }
        });
        dialogo_exportar_pdf.show();
    }

    /**
     * Compartir el documento en formato pdf que contiene los versículos favoritos
     */
    private void sharePdf(){
        //Se requiere desde la versión de Android Marshmellow o superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            // Any exception while generating or sharing the PDF is shown as a generic error
            // message.
            try {
                //Generar el documento pdf
                PdfExporter pdf = new FavoriteVerses(getHostContext(), id_categoria);
                // export() writes the document, and isSuccess() is checked before the file is
                // used. When it fails nothing is shown.
                pdf.export();

                if (pdf.isSuccess()){
                    //Documento pdf en el caché
                    File documento_pdf = new PdfDocumentContent(getHostContext());

                    //Si el documento es válido
                    if (documento_pdf.exists()) {
                        //Enlace externo al cual se puede tener acceso
                        Uri uri_to_image = FileProvider.getUriForFile(getHostContext(), "com.telrazo.lasantabiblia.fileProvider", documento_pdf);

                        //Enviar el mensaje
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // This flag grants read access to the app that finally receives the
                        // intent.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "PDF: " + getStringRes(R.string.versiculos_favoritos));
                        intent.putExtra(Intent.EXTRA_STREAM, uri_to_image);

                        Intent chooser = Intent.createChooser(intent, "PDF");

                        //Otorgar permisos de lectura al documento
                        PackageManager pm = getHostContext().getPackageManager();
                        // The chooser may hand the URI to any resolving app, so read access is
                        // also granted to each candidate package.
                        List<ResolveInfo> resInfoList = pm.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            // These grants last until they are revoked, and nothing in this code
                            // revokes them.
                            getHostContext().grantUriPermission(packageName, uri_to_image, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        startActivity(chooser);
                    }else{
                        showMessageRes(R.string.error_crear_pdf);
                    }
                }
            }catch (Exception e){
                showMessageRes(R.string.error_inesperado);
            }
        }
    }

    /*
    *******************************************************************************
    *   Sección: filtros para el listado de favoritos
    *******************************************************************************
    */

    /**
     * Mostrar diálogo para definir un filtro en los favoritos
     * @param lista_biblias Lista de ids de las biblias para filtrar
     */
    private void showVersionFilterDialog(final ArrayList<Integer> lista_biblias){
        //Preparar adaptador de biblias
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getHostContext(), R.layout.elemento_lista_simple);

        //Cargar biblias
        for (int id_biblia : lista_biblias){
            // Bibles that cannot be loaded are left out of the adapter. This can shift positions
            // relative to lista_biblias.
            Book libro = BookCatalog.loadBook(getHostContext(), id_biblia);

            //Si existe la biblia se añade al listado
            if (libro != null){
                adapter.add(libro.getTitle());
            }
        }

        //Mostrar diálogo para seleccionar la biblia del filtro
        final ListDialog dialogo_seleccion_biblia_nota = new ListDialog(getHostContext());
        dialogo_seleccion_biblia_nota.setTitle(getStringRes(R.string.version_biblias));
        dialogo_seleccion_biblia_nota.setListAdapter(adapter);
        dialogo_seleccion_biblia_nota.setCancelAction();
        // "No filters" resets the filter to -1, meaning all versions.
        dialogo_seleccion_biblia_nota.setActionTwo(getStringRes(R.string.sin_filtros), R.drawable.icon_filter_remove_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Reiniciar versión del filtro
                id_biblia_filtrada = -1;

                refreshList();
                dialogo_seleccion_biblia_nota.dismissDialog();
            }
        });
        dialogo_seleccion_biblia_nota.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                //Capturar la seleccion
                id_biblia_filtrada = lista_biblias.get(position);

                refreshList();
                dialogo_seleccion_biblia_nota.dismissDialog();
            }
        });
        dialogo_seleccion_biblia_nota.setUp();
    }

    /**
     * Mostrar el botón de filtros // Se requiere cuando existen más de una versión diferente
     */
    private void showVersionFilter(){
        //Verificar que más de una biblia es usada
        HashSet<Integer> conjunto_biblias = new HashSet<>();

        // The filter button appears only when the favorites span more than one Bible version.
        for (DetailedLocation favorito : favoritos){
            conjunto_biblias.add(favorito.getGroup());
        }

        //Mostrar botón
        if (conjunto_biblias.size() > 1){
            // The set is built once when the view is created. Favorites changed later are not
            // reflected until the view is rebuilt.
            final HashSet<Integer> conjunto_biblias_clonado = conjunto_biblias;

            LinearLayout linearLayout_filtrar_biblia = (LinearLayout) findViewById(R.id.linearLayout_fragment_favoritos_filtrar_version);
            linearLayout_filtrar_biblia.setVisibility(View.VISIBLE);
            linearLayout_filtrar_biblia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A HashSet has no defined order, so the order of the filter list is not
                    // fixed.
                    ArrayList<Integer> lista_biblias = new ArrayList<>(conjunto_biblias_clonado);
                    showVersionFilterDialog(lista_biblias);
                }
            });
        }
    }

     /*
    ************************************************************************************************
    *   Section: Eliminar versículo destacado
    ************************************************************************************************
    */

    /**
     * Mostrar diálogo para eliminar destacado
     * @param favorito Objeto DetailedLocation del versículo
     */
    private void confirmDeleteFavorite(final DetailedLocation favorito){
        //Cargar datos de la biblia
        final Book libro = BookCatalog.loadBook(getHostContext(), favorito.getGroup());

        if (libro != null){
            //Libro actual del favorito
            Book2 capitulo = libro.findChapter(getHostContext(), favorito.getSeries());

            //Si el libro fue encontrado
            if (capitulo != null){
                final InfoDialog dialogo_borrar_favorito = new InfoDialog(getHostContext());
                dialogo_borrar_favorito.setTitle(getStringRes(R.string.borrar_favoritos));
                // The message is HTML: it shows the Bible title, the reference and the text in
                // italics, followed by the confirmation in bold.
                dialogo_borrar_favorito.setContent(libro.getTitle() + "<BR>" +
                        capitulo.getName() + " " + favorito.getIndex() + ":" + favorito.getIdRange() + "<BR>" +
                        "<I>" + favorito.toPlainText() + "</I><BR><BR>" +
                        "<B>" + getStringRes(R.string.borrar_favorito_confirmacion) + "</B>");
                dialogo_borrar_favorito.setCancelAction();
                dialogo_borrar_favorito.setActionTwo(getStringRes(R.string.borrar), R.drawable.icon_borrar_white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Eliminar favorito
                        FavoritesDatabase favoritos = new FavoritesDatabase(getHostContext());
                        favoritos.deleteFavorite(favorito);
                        favoritos.close();

                        // The host reloads the category rather than only this list, because a
                        // deleted favorite changes what the category holds.
                        anfitrion.reloadCategory(id_categoria, R.string.favoritos_eliminados);

                        dialogo_borrar_favorito.dismissDialog();
                    }
                });
                dialogo_borrar_favorito.show();
            }
        }

    }

     /*
    *******************************************************************************
    *   Sección: cambiar categoría en el versículo destacado
    *******************************************************************************
    */

    /**
     * Abrir Diálogo para cambiar la categoría al favorito
     * @param favorito  Objeto DetailedLocation con la infromación del versículo
     */
    private void changeCategory(final DetailedLocation favorito){
        //Cargar listado de categorías existentes menos la categoría actual
        FavoritesDatabase favoritos = new FavoritesDatabase(getHostContext());
        // All categories are read and the connection is closed before the dialog opens.
        ArrayList<Highlight> lista_categorias = favoritos.getAllCategories();
        favoritos.close();

        //Nuevas categorías posibles
        final ArrayList<Highlight> lista_categorias_reducida = new ArrayList<>();

        for (Highlight categoria : lista_categorias){
            // The current category is removed so the favorite cannot be moved into the category it
            // is already in.
            if (categoria.getHighlightId() != favorito.getRank()){
                lista_categorias_reducida.add(categoria);
            }
        }

        //Cargar adaptador
        ArrayAdapter<String> adaptador_categorias = new ArrayAdapter<>(getHostContext(), R.layout.elemento_opciones_simple);

        //Redactar listado
        for (Highlight categoria : lista_categorias_reducida){
            // Adapter positions match lista_categorias_reducida one to one, and the click handler
            // depends on that.
            adaptador_categorias.add(categoria.getName());
        }

        //Mostrar listado
        final ListDialog dialogCambiarCategoria = new ListDialog(getHostContext());
        dialogCambiarCategoria.setTitle(getStringRes(R.string.seleccione_nueva_categoria));
        dialogCambiarCategoria.setCancelAction();
        dialogCambiarCategoria.setListAdapter(adaptador_categorias);
        dialogCambiarCategoria.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                //Nueva categoría
                int id_nueva_categoria = lista_categorias_reducida.get(position).getHighlightId();

                //Reemplazar id del favorito
                favorito.setRank(id_nueva_categoria);

                //Actualizar categoría
                FavoritesDatabase favoritos = new FavoritesDatabase(getHostContext());
                // The rank holds the favorite's category id. After this update the favorite no
                // longer belongs to the category shown here, so the host reloads it.
                favoritos.updateFavorite(favorito);
                favoritos.close();

                //Refrescar lista actual
                anfitrion.reloadCategory(id_categoria, R.string.categoria_modificada_ok);

                dialogCambiarCategoria.dismissDialog();
            }
        });

        dialogCambiarCategoria.setUp();
    }

     /*
    *******************************************************************************
    *   Sección: controlar el listado de versículos destacados
    *******************************************************************************
    */

    /**
     * Refrescar el listado de favoritos
     */
    private void refreshList(){

        //Adaptador personalizado de favoritos
        final FavoritesAdapter adaptador_favoritos = new FavoritesAdapter(getHostContext(), favoritos, id_biblia_filtrada);

        ListView lista_favoritos_dispositivo = (ListView)findViewById(R.id.listView_favoritos);
        lista_favoritos_dispositivo.setAdapter(adaptador_favoritos);

        lista_favoritos_dispositivo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                //Favorito seleccionado
                DetailedLocation versiculo_seleccionado = adaptador_favoritos.getFavorite(position);

                showFavoriteOptions(versiculo_seleccionado);

            }
        });
    }

    /**
     * Mostar listado de opciones para un versículo seleccionado
     * @param favorito Objeto DetailedLocation con información del versículo
     */
    private void showFavoriteOptions(final DetailedLocation favorito){
        //Cargar la biblia del favorito

        final Book libro = BookCatalog.loadBook(getHostContext(), favorito.getGroup());

        //Biblia fue cargada
        if (libro != null){
            final Book2 capitulo = libro.findChapter(getHostContext(), favorito.getSeries());

            //Libro fue encontrado
            if (capitulo != null){
                //Listado de acciones
                ArrayList<VerseReference> lista_opciones = new ArrayList<>();
                // The first argument becomes the id the click handler tests below, so these
                // numbers and the checks on id must stay in step.
                lista_opciones.add(new VerseReference(1, getStringRes(R.string.ir_versiculo), "", R.drawable.icon_abrir_black, R.drawable.icon_abrir_white, false));
                lista_opciones.add(new VerseReference(2, getStringRes(R.string.compartir_versiculo), "", R.drawable.icon_share_black, R.drawable.icon_share_white, false));
                lista_opciones.add(new VerseReference(3, getStringRes(R.string.cambiar_categoria), "", R.drawable.icon_cambiar_black, R.drawable.icon_cambiar_white, false));
                lista_opciones.add(new VerseReference(4, getStringRes(R.string.modificar_comentario), "", R.drawable.icon_edit_black, R.drawable.icon_edit_white, false));
                lista_opciones.add(new VerseReference(5, getStringRes(R.string.borrar_favoritos), "", R.drawable.icon_borrar_black, R.drawable.icon_borrar_white, false));

                //Listado de acciones
                final ListDialog dialogo_opciones_favoritos = new ListDialog(getHostContext());
                dialogo_opciones_favoritos.setTitle(capitulo.getName() + " " + favorito.getIndex() + ":" + favorito.getIdRange());//Mostrar versículo
                dialogo_opciones_favoritos.setCloseAction();
                dialogo_opciones_favoritos.setListAdapter(new OptionAdapter(getHostContext(), lista_opciones));
                dialogo_opciones_favoritos.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        //Ir al versículo
                        if (id == 1){
                            anfitrion.openVerse(favorito);
                        }

                        //Compartir
                        if (id == 2){
                            compartirFavorito(favorito);
                        }

                        //Cambiar categoría
                        if (id == 3){
                            changeCategory(favorito);
                        }

                        //Modificar comentario
                        if (id == 4){
                            editComment(favorito);
                        }

                        //Borrar favorito
                        if (id == 5){
                            confirmDeleteFavorite(favorito);
                        }

                        // The options dialog closes after any choice, including choices that open
                        // a dialog of their own.
                        dialogo_opciones_favoritos.dismissDialog();
                    }
                });
                dialogo_opciones_favoritos.setUp();
            }
        }
    }

    /*
    *******************************************************************************
    *   Sección: cargar datos de la vista
    *******************************************************************************
    */

    /**
     * Cargar opciones de la vista
     */
    private void loadArguments(){

        //Parámetros del fragmento
        Bundle bundle = getArguments();

        if (bundle != null){
            // Without the "ID_CATEGORIA" argument the category stays -1, and the favorites are
            // looked up with that id.
            id_categoria = bundle.getInt("ID_CATEGORIA", -1);
        }

        //Categoría de los favoritos
        loadFavorites();

        //Asignar texto a los favoritos
        applyTitles();
    }

    /**
     * Buscar favoritos de la biblia
     * @param libro Biblia para filtrar los favoritos
     * @return Listado de versículos
     */
    private ArrayList<DetailedLocation> favoritesForVersion(Book libro){

        ArrayList<DetailedLocation> lista_filtros = new ArrayList<>();

        // The favorites are matched to a Bible through getGroup() compared with getBookId().
        for (DetailedLocation favorito : favoritos){
            //Añadir cuando se cumpla el filtro
            if (favorito.getGroup() == libro.getBookId()){
                lista_filtros.add(favorito);
            }
        }

        return lista_filtros;
    }

    /**
     * Cargar listado de favoritos de la categoría
     */
    private void loadFavorites(){
        //Listado de favoritos vinculados con esa categoría
        FavoritesDatabase favoritos_db = new FavoritesDatabase(getHostContext());
        favoritos = favoritos_db.getFavoritesByCategory(id_categoria);
        favoritos_db.close();
    }

    /**
     * Asignar el texto de la biblia a los versículos favoritos
     */
    private void applyTitles() {
        BookCatalog catalogo = new BookCatalog(getHostContext());

        ArrayList<Book> biblios = catalogo.getBooks();

        //Libro del cual se va a extraer los versículos
        for (Book biblia : biblios){
            //Filtrar los versículos
            ArrayList<DetailedLocation> versiculos_versiones = favoritesForVersion(biblia);

            // Bibles that hold no favorites are skipped, so their text is never loaded.
            if (versiculos_versiones.size() > 0){
                //Lista de ids de capítulos relacionados con esta biblia
                //Buscar en ellas los versículos faltanes
                HashMap<String, VerseKey> conjunto_versiculos = new HashMap<>();

                //Guardar los capítulos relacionados
                for (DetailedLocation versiculo : versiculos_versiones){
                    VerseKey clave_versiculo = new VerseKey(versiculo.getSeries(), versiculo.getIndex());
                    // Keying on getKey() removes duplicate chapters. Each chapter's lines are then
                    // loaded only once for all the favorites in it.
                    conjunto_versiculos.put(clave_versiculo.getKey(), clave_versiculo);
                }

                //Obtener texto de la biblia
                ArrayList<Location2> texto_lineas_versiculo = biblia.loadPassageLines(getHostContext(), new ArrayList<>(conjunto_versiculos.values()));

                //Listar versículos filtrados asociados a esta biblia
                for (DetailedLocation versiculo_favorito : versiculos_versiones){
                    //Buscar entre las líneas de texto aquella que coincida con la ubicación del versículo favorito
                    for (Location2 versiculo_con_texto : texto_lineas_versiculo){
                        // The first line at the same location supplies the text. A favorite with
                        // no matching line keeps whatever text it already had.
                        if (versiculo_favorito.isSameLocation(versiculo_con_texto)){
                            //Aplicar texto al versículo encontrado
                            versiculo_favorito.setText(versiculo_con_texto.getText());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mostrar el botón de exportar pdf que se encuentra en versiones de Android 6.0 o superior
     */
    private void showExportButton(){
        //Se requiere desde la versión de Android Marshmellow o superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            //Sólo cuando existan entre 1 y 199 versículos favoritos
            if (favoritos.size() > 0 && favoritos.size() < 200){
                LinearLayout linearLayout_exportar_pdf = (LinearLayout)findViewById(R.id.linearLayout_fragment_favoritos_exportar_pdf);
                linearLayout_exportar_pdf.setVisibility(View.VISIBLE);
                linearLayout_exportar_pdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExportDialog();
                    }
                });
            }
        }
    }

    //Constructor y métodos del fragmento ----------------------------------------------------------

    public FavoritesFragment(){
        //Sin filtro de biblia
        id_biblia_filtrada = -1;

        //Lista de versículos favoritos
        favoritos = new ArrayList<>();

        //Identificador de la categoría a examinar
        id_categoria = -1;
    }

     /*
    *******************************************************************************
    *   Secrtion: métodos del ciclo de vida del fragmento
    *******************************************************************************
    */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a HostActivity, otherwise this cast throws ClassCastException.
        anfitrion = (HostActivity) getHostContext();

        // Favorites are loaded while the fragment attaches, so they are ready before onCreateView.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setRootView(inflater.inflate(R.layout.fragment_favoritos, container, false));

        //Botón para generar el pdf
        showExportButton();

        //Botón para filtrar por versión
        showVersionFilter();

        // Runs after both buttons are set up, and the list starts with no version filter (-1).
        refreshList();

        return getRootView();
    }


}
