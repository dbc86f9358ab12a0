/*
 * Final step of the Sunday mute flow. It keeps the start time picked earlier, and when the end
 * time is set it saves the whole window through saveSchedule and redraws the label through the
 * fragment. In the Sunday chain, this is the only step that writes a new window.
 */
package app.fragments;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class SundayTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SundayTimePickerListener pickerListener;
    final int startHour;
    final int startMinute;

    SundayTimeSetListener(final SundayTimePickerListener pickerListener, final int startHour, final int startMinute) {
        this.pickerListener = pickerListener;
        this.startHour = startHour;
        this.startMinute = startMinute;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int endHour, int endMinute) {
        this.pickerListener.muteSwitch.muteReceiver.saveSchedule(startHour, startMinute, endHour, endMinute);
        SundayMuteSwitchListener listener = this.pickerListener.muteSwitch;
        listener.fragment.updateSundayMuteLabel(listener.label, listener.muteReceiver);
    }

}
