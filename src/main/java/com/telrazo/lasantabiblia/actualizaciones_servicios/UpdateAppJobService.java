/*
 * Runs the same update check as a JobScheduler job. The job stays open while the check runs and is
 * closed from the listener callbacks: not-found finishes without rescheduling, and an error
 * finishes and asks for a retry.
 */
package com.telrazo.lasantabiblia.actualizaciones_servicios;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import androidx.work.a_2;

import k2.UpdateListener;

import x1.UpdateChecker;

public class UpdateAppJobService extends JobService implements UpdateListener {

    private JobParameters jobParams;

    public UpdateAppJobService() {
        new a_2.b_2().b(0, 1000);
    }

    @Override public void onUpdateNotFound(String message) { jobFinished(jobParams, false); }

    @Override public boolean onStartJob(JobParameters params) {
        jobParams = params;
        Context context = getApplicationContext();
        if (context != null) {
            UpdateChecker checker = new UpdateChecker(context);
            if (checker.shouldCheck()) {
                checker.startCheck(this);
                // Returning true keeps the job running after this method returns; jobFinished is
                // then called only from onUpdateNotFound or onUpdateError.
                return true;
            }
        }
        return false;
    }

    @Override public boolean onStopJob(JobParameters params) { return true; }

    @Override public void onUpdateProgress(String message, int percent) {}

    @Override public void onUpdateError(String message) { jobFinished(jobParams, true); }

}
