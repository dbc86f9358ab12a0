/*
 * Zip of theme images chosen by theme name, stored locally and fetched from a matching remote
 * path. createForCurrentTheme builds the name from ThemeManager's current mode and theme numbers.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;

import app.bible.tools.ThemeManager;

public class ThemeContent extends ZipResourceBase {

    private final String themeName;

    public static ThemeContent createForCurrentTheme(Context context) {
        ThemeManager themeManager = new ThemeManager(context);
        String themeName = "";
        if (themeManager.isNightMode()) {
            // Night mode adds "_night" to the night theme number, so 2 gives "2_night" and the
            // file tema_2_night.zip. Day mode uses the plain theme number.
            themeName = themeManager.getNightThemeNumber() + "_night";
        } else {
            themeName = themeManager.getThemeNumber() + "";
        }
        return new ThemeContent(context, themeName);
    }

    public ThemeContent(Context context, String theme) {
        super(context.getFilesDir()+"/temas_app/tema_"+theme+".zip");
        super.setUrl("https://www.content.example/files/temas_app/tema_"+theme+".zip");
        themeName = theme;
    }

    public Bitmap getSearchImage() {
        return loadBitmap("tema_app/busqueda");
    }

    public Bitmap getMainImage() {
        return loadBitmap("tema_app/main");
    }

    public String getName() {
        return themeName;
    }
}
