package com.telrazo.lasantabiblia.receivers;

import java.util.Calendar;

/**
 * Silent hours on Saturdays: the schedule is kept under the automute_sabado_* keys, and each alarm, once
 * handled, sets the next one.
 */
public class MuteSwitchSaturdayReceiver extends MuteScheduleReceiver {

    public MuteSwitchSaturdayReceiver() {
        enabledKey = "automute_sabado";
        startHourKey = "automute_sabado_hora_inicio";
        startMinuteKey = "automute_sabado_minuto_inicio";
        endHourKey = "automute_sabado_hora_fin";
        endMinuteKey = "automute_sabado_minuto_fin";
        // Calendar's day numbering, where SATURDAY is 7; the Sunday receiver uses SUNDAY, 1, with
        // its own keys.
        dayOfWeek = Calendar.SATURDAY;
    }
}
