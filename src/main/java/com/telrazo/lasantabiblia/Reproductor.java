/*
 * Reads one chapter's verses aloud with the platform text-to-speech engine and shows the current
 * verse as HTML. The user can step by verse or chapter, set the music stream volume and turn on
 * automatic advance. The intent gives the bible, book, chapter and starting verse.
 * CargarVersiculos fills array_versiculos, and the engine's init callback then finds and speaks
 * the starting verse. play_versiculo, play_automatico and running are shared between the UI thread
 * and a polling thread that moves to the next verse whenever speech goes quiet in auto mode.
 * onStop ends that thread, shuts the engine down and closes the screen.
 */
package com.telrazo.lasantabiblia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.telrazo.lasantabiblia.utils.BibliasDisponibles;
import com.telrazo.lasantabiblia.utils.DatosAplicacion;
import com.telrazo.lasantabiblia.utils.Libros;
import com.telrazo.lasantabiblia.utils.NewHtml;
import com.telrazo.lasantabiblia.utils.Utils;
import com.telrazo.lasantabiblia.utils.Versiculo;

import java.util.ArrayList;
import java.util.Locale;

public class Reproductor extends Activity {
	
	/**
	 * Mirrors the auto checkbox and is read by the polling thread to decide whether to advance.
	 */
	private boolean play_automatico = false;
	private TextToSpeech tts = null;
	private BibliasDisponibles Biblias;
	private ArrayList<Versiculo> array_versiculos = new ArrayList<Versiculo>();
	private int id_biblia;
	private int libro;
	private int capitulo;
	private String versiculos;
	/**
	 * Index into array_versiculos of the verse last played. Only Reproducir_Versiculo sets it, and
	 * only after its range check passes.
	 */
	private int play_versiculo;
	private Locale lenguaje;
	/**
	 * Loop flag of the polling thread. It is cleared in onStop, so the loop ends once its current
	 * sleep is over.
	 */
	private boolean running = true;
	private CheckBox check_auto;
	private AudioManager audioManager;
	private DatosAplicacion Datos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reproductor);
		
		Datos = new DatosAplicacion(this);
		
		//Obtenemos los parámetros del intent
		Bundle bundle = getIntent().getExtras();
		id_biblia = bundle.getInt("id_biblia");
		libro = bundle.getInt("libro");
		capitulo = bundle.getInt("capitulo");
		// The starting verse arrives as a string and is later matched against getVersiculos of
		// each loaded verse.
		versiculos = bundle.getString("versiculos");
		
		Biblias = new BibliasDisponibles(this);
		
		//Cargamos los versículos existentes
		CargarVersiculos();
		
		//Idioma de la locución
		lenguaje = new Utils().getLocale(this);
		
		//Texto a voz
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() { 
			  @Override 
			  public void onInit(int status) { 
			    // The first verse is spoken only when init succeeds and the language from
			    // Utils.getLocale is accepted. Otherwise nothing is shown or spoken on open.
			    if(status == TextToSpeech.SUCCESS){
			        int result = tts.setLanguage(lenguaje); 
			         
			        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){ 
			            //No se admite el idioma en el dispositivo 
			        } else { 
			        	ReproducirVersiculoEntrada();
			        } 
			    }
			  } 
		});
		
		//Check auto
		check_auto = ((CheckBox)findViewById(R.id.check_auto));
		
		//Control volumen
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		SeekBar seek_volume = (SeekBar) findViewById(R.id.seek_volume);
		if(seek_volume!=null && audioManager!=null){
			seek_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The bar runs from 0 to the stream's own maximum and starts at the current level. The
			// listener is attached after setProgress, so this initial position does not set the
			// volume again.
			seek_volume.setProgress(current);
			seek_volume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override public void onStopTrackingTouch(SeekBar seekBar) {}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Each move sets the music stream volume directly. Flag 0 shows no system
					// volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			});
		}
		
		//CheckedChanged del autoplay
		check_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the flag changes here. The polling thread picks it up on its next check,
				// and the header of the verse already shown keeps its format until another verse
				// plays.
				play_automatico = isChecked;
			}
		});
		
		//Mostramos el nombre de la biblia
		TextView txtBiblia_reproductor = (TextView) findViewById(R.id.txtBiblia_reproductor);
		txtBiblia_reproductor.setText(Biblias.GetBibliaById(id_biblia).getNombre());
		
		//Thread para lanzar el siguiente versículo si el autoplay está activado
		Siguiente_Automatico_Thread();
		
		//Mantener pantalla activa
		EstablecerPantallaActiva();
	}
	
	private void EstablecerPantallaActiva(){
		// Reads the stored "pantalla_activa" setting, which defaults to false, and adds or clears
		// the keep-screen-on window flag.
		boolean pantalla_activa = Datos.get("pantalla_activa", false);
		if(pantalla_activa){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * Searches for the first loaded verse whose verse string equals the one from the intent. If
	 * none matches, nothing is played.
	 */
	private void ReproducirVersiculoEntrada(){
		//Buscamos el versículo entre los cargados para conocer su posición en el array
		for(int i=0;i<array_versiculos.size();i++){
			if(array_versiculos.get(i).getVersiculos().equals(versiculos)){
				Reproducir_Versiculo(i);
				break;
			}
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		running = false;
		tts.stop();
		tts.shutdown();
		// finish closes the player whenever it leaves the foreground instead of keeping it for
		// later.
		finish();
	}
	
	@SuppressLint("NewApi")
	private void Reproducir_Versiculo(int posicion_versiculo){
		// Out-of-range positions do nothing. Pressing previous at the first verse, or next at the
		// last, leaves the text, the speech and play_versiculo unchanged.
		if(ExisteVersiculo(posicion_versiculo)){
			//Obtenemos el versículo y lo escribimos en el TextView
			Versiculo versiculo = array_versiculos.get(posicion_versiculo);
			TextView texto_versiculo = (TextView) findViewById(R.id.txtVersiculo_reproductor);
			
			//Actualizamos el TextView
			String versiculo_completo;
			if(play_automatico){
				// In auto mode the header also names the last loaded verse, built from its
				// getCapitulo and getVersiculosCorto.
				Versiculo versiculo_final = array_versiculos.get(array_versiculos.size()-1);
				String cadena_hasta = " (hasta el "+versiculo_final.getCapitulo()+":"+versiculo_final.getVersiculosCorto()+")";
				versiculo_completo = "<B>" + new Libros().getNombre(versiculo.getLibro()) + " " + versiculo.getCapitulo() + ":" + versiculo.getVersiculosCorto() + cadena_hasta + "</B><BR>" + versiculo.getTextoNormal();
			}else{
				versiculo_completo = "<B>" + new Libros().getNombre(versiculo.getLibro()) + " " + versiculo.getCapitulo() + ":" + versiculo.getVersiculosCorto() + "</B><BR>" + versiculo.getTextoNormal();
			}
			if(!ExisteVersiculo(posicion_versiculo+1)){
				versiculo_completo += "<BR><BR><B>FINAL DEL CAPITULO</B>";
			}
			
			//Actualiza la visibilidad de los botones
			VisibilidadBotones(posicion_versiculo);
			
			texto_versiculo.setText(new NewHtml(versiculo_completo).getSpanned());
			
			//Versiculo hablado
			tts.stop();
			// The plain text is lowercased with a Spanish locale before it is spoken.
			String versiculo_hablado = versiculo.getTextoSinFormato().toLowerCase(new Locale("es", "ES"));
			// From API 21 the four-argument speak with an utterance id is used. Older devices only
			// have the three-argument form.
			if (Build.VERSION.SDK_INT >= 21) {
		        tts.speak(versiculo_hablado, TextToSpeech.QUEUE_FLUSH, null, null);
		    }else{
		    	tts.speak(versiculo_hablado, TextToSpeech.QUEUE_FLUSH, null);
		    }
			play_versiculo = posicion_versiculo;
		}
	}
	
	private void VisibilidadBotones(int posicion_versiculo){
		ImageButton reproductor_next_ver = (ImageButton) findViewById(R.id.reproductor_next_ver);
		ImageButton reproductor_prev_ver = (ImageButton) findViewById(R.id.reproductor_prev_ver);
		// The neighbours decide the dimming. With 10 verses, position 0 dims previous and position
		// 9 dims next. Dimmed buttons still respond, but their positions fail the range check and
		// do nothing.
		if(!ExisteVersiculo(posicion_versiculo+1)){
			Transparentear(reproductor_next_ver);
		}else{
			DesTransparentear(reproductor_next_ver);
		}
		if(!ExisteVersiculo(posicion_versiculo-1)){
			Transparentear(reproductor_prev_ver);
		}else{
			DesTransparentear(reproductor_prev_ver);
		}
	}
	
	private void Transparentear(ImageButton ib){
		ib.setAlpha(0.25f);
	}
	
	private void DesTransparentear(ImageButton ib){
		ib.setAlpha(1f);
	}
	
	private boolean ExisteVersiculo(int num_versiculo){
		boolean devolver = false;
		// Valid indices run from 0 to size-1. An empty list makes every index invalid.
		if(num_versiculo>=0 && num_versiculo<array_versiculos.size()){
			devolver = true;
		}
		return devolver;
	}
	
	public void onReproductorPrevCap(View button){
		//Obtenemos si la biblia actualmente mostrada tiene deuterocanónicos
		boolean deuterocanonicos = Biblias.GetBibliaById(id_biblia).isDeuterocanonicos();
		
		// At chapter 1 it moves to the previous book from prevLibro and to that book's last
		// chapter, the count from getCapitulos. The current bible's deuterocanonical flag decides
		// which books count.
		if(capitulo-1>=1)
			capitulo--;
		else{
			libro = new Libros().prevLibro(libro, deuterocanonicos);
			capitulo = new Libros().getCapitulos(libro, deuterocanonicos, id_biblia);
		}
		
		CargarVersiculos();
		Reproducir_Versiculo(0);
	}
	
	public void onReproductorPrevVer(View button){
		Reproducir_Versiculo(play_versiculo-1);
	}
	
	public void onReproductorStop(View button){
		// Unticking the box also fires its listener. The flag is cleared here as well before
		// speech stops.
		check_auto.setChecked(false);
		play_automatico = false;
		tts.stop();
	}
	
	public void onReproductorNextVer(View button){
		Reproducir_Versiculo(play_versiculo+1);
	}
	
	public void onReproductorNextCap(View button){
		//Obtenemos si la biblia actualmente mostrada tiene deuterocanónicos
		boolean deuterocanonicos = Biblias.GetBibliaById(id_biblia).isDeuterocanonicos();
		
		int maximo = new Libros().getCapitulos(libro, deuterocanonicos, id_biblia);
		// Past the last chapter, for example chapter 50 of a 50-chapter book, it moves to the next
		// book from nextLibro at chapter 1.
		if(capitulo+1<=maximo)
			capitulo++;
		else{
			libro = new Libros().nextLibro(libro, deuterocanonicos);
			capitulo = 1;
		}
		
		CargarVersiculos();
		Reproducir_Versiculo(0);
	}
	
	//Función que al finalizar la locución de un versículo reproduce el siguiente
	private void Siguiente_Automatico_Thread(){
		Thread thread = new Thread(){
		    @Override
		    public void run() {
		      // An interrupt ends the thread quietly.
		      try {
		        while (running) {
		          // Every 500 ms the loop checks for silence in auto mode. When another verse
		          // exists it posts the advance and waits a further 3 s, so the new verse can
		          // start speaking before isSpeaking is checked again.
		          if(!tts.isSpeaking() && play_automatico){
		        	  if(ExisteVersiculo(play_versiculo + 1)){
		        		  AutoSiguiente();
		        		  sleep(3000);
		        	  }
		          }
		          sleep(500);
		        }
		      } catch (InterruptedException e) {}
		    }
		};
		thread.start();
	}
	
	private void AutoSiguiente(){
		// Reproducir_Versiculo touches views, so it runs on the UI thread. play_versiculo is read
		// when the runnable runs.
		runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				Reproducir_Versiculo(play_versiculo+1);
			}
		});
	}
	
	private void CargarVersiculos(){
		// Replaces the whole list for the current bible, book and chapter. Chapter changes call
		// Reproducir_Versiculo(0) right after.
		array_versiculos = Biblias.GetVersiculosById(id_biblia, libro, capitulo);
	}
}
