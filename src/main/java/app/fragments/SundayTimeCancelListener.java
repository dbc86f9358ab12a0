/*
 * Handles cancelling the Sunday end-time picker: it disables the schedule and unchecks the box, so
 * a start time picked without an end time is never stored.
 */
package app.fragments;

import android.content.DialogInterface;

class SundayTimeCancelListener implements DialogInterface.OnCancelListener {

    final SundayTimePickerListener pickerListener;

    SundayTimeCancelListener(final SundayTimePickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.pickerListener.muteSwitch.muteReceiver.disableSchedule();
        this.pickerListener.muteSwitch.checkBox.setChecked(false);
    }
}
