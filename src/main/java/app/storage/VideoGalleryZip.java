package app.storage;

import android.content.Context;

import java.util.ArrayList;

/**
 * Wrapper para guardar y recuperar la galería de vídeos
 */
public class VideoGalleryZip extends ImageZipBase {

    public VideoGalleryZip(Context context) {
        super(context.getFilesDir() + "/videos/galeria_videos.zip");
        super.setUrl("https://www.downloads.example/files/videos/galeria_videos_webp.zip");
    }

    /**
     * Devuelve una lista de las imágenes que se encuentren en galeria_videos
     * @return Lista con imágenes (rutas completas)
     */
    public ArrayList listVideos(){
        return listImages("galeria_videos/");
    }

    /**
     * Lowercases the whole result, and replace removes the extensions anywhere in the name, not
     * only at the end.
     */
    public String toVideoName(String filename) {
        // galeria_videos/g160_4.jpg -> g160_4
        return filename.toLowerCase().replace("galeria_videos/","").replace(".jpg", "").replace(".jpeg", "").replace(".png", "").replace(".webp", "");
    }

}
