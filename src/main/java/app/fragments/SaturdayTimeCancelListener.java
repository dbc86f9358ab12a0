/*
 * Handles cancelling the Saturday end-time picker by disabling the schedule and unchecking the
 * box, so a start time chosen without an end time is never saved.
 */
package app.fragments;

import android.content.DialogInterface;

class SaturdayTimeCancelListener implements DialogInterface.OnCancelListener {

    final SaturdayTimePickerListener pickerListener;

    SaturdayTimeCancelListener(final SaturdayTimePickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.pickerListener.muteSwitch.muteReceiver.disableSchedule();
        this.pickerListener.muteSwitch.checkBox.setChecked(false);
    }
}
