/*
 * Shows the verses passed in the intent over a background picture, and lets the user change the
 * picture or share the whole layout as a JPEG. Verses arrive as a count plus one nested bundle per
 * verse; they are rebuilt into Versiculo objects and formatted by CompartirVersiculos. Backgrounds
 * are asset files numbered from 1 to MAX_FONDOS, chosen at random on open and then from a
 * two-column grid dialog. Sharing needs the storage permission: it captures the layout, saves it
 * under fichero in carpeta and hands it to a share chooser. onResume deletes the last capture and
 * picks a new random name.
 */
package com.telrazo.lasantabiblia;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.lasantabiblia.adapters.FondosAdapter;
import com.telrazo.lasantabiblia.utils.CompartirVersiculos;
import com.telrazo.lasantabiblia.utils.NewHtml;
import com.telrazo.lasantabiblia.utils.Utils;
import com.telrazo.lasantabiblia.utils.Versiculo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class VersiculoConFondo extends Activity{
	
	/**
	 * Folder under the external storage root where captures are saved, then looked up for sharing
	 * and deletion.
	 */
	private String carpeta = "La Santa Biblia";
	/**
	 * Capture file name. It is null until the first onResume and replaced on every resume.
	 */
	private String fichero;
	/**
	 * Number of background assets. Picture n is read from fondos/fondo_n.jpg.
	 */
	private static final int MAX_FONDOS = 57;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so the title bar is removed
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versiculo_con_fondo);
		
		//Obtenemos los parámetros del intent
		Bundle bundle = getIntent().getExtras();
		// Without extras, or without the count key, the screen closes at once because there is
		// nothing to show.
		if(bundle==null){
			finish();
			return;
		}else if(!bundle.containsKey("total_versiculos")){
			finish();
			return;
		}
		InformarVersiculo(bundle);
		
		//Seleccionamos al azar el primer fondo
		CargarFondo(new Utils().random(1, MAX_FONDOS));
		
		//Botones
		LinearLayout ll_accion_1 = (LinearLayout) findViewById(R.id.ll_accion_1_versiculo_fondo);
		LinearLayout ll_accion_2 = (LinearLayout) findViewById(R.id.ll_accion_2_versiculo_fondo);
		ll_accion_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SeleccionarFondo();
			}
		});
		ll_accion_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CompartirImagen();
			}
		});
    }
	
	@Override
    protected void onResume() {
		super.onResume();
		
		// Returning from the share chooser or any other screen runs this, so the image saved for
		// the last share is deleted. The next capture then uses a new name.
		if(fichero != null){
			//Borramos la captura anterior
			File carpeta_sd = new File(Environment.getExternalStorageDirectory().toString()+"/"+carpeta);
			File file = new File(carpeta_sd, fichero);
			if (file.exists()){
				file.delete();
			}
		}
		
		//Obtenemos un nombre de fichero aleatorio
		fichero = "captura_"+new Utils().random(0, 99999999)+".jpg";
	}
	
	private void InformarVersiculo(Bundle bundle){
		int total_versiculos = bundle.getInt("total_versiculos");
		
		ArrayList<Versiculo> versiculos = new ArrayList<Versiculo>();
		for(int i=0;i<total_versiculos;i++){
			// Keys run "versiculo-0", "versiculo-1" and so on up to the count minus one. Missing
			// bundles are skipped, so fewer verses than the count may be shown.
			Bundle bundle_versiculo = bundle.getBundle("versiculo-"+i);
			if(bundle_versiculo!=null){
				Versiculo versiculo = new Versiculo();
				versiculo.setIdBiblia(bundle_versiculo.getInt("id_biblia"));
				versiculo.setLibro(bundle_versiculo.getInt("libro"));
				versiculo.setCapitulo(bundle_versiculo.getInt("capitulo"));
				versiculo.setTexto(bundle_versiculo.getString("texto"));
				
				//Números de versículo separados por guiones
				String versiculos_str = bundle_versiculo.getString("versiculos");
				// The verse numbers are dash-separated, so "3-5" adds verses 3 and 5. Parts that
				// getNumber turns into 0 are left out.
				String[] arr = versiculos_str.split("-");
				for(String ivs: arr){
					int iv = new Utils().getNumber(ivs, 0);
					if(iv!=0)
						versiculo.setVersiculo(iv);
				}
				
				versiculos.add(versiculo);
			}
		}
		
		//Montamos el texto html
		CompartirVersiculos compartir = new CompartirVersiculos(this);
		// Each verse's bible, book and chapter are set on the builder before that verse is added.
		for(int i=0;i<versiculos.size();i++){
			compartir.setIdBiblia(versiculos.get(i).getIdBiblia());
			compartir.setLibro(versiculos.get(i).getLibro());
			compartir.setCapitulo(versiculos.get(i).getCapitulo());
			compartir.addVersiculo(versiculos.get(i));
		}
		
		//Establecemos el texto html
		TextView txt_versiculo = (TextView) findViewById(R.id.txt_versiculo_fondo);
		txt_versiculo.setText(new NewHtml(compartir.getTextoCompartirFondo()).getSpanned());
	}
	
	private void SeleccionarFondo(){
		final Dialog dialog = new Dialog(this);
		View content_view = View.inflate(this, R.layout.dialog_gridview, null);
		
		TextView tv_titulo_opciones = (TextView) content_view.findViewById(R.id.TextView_titulo_gridview);
		tv_titulo_opciones.setText(new NewHtml("Seleccione un fondo").getSpanned());
		
		FondosAdapter adaptador = new FondosAdapter(this,MAX_FONDOS);
		GridView gridView = (GridView) content_view.findViewById(R.id.GridView_tabla);
		gridView.setAdapter(adaptador);
		gridView.setNumColumns(2);
		
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
				//Cargar fondo
				CargarFondo(which+1);
				dialog.dismiss();
			}
		});
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content_view);
		dialog.show();
	}
	
	private void CargarFondo(int numero){
		ImageView fondo = (ImageView) findViewById(R.id.fondo_versiculo);
		Bitmap imagen_fondo = getBitmapFromAssets("fondos/fondo_"+numero+".jpg");
		// If the asset cannot be read, the current picture stays.
		if(fondo!=null && imagen_fondo!=null){
			fondo.setImageBitmap(imagen_fondo);
		}
	}
	
	private Bitmap getBitmapFromAssets(String fileName){
		AssetManager assetManager = getAssets();
		Bitmap bitmap = null;
		try {
		    InputStream istr = assetManager.open(fileName);
		    // Any IOException yields null instead of an exception.
		    bitmap = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
		    //Error
		}
		return bitmap;
	}
	
	private void CompartirImagen(){
		Utils utils = new Utils();
		
		//Obtenemos el control que queremos capturar
		View view_a_capturar = findViewById(R.id.RelativeLayout_versiculo_fondo);
		
		//Comprobamos si tiene permiso para guardar en el almacenamiento
		if(utils.HayPermiso(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			
			//Capturamos la imagen
			Bitmap captura = utils.CapturarImagen(view_a_capturar);
			
			if(captura!=null){
				//Creamos el fichero en el sistema
				boolean guardado = utils.GuardarBitmap(this, captura, carpeta, fichero);
				
				if(guardado){
					//Compartimos la imagen si existe
					CompartirCaptura();
				}else{
					Toast.makeText(this, "Error al guardar el archivo", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(this, "No hay memoria suficiente para capturar la imagen", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "Esta función requiere permisos de ALMACENAMIENTO", Toast.LENGTH_SHORT).show();
			SolicitarPermisos();
		}
	}
	
	/**
	 * requestPermissions exists only from API 23, which is why the method carries this target
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void SolicitarPermisos(){
		//Pedimos permisos
		this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}
	
	private void CompartirCaptura() {
		File carpeta_sd = new File(Environment.getExternalStorageDirectory().toString()+"/"+carpeta);
		File file = new File(carpeta_sd, fichero);
		// The image is shared only if the file exists at the path built from the external storage
		// root and carpeta. It goes out as a file URI of JPEG type through a chooser titled
		// "Compartir".
		if (file.exists()){
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(shareIntent, "Compartir"));
		}
	}
}
