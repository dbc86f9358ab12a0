/*
 * Second step of the Saturday mute flow. Once a start time is picked, it opens another 24-hour
 * picker preset to the stored end time, carries the chosen start into SaturdayTimeSetListener and
 * routes cancellation to SaturdayTimeCancelListener.
 */
package app.fragments;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.telrazo.lasantabiblia.R;

class SaturdayTimePickerListener implements TimePickerDialog.OnTimeSetListener {

    final SaturdayMuteSwitchListener muteSwitch;

    SaturdayTimePickerListener(final SaturdayMuteSwitchListener muteSwitch) {
        this.muteSwitch = muteSwitch;
    }

    // Start time chosen; ask for the end time next.
    @Override
    public void onTimeSet(TimePicker timePicker, final int startHour, final int startMinute) {
        // The stored end time only presets the picker and is not changed at this step.
        int endHour = this.muteSwitch.muteReceiver.getEndHour();
        int endMinute = this.muteSwitch.muteReceiver.getEndMinute();
        TimePickerDialog picker = new TimePickerDialog(this.muteSwitch.fragment.getHostContext(),
                R.style.TimePickerDialogStyle,
                new SaturdayTimeSetListener(this, startHour, startMinute),
                endHour,
                endMinute,
                true);
        picker.setOnCancelListener(new SaturdayTimeCancelListener(this));
        picker.show();
        this.muteSwitch.fragment.tintDialogButtons(picker);
    }
}
