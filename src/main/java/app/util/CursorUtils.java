package app.util;

import android.database.Cursor;

public abstract class CursorUtils {

	/**
	 * Obtiene el valor de una columna de un cursor o un valor por defecto si
	 * no se encuentra
	 * @param query cursor donde buscar el valor
	 * @param column nombre de la columna deseada
	 * @param defValue valor por defecto
	 * @return valor obtenido o por defecto si no se encuentra
	 */
	public static int getIntOrDefault(Cursor query, String column, int defValue) {
		
		// getColumnIndex returns -1 for an absent column, so a missing column yields defValue
		// instead of an exception; the cursor must already sit on a row.
		int columnIndex = query.getColumnIndex(column);
		if (columnIndex >= 0) {
			return query.getInt(columnIndex);
		}
		return defValue;
	}
	

	/**
	 * Obtiene el valor de una columna de un cursor o un valor por defecto si
	 * no se encuentra
	 * @param query cursor donde buscar el valor
	 * @param column nombre de la columna deseada
	 * @param defValue valor por defecto
	 * @return valor obtenido o por defecto si no se encuentra
	 */
	public static String getStringOrDefault(Cursor query, String column, String defValue) {
		
		// Same -1 check as the int variant; a present column holding SQL NULL still returns what
		// getString gives, not defValue.
		int columnIndex = query.getColumnIndex(column);
		if (columnIndex >= 0) {
			return query.getString(columnIndex);
		}
		return defValue;

	}  
	
}
