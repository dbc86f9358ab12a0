/*
 * Widget provider that shows the image for the current date. Each update stores the context,
 * manager and widget ids and builds RemoteViews from widget_layout. It then draws the stored file,
 * or starts a DownloadTask with itself as listener, and onSuccess draws the image and has
 * WidgetFolder delete old widgets. Drawing scales the decoded file to a square and adds a click
 * intent for the full-screen activity.
 */
package com.telrazo.lasantabiblia.widget;

import app.listeners.DownloadListener;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import app.network.DownloadTask;
import app.storage.DownloadableFile;
import app.storage.WidgetFile;
import app.storage.WidgetFolder;
import app.util.AndroidUtils;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.WidgetPantallaCompletaActivity;

import java.util.Calendar;

public class WidgetProvider extends AppWidgetProvider implements DownloadListener {

    /**
     * These keep the last onUpdate arguments so the download callback can redraw later; they stay
     * unset until onUpdate runs with a non-null context.
     */
    private Context context;
    private WidgetFile imageFile;
    private RemoteViews remoteViews;
    private int[] appWidgetIds;
    private AppWidgetManager appWidgetManager;

    /**
     * En este método se intancia el remoteViews y se descarga la imagen si esta no se encuentra almacenada
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A null context skips everything, leaving fields from any earlier call untouched.
        if(context != null) {
            this.context = context;
            this.appWidgetManager = appWidgetManager;
            this.appWidgetIds = appWidgetIds;
            this.remoteViews = new RemoteViews(
                    this.context.getPackageName(),
                    R.layout.widget_layout
            );

            initImageFile();
            // A stored image for today is shown immediately; otherwise nothing is drawn until
            // onSuccess runs.
            if (imageFile.exists()) {
                updateWidgetImage();
            } else {
                startDownload();
            }
        }
    }

    private void updateWidgetImage() {
        try {
            Bitmap bitmap = loadScaledBitmap();
            // A null bitmap means decoding or scaling failed, and the widget is left as it was.
            if(bitmap != null) {
                remoteViews.setOnClickPendingIntent(R.id.widget_ImageView, createOpenAppIntent());
                remoteViews.setImageViewBitmap(R.id.widget_ImageView, bitmap);
                appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startDownload() {
        new DownloadTask(context, imageFile, this).start();
    }

    private int getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side is used, e.g. 1080x2340 gives 1080; with no metrics it falls back to
        // 500.
        return metrics != null ? Math.min(metrics.heightPixels, metrics.widthPixels) : 500;
    }

    private Bitmap loadScaledBitmap() {
        try {
            int size = getScreenSize();
            // decodeFile returns null for a missing or unreadable file; createScaledBitmap then
            // throws, which is caught and becomes a null result.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            return Bitmap.createScaledBitmap(bitmap, size, size, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private PendingIntent createOpenAppIntent() {
        Intent intent = new Intent(context, WidgetPantallaCompletaActivity.class);
        intent.putExtra("mostrar_boton_abrir_app", true);
        // Request code 0 is used on every update.
        return PendingIntent.getActivity(context, 0, intent, AndroidUtils.getPendingIntentFlags());
    }

    private void initImageFile() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added: March gives 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        imageFile = new WidgetFile(context, year, month, day);
    }

    /**
     * Cancellation, progress and errors are ignored, so a failed download leaves the widget blank
     * until the next update.
     */
    @Override
    public void onCancelled(DownloadableFile file) {}

    @Override
    public void onProgress(DownloadableFile file, int percentage) {}

    @Override
    public void onError(DownloadableFile file, int error) {}

    @Override
    public void onSuccess(DownloadableFile file) {
        updateWidgetImage();
        // Old files are pruned only after a successful download, not when today's image was
        // already stored.
        new WidgetFolder(context).deleteOldWidgets();
    }
}
