package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.receivers.MuteSwitchSundayReceiver;
import com.telrazo.lasantabiblia.receivers.VersiculoDiarioReceiver;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.bible.tools.CurrentVerseFinder;
import app.sync.DailyVersesSync;
import app.sync.FontsSync;
import app.task.SimpleSyncTask;
import app.util.AndroidUtils;
import stub.StandIn;
import sync.SyncCallback;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionActivityTest {
    private ConfiguracionActivity activity;
    private SharedPreferences prefs;

    @Before
    public void startServer() {
        // The font and daily-verse syncs below fetch from this server.
        StandIn.start();
    }

    /**
     * Each call replaces activity and prefs, so later checks read the screen opened last.
     */
    private View open(int tab) {
        activity = Robolectric.buildActivity(ConfiguracionActivity.class,
                new Intent().putExtra("num_tab", tab)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
    }

    /** Sets the time on the picker that the last tap opened and confirms it. */
    private static void pick(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Confirms with the positive button, as a user would, and then lets the screen handle the
        // time.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sync(SimpleSyncTask task, boolean[] done) {
        task.execute();
        Versions.idleUntil(() -> done[0]);
    }

    /**
     * Failure also sets the flag so that the wait ends; the test then fails on its own checks
     * instead of hanging.
     */
    private static SyncCallback callback(boolean[] done) {
        return new SyncCallback() {
            public void onSuccess() { done[0] = true; }
            public void onFailure() { done[0] = true; }
            public void onProgress(int progress) { }
        };
    }

    /** The next such time on that weekday, or on any day for 0. */
    private static long next(int dayOfWeek, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        while (dayOfWeek != 0 && at.get(Calendar.DAY_OF_WEEK) != dayOfWeek || at.getTimeInMillis() < System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_YEAR, 1);
        }
        return at.getTimeInMillis();
    }

    @Test
    public void settingsAreStoredAndReadByTheirUsers() {
        View general = open(0);
        general.findViewById(R.id.checkBox_vibracion).performClick();
        // vibrate reads the setting the checkbox just stored, and vibrates for 100 ms.
        AndroidUtils.vibrate(activity);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        View size = open(1);
        ((SeekBar) size.findViewById(R.id.seekBarSize)).setProgress(9);
        // A bar value of 9 is stored as 22: the stored size is not the bar's raw value.
        assertEquals(22, prefs.getInt("font_size_base", 0));

        View clipboard = open(3);
        clipboard.findViewById(R.id.rb_formato_portapapeles_1).performClick();
        // The key is spelled "potapapeles" and has to match as written.
        assertEquals(1, prefs.getInt("formato_versiculo_potapapeles", 0));
        TextView preview = clipboard.findViewById(R.id.TextView_ejemplo_formato);
        assertTrue(preview.getText().toString().startsWith("En el principio"));
    }

    @Test
    public void aDownloadedFontChosenApplies() {
        boolean[] done = new boolean[1];
        sync(new FontsSync(RuntimeEnvironment.getApplication(), callback(done)), done);
        ListView list = open(2).findViewById(R.id.listView_fonttypes);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 stores font 0, the first downloaded font, whose file is fuentes/output/0.ttf.
        list.performItemClick(null, 1, 1);
        assertEquals(0, prefs.getInt("font_number", -1));
        CheckedTextView row = (CheckedTextView) list.getAdapter().getView(1, null, list);
        assertTrue(row.isChecked());
        // The chosen row is drawn in the downloaded face, not in the default one.
        assertNotEquals(Typeface.DEFAULT, row.getTypeface());
        assertTrue(new File(activity.getFilesDir(), "fuentes/output/0.ttf").length() > 0);
    }

    @Test
    public void silentHoursScheduleTheAlarmAndItsDeliverySetsTheRinger() {
        View general = open(0);
        general.findViewById(R.id.checkBox_automute_sabado).performClick();
        // The first time picked ends the silent span and the second starts it, as the label below
        // shows.
        pick(14, 0);
        pick(9, 30);
        assertEquals("Silenciar el sábado (09:30 - 14:00)",
                ((TextView) general.findViewById(R.id.textView_automute_sabado)).getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is set for the start time, 09:30, on the next Saturday.
        assertEquals(next(Calendar.SATURDAY, 9, 30), alarm.getTriggerAtMs());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Delivers the alarm's own saved intent, as the alarm would.
        activity.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Muting puts the ringer on vibrate, not on silent.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void unMuteRestoresTheRingerAndTurningOffStopsBothAlarms() {
        View general = open(0);
        general.findViewById(R.id.checkBox_automute_domingo).performClick();
        pick(10, 0);
        pick(11, 0);
        general.findViewById(R.id.checkBox_versiculo_diario).performClick();
        pick(8, 0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from vibrate makes the unmute's change visible.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Intent unmute = new Intent(activity, MuteSwitchSundayReceiver.class).putExtra("ACCION", "UN-MUTE");
        activity.sendBroadcast(unmute);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        general.findViewById(R.id.checkBox_automute_domingo).performClick();
        general.findViewById(R.id.checkBox_versiculo_diario).performClick();
        // With the setting turned off, a MUTE broadcast leaves the ringer as it is.
        activity.sendBroadcast(new Intent(activity, MuteSwitchSundayReceiver.class).putExtra("ACCION", "MUTE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // No alarm may still be set for the daily-verse receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertNotEquals(VersiculoDiarioReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void dailyVerseAlarmPostsTheDaysVerse() {
        Versions.install(0, 0);
        boolean[] done = new boolean[1];
        // The daily verse needs both an installed version and the synced verse list.
        sync(new DailyVersesSync(RuntimeEnvironment.getApplication(), callback(done)), done);

        View general = open(0);
        general.findViewById(R.id.checkBox_versiculo_diario).performClick();
        pick(7, 5);
        assertEquals("Versículo diario (07:05)",
                ((TextView) general.findViewById(R.id.textView_versiculo_diario)).getText().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A daily alarm fires on any day, so next is called with 0.
        assertEquals(next(0, 7, 5), alarm.getTriggerAtMs());

        activity.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The posted text must be the one the finder gives for today.
        String verse = new CurrentVerseFinder(activity).findCurrentVerse().toPlainText();
        assertEquals(verse, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Its actions: share the text, show it over a picture, open the app.
        assertEquals(3, shown.actions.length);
        assertEquals(Intent.ACTION_SEND, shadowOf(shown.actions[0].actionIntent).getSavedIntent().getAction());
        Intent picture = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
        // The picture action is checked by opening its intent and reading the verse it shows.
        String text = ((TextView) Robolectric.buildActivity(VersiculoConFondoActivity.class, picture).setup().get()
                .findViewById(R.id.txt_versiculo_fondo)).getText().toString();
        assertTrue(text, text.contains(verse));
        assertEquals(Intent.ACTION_MAIN, shadowOf(shown.actions[2].actionIntent).getSavedIntent().getAction());
    }
}
