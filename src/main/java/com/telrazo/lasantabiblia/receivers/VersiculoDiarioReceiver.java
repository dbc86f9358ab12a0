/*
 * Keeps the daily-verse notification going as a chain of one-shot alarms. The context and prefs
 * fields are filled only by initialize, so any caller other than onReceive must call it before the
 * other methods. Enabling or disabling writes the preferences and then reschedules. Each delivered
 * alarm builds the notification from the verse CurrentVerseFinder returns and arms the next one,
 * while the flag is on.
 */
package com.telrazo.lasantabiblia.receivers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.bible.tools.CurrentVerseFinder;
import app.bible.tools.PreferencesHelper;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import app.util.AndroidUtils;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.VersiculoConFondoActivity;

import java.util.Calendar;

/**
 * Daily verse: a one-shot alarm at vd_hora:vd_minutos (09:00 by default) that, while
 * notificacion_versiculo_diario is 1, shows the day's verse in a notification and sets the next
 * day's alarm.
 */
public class VersiculoDiarioReceiver extends BroadcastReceiver {

    /**
     * Shared by the alarm's broadcast and the notification's activity intents; Android tells these
     * apart by kind and by action or component, not by extras.
     */
    private static final int REQUEST_CODE = 111111113;
    /**
     * A fixed id, so each day's notification replaces the one before instead of adding another.
     */
    private static final int NOTIFICATION_ID = 111111112;

    private Context context;
    private PreferencesHelper prefs;

    /**
     * On a null context the fields stay as they were and false is returned, which makes onReceive
     * do nothing.
     */
    public boolean initialize(Context context) {
        if (context == null) return false;
        this.context = context;
        this.prefs = new PreferencesHelper(context);
        return true;
    }

    public int getHour() {
        return prefs.getInt("vd_hora", 9);
    }

    public int getMinute() {
        return prefs.getInt("vd_minutos", 0);
    }

    public boolean isEnabled() {
        return prefs.getInt("notificacion_versiculo_diario", 0) == 1;
    }

    /**
     * The time is written before the flag and the reschedule, so the new alarm already uses it:
     * enableDailyVerse(7, 30) at 08:00 sets tomorrow 07:30.
     */
    public void enableDailyVerse(int hour, int minute) {
        prefs.putInt("vd_hora", hour);
        prefs.putInt("vd_minutos", minute);
        prefs.putInt("notificacion_versiculo_diario", 1);
        scheduleDailyAlarm();
    }

    public void disableDailyVerse() {
        prefs.putInt("notificacion_versiculo_diario", 0);
        scheduleDailyAlarm();
    }

    /**
     * The same request code and intent always match, so the cancel removes any earlier alarm and
     * one at most stays pending; it is set again only while the daily verse is on.
     */
    public void scheduleDailyAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                new Intent(context, VersiculoDiarioReceiver.class), AndroidUtils.getPendingIntentFlags());
        alarmManager.cancel(pendingIntent);
        if (isEnabled()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, getNewAlarmTime(), pendingIntent);
        }
    }

    /** Today at the stored time, or tomorrow when that moment has passed. */
    private long getNewAlarmTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getHour());
        calendar.set(Calendar.MINUTE, getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Stored 09:00 at 10:15 gives tomorrow 09:00; at 08:59 it gives today 09:00; a moment
        // exactly equal to now is not earlier and stays today.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the flag is off nothing is shown and no next alarm is set, which ends the chain.
        if (initialize(context) && isEnabled()) {
            Location2 verse = new CurrentVerseFinder(context).findCurrentVerse();
            if (verse != null) {
                showDailyVerse(verse);
            }
            // Runs even when no verse was found, so a missing verse costs only that day's
            // notification.
            scheduleDailyAlarm();
        }
    }

    /**
     * Title "<book> <chapter>:<verses>" as the cover shows it, the verse's plain text below; the
     * actions share the text, show it over a picture as the cover does, or open the app, whose
     * cover shows the same verse.
     */
    private void showDailyVerse(Location2 verse) {
        Book book = BookCatalog.loadBook(context, verse.getGroup());
        Book2 bookInfo = book != null ? book.findChapter(context, verse.getSeries()) : null;
        // A version or book that can't be loaded drops the notification silently; onReceive still
        // sets the next alarm.
        if (bookInfo == null) return;
        // A name "Juan", index 3 and range "16-17" give "Juan 3:16-17".
        String title = bookInfo.getName() + " " + verse.getIndex() + ":" + verse.getIdRange();
        String text = verse.toPlainText();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every notification is harmless: for an existing id Android
            // only updates the name and keeps the rest.
            manager.createNotificationChannel(new NotificationChannel("versiculo_diario",
                    context.getString(R.string.versiculo_diario), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, title + "\n" + text);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // The channel id must equal the one created above; the actions carry icons only, and the
        // content and last action open the same intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "versiculo_diario")
                .setSmallIcon(R.drawable.ic_silueta_white)
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(activityIntent(open))
                .addAction(R.drawable.versiculo_diario_share_text_black, "", activityIntent(share))
                .addAction(R.drawable.versiculo_diario_share_fondo_black, "", activityIntent(
                        new Intent(context, VersiculoConFondoActivity.class).putExtra("versiculo_diario", true)))
                .addAction(R.drawable.versiculo_diario_abrir_black, "", activityIntent(open));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Every activity intent here uses REQUEST_CODE, so only the intents themselves keep the share,
     * picture and open entries apart.
     */
    private PendingIntent activityIntent(Intent intent) {
        return PendingIntent.getActivity(context, REQUEST_CODE, intent, AndroidUtils.getPendingIntentFlags());
    }
}
