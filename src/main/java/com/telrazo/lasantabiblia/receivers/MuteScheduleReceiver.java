/*
 * Switches the ringer to vibrate during a weekly time window on one weekday and back to normal at
 * its end, keeping one pending alarm at a time. attach binds the context and a PreferencesHelper,
 * and every getter and isEnabled returns a fallback until it succeeds. saveSchedule stores the
 * window and calls rescheduleAlarm. nextScheduledAlarm picks the nearest future boundary, either
 * start with "MUTE" or end with "UN-MUTE", and scheduleAlarm sets it with that action in the
 * "ACCION" extra. onReceive applies the action and schedules the next boundary. The preference
 * keys and weekday are protected fields, defaulting to empty strings and Sunday.
 */
package com.telrazo.lasantabiblia.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import app.bible.tools.PreferencesHelper;

import app.util.AndroidUtils;

import java.util.Calendar;

abstract class MuteScheduleReceiver extends BroadcastReceiver {
    /**
     * One pending boundary: triggerTime in epoch milliseconds and action, either "MUTE" or
     * "UN-MUTE".
     */
    private static class MuteAlarm {
        long triggerTime;
        String action;
    }

    /**
     * Stays null until attach gets a non-null context; prefs is set at the same time.
     */
    protected Context context;
    private PreferencesHelper prefs;

    protected String enabledKey = "";
    protected String startHourKey = "";
    protected String startMinuteKey = "";
    protected String endHourKey = "";
    protected String endMinuteKey = "";
    /**
     * Compared with Calendar.DAY_OF_WEEK, so it must be one of the Calendar day constants.
     */
    protected int dayOfWeek = Calendar.SUNDAY;

    /**
     * Does nothing when the schedule is disabled or no context is attached. The extra carries the
     * action that onReceive reads back when the alarm fires.
     */
    protected void scheduleAlarm(Intent intent){
        if (isEnabled()){
            MuteAlarm mute = nextScheduledAlarm();
            AlarmManager alarmManager;
            PendingIntent pendingIntent;

            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            intent.putExtra("ACCION", mute.action);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    AndroidUtils.getPendingIntentFlags());

            // On Android 12 and later, without permission for exact alarms, this falls back to an
            // inexact alarm that the system may deliver late.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, mute.triggerTime, pendingIntent);
            }
            else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, mute.triggerTime, pendingIntent);
            }
        }
    }

    /**
     * Example with the defaults 10:30 to 13:00 on Sunday: at Sunday 09:00 it returns MUTE at
     * 10:30; at 11:00 the start has passed, so it returns UN-MUTE at 13:00:59.999; at 14:00 both
     * have passed, so it returns MUTE on the following Sunday at 10:30.
     */
    private MuteAlarm nextScheduledAlarm(){
        Calendar calendar = Calendar.getInstance();

        /* search for the first same or posterior day that match 'dayOfWeek' */
        while (calendar.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, getStartHour());
        calendar.set(Calendar.MINUTE, getStartMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        MuteAlarm mute;
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            mute = new MuteAlarm();
            mute.action = "MUTE";
        }
        else {
            calendar.set(Calendar.HOUR_OF_DAY, getEndHour());
            calendar.set(Calendar.MINUTE, getEndMinute());
            // Ending at second 59.999 keeps the whole end minute inside the window.
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);

            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                mute = new MuteAlarm();
                mute.action = "UN-MUTE";
            }
            else {
                /* if the whole interval has already passed, we need to get next week's '*DAY* - startHour:MUTE' alarm */
                calendar.add(Calendar.DAY_OF_YEAR, 7);
                calendar.set(Calendar.HOUR_OF_DAY, getStartHour());
                calendar.set(Calendar.MINUTE, getStartMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                mute = new MuteAlarm();
                mute.action = "MUTE";
            }
        }

        mute.triggerTime = calendar.getTimeInMillis();
        return mute;
    }

    /**
     * Any exception from the audio service is printed and swallowed, so a failed change leaves the
     * ringer as it was.
     */
    private void muteDevice(){
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void unmuteDevice(){
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A pending alarm is not cancelled here. When it fires, isEnabled is false, so onReceive
     * leaves the ringer alone and scheduleAlarm sets no new alarm, which ends the chain.
     */
    public void disableSchedule(){
        if (context != null){
            prefs.remove(enabledKey);
        }
    }

    public boolean isEnabled(){
        return context != null && prefs.getBoolean(enabledKey, false);
    }

    /** Sets the next alarm of this schedule, for the receiver's own class. */
    public void rescheduleAlarm() {
        scheduleAlarm(new Intent(context, getClass()));
    }

    /** Stores the window and sets its next alarm. */
    public void saveSchedule(int hourA, int minuteA, int hourB, int minuteB){
        if (context != null){
            if (hourA*60 + minuteA >= hourB*60 + minuteB){
                int aux;
                /* swap start/end hour */
                aux = hourA;
                hourA = hourB;
                hourB = aux;

                /* swap start/end minute */
                aux = minuteA;
                minuteA = minuteB;
                minuteB = aux;
            }
            prefs.putBoolean(enabledKey, true);
            prefs.putInt(startHourKey, hourA);
            prefs.putInt(startMinuteKey, minuteA);
            prefs.putInt(endHourKey, hourB);
            prefs.putInt(endMinuteKey, minuteB);
        }
        rescheduleAlarm();
    }

    /**
     * Unsaved values give a default window of 10:30 to 13:00. All four getters return -1 when
     * nothing is attached.
     */
    public int getEndHour() {
        return context != null ? prefs.getInt(endHourKey, 13) : -1;
    }

    public int getStartHour() {
        return context != null ? prefs.getInt(startHourKey, 10) : -1;
    }

    public int getEndMinute() {
        return context != null ? prefs.getInt(endMinuteKey, 0) : -1;
    }

    public int getStartMinute() {
        return context != null ? prefs.getInt(startMinuteKey, 30) : -1;
    }

    /**
     * Must succeed before the other public methods do anything useful, since they all depend on
     * context and prefs.
     */
    public boolean attach(Context context){
        boolean res = (context != null);
        if (res){
            this.context = context;
            this.prefs = new PreferencesHelper(context);
        }
        return res;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // isEnabled is checked again at delivery, so a schedule disabled after its alarm was set
        // does not change the ringer.
        if (attach(context) && isEnabled() && intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing extra becomes an empty string, which matches neither action.
                String action = extras.getString("ACCION", "");
                if (action.equals("MUTE")){
                    muteDevice();
                }
                if (action.equals("UN-MUTE")){
                    unmuteDevice();
                }
            }
        }
        // Each delivered alarm sets the next one.
        rescheduleAlarm();
    }
}
