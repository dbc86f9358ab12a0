/*
 * Shows an ongoing progress notification for one file download and relays the download's events to
 * an optional listener. The constructor posts the notification first and then starts a
 * DownloadTask with this object as its listener, so the builder already exists when progress
 * arrives. Progress re-posts the same notification with a new bar value, while error, success and
 * cancel remove it before forwarding. Every post uses one fixed id, so concurrent instances share
 * and overwrite a single notification.
 */
package app.bible.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telrazo.lasantabiblia.R;

import app.listeners.DownloadListener;
import app.network.DownloadTask;
import app.storage.DownloadableFile;

public class DownloadNotifier implements DownloadListener {

    private final String fileName;

    private final Context context;
    private final DownloadListener listener;
    /**
     * Kept after the first post so onProgress can change only the bar and re-post without
     * rebuilding the content.
     */
    private NotificationCompat.Builder builder;

    public DownloadNotifier(Context context,
                            DownloadListener listener,
                            DownloadableFile file,
                            String fileName) {
        this.context = context;
        this.listener = listener;
        this.fileName = fileName;
        showNotification();
        new DownloadTask(context, file, this).start();
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Uses the same fixed id as the posts, so this removes whichever download notification
            // is currently shown.
            notificationManager.cancel(567872635);
        }
    }

    private void showNotification() {
        // Channels exist only from Android O, and on older versions NotificationCompat ignores the
        // empty id.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel(context) : "";
        builder = new NotificationCompat.Builder(context, channelId);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(getNotificationIcon());
        builder.setTicker(context.getString(R.string.app_name));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.descargando) + " '" + fileName + "'..."));
        builder.setContentText(context.getString(R.string.descargando) + " '" + fileName + "'...");
        // The notification is ongoing and does not auto-cancel, so its removal is left to
        // cancelNotification.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        // Determinate bar with a maximum of 100, so progress values are treated as percentages
        // from 0 to 100.
        builder.setProgress(100, 0, false);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(567872635, builder.build());
        }
    }

    /**
     * Creating a channel with an id that already exists does not fail and keeps the user's channel
     * settings, so this can run for every download. Sound and vibration are off so repeated
     * progress posts stay silent.
     */
    private String createNotificationChannel(Context context) {
        String service = context.getString(R.string.notificacion_descarga);
        NotificationChannel channel = new NotificationChannel("download_channel", service, 3);
        channel.setLightColor(-16776961);
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.enableLights(true);
        channel.setLockscreenVisibility(1);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
        return "download_channel";
    }

    private int getNotificationIcon() {
        // API 20 and later get the white launcher variant as the small icon, and older versions
        // use the normal launcher icon.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                ? R.mipmap.ic_launcher_white : R.mipmap.ic_launcher;
    }

    @Override
    public void onError(DownloadableFile file, int httpStatus) {
        cancelNotification();
        // The listener may be null, and events are then only reflected in the notification.
        DownloadListener listen = listener;
        if (listen != null) {
            listen.onError(file, httpStatus);
        }
    }

    @Override
    public void onSuccess(DownloadableFile file) {
        cancelNotification();
        DownloadListener listen = listener;
        if (listen != null) {
            listen.onSuccess(file);
        }
    }

    @Override
    public void onProgress(DownloadableFile f, int progreso) {
        // Reuses the stored builder, so only the bar value changes. For example, progreso 40 shows
        // 40 of 100.
        builder.setProgress(100, progreso, false);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(567872635, builder.build());
        }
        DownloadListener listen = listener;
        if (listen != null) {
            listen.onProgress(f, progreso);
        }
    }

    @Override
    public void onCancelled(DownloadableFile file) {
        cancelNotification();
        DownloadListener listen = listener;
        if (listen != null) {
            listen.onCancelled(file);
        }
    }
}
