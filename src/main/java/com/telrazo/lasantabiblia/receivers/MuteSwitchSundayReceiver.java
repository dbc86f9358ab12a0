package com.telrazo.lasantabiblia.receivers;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Silent hours on Sundays: the schedule is kept under the automute_domingo_* keys, and each alarm, once
 * handled, sets the next one.
 */
public class MuteSwitchSundayReceiver extends MuteScheduleReceiver {

    public MuteSwitchSundayReceiver() {
        enabledKey = "automute_domingo";
        startHourKey = "automute_domingo_hora_inicio";
        startMinuteKey = "automute_domingo_minuto_inicio";
        endHourKey = "automute_domingo_hora_fin";
        endMinuteKey = "automute_domingo_minuto_fin";
        dayOfWeek = Calendar.SUNDAY;
    }

    public void rescheduleAlarm() {
        scheduleAlarm(new Intent(context, MuteSwitchSundayReceiver.class));
    }

    @Override
    public void saveSchedule(int hourA, int minuteA, int hourB, int minuteB) {
        super.saveSchedule(hourA, minuteA, hourB, minuteB);
        rescheduleAlarm();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        rescheduleAlarm();
    }
}
