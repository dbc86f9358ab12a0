/*
 * Holds the one background image path in the files directory. The URL constructor adds the gallery
 * download address, and decodeImage reads the saved file as a Bitmap.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Wrapper para guardar y recuperar la imagen de fondo
 */
public class BackgroundImage extends DownloadableFile {

    public BackgroundImage(Context context) {
        super(context.getFilesDir() + "/background/image.jpg");
    }

    public BackgroundImage(Context context, String url) {
        super(context.getFilesDir() + "/background/image.jpg");
        super.setUrl("https://www.downloads.example/files/galeria/" + url);
    }

    public Bitmap decodeImage() {
        // Decode failures, including Errors, give null.
        try {
            return BitmapFactory.decodeFile(getAbsolutePath());
        } catch(Exception | Error ignore) {
            return null;
        }
    }

}
