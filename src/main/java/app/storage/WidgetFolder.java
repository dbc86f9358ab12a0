/*
 * Lists the widget images already saved in the widget folder and trims them. listWidgets turns
 * each file named widget_<book>_<chapter>_<verse>.jpg back into a WidgetFile and sorts them from
 * highest to lowest sort key. deleteOldWidgets then deletes every widget after the first ten in
 * that order.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Wrapper para listar los widgets ya descargados
 */
public class WidgetFolder extends FileSource {

    private final Context context;

    public WidgetFolder(Context context) {
        super(context.getFilesDir() + "/widget/");
        this.context = context;
    }

    private WidgetFile parseWidget(File diskFile) {
        // Ficheros de este estilo:  .../files/widget/widget_1_40_3.jpg
        String[] splitted1 = diskFile.getAbsolutePath().split("widget_");
        // Splitting the full path on widget_ must give exactly two parts, so a path containing
        // that text twice is skipped.
        if (splitted1.length == 2) {
            // 1_40_3.jpg
            String library = splitted1[1];
            String[] splitted2 = library.replace(".jpg", "").split("_");
            // A part that isn't a number throws here and is caught, and the file yields null.
            try {
                if (splitted2.length == 3) {
                    // 1 40 3
                    int book = Integer.parseInt(splitted2[0]);
                    int chapter = Integer.parseInt(splitted2[1]);
                    int verse = Integer.parseInt(splitted2[2]);
                    WidgetFile widget = new WidgetFile(context, book, chapter, verse);

                    // The rebuilt WidgetFile uses the canonical name and is kept only if that file
                    // exists. For example, widget_01_40_3.jpg parses but maps to
                    // widget_1_40_3.jpg, which may not exist.
                    if (widget.exists()) {
                        return widget;
                    }
                }
            } catch(Exception error) {
                error.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Borra los ficheros de widget excedentes en la carpeta, si hay más de 10
     */
    public void deleteOldWidgets() {
        ArrayList widgets = listWidgets();

        for (int a = 10; a < widgets.size(); a++) {
            WidgetFile item = (WidgetFile) widgets.get(a);
            if (item.delete()) {
                Log.v("gsearch", "CarpetaWidgets: Widget borrado => " + item);
            } else {
                Log.e("gsearch", "CarpetaWidgets: Widget NO borrado => " + item);
            }
        }

    }

    public ArrayList listWidgets() {
        ArrayList result = new ArrayList<>();

        File[] files = listFiles();
        if (files != null) {
            for (File diskFile : files) {
                if ((diskFile != null) && !diskFile.isDirectory()) {
                    if (diskFile.exists()) {
                        WidgetFile file = parseWidget(diskFile);
                        if (file != null) {
                            result.add(file);
                        }
                    }
                }
            }
        }

        // Swaps any adjacent pair in ascending order and restarts the scan, since a becomes 0
        // after the increment. It ends once the whole list is in descending order.
        for (int a = 0; a < result.size() - 1; a++) {
            WidgetFile item1 = (WidgetFile) result.get(a);
            WidgetFile item2 = (WidgetFile) result.get(a + 1);
            if (item1.sortKey() < item2.sortKey()) {
                Collections.swap(result, a, a + 1);
                a = -1;
            }
        }

        return result;

    }

}
