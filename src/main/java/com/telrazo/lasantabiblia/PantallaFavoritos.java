/*
 * Shows the user's favourite verses with two optional filters, one by category and one by Bible
 * version, and offers actions on each verse. Each time the activity resumes, CargarContenido
 * reloads the favourites and rebuilds the verse list, the two side menus and the subtitle. The two
 * filter fields use -1 for "no filter", and tapping a side-menu entry toggles its filter and
 * reloads. Tapping a verse opens an options dialog; each option reads the same row index from two
 * parallel lists, and any action that edits a favourite reloads the screen. When the activity is
 * destroyed it starts a background sync.
 */
package com.telrazo.lasantabiblia;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.lasantabiblia.adapters.MenuFavoritosAdapter;
import com.telrazo.lasantabiblia.adapters.OpcionesVersiculoAdapter;
import com.telrazo.lasantabiblia.adapters.VersiculosFavoritosAdapter;
import com.telrazo.lasantabiblia.utils.BibliasDisponibles;
import com.telrazo.lasantabiblia.utils.Categorias;
import com.telrazo.lasantabiblia.utils.CompartirVersiculos;
import com.telrazo.lasantabiblia.utils.DatosAplicacion;
import com.telrazo.lasantabiblia.utils.ElementoMenuGeneral;
import com.telrazo.lasantabiblia.utils.EnviarExcel;
import com.telrazo.lasantabiblia.utils.Favorito;
import com.telrazo.lasantabiblia.utils.Favoritos;
import com.telrazo.lasantabiblia.utils.Libros;
import com.telrazo.lasantabiblia.utils.NewHtml;
import com.telrazo.lasantabiblia.utils.Utils;
import com.telrazo.lasantabiblia.utils.VIPSincronizarDatos;
import com.telrazo.lasantabiblia.utils.Versiculo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The filter fields and the three lists keep their values between reloads. Tapping a filter only
 * changes the fields and calls CargarContenido again; the activity is not recreated.
 */
public class PantallaFavoritos extends Activity {

	/**
	 * Replaced with Datos.getBiblias() in IrVersiculo, so any reload after that point uses the
	 * returned object.
	 */
	private BibliasDisponibles Biblias;
	private DatosAplicacion Datos;
	private Favoritos favoritos;
	
	/**
	 * Compared with each favourite's getId_categoria() in CargarContenido and in the version
	 * counts; -1 lets every category through.
	 */
	private int id_categoria_seleccionada = -1; 
	/**
	 * Compared with each favourite's getId_biblia() in CargarContenido and in the category counts;
	 * -1 lets every version through.
	 */
	private int id_version_seleccionada = -1; 
	
	/**
	 * Holds every stored favourite without filters, replaced on each reload. The side-menu counts
	 * and the export check use this list, not the visible ones.
	 */
	private ArrayList<Favorito> array_favoritos = new ArrayList<>();  
	/**
	 * Kept in step with array_versiculos_visibles: entry i of each list belongs to the same row of
	 * the main list. Every action method indexes both lists with that row position.
	 */
	private ArrayList<Favorito> array_favoritos_visibles = new ArrayList<>(); 
	private ArrayList<Versiculo> array_versiculos_visibles = new ArrayList<>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favoritos);
        
        // Datos is created before EstablecerPantallaActiva, which reads it right after.
        Datos = new DatosAplicacion(this);
        Biblias = new BibliasDisponibles(this);
        
        favoritos = new Favoritos(this);
        
        EstablecerPantallaActiva();
    }
	
	// El procedimiento para mantener la pantalla siempre encendida.
	private void EstablecerPantallaActiva(){
		
		// Reads the stored "pantalla_activa" setting, which is false when it was never set. The
		// flag is cleared in the false case so the screen follows the system timeout again.
		if (Datos.get("pantalla_activa", false)){
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 			
			
		} else {
			
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * Reloads on every return to the foreground, not only on first start. Changes made in other
	 * screens, such as the category admin screen opened from onAdminCategoriasClick, appear when
	 * the user comes back.
	 */
	protected void onResume() {
		
		super.onResume();
		
		CargarContenido();
	}
	
	@Override
	protected void onDestroy() {
		
		// The sync is run on the shared thread-pool executor and is not waited for, so onDestroy
		// returns without delay.
		VIPSincronizarDatos SincronizarDatos = new VIPSincronizarDatos(this);
		SincronizarDatos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		super.onDestroy();
	}
	
	/**
	 * Fills the two "Filtrado por" labels and builds the action-bar subtitle from the names of the
	 * selected filters. For example, category "Fe" with a chosen version gives "'Fe' y '<version
	 * name>'", category alone gives "Filtrado por 'Fe'", and no filter keeps the default hint. The
	 * subtitle cases test the looked-up names, so a name that resolves to "" counts as no filter
	 * there.
	 */
	private void InformarFiltrosSeleccionados(){
		
		TextView txt_categoria = (TextView) findViewById(R.id.textview_categoria_seleccionada);
		TextView txt_version = (TextView) findViewById(R.id.textview_version_seleccionada);
		
		String categoria_seleccionada = "";
		String biblia_seleccionada = "";
		String subtitulo = "Aplique filtros con los menús laterales";
		
		if (id_categoria_seleccionada != -1){
			
			categoria_seleccionada = new Categorias(this).getNombreCategoria(id_categoria_seleccionada);
			txt_categoria.setText(new NewHtml("Filtrado por: <B><U>" + categoria_seleccionada + "</U></B>").getSpanned());

		} else {
			
			txt_categoria.setText("");
		}
		
		if (id_version_seleccionada != -1){
			
			// Looks the version name up by id, where the side list passes ids to the adapter by
			// index.
			biblia_seleccionada = new BibliasDisponibles(this).GetBibliaById(id_version_seleccionada).getNombre();
			txt_version.setText(new NewHtml("Filtrado por: <B><U>" + biblia_seleccionada + "</U></B>").getSpanned());

		} else {
			
			txt_version.setText("");
		}
		
		if (!categoria_seleccionada.equals("")){
			
			if (biblia_seleccionada.equals("")){
				
				subtitulo = "Filtrado por '" + categoria_seleccionada + "'";
				
			} else {
				
				subtitulo = "'" + categoria_seleccionada + "' y '" + biblia_seleccionada + "'";
			}
			
		} else if (!biblia_seleccionada.equals("")){
			
			subtitulo = "Filtrado por '" + biblia_seleccionada + "'";
		}
		
		PonerSubTitulo(subtitulo);
	}
	
	/**
	 * Rebuilds both side menus with a count next to each entry. Each category's count uses only
	 * the version filter and each version's count uses only the category filter. The number shows
	 * how many favourites that entry would give together with the other active filter. These
	 * counts come from array_favoritos, so they can differ from the rows shown, because a row also
	 * needs a matching verse from the chapter lookup.
	 */
	private void InformarListadosLaterales(){
		
        ListView lista_categorias = (ListView) findViewById(R.id.lista_categorias);
        ListView lista_biblias = (ListView) findViewById(R.id.lista_biblias);
        
        final Categorias categorias = new Categorias(this);
        ArrayList<String> categoria_nombres = categorias.getCategorias();
        ArrayList<Integer> cantidades_categoria = new ArrayList<>(); 
        
        // Remains "" if no category id matches the selected one; the adapter gets this name to
        // mark the selected entry.
        String categoria_seleccionada = "";
        
        for (int i=0; i < categoria_nombres.size(); i++){
        	
        	int contador = 0;
        	
        	int id_categoria = categorias.getIdCategoria(categoria_nombres.get(i));
        	
        	if (id_categoria == id_categoria_seleccionada){
        		
        		categoria_seleccionada = categoria_nombres.get(i);
        	}
        	
        	// Example: three favourites in category A, two of them in version 5. With version 5
        	// selected, A shows 2; with no version filter, A shows 3.
        	for (int j=0; j < array_favoritos.size(); j++){
        		
        		if (array_favoritos.get(j).getId_categoria() == id_categoria){
        		    
        			if (id_version_seleccionada == -1 || array_favoritos.get(j).getId_biblia() == id_version_seleccionada){
        				
                		contador++;        				
        			}
        		}
        	}
        	
        	cantidades_categoria.add(contador);     
        }
        
        MenuFavoritosAdapter adaptador_categorias = new MenuFavoritosAdapter(this, categoria_nombres, cantidades_categoria, categoria_seleccionada);
        lista_categorias.setAdapter(adaptador_categorias);
        
        lista_categorias.setOnItemClickListener(new OnItemClickListener(){  
            
        	public void onItemClick(AdapterView<?> adapterView, View vista, int posicion, long idElemento) {
        		
        		// A tap on the category already selected clears the filter (-1). A tap on any
        		// other category selects it. The reload then rebuilds these menus and their
        		// listeners.
        		if (id_categoria_seleccionada == categorias.getIdCategoria(categoria_nombres.get(posicion))){
        			
        			id_categoria_seleccionada = -1;
        			
        		} else {
        			
        			id_categoria_seleccionada = categorias.getIdCategoria(categoria_nombres.get(posicion));
        		}
        		
        		CargarContenido();
        	}
        });
        
        // Listado de versiones de la Santa Biblia
        
        ArrayList<String> VersionesBiblia = new ArrayList<>();
        // Declared final so the listener below can read it. Index i matches VersionesBiblia and
        // the adapter's row positions.
        final ArrayList<Integer> Ids_Biblia = new ArrayList<>();
        ArrayList<Integer> cantidades_version = new ArrayList<>(); 
        
        String version_seleccionada = "";
        
        // Names and ids are filled in the same loop so their indexes stay aligned.
        for (int i = 0; i < Biblias.BibliasTotales(); i++){
        	
            VersionesBiblia.add(Biblias.GetBiblia(i).getNombre());
            Ids_Biblia.add(Biblias.GetBiblia(i).getId());
        }
        
        for (int i=0; i < VersionesBiblia.size(); i++){
        	
        	int contador = 0;
        	
        	// Ids_Biblia holds Integer values; comparing with the int field unboxes them, so this
        	// is a numeric comparison.
        	if (Ids_Biblia.get(i) == id_version_seleccionada){
        		
        		version_seleccionada = VersionesBiblia.get(i);
        	}
        	
        	for (int j=0; j < array_favoritos.size(); j++){
        		
        		if (id_categoria_seleccionada == -1 || array_favoritos.get(j).getId_categoria() == id_categoria_seleccionada){
        		    
        			if (array_favoritos.get(j).getId_biblia() == Ids_Biblia.get(i)){
        				
                		contador++;        				
        			}        	
        		}
        	}
        	
        	cantidades_version.add(contador);
        }

        MenuFavoritosAdapter adaptador_biblias = new MenuFavoritosAdapter(this, VersionesBiblia, cantidades_version, version_seleccionada);
        lista_biblias.setAdapter(adaptador_biblias);
        
        lista_biblias.setOnItemClickListener(new OnItemClickListener(){  
            
        	public void onItemClick(AdapterView<?> adapterView, View vista, int posicion, long idElemento) {
        		
        		// Same toggle as the category menu. Comparing the boxed id with the int field
        		// unboxes it, so equal ids match.
        		if (id_version_seleccionada == Ids_Biblia.get(posicion)){
        			
        			id_version_seleccionada = -1;
        			
        		} else {
        			
        			id_version_seleccionada = Ids_Biblia.get(posicion);
        		}
        		
        		CargarContenido();
        	}
        });        
	}
	
	/**
	 * Rebuilds the visible rows from scratch. For each favourite that passes both filters, it
	 * loads the whole chapter from the favourite's own Bible and keeps the verses whose
	 * getVersiculos() equals the favourite's. Each kept verse is added with its favourite, so both
	 * lists grow together. A favourite with no matching verse adds no row, and one that matches
	 * two verses adds two rows. After that the list, the side menus and the labels are redrawn.
	 */
	private void CargarContenido(){
		
		// Both visible lists are cleared first; otherwise rows from the previous filter would stay
		// and the indexes would no longer match.
		array_versiculos_visibles.clear();
		array_favoritos_visibles.clear();
		
		array_favoritos = favoritos.getFavoritos();
		
		for (int i=0; i < array_favoritos.size(); i++){
    		
    		if (id_categoria_seleccionada == -1 || array_favoritos.get(i).getId_categoria() == id_categoria_seleccionada){
    				
    			if (id_version_seleccionada == -1 || id_version_seleccionada == array_favoritos.get(i).getId_biblia()){
	    			
    				ArrayList<Versiculo> versiculos_aux = Biblias.GetVersiculosById(array_favoritos.get(i).getId_biblia(), array_favoritos.get(i).getVersiculo().getLibro(), array_favoritos.get(i).getVersiculo().getCapitulo());
    				
        			// Solo se muestran los versículos del capítulo que coinciden con los del favorito.
        			
        			for (int j=0; j < versiculos_aux.size(); j++){
        				
        				// Compared with equals, so the verse values are compared, not object
        				// identity.
        				if (versiculos_aux.get(j).getVersiculos().equals(array_favoritos.get(i).getVersiculo().getVersiculos())){
        					
        	    			array_versiculos_visibles.add(versiculos_aux.get(j));
        	    			array_favoritos_visibles.add(array_favoritos.get(i));
        				}
        			}
        		}
    		}
		}

		MostrarFavoritos(); // Mostramos el contenido visible.
		
		// The side menus are rebuilt after the data so their counts come from the freshly loaded
		// array_favoritos.
		InformarListadosLaterales();
		
		InformarFiltrosSeleccionados();
	}
	
	/**
	 * A new adapter is set on every reload over the shared visible lists. The tapped position is
	 * passed unchanged to OpcionesVersiculo, which uses it as an index into both lists.
	 */
	private void MostrarFavoritos(){

	    ListView listado_favoritos = (ListView) findViewById(R.id.listado_favoritos);
        
        VersiculosFavoritosAdapter adaptador = new VersiculosFavoritosAdapter(this, array_versiculos_visibles, array_favoritos_visibles);
        listado_favoritos.setAdapter(adaptador);
        
        listado_favoritos.setOnItemClickListener(new OnItemClickListener(){  
            
        	public void onItemClick(AdapterView<?> adapterView, View vista, int posicion, long idElemento) {
        		
        		OpcionesVersiculo(posicion);
        	}
        });  
	}
	
	public void onExportarClick(View button){

		if (array_favoritos.size() != 0){
			
			final Utils utils = new Utils();

			if (utils.HayPermiso(this, "android.permission.WRITE_EXTERNAL_STORAGE")){

				final Dialog dialog = new Dialog(this);
				View view = android.view.View.inflate(this, R.layout.dialog_informacion_accion_1, null);   

				TextView tv_action_1 = (TextView) view.findViewById(R.id.TextView_accion_nombre_1);
				ImageView iv_action_1 = (ImageView) view.findViewById(R.id.ImageView_icono_accion_1);
				LinearLayout ll_action_1 = (LinearLayout) view.findViewById(R.id.LinearLayout_accion_1);

				tv_action_1.setText("Exportar");		
				iv_action_1.setImageResource(R.drawable.act_white_enviar);

				ll_action_1.setOnClickListener(new View.OnClickListener() {	    			 

					public void onClick(View vista) {

						// The export runs first and the dialog is closed after it returns.
						EnviarExcelProcedimiento();

						dialog.dismiss();
					}});

				// Written as HTML and turned into styled text through NewHtml below.
				String informacion = "¿Desea exportar a un Excel <B><U>todos los favoritos</U></B>?<BR><BR><I>Al exportar a Google Drive se pierde la extensión (XLS). Si desea exportar a Drive deberá añadirla manualmente.</I><BR><BR>También se creará un archivo en: <BR><B>'Almacenamiento\\La Santa Biblia\\'</B>";    

				TextView tv_titulo = (TextView) view.findViewById(R.id.TextView_titulo_informacion);
				TextView tv_informacion = (TextView) view.findViewById(R.id.TextView_informacion);	    	
				tv_titulo.setText("Exportar favoritos");
				tv_informacion.setText(new NewHtml(informacion).getSpanned());    	

				// On Android a window feature must be requested before content is set, so this
				// call comes before setContentView.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.show();

			} else {

				Toast.makeText(this, "Esta función requiere permisos de ALMACENAMIENTO", Toast.LENGTH_SHORT).show();

				SolicitarPermisos();
			}

		} else {

			Toast.makeText(this, "No hay favoritos a exportar", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * requestPermissions exists on Activity from API 23; the annotation tells lint that this
	 * method targets that level. The request code passed is 1.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void SolicitarPermisos(){

		requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}

	/**
	 * EnviarExcel builds the spreadsheet, and the method then checks that preparation succeeded
	 * and that a file exists. Either failure shows the same permission hint. On success the file
	 * is attached to an ACTION_SEND intent through a file Uri, with the current date from
	 * ObtenerFecha in the body, and the user picks the target app from a chooser.
	 */
	private void EnviarExcelProcedimiento(){

		EnviarExcel excel = new EnviarExcel(this);

		excel.PrepararExcel();

		if (excel.isExcelPreparado()){

			File fichero = excel.getFichero();

			if (fichero != null) {

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("application/excel");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Excel de favoritos (La Santa Biblia)");
				intent.putExtra(Intent.EXTRA_TEXT, "Copia de seguridad de favoritos creada el " + ObtenerFecha());
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fichero));

				startActivity(Intent.createChooser(intent, "Enviar favoritos a..."));

			} else{

				Toast.makeText(this, "No se ha podido crear el Excel, revise si ha concedido permisos de almacenamiento a la APP", Toast.LENGTH_SHORT).show();
			}

		} else{

			Toast.makeText(this, "No se ha podido crear el Excel, revise si ha concedido permisos de almacenamiento a la APP", Toast.LENGTH_SHORT).show();
		}
	}

	public void onAdminCategoriasClick(View button){
		
		Intent CategoriasIntent = new Intent(getApplicationContext(), AjustesCategorias.class);
		startActivity(CategoriasIntent);
	}
	
	/**
	 * Builds the current date in Spanish words from the default-time-zone Calendar. Calendar.MONTH
	 * is zero-based, which the month constants in the cases match. For example, day 7 in March
	 * gives "7 de Marzo de " followed by the year. If no case matches, an empty string is
	 * returned.
	 */
	private String ObtenerFecha(){
		
		String fecha_formateada = "";
		
		Calendar c = Calendar.getInstance(); 
		
		int dia = c.get(Calendar.DAY_OF_MONTH);
		int mes = c.get(Calendar.MONTH);
		int año = c.get(Calendar.YEAR);
		
		switch (mes){
		
		case Calendar.JANUARY:
		
			fecha_formateada = dia + " de Enero de " + año;		
			break;
			
		case Calendar.FEBRUARY:
			
			fecha_formateada = dia + " de Febrero de " + año;		
			break;
			
		case Calendar.MARCH:
			
			fecha_formateada = dia + " de Marzo de " + año;		
			break;
			
		case Calendar.APRIL:
			
			fecha_formateada = dia + " de Abril de " + año;		
			break;
			
		case Calendar.MAY:
			
			fecha_formateada = dia + " de Mayo de " + año;		
			break;
			
		case Calendar.JUNE:
			
			fecha_formateada = dia + " de Junio de " + año;		
			break;
			
		case Calendar.JULY:
			
			fecha_formateada = dia + " de Julio de " + año;		
			break;
			
		case Calendar.AUGUST:
			
			fecha_formateada = dia + " de Agosto de " + año;		
			break;
			
		case Calendar.SEPTEMBER:
			
			fecha_formateada = dia + " de Septiembre de " + año;		
			break;
			
		case Calendar.OCTOBER:
			
			fecha_formateada = dia + " de Octubre de " + año;		
			break;
			
		case Calendar.NOVEMBER:
			
			fecha_formateada = dia + " de Noviembre de " + año;		
			break;
			
		case Calendar.DECEMBER:
			
			fecha_formateada = dia + " de Diciembre de " + año;		
			break;						
		}
		
		return fecha_formateada;
	}
	
	/**
	 * Opens a dialog with six actions for the tapped row. posicion is final so the listener can
	 * pass it on, and it indexes the visible lists. The switch reads the row id the adapter
	 * reports, not posicionItem, so the numbers 1 to 6 given to each ElementoMenuGeneral here must
	 * match the case labels.
	 */
	private void OpcionesVersiculo(final int posicion){
		
	    List<ElementoMenuGeneral> lista_opciones = new ArrayList<>();
	    
	    // Only used to build the dialog title, such as "<book> 3:16".
	    Versiculo seleccionado = array_versiculos_visibles.get(posicion);
	    
        String titulo = "Opciones de <U>" + new Libros().getNombre(seleccionado.getLibro()) + " " + seleccionado.getCapitulo() + ":" + seleccionado.getVersiculosCorto() + "</U>";
	    
        lista_opciones.add(new ElementoMenuGeneral("Ir al versículo", 1, R.drawable.opt_ir_a_versiculo));
	    lista_opciones.add(new ElementoMenuGeneral("Ver en paralelo", 2, R.drawable.opt_paralelo));
	    lista_opciones.add(new ElementoMenuGeneral("Compartir versículo", 3, R.drawable.opt_compartir));
	    lista_opciones.add(new ElementoMenuGeneral("Cambiar categoría", 4, R.drawable.opt_cambiar_categoria));
	    lista_opciones.add(new ElementoMenuGeneral("Borrar de favoritos", 5, R.drawable.opt_favoritos_borrar));
	    lista_opciones.add(new ElementoMenuGeneral("Agregar/modificar comentario", 6, R.drawable.opt_comentario));
	    
	    final Dialog dialog = new Dialog(this);
        View view = android.view.View.inflate(this, R.layout.dialog_listado_opciones_accion_0, null);   
        
        ListView lv_lista_opciones = (ListView) view.findViewById(R.id.ListView_lista_opciones);
        
        TextView tv_titulo_opciones = (TextView) view.findViewById(R.id.TextView_titulo_opciones);
        
        tv_titulo_opciones.setText(new NewHtml(titulo).getSpanned());
        
		OpcionesVersiculoAdapter adaptador = new OpcionesVersiculoAdapter(this, R.layout.elemento_menu_opciones_versiculo, lista_opciones);		
		lv_lista_opciones.setAdapter(adaptador);		
		
		lv_lista_opciones.setOnItemClickListener(new OnItemClickListener(){  
            
        	public void onItemClick(AdapterView<?> adapterView, View vista, int posicionItem, long id) {
         	   
           	   switch ( (int) id){
           	   
           	   case 1:  // Ir al versículo
           		   
           		   IrVersiculo(posicion);
           		   break;

           	   case 2:  // Ver en paralelo
           		   
           		   VerEnParalelo(posicion);
           		   break;           		   
           		   
           	   case 3:  // Compartir versículo
           		   
           		   CompartirFavorito(posicion);
           		   break;           	   
           	   
           	   case 4:  // Cambiar categoría
           		   
           		   CambiarCategoria(posicion);
           		   break;           	   
           	   
           	   case 5:  // Borrar de favoritos
           		   
           		   BorrarFavorito(posicion);
           		   break;
           		   
           	   case 6:  // Agregar/modificar comentario
           		   
           		   ModificarComentario(posicion);
           		   break;
           	   }
           	   
           	   // The options dialog is closed after any choice, including an id that has no case;
           	   // the chosen action may open its own dialog.
           	   dialog.dismiss();
        	}
        });       
		
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 	
        dialog.setContentView(view);
        dialog.show();
	}
	
	/**
	 * getActionBar() returns null when the activity's theme has no action bar, so the subtitle is
	 * then skipped.
	 */
	private void PonerSubTitulo(String subtitulo){

		ActionBar ab = getActionBar();
		
		if (ab != null){
		
			ab.setSubtitle(subtitulo);
		}
	}
	
	/**
	 * Lists every category and marks the favourite's current one with a suffix, found by comparing
	 * names. The tapped position is mapped back through the plain categoria_nombres list, not the
	 * adapter text, so the suffix never reaches the id lookup. An id of -1 shows an error toast,
	 * and the screen reloads whether the change worked or not.
	 */
	private void CambiarCategoria(final int posicion){
		
		Categorias categorias = new Categorias(this);
		final ArrayList<String> categoria_nombres = categorias.getCategorias();
		String categoria_actual = categorias.getNombreCategoria(array_favoritos_visibles.get(posicion).getId_categoria());
		
	    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.dialog_elemento_opciones_simple);  	   
	    
	    for (int i=0; i < categoria_nombres.size(); i++){
	    	
	    	if (categoria_nombres.get(i).equals(categoria_actual)){
	    		
	    		arrayAdapter.add(categoria_nombres.get(i) + " (categoría actual)");
	    		
	    	} else {
	    		
	    	    arrayAdapter.add(categoria_nombres.get(i));
	    	}
	    }
	   
	    final Dialog dialog = new Dialog(this);
        View view = android.view.View.inflate(this, R.layout.dialog_listado_opciones_accion_0, null);   
       
        // Alias that the anonymous listener below reads to map the chosen name to its id.
        final Categorias categorias_aux = categorias;
        
        ListView lv_lista_opciones = (ListView) view.findViewById(R.id.ListView_lista_opciones);        
        TextView tv_titulo_informacion = (TextView) view.findViewById(R.id.TextView_titulo_opciones);
        
        tv_titulo_informacion.setText("Seleccione la nueva categoría");
        
        lv_lista_opciones.setAdapter(arrayAdapter);
         
		lv_lista_opciones.setOnItemClickListener(new OnItemClickListener(){  
            
        	public void onItemClick(AdapterView<?> adapterView, View vista, int which, long id) {
                
           	   // which is the row in arrayAdapter; rows were added in categoria_nombres order, so
           	   // the same index finds the name.
           	   int id_nueva_categoria = categorias_aux.getIdCategoria(categoria_nombres.get(which));
           	   
           	   if (id_nueva_categoria != -1){
           	       
           		   // Choosing the current category still calls CambiarCategoria; the toast shows
           		   // whatever message it returns.
           		   String retorno = favoritos.CambiarCategoria(array_favoritos_visibles.get(posicion), id_nueva_categoria);
           		   
           		   Toast.makeText(getApplicationContext(), retorno, Toast.LENGTH_SHORT).show();
           		   
           	   } else {
           		   
           		   Toast.makeText(getApplicationContext(), "Se ha producido un error al cambiar la categoría", Toast.LENGTH_SHORT).show();
           	   }
           	   
           	   CargarContenido(); // Recargamos la pantalla.
           	   
           	   dialog.dismiss();
        	}
        });           
       
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 	
        dialog.setContentView(view);
        dialog.show();
	}
	
	/**
	 * Opens an edit dialog pre-filled with the favourite's comment and headed by the verse
	 * reference and plain text. On save, the typed text and the favourite at posicion go to
	 * GuardarComentario, its message is shown as a toast, and the screen reloads so the list shows
	 * the new comment.
	 */
	private void ModificarComentario(final int posicion){
		
		final Favorito favorito = array_favoritos_visibles.get(posicion);
		final Versiculo versiculo = array_versiculos_visibles.get(posicion);
		
        final Dialog dialog = new Dialog(this);
        View view = android.view.View.inflate(this, R.layout.dialog_informacion_edit_1, null);   
        
        TextView tv_titulo = (TextView) view.findViewById(R.id.TextView_titulo_informacion);
        TextView tv_informacion = (TextView) view.findViewById(R.id.TextView_informacion);
        final EditText et_datos_entrada = (EditText) view.findViewById(R.id.EditText_datos_entrada);
        et_datos_entrada.setText(favorito.getComentario());
        TextView tv_action_1 = (TextView) view.findViewById(R.id.TextView_accion_nombre_1);
        ImageView iv_action_1 = (ImageView) view.findViewById(R.id.ImageView_icono_accion_1);
        LinearLayout ll_action_1 = (LinearLayout) view.findViewById(R.id.LinearLayout_accion_1);

        tv_action_1.setText("Guardar comentario");		
        iv_action_1.setImageResource(R.drawable.act_white_comentario);
       
        ll_action_1.setOnClickListener(new View.OnClickListener() {	    			 

	    	public void onClick(View vista) {

	            String comentario = et_datos_entrada.getText().toString();
	    		
	            // Reads the favourite from the list again when the button is tapped instead of
	            // using the captured favorito; both refer to the same row while the dialog is
	            // open.
	            String retorno = favoritos.GuardarComentario(array_favoritos_visibles.get(posicion), comentario);
	            
	            Toast.makeText(getApplicationContext(), retorno, Toast.LENGTH_SHORT).show();

	            CargarContenido(); // Recargamos la pantalla.
	            
	    		dialog.dismiss();
	    	}});
	    	
	    	// The reference is shown in red and the verse text in italics once NewHtml converts
	    	// it.
	    	String info_favorito = "<FONT COLOR=RED>" + new Libros().getNombre(versiculo.getLibro()) + " " + versiculo.getCapitulo() + ":" + versiculo.getVersiculosCorto() + "</FONT><BR><I>" + versiculo.getTextoSinFormato() + "</I>";
	    
	    tv_titulo.setText("Agregue/modifique el comentario");
        tv_informacion.setText(new NewHtml(info_favorito).getSpanned());
       
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 	
        dialog.setContentView(view);
        dialog.show();
	}
	
	/**
	 * Asks for confirmation first, showing the Bible name, the reference and the verse text. "No"
	 * only closes the dialog. "Sí" deletes the favourite at posicion, reports the boolean result
	 * in a toast and reloads.
	 */
	private void BorrarFavorito(final int posicion){
		
		Versiculo favorito = array_versiculos_visibles.get(posicion);
		
		String informacion = "<FONT COLOR=BLUE>" + Biblias.GetBibliaById(favorito.getIdBiblia()).getNombre() + "</FONT>";	
		
		informacion += "<BR>" + new Libros().getNombre(favorito.getLibro()) + " " + favorito.getCapitulo() + ":" + favorito.getVersiculosCorto();
		informacion += "<BR><I>" + favorito.getTextoSinFormato() + "</I><BR><BR><B>¿Estás seguro de borrar el versículo de favoritos?</B>";
		
        final Dialog dialog = new Dialog(this);
        View view = android.view.View.inflate(this, R.layout.dialog_informacion_accion_2, null);   

        TextView tv_informacion = (TextView) view.findViewById(R.id.TextView_informacion);
        TextView tv_titulo = (TextView) view.findViewById(R.id.TextView_titulo_informacion);
        TextView tv_action_1 = (TextView) view.findViewById(R.id.TextView_accion_nombre_1);
        TextView tv_action_2 = (TextView) view.findViewById(R.id.TextView_accion_nombre_2);
        ImageView iv_action_1 = (ImageView) view.findViewById(R.id.ImageView_icono_accion_1);
        ImageView iv_action_2 = (ImageView) view.findViewById(R.id.ImageView_icono_accion_2);
        LinearLayout ll_action_1 = (LinearLayout) view.findViewById(R.id.LinearLayout_accion_1);
        LinearLayout ll_action_2 = (LinearLayout) view.findViewById(R.id.LinearLayout_accion_2);

        tv_action_1.setText("No");
        tv_action_2.setText("Sí");
       
        iv_action_1.setImageResource(R.drawable.act_white_no);         	
        iv_action_2.setImageResource(R.drawable.act_white_yes);
       
        ll_action_1.setOnClickListener(new View.OnClickListener() {	    			 
	
	    	public void onClick(View vista) {
	
	    		dialog.dismiss();
	    	}});

        ll_action_2.setOnClickListener(new View.OnClickListener() {	    			 

	    	public void onClick(View v) {
	
	    		// The position is checked against the current visible list before use, because a
	    		// reload could have made the list shorter. An out-of-range position just closes
	    		// the dialog.
	    		if (posicion >= 0 && posicion < array_favoritos_visibles.size()){

	    			if (favoritos.BorrarFavorito(array_favoritos_visibles.get(posicion))){
	    			
	    			    Toast.makeText(getApplicationContext(), "Favorito eliminado correctamente", Toast.LENGTH_SHORT).show();
	    				
	    			} else {
	    				
	    			    Toast.makeText(getApplicationContext(), "Se ha producido un error al eliminar el favorito", Toast.LENGTH_SHORT).show();
	    			}	 
	    			
	    			// The reload happens only when a deletion was attempted; the dialog is closed
	    			// in every case.
	    			CargarContenido(); // Recargamos la pantalla.
	    		}
	    		
	    		dialog.dismiss();
	    	}});
       
        tv_titulo.setText("Borrar de favoritos");
        tv_informacion.setText(new NewHtml(informacion).getSpanned());
       
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 	
        dialog.setContentView(view);
        dialog.show();
	}
	
	/**
	 * Opens the Paralelo screen with the book, chapter and verse values as extras. The favourite's
	 * Bible id is not included.
	 */
	private void VerEnParalelo(final int posicion){
		
		Versiculo favorito = array_versiculos_visibles.get(posicion);
		
		Intent newIntent = new Intent(getApplicationContext(), Paralelo.class);     
		newIntent.putExtra("libro", favorito.getLibro());
		newIntent.putExtra("capitulo", favorito.getCapitulo());
		newIntent.putExtra("versiculos", favorito.getVersiculos());
		
		startActivity(newIntent);
	}
	
	/**
	 * Builds the shared text from this single verse through CompartirVersiculos, first setting its
	 * Bible, book and chapter. The text is sent as plain text with the app name as subject through
	 * a chooser.
	 */
	private void CompartirFavorito(final int posicion){
		
		Versiculo favorito = array_versiculos_visibles.get(posicion);
		
		CompartirVersiculos compartir = new CompartirVersiculos(this);
		 
		compartir.setIdBiblia(favorito.getIdBiblia());
		compartir.setLibro(favorito.getLibro());
		compartir.setCapitulo(favorito.getCapitulo());
		compartir.addVersiculo(favorito);
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, compartir.getTextoCompartir());

		startActivity(Intent.createChooser(shareIntent, "Selecciona un destino"));
	}
	
	/**
	 * Stores the favourite's position (book, chapter, verse, Bible and the page returned by
	 * GetPagina for that Bible) under the shared Datos keys, then leaves this screen with
	 * onBackPressed. The keys are written before leaving so they are saved when the next screen
	 * runs. Biblias is first replaced by Datos.getBiblias(), and that object is the one used for
	 * the page lookup.
	 */
	private void IrVersiculo(final int posicion){
		
		Biblias = Datos.getBiblias();
		
		Versiculo favorito = array_versiculos_visibles.get(posicion);
		
		Datos.set("libro", favorito.getLibro());
		Datos.set("capitulo", favorito.getCapitulo());
		Datos.set("versiculo_seleccionado", favorito.getVersiculos());
		Datos.set("biblia_versiculo_seleccionado", favorito.getIdBiblia());
		Datos.set("pagina_actual", Biblias.GetPagina(favorito.getIdBiblia()));
		
		onBackPressed();
	}	
}
