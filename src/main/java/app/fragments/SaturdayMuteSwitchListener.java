/*
 * Reacts to the Saturday auto-mute checkbox. Checking starts a two-step flow with a 24-hour picker
 * preset to the stored start time. Its result goes to SaturdayTimePickerListener and its
 * cancellation to SaturdayMuteCancelListener. Unchecking disables the stored schedule at once.
 */
package app.fragments;

import android.app.TimePickerDialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.receivers.MuteSwitchSaturdayReceiver;

class SaturdayMuteSwitchListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * These fields are package-visible so that the picker and cancel listeners further down the
     * chain can reach the fragment, receiver, label and checkbox.
     */
    final GeneralSettingsFragment fragment;
    final MuteSwitchSaturdayReceiver muteReceiver;
    final TextView label;
    final CheckBox checkBox;

    SaturdayMuteSwitchListener(GeneralSettingsFragment fragment, final MuteSwitchSaturdayReceiver muteReceiver, final TextView label, final CheckBox checkBox) {
        this.fragment = fragment;
        this.muteReceiver = muteReceiver;
        this.label = label;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
        if (isChecked) {
            final int hour = this.muteReceiver.getStartHour();
            int minute = this.muteReceiver.getStartMinute();
            TimePickerDialog picker = new TimePickerDialog(this.fragment.getHostContext(),
                    R.style.TimePickerDialogStyle,
                    new SaturdayTimePickerListener(this), hour, minute, true);
            picker.setOnCancelListener(new SaturdayMuteCancelListener(this));
            picker.show();
            this.fragment.tintDialogButtons(picker);
        } else {
            // Also reached when a cancel listener unchecks the box.
            this.muteReceiver.disableSchedule();
        }
    }

}
