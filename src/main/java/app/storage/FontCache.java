/*
 * Keeps an archive of TrueType fonts and turns its fonts into Typeface objects. Callers pick a
 * font by its index among the archive entries under fuentes/ that end in .ttf. If no extracted
 * file exists for that index, it is written to a numbered file in an output folder. Each resulting
 * typeface is kept in memory per font and style. Out-of-range indexes and load failures fall back
 * to the default typeface, styled if a style was asked for.
 */
package app.storage;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Caché de ficheros TTF
 */
public class FontCache extends ZipResourceBase {

    /**
     * Cache keyed by archive entry name and requested style; each style of a font is stored
     * separately.
     */
    private final HashMap typefaces = new HashMap<>();
    /**
     * Folder for extracted fonts, created by the constructor when absent.
     */
    private final String fontDir;

    public FontCache(Context context) {
        super(context.getFilesDir() + "/fuentes/fuentes.zip");

        super.setUrl("https://www.downloads.example/files/fuentes/fuentes.zip");
        fontDir = context.getFilesDir() + "/fuentes/output";

        File dir = new File(fontDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

    }

    /**
     * Starts from the default typeface, styled if a style is given, so that this is what comes
     * back whenever extraction or creation throws. The extracted file is named after the index and
     * only written when missing, so later calls reuse it. An empty read writes nothing.
     */
    private Typeface loadTypeface(int fontIndex, String filename, Integer style) {
        Typeface result = Typeface.DEFAULT;

        if (style != null) {
            result = Typeface.create(result, style);
        }

        try {
            File fontFile = new File(fontDir, fontIndex + ".ttf");
            if (!fontFile.exists()) {
                byte[] data = readBytes(filename);
                if (data.length != 0) {
                    FileOutputStream fileStream = new FileOutputStream(fontFile);
                    fileStream.write(data);
                    fileStream.flush();
                    fileStream.close();
                }
            }

            Typeface fontTypeface;
            if (style != null) {
                fontTypeface = Typeface.create(Typeface.createFromFile(fontFile), style);
            } else {
                fontTypeface = Typeface.createFromFile(fontFile);
            }

            if (fontTypeface != null) {
                result = fontTypeface;
            }

        } catch(Exception ignore) {
            ignore.printStackTrace();
        }

        return result;
    }

    /**
     * Devuelve una lista de ficheros ttf dentro de zip
     * @return Lista de ficheros
     */
    public ArrayList listFontFiles() {

        ArrayList names = listEntries();
        ArrayList result = new ArrayList<>();

        for (Object nameObj : names) {
            String name = (String) nameObj;

            if (name.startsWith("fuentes/") && name.endsWith(".ttf")) {
                result.add(name);
            }
        }

        return result;

    }

    public Typeface getTypeface(int fontIndex) {
        return getStyledTypeface(fontIndex, null);
    }

    /**
     * Each call lists the archive entries again to map the index to an entry name. The cache key
     * joins name and style: fuentes/a.ttf with style 1 gives fuentes/a.ttf|1, and with no style it
     * gives fuentes/a.ttf|null, so each style is loaded once.
     */
    public Typeface getStyledTypeface(int fontIndex, Integer loadStyle) {
        ArrayList fonts = listFontFiles();
        Typeface result;

        if ((fontIndex < 0) || (fontIndex >= fonts.size())) {
            result = Typeface.DEFAULT;
            if (loadStyle != null) {
                result = Typeface.create(result, loadStyle);
            }
        } else {
            String filename = (String) fonts.get(fontIndex);

            String cacheKey = filename + "|" + loadStyle;
            result = (Typeface) typefaces.get(cacheKey);

            if (result == null) {
                result = loadTypeface(fontIndex, filename, loadStyle);
                typefaces.put(cacheKey, result);
            }
        }

        return result;

    }

    /**
     * Deletes only .ttf files directly inside the output folder. The in-memory typeface cache is
     * left as it is, so already cached typefaces keep being returned.
     */
    public void clearFontFiles() {
        File fontDir = new File(this.fontDir);

        // Borramos los ficheros TTF
        if (fontDir.exists() && fontDir.isDirectory()) {
            File[] changedFiles = fontDir.listFiles();
            if (changedFiles != null) {
                for (File changedFile : changedFiles) {
                    if (changedFile.isFile()) {
                        if (changedFile.getAbsolutePath().endsWith(".ttf")) {
                            if (changedFile.delete()) {
                                Log.v("gsearch", "Fuente eliminada: " + changedFile);
                            } else {
                                Log.e("gsearch", "Fuente no eliminada: " + changedFile);
                            }
                        }
                    }
                }
            }
        }

    }

}
