/*
 * Base for archives of images. It lists image entries under a folder prefix and keeps every
 * successfully decoded bitmap in memory, keyed by entry name, for the life of the instance.
 */
package app.storage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

abstract class ImageZipBase extends ZipResourceBase {

    private final HashMap bitmapCache = new HashMap<>();

    public ImageZipBase(String path) {
        super(path);
    }

    /**
     * Matches by extension ignoring case, so IMG.PNG counts as an image.
     */
    private boolean isImageName(String filename) {
        String extension = filename.toLowerCase();

        return  extension.endsWith(".jpg") ||
                extension.endsWith(".jpeg") ||
                extension.endsWith(".png") ||
                extension.endsWith(".webp");

    }

    /**
     * Only non-null bitmaps are cached, so a missing or undecodable entry is read and tried again
     * on every call. The cache has no size limit or eviction.
     */
    @Override
    public Bitmap decodeBitmap(String filename) {
        Bitmap cached = (Bitmap) bitmapCache.get(filename);

        if (cached != null) {
            return cached;
        }

        Bitmap bitmap = super.decodeBitmap(filename);

        if (bitmap != null) {
            bitmapCache.put(filename, bitmap);
        }

        return bitmap;
    }

    /**
     * Devuelve una lista de las imágenes que se encuentren bajo el prefijo indicado
     * @return Lista con imágenes (rutas completas)
     */
    protected ArrayList listImages(String filter){
        ArrayList names = listEntries();
        ArrayList result = new ArrayList<>();

        for (Object itemAux : names) {
            String item = (String) itemAux;

            if (item.startsWith(filter)) {
                if (isImageName(item)) {
                    result.add(item);
                }
            }
        }

        return result;

    }

}
