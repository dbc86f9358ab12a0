package com.telrazo.lasantabiblia.receivers;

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
        // Calendar's day numbering, where SUNDAY is 1, the first day of the week; the Saturday
        // receiver uses 7.
        dayOfWeek = Calendar.SUNDAY;
    }
}
