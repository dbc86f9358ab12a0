/*
 * Cleans a temporary folder under the files directory by walking it recursively. It deletes files
 * last modified more than a day ago and leaves every directory in place. Whether ordinary files
 * are considered depends on a preference read by the first constructor. Files ending in .tmp are
 * always considered.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import app.bible.tools.PreferencesHelper;

import java.io.File;

/**
 * Carpeta de caché para ficheros temporales, que se borran después de 24 horas
 */
public class TempCache extends FileSource {

    /**
     * Stays true for the subfolder constructor, which reads no preference.
     */
    private boolean clearOnStart = true;

    public TempCache(Context context) {
        super(context.getFilesDir() + "/temp/");
        clearOnStart = new PreferencesHelper(context).getBoolean("limpiar_cache", true);
    }

    public TempCache(Context context, String subfolder) {
        super(context.getFilesDir() + "/temp/" + subfolder);
    }

    public void clear() {
        deleteRecursively(this);
    }

    private void deleteRecursively(File file) {

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        if (file.isDirectory()) {
            // No borramos el directorio, a pesar de que pueda estar vacío
        } else {
            if (clearOnStart || file.toString().endsWith(".tmp")) {
                deleteIfOld(file);
            } else {
                Log.v("gsearch", "Fichero temporal no borrado: " + file);
            }
        }

    }

    private void deleteIfOld(File file) {
        long diffMillis = System.currentTimeMillis() - file.lastModified();

        // The threshold is 86,400,000 ms, one day. A file stamped in the future gives a negative
        // difference and is kept.
        if (diffMillis > (60 * 60 * 24 * 1000)) {
            if (file.delete()) {
                Log.v("gsearch", "Fichero temporal borrado: " + file);
            } else {
                Log.e("gsearch", "Error al borrar el fichero temporal: " + file);
            }
        } else {
            Log.v("gsearch", "Fichero temporal se ha creado hace menos de 1 día: " + file);
        }
    }

}
