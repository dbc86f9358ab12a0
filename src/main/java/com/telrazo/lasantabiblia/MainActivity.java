/*
 * Runs the main reading screen: a pager shows one VersiculosBibliaFragment page per visible Bible
 * version, and every page is built for the same shared book and chapter. Around it sit a side
 * drawer menu, a book and chapter picker, previous and next chapter buttons, a font size toggle
 * and a history of earlier readings. Position and display settings are kept in fields, written to
 * Datos in onPause and read back in onCreate and onResume, so changes that other screens make in
 * Datos are picked up on return. Every navigation path first sets libro and capitulo and then
 * calls Reload, which rebuilds all pages, the title, the history entry and the button
 * descriptions. Scroll reports from any page are passed on to all live pages through
 * datosactivity.
 */
package com.telrazo.lasantabiblia;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.lasantabiblia.adapters.CapitulosAdapter;
import com.telrazo.lasantabiblia.adapters.LibrosAdapter;
import com.telrazo.lasantabiblia.adapters.MenuOpcionesAdapter;
import com.telrazo.lasantabiblia.adapters.VersionAdapter;
import com.telrazo.lasantabiblia.interfaces.DatosActivity;
import com.telrazo.lasantabiblia.interfaces.DatosFragment;
import com.telrazo.lasantabiblia.utils.BibliasDisponibles;
import com.telrazo.lasantabiblia.utils.DatosAplicacion;
import com.telrazo.lasantabiblia.utils.ElementoMenuGeneral;
import com.telrazo.lasantabiblia.utils.EnviarEmail;
import com.telrazo.lasantabiblia.utils.Libros;
import com.telrazo.lasantabiblia.utils.MensajeServidor;
import com.telrazo.lasantabiblia.utils.NewHtml;
import com.telrazo.lasantabiblia.utils.Previos;
import com.telrazo.lasantabiblia.utils.Utils;
import com.telrazo.lasantabiblia.utils.VIPSincronizarDatos;
import com.telrazo.lasantabiblia.utils.VIPUsuario;
import com.telrazo.lasantabiblia.utils.Versiculo;
import com.telrazo.lasantabiblia.utils.VersiculoDiarioService;
import com.telrazo.lasantabiblia.utils.VersiculosDiarios;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements DatosFragment{
	/**
	 * InicializarScroll replaces this adapter, so code must always read it from this field and
	 * never keep its own reference.
	 */
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Persistent key/value store for position, settings and flags; each read passes a default that
	 * is returned when the key is absent.
	 */
	private DatosAplicacion Datos;
	/**
	 * Page index n maps to the nth visible Bible through GetBibliaVisible. onResume replaces this
	 * snapshot with a fresh one from Datos.
	 */
	private BibliasDisponibles Biblias;
	/**
	 * libro and capitulo are the shown book and chapter, both counted from 1. libro_next holds the
	 * book picked in the book dialog until a chapter is tapped, so libro only changes once a
	 * chapter is chosen. font_size cycles through -1, 0 and 1.
	 */
	private int capitulo,libro,libro_next,pagina_actual,font_size,font_number;
	private Previos anteriores;
	/**
	 * Allows at most one server message task per activity instance. It is cleared after the first
	 * run, or when the welcome dialog is shown instead.
	 */
	private boolean server_msg=true;
	private GoogleApiClient client;// Indexing
	
	/**
	 * Page fragments indexed by pager position, with null where a page was destroyed.
	 * SectionsPagerAdapter assigns its own list here so that onGetScroll reaches the live pages.
	 */
	public ArrayList<DatosActivity> datosactivity=new ArrayList<DatosActivity>();	
	   
	//-------------------------------------------------------------------------------------------------	
	//-------------------------------------------------------------------------------------------------	
	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Quitar Titulo de la APP
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);	

		// Biblias has to be loaded before the pager adapter is attached, because getCount reads
		// it.
		Datos = new DatosAplicacion(this);		
		Biblias=Datos.getBiblias();
		
		//Mirar si viene un versículo seleccionado
		Bundle extras = getIntent().getExtras();	
		if(extras!=null){			
			// Only a complete set of all four keys counts; a partial set is ignored and the stored
			// position is used. The page becomes the one that shows the given Bible, and the
			// selected verse and its Bible id are stored in Datos.
			if (extras.containsKey("id_biblia") && extras.containsKey("libro") && extras.containsKey("capitulo") && extras.containsKey("versiculo")){
				int id_biblia=extras.getInt("id_biblia");
				Datos.set("pagina_actual", Biblias.GetPagina(id_biblia));
				Datos.set("libro",  extras.getInt("libro"));
				Datos.set("capitulo", extras.getInt("capitulo"));
				Datos.set("versiculo_seleccionado", extras.getString("versiculo"));
				Datos.set("biblia_versiculo_seleccionado", id_biblia);
			}				
		}
		// Without stored values the screen starts at book 1, chapter 1, the first page, font size
		// 0 and font number 0.
		libro 			= Datos.get("libro"	, 1);
		capitulo 		= Datos.get("capitulo", 1);
		pagina_actual 	= Datos.get("pagina_actual", 0);			
		font_size		= Datos.get("font_size", 0);
		font_number 	= Datos.get("font_number", 0);	

		anteriores=Datos.getPrevios();
		
		//Vamos a hacer que la primera vez se solicite el permiso para leer los emails de la cuenta
		Datos.set("solicitar_permisos", true);		
		
		// The fields above must be loaded first, because the adapter copies libro, capitulo and
		// the font values into each page's arguments.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setCurrentItem(pagina_actual);
		
		// Applies the stored keep-screen-on choice to the window right away.
		EstablecerPantallaActiva();
		
		InformarMenu();
		
        // Built here, but it is connected only in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();//Indexing
	}
	
	/*********************************************************************************************************************************/	
	private void InformarMenu(){
		ListView MenuOpciones = (ListView) findViewById(R.id.lista_opciones);
		
		// The order of these entries is what the click switch below relies on: position 0 is
		// search and position 10 is exit. Inserting or moving an entry means renumbering the
		// cases.
		List<ElementoMenuGeneral> lista_opciones = new ArrayList<ElementoMenuGeneral>();	
		lista_opciones.add(new ElementoMenuGeneral("B\u00fasqueda","Buscar palabras en vers\u00edculos"		,"B\u00fasqueda de vers\u00edculos"		,R.drawable.ic_menu_busqueda));		
		lista_opciones.add(new ElementoMenuGeneral("Configuraci\u00f3n","Ajustar orden, tipo de letra, tama\u00f1o...","Configuraci\u00f3n",R.drawable.ic_menu_ajustes));
		lista_opciones.add(new ElementoMenuGeneral("Favoritos","Gestione sus vers\u00edculos favoritos"	,"Favoritos"					,R.drawable.ic_menu_favoritos));
		lista_opciones.add(new ElementoMenuGeneral("Mapas b\u00edblicos","Visualizar caminos, regiones, movimientos..."	,"Mapas b\u00edblicos"				,R.drawable.ic_menu_mapas));
		lista_opciones.add(new ElementoMenuGeneral("Informaci\u00f3n versiones","Descubra el origen de cada versi\u00f3n"	,"Informaci\u00f3n versiones"		,R.drawable.ic_menu_informacion));
		lista_opciones.add(new ElementoMenuGeneral("Historia del canon b\u00edblico","Cronolog\u00eda del texto b\u00edblico"	,"Historia del canon b\u00edblico"	,R.drawable.ic_menu_historia));
		lista_opciones.add(new ElementoMenuGeneral("Sociedad B\u00edblica","Informaci\u00f3n sobre la sociedad" 			,"Sociedad B\u00edblica"				,R.drawable.ic_menu_sociedad_biblica));
		lista_opciones.add(new ElementoMenuGeneral("Donaciones","M\u00e1s bienaventurado es dar que recibir"			,"Donaciones"					,R.drawable.ic_menu_donacion));
		lista_opciones.add(new ElementoMenuGeneral("Compartir","Comparte la APP a tus hermanos"					,"Comparte la APP"				,R.drawable.ic_menu_compartir));
		lista_opciones.add(new ElementoMenuGeneral("Pol\u00edtica de privacidad","Informaci\u00f3n sobre su privacidad"	,"Pol\u00edtica de privacidad"		,R.drawable.ic_menu_privacidad));
		lista_opciones.add(new ElementoMenuGeneral("Salir","Cerrar la aplicaci\u00f3n"									,"Salir"						,R.drawable.ic_menu_salir));
		
	

		MenuOpcionesAdapter adaptador=new MenuOpcionesAdapter(getApplicationContext(), R.layout.elemento_menu_opciones, lista_opciones);		
		MenuOpciones.setAdapter(adaptador);
	
	    MenuOpciones.setOnItemClickListener(
		    new AdapterView.OnItemClickListener(){	        
		    	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id){
		    		switch (position) {
						case 0:
							LanzarBusqueda();
							break;
						case 1:
							CargarConfiguracion();
							break;
						case 2:
							CargarFavoritos();
							break;
						case 3:
							CargarMapa();
							break;
						case 4:
							CargarInformacionVersiones();
							break;
						case 5:
							HistoriaCanon();
							break;
						case 6:
							CargarSociedadBiblica();
							break;
						case 7:
							CargarDonaciones();
							break;
						case 8:
							CompartirAPP();
							break;
						case 9:
							CargarPrivacidad();
							break;
						case 10:
							// Closes only this activity.
							finish();
							break;
					}
		        }});
		
		
		TextView tv_versiculodiario = (TextView) findViewById(R.id.textview_versiculodiario);
		// Builds a bold italic header of book name, chapter and short verse range, then a line
		// break and the plain text, and renders it as HTML through NewHtml.
		Versiculo versiculo_diario = new VersiculosDiarios(this).getVersiculoDiario();
		String texto_completo ="<B><I>"+new Libros().getNombre(versiculo_diario.getLibro()) + " " + versiculo_diario.getCapitulo()+":"+versiculo_diario.getVersiculosCorto()+"</I></B>";
		texto_completo+="<BR>"+versiculo_diario.getTextoNormal();
		
		tv_versiculodiario.setText(new NewHtml(texto_completo).getSpanned());		
	}
	/*********************************************************************************************************************************/
	@Override
	protected void onResume() {		
		super.onResume();		
		// Values are read fresh from Datos. onPause stored the fields just before the pause, so
		// any difference comes from a write made after that.
		BibliasDisponibles Biblias_aux	=Datos.getBiblias();
		int libro_aux 					=Datos.get("libro"	, 1); 
		int capitulo_aux 				=Datos.get("capitulo", 1);			
		
		// A stored page that differs from the field moves the pager to that page.
		if(pagina_actual!=Datos.get("pagina_actual", 0)){
			pagina_actual =Datos.get("pagina_actual", 0);
			mViewPager.setCurrentItem(pagina_actual);
		}
		
		// Only the number of visible Bibles is compared. When the count changes, the adapter must
		// recount pages and the pager goes back to page 0, because old page indices no longer fit.
		// With the same count but different versions, only the list is swapped, and the Reload
		// below rebuilds the pages.
		if(Biblias_aux.Visibles()!=Biblias.Visibles()){
			Biblias=Biblias_aux;
			mSectionsPagerAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(0);
		}else{
			Biblias=Biblias_aux;
		}		
		
		font_number=Datos.get("font_number", 0);	
		

		// The stored position is compared with the old fields before they are overwritten. A new
		// chapter gets a fresh adapter, so its pages do not carry over state from the previous
		// chapter.
		if(libro_aux!=libro || capitulo_aux!=capitulo)
			InicializarScroll();
		
		libro =libro_aux; 
		capitulo =capitulo_aux;		
			
		anteriores=Datos.getPrevios();
		
		// Reload runs on every resume, so each return to this screen also adds a history entry
		// through NuevoPrevio.
		Reload();		
		
		CambiarBotonFontSize();
		
	
		Utils Utilidades=new Utils();		 
		// With the accounts permission granted, the retry counter is deleted. Then either the
		// one-time welcome dialog or the server message task runs, never both on the same resume.
		if(Utilidades.HayPermiso(this,"android.permission.GET_ACCOUNTS")){
			//Todo ok, Ya tiene el permiso
			Datos.delete("intentos_permisos");

			
			//Hay que mostrar un cartel de bienvenida?
			if(Datos.get("primera_vez", 1)==1){
				// The flag is cleared before the dialog shows, so the dialog appears only once
				// even if it is left without an answer. Clearing server_msg skips the server
				// message for the rest of this instance.
				Datos.set("primera_vez", 0);
				server_msg=false;
				MensajeDeBienvenida();
			}else{
				//Mensajes del servidor?
				if(server_msg){
					// Runs on the thread pool executor, so it can run in parallel with the sync
					// task started below instead of waiting for it.
					new MensajeServidor(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
					server_msg=false;
				}		
			}
		}else{
			//Se debe solicitar el permiso
			if(Datos.get("solicitar_permisos",true)){
				Datos.set("solicitar_permisos",false);
				SolicitarPermisos();
								
				//Hacer un cartel de aviso.
				int intentos=Datos.get("intentos_permisos", 0);
				intentos++;
				Datos.set("intentos_permisos", intentos);
				if(intentos>5){
					Toast.makeText(this,"La Santa Biblia requiere ciertos permisos para ejecutarse con normalidad", Toast.LENGTH_LONG).show();
					finish();//Salirse de la APP
				}
				else
					Toast.makeText(this,"La Santa Biblia requiere este permiso para ejecutarse con normalidad. \nIntento "+intentos+" de 5", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		// Cargamos Servicio Versiculo Diario
		getApplicationContext().startService(new Intent(getApplicationContext(), VersiculoDiarioService.class));

		
		// The same sync task is also started from onPause, so it runs both when the screen appears
		// and when it leaves.
		new VIPSincronizarDatos(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	//-------------------------------------------------------------------------------------------------	
	protected void onPause() {//Enviar datos de sincronizacion
		// Swiping changes the pager without touching pagina_actual, so the field is refreshed from
		// the pager before it is saved.
		pagina_actual =mViewPager.getCurrentItem();
		
		Datos 			.set("libro",			libro);
		Datos 			.set("capitulo",		capitulo);
		Datos 			.set("pagina_actual",	pagina_actual);		
		Datos 			.set("font_size",		font_size);	
		Datos 			.set("font_number",		font_number);
		// The history is saved together with the position, so the getPrevios call in onResume sees
		// the same entries.
		Datos			.setPrevios(anteriores);
		
		// Started only after the writes above, so the task is created once the latest position is
		// in Datos.
		new VIPSincronizarDatos(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		super.onPause();
	}
	//-------------------------------------------------------------------------------------------------	
	@TargetApi(23)
	private void SolicitarPermisos(){
		// Request code 1. onResume checks the permission again on every resume, which is how the
		// result of this request takes effect.
		requestPermissions(new String[]{"android.permission.GET_ACCOUNTS"}, 
				1);
	}
		
	
	//-------------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------------------	
	
	@SuppressLint("RtlHardcoded")
	public void onActionBarMenuClick(View button) {
		//Clase para manejar el panel desplegable
		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_main);
		if(mDrawerLayout != null){//Abrir panel a la izquierda
			// 3 is the value of Gravity.LEFT, so the drawer opens from the left edge.
			mDrawerLayout.openDrawer(3);//nos aseguramos que mDrawerLayout no es null
		}
	
    }
	//-------------------------------------------------------------------------------------------------	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		// The hardware menu key opens the same options dialog as the action bar button. Passing a
		// null view is fine, because onActionBarOptionsClick never reads its argument.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
		    onActionBarOptionsClick(null);
		    res=true;
		} else {
		    res=super.onKeyDown(keyCode, event);
		}
		
	    return res;
	}
	
	//-------------------------------------------------------------------------------------------------	
    public void onActionBarOptionsClick(View button) {
    	// Each entry offers the opposite of the current state, so the labels and icons are decided
    	// from live values each time the dialog opens.
    	final Dialog dialog = new Dialog(this);    	
    	
    	LayoutInflater inf      = LayoutInflater.from(this);			//Traigo el dialog a traves del inflate
        View		   v        = inf.inflate(R.layout.dialog_listado_opciones_accion_0, null);

        
    	ListView 	   lv_lista_opciones	=(ListView)v.findViewById(R.id.ListView_lista_opciones);  		
		
        final TextView tv_titulo_opciones=(TextView)v.findViewById(R.id.TextView_titulo_opciones);//nombre de la opcion		        
        tv_titulo_opciones.setText("Opciones de la APP");
		
        //Crear Lista de Opciones
        List<ElementoMenuGeneral> lista_opciones = new ArrayList<ElementoMenuGeneral>();  

		// The first three entries are always added, so positions 0 to 2 are fixed. Position 3
		// exists only when VIPUsuario reports isActivado, so case 3 can only be reached then.
		if(AudioActivado()) lista_opciones.add(new ElementoMenuGeneral("Silenciar","Desactivar el audio del dispositivo","Silenciar dispositivo",R.drawable.opcion_audio_off));
		else				lista_opciones.add(new ElementoMenuGeneral("Activar audio","Activar el audio del dispositivo","Activar audio",R.drawable.opcion_audio_on));
		
		if(Datos.get("pantalla_activa",false))	lista_opciones.add(new ElementoMenuGeneral("Pantalla normal","Apagar pantalla cuando el sistema decida","Pantalla normal",R.drawable.opcion_pantalla_off));
		else 									lista_opciones.add(new ElementoMenuGeneral("Pantalla activa","Pantalla siempre encencida","Pantalla activa",R.drawable.opcion_pantalla_on));
		
		if(Datos.get("modo_noche",0)==1)		lista_opciones.add(new ElementoMenuGeneral("Modo normal","Activar el modo normal","Modo normal",R.drawable.opcion_modo_noche_off));
		else									lista_opciones.add(new ElementoMenuGeneral("Modo noche","Activar el modo noche","Modo noche",R.drawable.opcion_modo_noche_on));
		

		if(new VIPUsuario(this).isActivado())
			lista_opciones.add(new ElementoMenuGeneral("Modo lectura","Lea a pantalla completa","Modo lectura",R.drawable.opcion_modo_lectura));
		
		
		//Anadir al listView
		MenuOpcionesAdapter adaptador=new MenuOpcionesAdapter(getApplicationContext(), R.layout.elemento_menu_opciones, lista_opciones);		
		lv_lista_opciones.setAdapter(adaptador);
        //Seleccion de Opciones
		lv_lista_opciones.setOnItemClickListener(
	    		new OnItemClickListener(){
			        public void onItemClick(AdapterView<?> arg0, View arg1, int which, long id){
			        	switch (which) {
							case 0:
								SwitchVolumen();	
				    			break;
							case 1:
								SwitchPantallaActiva();
								break;
							case 2:
								SwitchModoNoche();
								break;
							case 3:
								AbrirModoLectura();
				    			break;
							default:
								break;
						}    			
				    	// The dialog is dismissed after any tap, including the default case.
				    	dialog.dismiss();
				    }
			    }
			);
	
			
		// The title must be removed before setContentView, just as for the activity window.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Quitar titulo del dialogo
        dialog.setContentView(v);
		dialog.show();
    }
    //-------------------------------------------------------------------------------------------------	 	    
    private void SwitchPantallaActiva(){
    	boolean pantalla_activa;
    	
    	
		// Flips the stored flag, saves it, shows a toast, and then applies it to the window at
		// once through EstablecerPantallaActiva.
		if(!Datos.get("pantalla_activa",false)) pantalla_activa=true;
		else pantalla_activa=false;
		Datos.set("pantalla_activa",pantalla_activa);
		
		if(pantalla_activa)	Toast.makeText(this, "Pantalla activa - ACTIVADO", Toast.LENGTH_SHORT).show();
		else 				Toast.makeText(this, "Pantalla activa - DESACTIVADO", Toast.LENGTH_SHORT).show();
		
		EstablecerPantallaActiva();
    }
    //-------------------------------------------------------------------------------------------------	      
  
    private void EstablecerPantallaActiva(){
    	// Adds or clears FLAG_KEEP_SCREEN_ON on this activity's window only. It is called on
    	// creation and after each toggle.
    	if(Datos.get("pantalla_activa",false))
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    //-------------------------------------------------------------------------------------------------	 
    
    private void SwitchModoNoche(){
    	int modo_noche;

    	
    	// Any stored value other than 1 counts as off, so the toggle always stores 0 or 1.
    	modo_noche=Datos.get("modo_noche", 0);

    	if(modo_noche==1)	Datos.set("modo_noche", 0);
    	else				Datos.set("modo_noche", 1);
		
		// Reload recreates every page, so all pages are built again after the mode changes.
		Reload();
    }
    //-------------------------------------------------------------------------------------------------	    
    private void SwitchVolumen(){      	
    	
    	AudioManager mAudioManager;  
		
    	try{ 
    		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
            // Normal switches to vibrate. Any other mode, silent included, switches to normal.
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {  
            	mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            	Toast.makeText(this, "Audio desactivado", Toast.LENGTH_SHORT).show();
            } else {  
            	mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);  
            	Toast.makeText(this, "Audio activado", Toast.LENGTH_SHORT).show();
            }  
    	}catch(SecurityException e){    		   
                Toast.makeText(this, "Error al activar/desactivar audio", Toast.LENGTH_SHORT).show();     		
    	}   
    }
    //-------------------------------------------------------------------------------------------------	    
    private boolean AudioActivado(){
    	AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
        // Only the normal ringer mode counts as on, so vibrate and silent both make the dialog
        // offer "Activar audio".
        return (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);      
    }    
	//-------------------------------------------------------------------------------------------------------------------------
    private void MensajeDeBienvenida(){
    	// Asks the user for consent and reports the answer through EnviarEmail: "OK" for yes,
    	// "NOK" for no.
    	final Dialog dialog = new Dialog(this);    	
    	
    	LayoutInflater inf      = LayoutInflater.from(this);						//Traigo el dialog a traves del inflate
        View		   v        = inf.inflate(R.layout.dialog_informacion_accion_2, null);

        //Textview de las acciones    	
        TextView tv_action_1 	= (TextView)v.findViewById(R.id.TextView_accion_nombre_1);
        TextView tv_action_2 	= (TextView)v.findViewById(R.id.TextView_accion_nombre_2);
		
        //Iconos de las acciones
        ImageView iv_action_1   = (ImageView)v.findViewById(R.id.ImageView_icono_accion_1);
        ImageView iv_action_2   = (ImageView)v.findViewById(R.id.ImageView_icono_accion_2);
		
        //LinearLayout que define la accion
        LinearLayout ll_action_1= (LinearLayout)v.findViewById(R.id.LinearLayout_accion_1);
        LinearLayout ll_action_2= (LinearLayout)v.findViewById(R.id.LinearLayout_accion_2); 

        tv_action_1.setText("No");
        tv_action_2.setText("S\u00ed");
        iv_action_1.setImageResource(R.drawable.act_white_no);		
        iv_action_2.setImageResource(R.drawable.act_white_yes);	
        
        ll_action_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				EnviarEmail envio=new EnviarEmail(MainActivity.this,"NOK");
				envio.Enviar();
				dialog.dismiss();
			}
			
        });
        
        ll_action_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EnviarEmail envio=new EnviarEmail(MainActivity.this,"OK");
				envio.Enviar();
				dialog.dismiss();
			}
			
        });	
		
        // Back or an outside touch cancels the dialog and sends "NOK". dismiss() from the buttons
        // does not fire the cancel listener, so each way of leaving sends once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {				
				EnviarEmail envio=new EnviarEmail(MainActivity.this,"NOK");
				envio.Enviar();
			}
		});
        
        
        
        // HTML with bold, underline and line breaks, rendered through NewHtml.
        String mensaje="<B>Autorizo <U>Sociedad B\u00edblica</U> a:</B><BR><BR>-Registrar mi email en su base de datos<BR>-Enviarme informaci\u00f3n de sus actividades<BR>";

  
       	TextView tv_informacion   	=(TextView)v.findViewById(R.id.TextView_informacion);

        TextView tv_titulo_informacion=(TextView)v.findViewById(R.id.TextView_titulo_informacion);
        tv_titulo_informacion.setText("Informaci\u00f3n");
        tv_informacion.setText(new NewHtml(mensaje).getSpanned());
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			//Quitar titulo del dialogo
        dialog.setContentView(v);
        dialog.show();
    }
    //-------------------------------------------------------------------------------------------------		
    private void NuevoPrevio(){
    	// Records the current book and chapter. Reload calls it, so every reload adds an entry.
    	anteriores.NuevoPrevio(libro, capitulo);
    }
    //-------------------------------------------------------------------------------------------------		
    private void LanzarBusqueda(){
    	Intent BusquedaIntent;
    	// Search receives the id of the Bible on the current page, not the page index.
    	int id =Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).getId();
    	
		BusquedaIntent= new Intent(getApplicationContext(), Busqueda.class);
		BusquedaIntent.putExtra("idbibliaseleccionada", id);		
		startActivity(BusquedaIntent);
    }  	
    //-------------------------------------------------------------------------------------------------	    
    private void CargarPrevios(){
    	final ArrayAdapter<String> arrayAdapter;      
    	
    	arrayAdapter = new ArrayAdapter<String>(this,R.layout.dialog_elemento_opciones_simple);
    	
        // The loop starts at 1 and leaves out entry 0, so list position which maps to entry
        // which+1 in the click handler.
        for(int i=1;i<anteriores.getTotales();i++){
        	arrayAdapter.add(anteriores.getTextPrevio(i));
        }
        
        final Dialog dialog = new Dialog(this);    	
    	
    	LayoutInflater inf      = LayoutInflater.from(this);						//Traigo el dialog a traves del inflate
        View		   v        = inf.inflate(R.layout.dialog_listado_opciones_accion_1, null);

        //Textview de las acciones    	
        TextView tv_action_1 	= (TextView)v.findViewById(R.id.TextView_accion_nombre_1);
		
        //Iconos de las acciones
        ImageView iv_action_1   = (ImageView)v.findViewById(R.id.ImageView_icono_accion_1);
		
        //LinearLayout que define la accion
        LinearLayout ll_action_1= (LinearLayout)v.findViewById(R.id.LinearLayout_accion_1);

        tv_action_1.setText("Limpiar");
        iv_action_1.setImageResource(R.drawable.act_white_borrar);		
        
        ll_action_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// After clearing, the current chapter is added back, so the history always holds
				// at least the current reading.
				anteriores.BorrarPrevios();
		    	NuevoPrevio();
				dialog.dismiss();
			}
			
        });
		
        
        //Lista Opciones    	
        ListView lv_lista_opciones	=(ListView)v.findViewById(R.id.ListView_lista_opciones);
        
		TextView tv_titulo_opciones=(TextView)v.findViewById(R.id.TextView_titulo_opciones);//nombre de la opcion		        
        tv_titulo_opciones.setText("Lecturas anteriores");
		        
		//Anadir al listView
        lv_lista_opciones.setAdapter(arrayAdapter);
        
        //Seleccion de Opciones
		lv_lista_opciones.setOnItemClickListener(
	    		new OnItemClickListener(){
			        public void onItemClick(AdapterView<?> arg0, View arg1, int which, long id){
			        	// Order matters: set the position, clear the selected verse, attach a
			        	// fresh adapter, then Reload, so the new pages get the new book and
			        	// chapter in their arguments.
			        	libro  	 =anteriores.getLibroPrevio(which+1);
				    	capitulo =anteriores.getCapituloPrevio(which+1);
			        	DesmarcarSeleccionado();
			    		InicializarScroll();	
				    	Reload();
				    	dialog.dismiss();
				    }
			    }
			);
	
			
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Quitar titulo del dialogo
        dialog.setContentView(v);
		dialog.show();        
    }
    //-------------------------------------------------------------------------------------------------		
   
    private void SeleccionaVersion(){ 
    	
    	ArrayList<String> versiones = new ArrayList<String>();
    	
        // Only visible Bibles are listed, in list order, so a list index is used as a pager page.
        for(int i=0;i<Biblias.BibliasTotales();i++){
        	if(Biblias.GetBiblia(i).isVisible())
        		versiones.add(Biblias.GetBiblia(i).getNombre());
        }
        
    	// The current page's name is passed so the adapter can mark it.
    	String version_actual=versiones.get(mViewPager.getCurrentItem());
    
    	VersionAdapter adaptador=new VersionAdapter(this,versiones,version_actual);
    	
    	final Dialog dialog = new Dialog(this);
    	
        LayoutInflater inf      = LayoutInflater.from(this);						//Traigo el dialog a traves del inflate
        View		   v        = inf.inflate(R.layout.dialog_listado_opciones_accion_0, null);
        
        ListView 	   lv_lista_opciones	=(ListView)v.findViewById(R.id.ListView_lista_opciones);  		
		
        TextView tv_titulo_opciones=(TextView)v.findViewById(R.id.TextView_titulo_opciones);//nombre de la opcion		        
        tv_titulo_opciones.setText("Selecciona una versi\u00f3n");
        
		//Anadir al listView
		lv_lista_opciones.setAdapter(adaptador);
        
        //Seleccion de Opciones
		lv_lista_opciones.setOnItemClickListener(
	    		new OnItemClickListener(){
			        public void onItemClick(AdapterView<?> arg0, View arg1, int which, long id){
				    	// The tapped index is used directly as the pager page.
				    	mViewPager.setCurrentItem(which);	    	
				    	dialog.dismiss();
				    }
			    }
			);
	
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Quitar titulo del dialogo
        dialog.setContentView(v);
		dialog.show();	
    }
    //-------------------------------------------------------------------------------------------------
    public void onActionBarLibroClick(View button) {
	     	
    	// The Bible on the current page decides whether the fourth tab and books 67 to 73 are
    	// offered.
    	boolean deuterocanonicos=Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).isDeuterocanonicos();    
    	Dialog		dialog;
		
    	dialog = new Dialog(this);//send activity	
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Elimina titulo del dialogo
	    dialog.setContentView(R.layout.dialog_libros);	
        // Outside taps do not close the dialog; the user has to choose a book or press back.
        dialog.setCanceledOnTouchOutside(false);
        TabHost tabHost = (TabHost) dialog.findViewById(R.id.tabHost);
        
        TextView tv_titulo_dialog_libros   	=(TextView)dialog.findViewById(R.id.TextView_titulo_dialog_libros);
        
        
        
        tv_titulo_dialog_libros.setText("Selecciona un libro");
        
        // setup() must run before tabs are added when the TabHost is found by id rather than
        // provided by a TabActivity.
        tabHost.setup();
        
        TabSpec tab1 = tabHost.newTabSpec("Todos");
        TabSpec tab2 = tabHost.newTabSpec("Antiguo Testamento");
        TabSpec tab3 = tabHost.newTabSpec("Nuevo Testamento");
        TabSpec tab4 = tabHost.newTabSpec("Deutero Can\u00f3nicos");
        
        tab1.setIndicator("Todos");
        tab2.setIndicator("Antiguo \nTestamento");
        tab3.setIndicator("Nuevo \nTestamento");
        // The fourth tab is set up and added only when the Bible has deuterocanonical books, so
        // the dialog has 3 or 4 tabs.
        if(deuterocanonicos){
        	tab4.setIndicator("Deutero \nCan\u00f3nicos");    
        }
        
        
        tab1.setContent(R.id.libros_todos);
        tab2.setContent(R.id.libros_antiguo);
        tab3.setContent(R.id.libros_nuevo);
        
        
        if(deuterocanonicos){
        	tab4.setContent(R.id.libros_deuterocanonicos);  
        }
        
        
        tabHost.addTab(tab1);
        tabHost.addTab(tab2);
        tabHost.addTab(tab3);
        if(deuterocanonicos){
            tabHost.addTab(tab4);
        }
        
        

        
        // Each list is filled separately but gets the same click and swipe behaviour. Only the
        // full list is also scrolled to the current book.
        RellenarLista(LibrosTodos(),R.id.libros_todos,tabHost,dialog);
        RellenarLista(LibrosAntiguo(),R.id.libros_antiguo,tabHost,dialog);
        RellenarLista(LibrosNuevo(),R.id.libros_nuevo,tabHost,dialog);
        if(deuterocanonicos){
            RellenarLista(LibrosDeuterocanonicos(),R.id.libros_deuterocanonicos,tabHost,dialog);
        }
       
        
        // Tab titles are restyled after adding: centered, smaller and allowed two lines, so the
        // "\n" in the indicators shows as a line break.
        for(int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
        	View view = tabHost.getTabWidget().getChildTabViewAt(i);
        	if (view != null)
        	{
	        	View t = view.findViewById(android.R.id.title);        	
	        	if (t instanceof TextView)
	        	{
	        		((TextView) t).setGravity(Gravity.CENTER);
	        		((TextView) t).setTextSize(9.95f);
	        		((TextView) t).setSingleLine(false);
	        		((TextView) t).setMaxLines(2);		        		
	        	}
        	}
        }
        dialog.show();   	  
    }
        //-------------------------------------------------------------------------------------------------
    private void RellenarLista(ArrayList<String> libros,int id_lista,TabHost tabHost,Dialog dialog){
    	 LibrosAdapter      	ListaLibros;
         // Lists are looked up inside the TabHost, and a list that is not found is skipped.
         ListView TimeLineItemListView = (ListView) tabHost.findViewById(id_lista);	
         if (TimeLineItemListView != null){            
        	 // The current book's name is passed so the adapter can highlight it.
        	 ListaLibros = new LibrosAdapter(this,libros,new Libros().getNombre(libro));
        	 
	         TimeLineItemListView.setAdapter(ListaLibros);          	     
	         TimeLineItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                @Override
	                public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {
	                	String Libro=(String) TimeLineItemListView.getItemAtPosition(position);
	                	// The name is mapped back to a book id. A result of 0 means no match:
	                	// libro_next goes back to the current book and no chapter dialog opens.
	                	// The book dialog closes in both cases.
	                	libro_next 	=new Libros().getId(Libro);
	                	if(libro_next!=0)
	                		Capitulos();
	                	else
	                		libro_next = libro;
	                	
	                	dialog.dismiss();
	                }
	     }); 
	     // Index i in the full list holds book i+1, so book 5 sits at position 4.
	     if(id_lista==R.id.libros_todos)//Posicionar en Lista
	    	 TimeLineItemListView.setSelection(libro-1);


	    	 
	    	 
	    	 
		    //Deslizar horizontalmente para cambiar de pestana
		    TimeLineItemListView.setOnTouchListener(new View.OnTouchListener() { 
		       // Where the finger went down, kept from the DOWN event to the UP event of the same
		       // gesture.
		       float firstX; 
		       float firstY; 
		       float diferenciaX;
		       float diferenciaY;
  
		       public boolean onTouch(View v, MotionEvent event) {
	
		            switch (event.getAction()) { 
		
			       case MotionEvent.ACTION_DOWN: 
		
			            firstX = event.getX(); 
		
			            firstY = event.getY(); 
		
			            break; 
		
			       case MotionEvent.ACTION_UP: 
		
			            diferenciaX = firstX - event.getX(); 
		
			            diferenciaY = firstY - event.getY(); 
		
			            // Only mostly horizontal gestures count as swipes. Example: down at x=300
			            // and up at x=150 gives 150, which is more than 100, so the next tab opens
			            // and the event is consumed. A move of 80 pixels falls through as a normal
			            // touch.
			            if (Math.abs(diferenciaY) < Math.abs(diferenciaX)) { 
		
			                 if (diferenciaX > 100) { 
		
			                      // TabHost ignores indices before the first or past the last tab,
			                      // so swiping at either end does nothing.
			                      tabHost.setCurrentTab(tabHost.getCurrentTab()+1); 
		
			                      return true; 
		
			                 } else if (diferenciaX < -100) { 
		
			                      tabHost.setCurrentTab(tabHost.getCurrentTab()-1); 
		
			                      return true; 
		
			                 } 
			            } 
		
			            // A gesture that is not a swipe is reported as a click for accessibility.
			            // Returning false still lets the list handle the touch itself.
			            v.performClick();//No gastado 
		
			            break; 
 
		            } 
		
		            return false; 
		       } 
		     }); 	             
         }            	    	      
    }
    //-------------------------------------------------------------------------------------------------
    private ArrayList<String> LibrosTodos(){    	
    	// 66 books by default, or 73 when the current Bible includes the deuterocanonical books,
    	// which are numbered 67 to 73 after the New Testament.
    	int ultimo=66;
    	boolean deuterocanonicos=Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).isDeuterocanonicos();    
    	if(deuterocanonicos)
    		ultimo=73;
    	ArrayList<String> libros = new ArrayList<String>();
    	for(int i=1;i<=ultimo;i++)
    		libros.add(new Libros().getNombre(i));
    	
        return libros;
    }
    //-------------------------------------------------------------------------------------------------
    private ArrayList<String> LibrosAntiguo(){
    	ArrayList<String> libros = new ArrayList<String>();
    	
    	// Books 1 to 39.
    	for(int i=1;i<=39;i++)
    		libros.add(new Libros().getNombre(i));
    	
        return libros;
    }
    //-------------------------------------------------------------------------------------------------
    private ArrayList<String> LibrosNuevo(){
    	ArrayList<String> libros = new ArrayList<String>();
    	
    	// Books 40 to 66.
    	for(int i=40;i<=66;i++)
    		libros.add(new Libros().getNombre(i));
    	
        return libros;
    }	
    //-------------------------------------------------------------------------------------------------
    private ArrayList<String> LibrosDeuterocanonicos(){
    	ArrayList<String> libros = new ArrayList<String>();
    	
    	// Books 67 to 73, offered only when the fourth tab exists.
    	for(int i=67;i<=73;i++)
    		libros.add(new Libros().getNombre(i));
    	
        return libros;
    }	
    //-------------------------------------------------------------------------------------------------
    private void Capitulos()
    {
    	GridView 	   gridView;
    	// The chapter count depends on the book, the deuterocanonical flag and the Bible id, so
    	// different versions can show different grids.
    	boolean deuterocanonicos=Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).isDeuterocanonicos();    	
    	int id_biblia = Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).getId();
    	
        final Dialog dialog = new Dialog(this);

        LayoutInflater inf      = LayoutInflater.from(this);						//Traigo el dialog a traves del inflate
        View		   v        = inf.inflate(R.layout.dialog_gridview, null);
        
		final TextView tv_titulo_opciones=(TextView)v.findViewById(R.id.TextView_titulo_gridview);
		tv_titulo_opciones.setText(new NewHtml("Cap\u00edtulos de <U>"+new Libros().getNombre(libro_next)+"</U>").getSpanned());
		
    	//Instancia del gridView
		gridView = (GridView)v.findViewById(R.id.GridView_tabla);
   	            
        //Poblar Capitulos
        ArrayList<Integer> lista_capitulos = new ArrayList<Integer>();   	
    	
    	int maximo=new Libros().getCapitulos(libro_next,deuterocanonicos, id_biblia);
    	
        for(int i=1; i<=maximo; i++){	
        	lista_capitulos.add(i);
        }
        
        int capitulo_actual=0;//Seleccionado
        // The current chapter is highlighted only when the dialog shows the book already being
        // read; 0 matches no cell.
        if(libro_next==libro)
        	capitulo_actual=capitulo;
        
        //Anadir al gridView
        CapitulosAdapter adaptador=new CapitulosAdapter(this,lista_capitulos,capitulo_actual);
		gridView.setAdapter(adaptador);
		gridView.setNumColumns(5);        
			                       
        
        //Seleccion de Opciones
		gridView.setOnItemClickListener(
	    		new OnItemClickListener(){
			        public void onItemClick(AdapterView<?> arg0, View arg1, int which, long id){
			        	// libro changes only here, after a chapter is picked, so backing out of
			        	// either dialog leaves the reading position as it was.
			        	libro  	 =libro_next;
				    	// Grid positions start at 0, so tapping the first cell gives chapter 1.
				    	capitulo =which+1;
				    	DesmarcarSeleccionado();
				    	InicializarScroll();		
				    	Reload();
				    	dialog.dismiss();
				    }
			    }
			);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Quitar titulo del dialogo
        dialog.setContentView(v);
        dialog.show();   	
    }      
    //-------------------------------------------------------------------------------------------------	
    private void PonerTitulo(){
    	
    	TextView tv_libro;
    	TextView tv_capitulo;

		tv_libro 	= (TextView)findViewById(R.id.actionbar_libro);
    	tv_capitulo = (TextView)findViewById(R.id.actionbar_capitulo);
    	
    	// Layouts without these views skip the title.
    	if(tv_libro==null || tv_capitulo==null)
    		return;
		

		
    	tv_libro 	.setText(		 new Libros().getNombre(libro));
    	tv_capitulo .setText("Cap\u00edtulo "+capitulo);
    }    
    //-------------------------------------------------------------------------------------------------	
    private void Reload(){
    	// Because getItemPosition returns POSITION_NONE, this recreates every page, and each new
    	// page takes libro, capitulo and the font values from the fields at that moment.
    	mSectionsPagerAdapter.notifyDataSetChanged();
    	// The title, history entry and button descriptions all read the fields as already updated
    	// by the caller.
    	PonerTitulo();
    	NuevoPrevio();
    	ActualizarContenidoBotones();
    }    
    //-------------------------------------------------------------------------------------------------	
    public void onClickBiblia(View button) {
    	SeleccionaVersion();
    }		
	//-------------------------------------------------------------------------------------------------	
    private void ActualizarContenidoBotones(){
    	ImageButton prev 	= (ImageButton)findViewById (R.id.buttonPrevCap);
    	ImageButton list 	= (ImageButton)findViewById(R.id.buttonCapList);
		ImageButton next 	= (ImageButton)findViewById(R.id.buttonNextCap);
		
		// Layouts without these buttons skip the descriptions.
		if(prev==null || list==null || next==null)
			return;		
		
		//Descripciones de accesibilidad
        prev.setContentDescription( getResources().getString(R.string.boton_capitulo_anterior)+", "+CapituloAnterior());
        next.setContentDescription( getResources().getString(R.string.boton_capitulo_siguiente)+", "+CapituloSiguiente());
        list.setContentDescription( getResources().getString(R.string.boton_lista_capitulos)+" de "+new Libros().getNombre(libro));
    }
	//-------------------------------------------------------------------------------------------------		
    private String CapituloAnterior(){
    	// Same arithmetic as onButtonPrevCap, but done on copies, so it only builds a label and
    	// changes no state. Example: at chapter 1, the book comes from prevLibro and the chapter
    	// is that book's chapter count, which is its last chapter.
    	int nuevo_libro=libro;
    	int nuevo_capitulo=capitulo;
    	boolean deuterocanonicos=Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).isDeuterocanonicos();
    	int id_biblia = Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).getId();
    	
		if(nuevo_capitulo-1>=1){
			nuevo_capitulo--;
			
		}else{
			  nuevo_libro=new Libros().prevLibro(nuevo_libro,deuterocanonicos);
			  nuevo_capitulo=new Libros().getCapitulos(nuevo_libro,deuterocanonicos, id_biblia);
		}
    	
		return new Libros().getNombre(nuevo_libro)+" "+nuevo_capitulo;
    }  
    
    private String CapituloSiguiente(){
    	// Mirrors onButtonNextCap without changing state: chapter+1 if it is within the book's
    	// count, otherwise chapter 1 of nextLibro.
    	int libro_siguiente=libro;
    	int capitulo_siguiente=capitulo;    	
    	boolean deuterocanonicos=Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).isDeuterocanonicos();
    	int id_biblia = Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).getId();
    	
		if(capitulo_siguiente+1<=new Libros().getCapitulos(libro_siguiente,deuterocanonicos, id_biblia)){
			capitulo_siguiente++;
			
		}else{
			  libro_siguiente=new Libros().nextLibro(libro_siguiente,deuterocanonicos);
			  capitulo_siguiente=1;
		}
    	
		return new Libros().getNombre(libro_siguiente)+" "+capitulo_siguiente;
    }
	//-------------------------------------------------------------------------------------------------
    public void onButtonPrevCap(View button) {
    	boolean deuterocanonicos=Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).isDeuterocanonicos();
    	int id_biblia = Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).getId();
    	
		
    	
		// Stays in the same book while a lower chapter exists. From chapter 1 it moves to
		// prevLibro and that book's last chapter, with the count looked up for the current Bible.
		if(capitulo-1>=1){
			capitulo--;
		}else{
			//Cambiar de libro
			libro=new Libros().prevLibro(libro,deuterocanonicos);		
			capitulo=new Libros().getCapitulos(libro,deuterocanonicos, id_biblia);
		}
		DesmarcarSeleccionado();
		InicializarScroll();	
		Reload();
    }
	//-------------------------------------------------------------------------------------------------
    public void onButtonNextCap(View button) {    
    	int maximo=0;
    	boolean deuterocanonicos=Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).isDeuterocanonicos();
    	int id_biblia = Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).getId();
    	
		// The chapter count of the current book in this Bible decides between the next chapter and
		// chapter 1 of nextLibro. Example: in a book of 4 chapters, chapter 3 goes to 4, and
		// chapter 4 goes to chapter 1 of the next book.
		maximo=new Libros().getCapitulos(libro,deuterocanonicos, id_biblia);
		
		if(capitulo+1<=maximo){
			capitulo++;
		}else{
			//Cambiar de libro
			libro=new Libros().nextLibro(libro,deuterocanonicos);		
			capitulo=1;
		}
		
		DesmarcarSeleccionado();
		InicializarScroll();	
		Reload();
    }
	//-------------------------------------------------------------------------------------------------
    public void onButtonCapList(View button) {  	
    	// The chapter grid opens for the current book, so capitulo is highlighted in it.
    	libro_next=libro;
		Capitulos();
    }	 
	//-------------------------------------------------------------------------------------------------
    
    public void onButtonFontSize(View button) {  	
    	 
    	// Cycles -1, 0, 1: from 1 it goes to 2, which is more than 1, and wraps to -1.
    	font_size++;    	    	
    	
    	if(font_size>1)font_size	=-1;
    
    	
    	// Reload rebuilds the pages so they take the new font_size from their arguments.
    	Reload();		
		
		CambiarBotonFontSize();
    }
    /**
     * Sets the icon to match font_size. A value outside -1 to 1 leaves the icon unchanged.
     */
    private void CambiarBotonFontSize(){
    	ImageButton botonfontsize = (ImageButton)findViewById(R.id.buttonFontSize);
		if(botonfontsize != null)
		    switch (font_size) {
		       case -1://Pequegna
		    	   if(botonfontsize!=null)
		    		   botonfontsize.setImageResource(R.drawable.icon_font_small);
		          break;
		       case 0://Mediana
		    	   if(botonfontsize!=null)
		    		   botonfontsize.setImageResource(R.drawable.icon_font_medium);
		          break;
		       case 1://Grande
		    	   if(botonfontsize!=null)
		    		   botonfontsize.setImageResource(R.drawable.icon_font_large);
		          break;
		    }
    }

	//-------------------------------------------------------------------------------------------------
    public void onButtonPrevios(View button) {  	
    	CargarPrevios();
    }

    
    public void clickVersiculoDiario(View button) {
    	// The verse is fetched again at click time rather than kept from InformarMenu.
    	Versiculo versiculo_diario = new VersiculosDiarios(this).getVersiculoDiario();
    	
    	Intent VersiculoFondoIntent= new Intent(getApplicationContext(), VersiculoConFondo.class);
    	// A count plus one bundle per verse under an indexed key; with a count of 1 only
    	// "versiculo-0" is filled.
    	VersiculoFondoIntent.putExtra("total_versiculos",1);
    	Bundle versiculo=new Bundle();
    	versiculo.putInt("id_biblia"	,versiculo_diario.getIdBiblia());
    	versiculo.putInt("libro"		,versiculo_diario.getLibro());
    	versiculo.putInt("capitulo"		,versiculo_diario.getCapitulo());
    	versiculo.putString("versiculos",versiculo_diario.getVersiculos());
    	versiculo.putString("texto"		, versiculo_diario.getTexto()); 	
    	VersiculoFondoIntent.putExtra("versiculo-0", versiculo);    	
		startActivity(VersiculoFondoIntent);    	
    }
    
    
	//-------------------------------------------------------------------------------------------------	  	
    private void CompartirAPP(){
    	// Shares the app's store link as plain text with the app name as the subject, through the
    	// system chooser.
    	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.telrazo.lasantabiblia");
		startActivity(Intent.createChooser(shareIntent, "Comparte la APP"));
    }	
	//-------------------------------------------------------------------------------------------------	  	
    private void HistoriaCanon(){    	    	
    	// Like the launchers below, this starts another screen with no extras.
    	Intent HistoriaIntent= new Intent(getApplicationContext(), CanonBiblico.class);
    	startActivity(HistoriaIntent);
    }	
	//-------------------------------------------------------------------------------------------------	
    private void CargarConfiguracion(){    	    	
    	Intent ConfiguracionIntent= new Intent(getApplicationContext(), Ajustes.class);    	
		startActivity(ConfiguracionIntent);
    }
 	//-------------------------------------------------------------------------------------------------	  
    private void CargarFavoritos(){  
    	Intent FavoritosIntent= new Intent(getApplicationContext(), PantallaFavoritos.class);    	
		startActivity(FavoritosIntent);
    }
   	//-------------------------------------------------------------------------------------------------	 
    private void CargarSociedadBiblica(){     	   	
    	Intent SociedadIntent= new Intent(getApplicationContext(), SociedadBiblica.class);    	
		startActivity(SociedadIntent);
    }
	//-------------------------------------------------------------------------------------------------	
    
    private void CargarMapa(){    	
    	Intent MapasIntent= new Intent(getApplicationContext(), MapasBiblicos.class);    	
		startActivity(MapasIntent);
    }  
	//-------------------------------------------------------------------------------------------------	  
    private void CargarDonaciones(){
    	Intent DonacionesIntent= new Intent(getApplicationContext(), Donaciones.class);    	
		startActivity(DonacionesIntent);
    }  
	//-------------------------------------------------------------------------------------------------	      
    private void AbrirModoLectura(){
    	// Reading mode gets the id of the Bible on the current page plus the book and chapter, so
    	// it opens at the same place.
    	int id=Biblias.GetBibliaVisible(mViewPager.getCurrentItem()).getId();
    	
    	Intent ModoLecturaIntent= new Intent(getApplicationContext(), ModoLectura.class);
    	ModoLecturaIntent.putExtra("id_biblia", id);
    	ModoLecturaIntent.putExtra("libro", libro);
    	ModoLecturaIntent.putExtra("capitulo", capitulo);
    	
		startActivity(ModoLecturaIntent);
    }  
	//-------------------------------------------------------------------------------------------------	      
    private void CargarInformacionVersiones(){
    	Intent InformacionVersionesIntent= new Intent(getApplicationContext(), InformacionVersiones.class);    	
		startActivity(InformacionVersionesIntent);
    }   
	//-------------------------------------------------------------------------------------------------	      
    private void CargarPrivacidad(){
    	//Pop-Up con acceso a página web con información.
    	
    	final Dialog dialog   = new Dialog(this);    	
    	
    	LayoutInflater inf      = LayoutInflater.from(this);						//Traigo el dialog a traves del inflate
        View		   v        = inf.inflate(R.layout.dialog_informacion_accion_1, null);

        //Textview de las acciones    	
        TextView tv_action_1 	= (TextView)v.findViewById(R.id.TextView_accion_nombre_1);
		
        //Iconos de las acciones
        ImageView iv_action_1   = (ImageView)v.findViewById(R.id.ImageView_icono_accion_1);
		
        //LinearLayout que define la accion
        LinearLayout ll_action_1= (LinearLayout)v.findViewById(R.id.LinearLayout_accion_1);

        tv_action_1.setText("Ver pol\u00edtica de privacidad");
        iv_action_1.setImageResource(R.drawable.act_white_yes);		
        
        // The only action opens the privacy page in a browser and closes the dialog; back also
        // closes it.
        ll_action_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.estudio-ejemplo.example/biblia/privacy.html"));
				startActivity(browserIntent);
				dialog.dismiss();
			}
			
        });

		String parte_0="En este cuadro de informaci\u00f3n te vamos a detallar c\u00f3mo y cuando recogemos informaci\u00f3n de tu dispositivo y el motivo por el cual accedemos a dicha informaci\u00f3n.";
		String parte_1="Estudio Ejemplo registra los emails de la cuenta del dispositivo al instalar la aplicaci\u00f3n y la compartimos <B>s\u00f3lo</B> con Sociedad B\u00edblia Espa\u00f1a <U>si usted as\u00ed nos lo indica</U>.";
		String parte_2="Registramos las cuentas para facilitar el contacto con usted si nos env\u00eda una 'Solicitud de revisi\u00f3n' de alg\u00fan vers\u00edculo que contenga alg\u00fan error tipogr\u00e1fico.";
		String parte_3="No obstante, si usted lo desea, podemos borrar esa informaci\u00f3n de nuestras bases de datos.";
		String parte_4="Tambi\u00e9n solicitamos permisos de <U>'Almacenamiento, consulta y modificaci\u00f3n del contenido de la SD'</U> para confeccionar un Excel en la secci\u00f3n de Favoritos y crear im\u00e1genes con vers\u00edculos.";
		String parte_5="Cualquier duda o pregunta puede escribirnos a <U><B>contacto@estudio-ejemplo.example</B></U>.";
		
		
		// The paragraphs are joined with HTML breaks; double breaks separate groups. NewHtml
		// renders the result.
		String informe =parte_0;
		informe+="<BR><BR>"+parte_1;
		informe+="<BR>"+parte_2;
		informe+="<BR>"+parte_3;
		informe+="<BR><BR>"+parte_4;
		informe+="<BR><BR>"+parte_5;

        TextView tv_informacion    =(TextView)v.findViewById(R.id.TextView_informacion);
        TextView tv_titulo		   =(TextView)v.findViewById(R.id.TextView_titulo_informacion);
        
        tv_titulo.setText("Pol\u00edtica de privacidad");
        tv_informacion.setText(new NewHtml(informe).getSpanned());
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);			//Quitar titulo del dialogo
        dialog.setContentView(v);
        dialog.show();
    }     
	//-------------------------------------------------------------------------------------------------	      
    //-------------------------------------------------------------------------------------------------	        
    @Override
	public void onStart() {//Indexing
		super.onStart();
		// Connects before the view action starts. onStop ends the action before disconnecting, so
		// each start is paired with an end on a connected client.
		client.connect();
		Action viewAction = Action.newAction(Action.TYPE_VIEW, "Main Page",
				Uri.parse("http://host/path"), Uri.parse("android-app://com.telrazo.lasantabiblia/http/host/path"));
		AppIndex.AppIndexApi.start(client, viewAction);
	}
    //-------------------------------------------------------------------------------------------------	 
	@Override
	public void onStop() {
		//Indexing
		super.onStop();
		// Built with the same arguments as in onStart, so the end call matches the started action.
		Action viewAction = Action.newAction(Action.TYPE_VIEW, "Main Page",
				Uri.parse("http://host/path"), Uri.parse("android-app://com.telrazo.lasantabiblia/http/host/path"));
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}
	//-------------------------------------------------------------------------------------------------	    
	//-------------------------------------------------------------------------------------------------	    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}	
	//-------------------------------------------------------------------------------------------------	    

	private void InicializarScroll(){
		// setAdapter moves the pager back to page 0, so the current page is saved first and
		// restored afterwards. A new adapter also starts with no saved page states, so the pages
		// open without the previous chapter's state.
		pagina_actual=mViewPager.getCurrentItem();	
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setCurrentItem(pagina_actual);
	}
	//-------------------------------------------------------------------------------------------------	
    private void DesmarcarSeleccionado(){
    	// Overwrites the stored selected verse, so no verse stays marked once the chapter changes.
    	Datos.set("versiculo_seleccionado",	"");	
    }	

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to one of the primary sections of the app.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter{
    	
    	/**
    	 * getCount grows this list with null slots so that getItem can write by index. Each
    	 * adapter instance starts its own list, and InicializarScroll relies on that.
    	 */
    	ArrayList<DatosActivity> datosactivity_aux=new ArrayList<DatosActivity>();    	
                
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            // Each page is a new fragment whose arguments copy the fields at creation time; later
            // field changes reach a page only when it is recreated.
            Fragment fragment = new VersiculosBibliaFragment();
       
            //Mandamos los datos para que el fragment los capture
            Bundle args = new Bundle();           
            args.putInt("font_size"	,font_size);
            args.putInt("font_number"	,font_number);
            args.putInt("position"	,position);
            args.putInt("libro"		,libro);
            args.putInt("capitulo"	,capitulo);
            fragment.setArguments(args);

            // set() needs the slot to exist already; getCount, which the pager consults first,
            // pads the list up to the visible count.
            datosactivity_aux.set(position, (DatosActivity) fragment);            
            
        	// Publishes this adapter's list to the activity field that onGetScroll walks.
        	datosactivity=datosactivity_aux;
        	
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	// The slot is cleared so onGetScroll stops forwarding to a destroyed page.
        	datosactivity_aux.set(position, null);
            super.destroyItem(container, position, object);
        }
        
        @Override
        public int getCount() {
        	// Only adds null slots and never removes any. Example: with 3 visible Bibles and a
        	// list of size 1, nulls are added at i=1 and i=2, ending at size 3.
        	for(int i=0;i<Biblias.Visibles();i++){
        		if(datosactivity_aux.size()==i) 
        			datosactivity_aux.add(null);
        	}        		
            return Biblias.Visibles();
        }
  
        @Override
	    public float getPageWidth (int position){
	         Resources res = getResources();
	         // In landscape each page takes half the width, so two versions show side by side.
	         if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	            return super.getPageWidth(position)/2; 
	         }else{         
	        	 return super.getPageWidth(position); 
	         }
	    }
        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed, so notifyDataSetChanged destroys and recreates all of
            // them.
            return POSITION_NONE;//Cuando hacemos reload
        }
    }

	//-------------------------------------------------------------------------------------------------	    
	//Deteccion Fling In Scroll
	@Override
	public void onGetScroll(int position,int FirstVisible) {
		// A scroll reported by one page is passed to every live page, the reporting page included,
		// with the reporter's position, so all versions can keep in step. Null slots for destroyed
		// pages are skipped.
		for (int i = 0; i < datosactivity.size(); i++) {
			if (datosactivity.get(i) != null)
				datosactivity.get(i).onSetScroll(position,FirstVisible);
		}  
	}	
	//-------------------------------------------------------------------------------------------------	
}
