package storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A JPEG image of a view as it shows on screen, kept in the app's cache folder, which the app's
 * FileProvider shares.
 */
public class ScreenshotFile extends File {

    private final Context context;

    public ScreenshotFile(Context context) {
        // A fixed name, so each capture overwrites the last one.
        super(context.getCacheDir(), "captura.jpg");
        this.context = context;
    }

    /**
     * Draws the laid-out view over the theme's background colour and writes it. A view that has
     * no size yet, or a file that can't be written, gives false.
     */
    public boolean capture(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TypedValue background = new TypedValue();
        // JPEG has no alpha, so transparent areas would turn black. The theme colour fills them
        // first.
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true)) {
            canvas.drawColor(background.data);
        }
        view.draw(canvas);
        // The stream is closed on every path, including when compress returns false.
        try (FileOutputStream out = new FileOutputStream(this)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs after the result is computed, on every path, and frees the pixels at once.
            bitmap.recycle();
        }
    }

    /**
     * Same as capture.
     */
    public boolean saveView(View view) {
        return capture(view);
    }
}
