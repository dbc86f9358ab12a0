/*
 * Wraps the image gallery archive and lists the image entries under its backgrounds folder and its
 * share-backgrounds folder. Decoding and caching come from ImageZipBase.
 */
package app.storage;

import android.content.Context;

import java.util.ArrayList;

/**
 * Wrapper para guardar y recuperar la galería de imágenes completa
 */
public class GalleryZip extends ImageZipBase {

    public GalleryZip(Context context) {
        super(context.getFilesDir() + "/background/galeria.zip");
        super.setUrl("https://www.downloads.example/files/galeria/galeria_webp.zip");
    }

    public ArrayList listBackgrounds(){
        return listImages("background/");
    }

    public ArrayList listShareBackgrounds() {
        return listImages("share_backgrounds/");
    }

}
