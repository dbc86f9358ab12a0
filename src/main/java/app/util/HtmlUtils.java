package app.util;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

public abstract class HtmlUtils {

	/**
	 * traductor de cadenas HTML
	 * @param text texto spaneado
	 * @return texto html
	 */
	public static String toHtml(Spanned text) {
		// Flag 0 selects HtmlCompat's default paragraph handling; fromHtml below also uses 0 so
		// the two stay symmetric.
		return HtmlCompat.toHtml(text, 0);
	}

	/*
	 * Traductor de spaneadas
	 * 
	 * @param text texto html
	 * @return texto spaneado
	 */
	public static Spanned fromHtml(String text) {
		return HtmlCompat.fromHtml(text, 0);
	}
	

	
}
