/*
 * Handles cancelling the Sunday start-time picker by disabling the schedule and unchecking the
 * box, so the option is not left on without a window.
 */
package app.fragments;

import android.content.DialogInterface;

class SundayMuteCancelListener implements DialogInterface.OnCancelListener {

    final SundayMuteSwitchListener muteSwitch;

    SundayMuteCancelListener(final SundayMuteSwitchListener muteSwitch) {
        this.muteSwitch = muteSwitch;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.muteSwitch.muteReceiver.disableSchedule();
        this.muteSwitch.checkBox.setChecked(false);
    }

}
