/*
 * Reads a chapter aloud verse by verse with TextToSpeech, as a foreground service driven by intent
 * actions. INICIAR creates the engine. Once the engine is ready and the language is accepted, the
 * service loads the chapter, starts the requested verse, shows the notification and starts a
 * polling thread that advances whenever speech ends. The notification buttons send PLAY, PAUSE,
 * ANTERIOR, SIGUIENTE and PARAR back to this service. onStartCommand, Reproducir_Versiculo and the
 * thread all synchronize on the service to share the position and the playing state.
 */
package com.telrazo.lasantabiblia.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.Locale;

public class ReproductorService extends Service {
	
	private TextToSpeech tts;
	private ArrayList<Versiculo> array_versiculos = new ArrayList<Versiculo>();
	private Versiculo versiculo_actual;
	private BibliasDisponibles Biblias;
	/**
	 * reproductor_activo keeps the polling loop running until Parar clears it, and playing tells
	 * that loop whether to advance. Both are read from the polling thread.
	 */
	private volatile boolean reproductor_activo=true, playing=true;
	/**
	 * Index into array_versiculos of the verse being read; the first-verse and last-verse checks
	 * and the auto-advance all work from it.
	 */
	private int play_versiculo;
	/**
	 * Time in milliseconds when the current verse was sent to the engine; the thread waits 3000 ms
	 * past it before treating silence as the end of the verse.
	 */
	private long ultimo_inicio;
	private boolean thread_iniciado=false;
	private static final int NOTIFICATION_ID = 111111111;
	private int id_biblia,libro,capitulo;
	/**
	 * Verse label from the starting intent, compared with each Versiculo's getVersiculos() to pick
	 * where reading begins.
	 */
	private String versiculos;

	
	@Override
	public void onCreate(){
		super.onCreate();
		Biblias=new BibliasDisponibles(this);
	}
	
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId){
		final Intent i = intent;
		if (i != null) {
            String accion = i.getAction();
            if (accion.equals("INICIAR"))
            	Inicializar(intent);
            else if (accion.equals("PLAY"))
            	Play();
            else if (accion.equals("PAUSE"))
            	Pause();
            else if (accion.equals("ANTERIOR"))
            	ElementoAnterior();
            else if (accion.equals("SIGUIENTE"))
            	ElementoSiguiente();
            else //PARAR
            	Parar();
		}else Parar();
		
		return START_STICKY;
	}
	
	@Override
    public void onDestroy() {
		if(tts != null){
			tts.stop();
			tts.shutdown();
		}
        super.onDestroy();
    }
 
    @Override
    public IBinder onBind(Intent intent) {
    	return null;
    }
	
	/**
	 * Replaces any existing engine. playing is cleared first, so the polling thread does not
	 * advance while the old engine shuts down. The rest happens later in onInit; if the language
	 * is missing or unsupported, nothing is loaded and no notification appears.
	 */
	private void Inicializar(Intent i)
	{
		final Intent intent = i;
		//Obtenemos el locale con el que leerá el reproductor
        final Locale lenguaje = new Utils().getLocale(this);
		if(tts != null){
			playing=false;
			tts.stop();
			tts.shutdown();
		}
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			 public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					int result = tts.setLanguage(lenguaje);
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						//Si no está el lenguaje disponible, no lo permitimos
					} else {
						// The verse must be chosen before the notification is built, because
						// getNotification reads versiculo_actual.
						PrepararVersiculos(intent.getExtras());
						MostrarNotification();
						Siguiente_Automatico_Thread();
					}
				}
			}
		});
	}

	/**
	 * Starts each verse whose label matches. Each start flushes the previous one, so with
	 * duplicate labels the last match is the one heard.
	 */
	private void PrepararVersiculos(Bundle extras) {
		id_biblia=extras.getInt("id_biblia");
		libro=extras.getInt("libro");
		capitulo=extras.getInt("capitulo");
		versiculos=extras.getString("versiculos");
		CargarVersiculos();
		if(array_versiculos!=null){
			for(int i=0;i<array_versiculos.size();i++){
				if(array_versiculos.get(i).getVersiculos().equals(versiculos)){
					Reproducir_Versiculo(i);
				}
			}
		}		
	}
	
	private void MostrarNotification(){
		startForeground(NOTIFICATION_ID, getNotification());
	}
	
	private void UpdateNotification(){
	    NotificationManager mNotificationManager = (NotificationManager)getSystemService(
	      NOTIFICATION_SERVICE);
	    mNotificationManager.notify(NOTIFICATION_ID, getNotification());
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification getNotification(){
		Bitmap largeicon;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			largeicon=((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher, getTheme())).getBitmap();
		else largeicon=((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
	    builder.setSmallIcon(getNotificationIcon());
	    builder.setLargeIcon(largeicon);
	    builder.setTicker(getString(R.string.app_name));
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    	builder.setPriority(NotificationCompat.PRIORITY_MAX);
	    builder.setContentTitle(new Libros().getNombre(versiculo_actual.getLibro())+" "+versiculo_actual.getCapitulo()+":"+versiculo_actual.getVersiculos());
	    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(versiculo_actual.getTextoSinFormato()));
	    builder.setContentText(versiculo_actual.getTextoSinFormato());
	    // Only API level 19 gets the white icon set; every other level gets the black one.
	    if (Build.VERSION.SDK_INT == 19) {
	    	if(playing)
	    		builder.addAction(R.drawable.reproductor_async_pause_white, "", pauseIntent());
	    	else builder.addAction(R.drawable.reproductor_async_play_white, "", playIntent());
	    	if(PrimerVersiculoCapitulo())
	    		builder.addAction(R.drawable.reproductor_async_prev_cap_white, "", anteriorIntent());
	    	else builder.addAction(R.drawable.reproductor_async_prev_vers_white, "", anteriorIntent());
	    	if(UltimoVersiculoCapitulo())
	    		builder.addAction(R.drawable.reproductor_async_next_cap_white, "", siguienteIntent());
	    	else builder.addAction(R.drawable.reproductor_async_next_vers_white, "", siguienteIntent());
	    }else{
	    	if(playing)
	    		builder.addAction(R.drawable.reproductor_async_pause_black, "", pauseIntent());
	    	else builder.addAction(R.drawable.reproductor_async_play_black, "", playIntent());
	    	if(PrimerVersiculoCapitulo())
	    		builder.addAction(R.drawable.reproductor_async_prev_cap_black, "", anteriorIntent());
	    	else builder.addAction(R.drawable.reproductor_async_prev_vers_black, "", anteriorIntent());
	    	if(UltimoVersiculoCapitulo())
	    		builder.addAction(R.drawable.reproductor_async_next_cap_black, "", siguienteIntent());
	    	else builder.addAction(R.drawable.reproductor_async_next_vers_black, "", siguienteIntent());
	    }	    
	    builder.setDeleteIntent(pararIntent());
	    builder.setContentIntent(pararIntent());
		
		return builder.build();
	}
	
	private boolean PrimerVersiculoCapitulo(){
		return (play_versiculo==0)?true:false;
	}
	
	private boolean UltimoVersiculoCapitulo(){
		return (play_versiculo==array_versiculos.size()-1)?true:false;
	}
	
	private int getNotificationIcon() {
	    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)?R.drawable.ic_silueta_white:R.drawable.ic_launcher;
	}
	
	/**
	 * All five PendingIntents share request code 0 but carry different actions, so the system
	 * keeps them distinct.
	 */
	private PendingIntent playIntent(){
		Intent newIntent=new Intent(this, ReproductorService.class);
		newIntent.setAction("PLAY");
		return PendingIntent.getService(this, 0, newIntent, 0);
	}
	
	private PendingIntent pauseIntent(){
		Intent newIntent=new Intent(this, ReproductorService.class);
		newIntent.setAction("PAUSE");
		return PendingIntent.getService(this, 0, newIntent, 0);
	}
	
	private PendingIntent anteriorIntent(){
		Intent newIntent=new Intent(this, ReproductorService.class);
		newIntent.setAction("ANTERIOR");
		return PendingIntent.getService(this, 0, newIntent, 0);
	}
	
	private PendingIntent siguienteIntent(){
		Intent newIntent=new Intent(this, ReproductorService.class);
		newIntent.setAction("SIGUIENTE");
		return PendingIntent.getService(this, 0, newIntent, 0);
	}
	
	private PendingIntent pararIntent(){
		Intent newIntent=new Intent(this, ReproductorService.class);
		newIntent.setAction("PARAR");
		return PendingIntent.getService(this, 0, newIntent, 0);
	}
	
	private void CargarVersiculos(){
		array_versiculos=Biblias.GetVersiculosById(id_biblia, libro, capitulo);
	}
	
	/**
	 * Bounds check used before every index into array_versiculos; -1 and size() both fail, which
	 * is how the edges of the chapter are detected.
	 */
	private boolean ExisteVersiculo(int num_versiculo){
		return (num_versiculo>=0 && num_versiculo<array_versiculos.size())?true:false;
	}
	
	/**
	 * Pause does not move play_versiculo, so PLAY restarts the same verse from its beginning.
	 */
	private void Play(){
		Reproducir_Versiculo(play_versiculo);
	}
	
	private void Pause(){
		tts.stop();
		playing=false;
		UpdateNotification();
	}
	
	@SuppressLint("NewApi")
	private synchronized void Reproducir_Versiculo(int posicion_versiculo)
	{
		if(ExisteVersiculo(posicion_versiculo))
		{
			playing=true;
			versiculo_actual=array_versiculos.get(posicion_versiculo);
			String versiculo_hablado=versiculo_actual.getTextoSinFormato().toLowerCase(new Locale("es","ES")); //Quitamos las mayúsculas
			tts.stop();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				tts.speak(versiculo_hablado, TextToSpeech.QUEUE_FLUSH, null, null);
			else tts.speak(versiculo_hablado, TextToSpeech.QUEUE_FLUSH, null);
			play_versiculo=posicion_versiculo;
			ultimo_inicio=System.currentTimeMillis();
			UpdateNotification();
		}
	}

	/**
	 * After a 5-second delay, the thread checks every 500 ms. Once the engine is silent and 3
	 * seconds have passed since the last start, it plays the next verse, or pauses at the
	 * chapter's end without crossing into the next chapter. After each advance it sleeps 3 more
	 * seconds.
	 */
	private void Siguiente_Automatico_Thread(){
		if(thread_iniciado) return;
		thread_iniciado=true;
		Thread thread = new Thread(){
			@Override
			public void run(){
				try{
					sleep(5000);
					while(reproductor_activo){
						boolean avanzado=false;
						synchronized(ReproductorService.this){
						if(playing){							
							if(!tts.isSpeaking() && System.currentTimeMillis()-ultimo_inicio>=3000){
								if(ExisteVersiculo(play_versiculo+1)){
									Reproducir_Versiculo(play_versiculo+1);
									avanzado=true;
								}
								else Pause();
							}
						}
						}
						if(avanzado) sleep(3000);
						sleep(500);
					}
				}
				catch(InterruptedException e){}
			}
		};
		
		thread.start();
	}
	
	/**
	 * At the first verse, loads the previous chapter and plays its last verse. From chapter 1 of
	 * book 2, it moves to book 1, chapter getCapitulos(1, …) = 50. From book 1 it wraps to 66 or
	 * 73.
	 */
	private void ElementoAnterior()
	{
		if(ExisteVersiculo(play_versiculo-1))
			Reproducir_Versiculo(play_versiculo-1);
		else
		{
			boolean deuterocanonicos=Biblias.GetBibliaById(id_biblia).isDeuterocanonicos();
			if(capitulo-1>=1) capitulo-=1;
			else
			{
				libro=new Libros().prevLibro(libro, deuterocanonicos);
				capitulo=new Libros().getCapitulos(libro, deuterocanonicos, id_biblia);
			}
			CargarVersiculos();
			int ultimo_versiculo=array_versiculos.size()-1;
			if(ExisteVersiculo(ultimo_versiculo))
				Reproducir_Versiculo(ultimo_versiculo);
		}
	}
	
	/**
	 * After the last verse, moves to the next chapter and plays verse 0. At book 1, chapter 50,
	 * the maximum is 50, so 51 fails and it goes to book 2, chapter 1.
	 */
	private void ElementoSiguiente()
	{
		if(ExisteVersiculo(play_versiculo+1))
			Reproducir_Versiculo(play_versiculo+1);
		else
		{
			boolean deuterocanonicos=Biblias.GetBibliaById(id_biblia).isDeuterocanonicos();
			int maximo=new Libros().getCapitulos(libro, deuterocanonicos,id_biblia);
			if(capitulo+1<=maximo) capitulo+=1;
			else
			{
				libro=new Libros().nextLibro(libro, deuterocanonicos);
				capitulo=1;
			}
			CargarVersiculos();
			Reproducir_Versiculo(0);
		}		
	}
	
	/**
	 * Clearing reproductor_activo ends the polling loop at its next check, stopForeground(true)
	 * removes the notification, and stopSelf leads to onDestroy releasing the engine.
	 */
	private void Parar(){
		reproductor_activo=false;
		stopForeground(true);
		stopSelf();
	}
}
