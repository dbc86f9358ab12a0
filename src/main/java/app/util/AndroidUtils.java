/*
 * Static Android helpers for clipboard, window flags, vibration, theme colors, hex colors,
 * locales, pending-intent flags, accessibility and random numbers. The screen and vibration
 * helpers read boolean preferences through PreferencesHelper, with false as the default.
 * getThemeColor relies on resolveThemeAttr to map a theme attribute to a resource id. Most helpers
 * that catch exceptions print the trace and fall back to a default result.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import androidx.core.app.NotificationManagerCompat;

import app.bible.tools.PreferencesHelper;

import com.telrazo.lasantabiblia.R;

import java.util.Locale;
import java.util.Random;

public abstract class AndroidUtils {

  /**
	 * Copia un texto al clipboard
	 * 
	 * @return true en caso de éxito
	 */
	public static boolean copyToClipboard(Context cont, String text) {
		try {
			ClipboardManager clipboard = (ClipboardManager) cont.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(cont.getString(R.string.app_name), text);
			// A missing clipboard service returns false, and so does any exception caught below.
			if (clipboard != null) {
				clipboard.setPrimaryClip(clip);
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String twoDigits(int number) {
		// Pads to a width of two only, so 7 gives "07" and 123 stays "123".
		return String.format(Locale.getDefault(), "%02d", number);
	}

  public static void applyKeepScreenOn(Activity activity) {
		try {
			// When the preference is absent it reads false, so the flag is cleared.
			boolean pantalla_activa = new PreferencesHelper(activity).getBoolean("pantalla_activa", false);
			if (pantalla_activa) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String threeDigits(int number) {
		return String.format(Locale.getDefault(), "%03d", number);
	}

  /**
	 * Activa la vibración, si está permitida en las preferencias
	 */
	@SuppressWarnings("deprecation")
	public static void vibrate(Context context) {
		boolean vibrar = new PreferencesHelper(context).getBoolean("permitir_vibracion", false);
		if (vibrar) {
			try {
				Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// API 26 and above use a 100 ms one-shot effect. Older versions use the deprecated
				// millisecond overload.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
				} else {
					v.vibrate(100);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Utilidad para obtener un color definido en el tema
	 * 
	 * @param context
	 * @param styleId atributo del tema
	 * @return el color, o blanco si no se puede obtener
	 */
	public static int getThemeColor(Context context, int styleId) {
		int id = resolveThemeAttr(context, styleId);
		try {
			// An unresolved attribute yields id 0, so getColor throws and white is returned.
			return context.getResources().getColor(id);
		} catch (Exception e) {
			return Color.WHITE;
		}
	}

  private static String toHexByte(int color) {
		StringBuilder buff = new StringBuilder(Integer.toHexString(color));
		// Pads with leading zeros or drops leading characters until two remain, so 5 gives "05"
		// and 0x1ab gives "ab".
		while (buff.length() != 2) {
			if (buff.length() < 2) {
				buff.insert(0, "0");
			} else {
				buff.deleteCharAt(0);
			}
		}
		return buff.toString();
	}

	/**
	 * Transforma a código hexadecimal
	 */
	public static String toHexColor(int color) {
		// Alpha is dropped, so 0xFF102030 gives "#102030".
		return "#" + toHexByte(Color.red(color)) + toHexByte(Color.green(color)) + toHexByte(Color.blue(color));
	}

	/**
	 * Busca un lenguaje válido 
	 */
	public static Locale findLocale(String language) {
		Locale[] locales = Locale.getAvailableLocales();
		Locale l = null;
		Locale tmp = Locale.getDefault();
		// Keeps the first locale with a matching language, then replaces it with any later match
		// whose country equals the default locale's country. It returns null when nothing matches.
		for (Locale loc : locales) {
			if (language.equals(loc.getLanguage())) {
				if (l == null) {
					l = loc;
				} else if (loc.getCountry().equals(tmp.getCountry())) {
					l = loc;
				}
			}
		}
		return l;
	}

  /**
	 * Parseador de cadenas numéricas
	 */
	public static int parseIntOrDefault(String text, int defaultValue) {
		try {
			// Null or non-numeric text falls back to defaultValue.
			return Integer.parseInt(text);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Decide si utilizar el uso de un pending intent inmutable
	 */
	@SuppressLint("InlinedApi")
	public static int getPendingIntentFlags() {
		// FLAG_IMMUTABLE is only added from API 23 upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
		}
		return PendingIntent.FLAG_UPDATE_CURRENT;
	}

	public static int resolveThemeAttr(Context context, int attrRes) {
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = context.getTheme();
		// The resolve result is ignored, so an unresolved attribute leaves resourceId at 0.
		theme.resolveAttribute(attrRes, typedValue, true);
		return typedValue.resourceId;
	}
	
	
	public static boolean areNotificationsEnabled(Context ctx) {
		NotificationManagerCompat compat = NotificationManagerCompat.from(ctx);
		return compat.areNotificationsEnabled();
	}

	/**
	 * Determina si el TalkBack está habilitado
	 */
	public static boolean isTalkbackEnabled(Context context) {
		boolean isEnabled = false;
		AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (am != null) {
			// Touch exploration being on is taken as TalkBack being on. A null manager gives
			// false.
			isEnabled = am.isTouchExplorationEnabled();
		}
		return isEnabled;
	}

  /**
	 * Devuelve un número aleatorio en el rango indicado
	 */
	public static int randomInt(int min, int max) {
		Random rand = new Random();
		// Both bounds are inclusive, so min 1 and max 6 gives 1 to 6. max below min makes the
		// bound zero or negative, and nextInt then throws.
		return rand.nextInt((max - min) + 1) + min;
	}  
	
}
