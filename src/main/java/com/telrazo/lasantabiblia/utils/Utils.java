/*
 * Stateless helpers, each call independent: lenient number parsing with a fallback, accessibility
 * and network checks, choosing the speech locale, a runtime permission check, capturing a view
 * into a bitmap and saving it as a JPEG, and a random integer in an inclusive range. The only
 * shared values are two permission name constants for callers to pass to HayPermiso.
 */
package com.telrazo.lasantabiblia.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Random;

public class Utils {
	public static final String ALMACENAMIENTO=Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static final String CUENTAS_USUARIO=Manifest.permission.GET_ACCOUNTS;
	
	/**
	 * Returns defecto whenever entrada is not a valid int, e.g. "12" gives 12 and "12a" gives the
	 * default; a null entrada also throws NumberFormatException in parseInt, so it too yields the
	 * default.
	 */
	public int getNumber(String entrada, int defecto) {
		try {
			defecto=Integer.parseInt(entrada);
		} catch(NumberFormatException e) {
		// Ignore formatting exceptions
		}
		
		return defecto;
	}
	
	public long getNumber(String entrada, long defecto) {
		try {
			defecto=Long.parseLong(entrada);
		} catch(NumberFormatException e) {
		// Ignore formatting exceptions
		}
		
		return defecto;
	}
	
	public double getNumber(String entrada, double defecto) {
		try {
			defecto=Double.parseDouble(entrada);
		} catch(NumberFormatException e) {
		// Ignore formatting exceptions
		}
		
		return defecto;
	}
	
	/**
	 * Touch exploration is the mode that screen readers such as TalkBack turn on, so it serves as
	 * the check.
	 */
	public boolean isTalkBackActivo(Context contexto) {
    	AccessibilityManager am = (AccessibilityManager) contexto.getSystemService(Context.ACCESSIBILITY_SERVICE);
    	return am.isTouchExplorationEnabled();
	}
	
	public boolean isNetworkAvailable(Context contexto) {
		ConnectivityManager connectivityManager = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// False both when there is no active network and when one exists but is not yet connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * The stored "idioma_reproduccion" preference wins if it matches an installed locale;
	 * otherwise the device's first locale is used, but only when it is Spanish, else es_ES.
	 */
	public Locale getLocale(Context contexto) {
		Locale locale_dispositivo, idioma_speech=null;
     	String idioma_reproduccion=new DatosAplicacion(contexto).get("idioma_reproduccion", "");
         
        if(!idioma_reproduccion.equals("")) {
        
        	//Buscar el Locale coincidente en los availableLocales
        	for(Locale localeAvailable: Locale.getAvailableLocales()) {
        		// Display names come out in the default locale's language, so the stored
        		// preference only matches if it was built the same way, as "language, country".
        		String idioma=localeAvailable.getDisplayLanguage()+", "+localeAvailable.getDisplayCountry();
        		if(idioma.equals(idioma_reproduccion)) {
        			idioma_speech=localeAvailable;
        			break;
        		}
        	}
        
	        //Si lo encuentra lo devuelve como válido
	        if(idioma_speech!=null)
	        	return idioma_speech;
        } 
        
        //Recupero el idioma del dispositivo y miro si es español, en caso no sea me devuelve español como Locale
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        	locale_dispositivo=contexto.getResources().getConfiguration().getLocales().get(0);
        else
        	locale_dispositivo=contexto.getResources().getConfiguration().locale;
       
        // A non-Spanish device locale such as en_US becomes es_ES, while any Spanish one, e.g.
        // es_MX, is kept as is.
        if(!locale_dispositivo.getLanguage().toLowerCase(Locale.getDefault()).equals("es"))
        	locale_dispositivo=new Locale("es", "ES");
        
        return locale_dispositivo;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public boolean HayPermiso(Context contexto, String permiso) {
		// Before Android M permissions were granted at install time, so the check is skipped
		// there.
		return Build.VERSION.SDK_INT<Build.VERSION_CODES.M ||
			contexto.checkSelfPermission(permiso)==PackageManager.PERMISSION_GRANTED;
	}
	
	public Bitmap CapturarImagen(View view_a_capturar) {
		Bitmap bitmap;
		
		try {
			view_a_capturar.setDrawingCacheEnabled(true);
			
			int width=view_a_capturar.getWidth();
			int height=view_a_capturar.getHeight();
			
			// Lays the view out at the origin with its current size so the cache is drawn from
			// 0,0; any exception along the way makes the method return null.
			view_a_capturar.layout(0, 0, width, height);
			
			view_a_capturar.buildDrawingCache(true);
			
			bitmap=Bitmap.createBitmap(view_a_capturar.getDrawingCache());
			view_a_capturar.setDrawingCacheEnabled(false);
		} catch(Exception e) {
			bitmap=null;
		}
		
		return bitmap;
	}
	
	public boolean GuardarBitmap(Context contexto, Bitmap bitmap, String carpeta, String fichero) {
		boolean correcto=false;
		File folder;
        
		//Guardo el Bitmap
		folder=new File(Environment.getExternalStorageDirectory().toString()+"/"+carpeta);
		// The mkdirs result is not checked; an existing folder is fine, and a write failure
		// surfaces as an exception below.
		folder.mkdirs();
		File file=new File(folder, fichero);
		
		try {
			FileOutputStream fos=new FileOutputStream(file);
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		    fos.flush();
		    fos.close();
		    
		    // Besides the JPEG file, the bitmap is also added to the shared image gallery; any
		    // exception in either step makes the method return false.
		    MediaStore.Images.Media.insertImage(contexto.getContentResolver(), bitmap, "Screen", "screen");
		    
		    correcto=true;
		} catch(Exception e) {			
		}
		
		return correcto;
	};
	
	//Metodos públicos
	public int random(int minimo, int maximo) {
		Random random;
		
		random=new Random();
		
		// Both bounds are inclusive: random(1, 6) calls nextInt(6), giving 0 to 5, plus 1 gives 1
		// to 6; maximo must be at least minimo or nextInt throws.
		return random.nextInt(maximo-minimo+1)+minimo;
	}
}
