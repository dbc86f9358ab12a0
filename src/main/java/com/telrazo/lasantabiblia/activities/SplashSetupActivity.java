/*
 * Runs the start-up steps before the main screen opens. It counts launches and sets first-install
 * preferences, re-arms alarms and widgets when the stored version is older, and matches night mode
 * to the system when the user asked for that. UpdateChecker then decides whether data work is
 * needed; if it is, the splash layout with two progress bars is shown and canLaunch holds back the
 * launch until onWorkComplete. MainActivity opens only when the terms are accepted and canLaunch
 * is true, so whichever comes last, the terms dialog or the finished work, triggers the launch.
 */
package com.telrazo.lasantabiblia.activities;

import android.app.ActivityOptions;
import android.app.backup.BackupManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.bible.tools.PreferencesHelper;
import app.bible.tools.ThemeManager;
import app.dialogs.InfoDialog;
import widgets.WidgetInitializer;
import update.UpdateChecker;
import app.util.AndroidUtils;
import work.WorkCallback;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.receivers.MuteSwitchSaturdayReceiver;
import com.telrazo.lasantabiblia.receivers.MuteSwitchSundayReceiver;
import com.telrazo.lasantabiblia.receivers.VersiculoDiarioReceiver;
import com.telrazo.lasantabiblia.widget.WidgetProvider;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Splash / setup screen shown at startup.
 * Owns update checking, first-install preference bootstrapping, version-based
 * receiver re-scheduling, auto night-mode detection, and terms-of-use dialog.
 */
public class SplashSetupActivity extends AppCompatActivity implements WorkCallback {

    private ProgressBar     appProgress;
    private ProgressBar     componentProgress;
    private PreferencesHelper prefs;
    /**
     * False only while an update runs; onCreate, onWorkComplete and the terms dialog all read it
     * so the main screen opens once both conditions hold.
     */
    private boolean         canLaunch = true;

    // -----------------------------------------------------------------------
    // Private helpers
    // -----------------------------------------------------------------------

    /**
     * Detects a version number change and re-schedules the app's background
     * receivers. Also refreshes WidgetProvider home-screen widgets.
     */
    private void runVersionUpgrade() {
        // 133 is both the default and the value written back. A fresh install with no stored value
        // reads 133 and skips the upgrade; a stored 130 runs the upgrade once, after which 133 is
        // stored.
        int storedVersion = prefs.getInt("app_version", 133);
        prefs.putInt("app_version", 133);

        if (133 > storedVersion) {
            try {
                VersiculoDiarioReceiver diaryReceiver = new VersiculoDiarioReceiver();
                // Each receiver is rescheduled only when its initialize or attach call returns
                // true.
                if (diaryReceiver.initialize(this)) {
                    diaryReceiver.scheduleDailyAlarm();
                }

                MuteSwitchSaturdayReceiver muteSaturday = new MuteSwitchSaturdayReceiver();
                if (muteSaturday.attach(this)) {
                    muteSaturday.rescheduleAlarm();
                }

                MuteSwitchSundayReceiver muteSunday = new MuteSwitchSundayReceiver();
                if (muteSunday.attach(this)) {
                    muteSunday.rescheduleAlarm();
                }

                // Asks the provider to redraw widgets already placed on the home screen; with no
                // widgets, no broadcast is sent.
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
                if (widgetManager != null) {
                    ComponentName provider = new ComponentName(getApplication(), WidgetProvider.class);
                    int[] widgetIds = widgetManager.getAppWidgetIds(provider);
                    if (widgetIds.length != 0) {
                        Intent updateIntent = new Intent(this, WidgetProvider.class);
                        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                        sendBroadcast(updateIntent);
                    }
                }
            } catch (Exception e) {
                // Failures are only logged. The new version was already stored above, so a later
                // launch does not retry the upgrade.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes first-install preferences (install date, Julian start date, app
     * start counter) and handles periodic backup signalling and automatic
     * contributor-count increment.
     */
    private void initInstallPrefs() {
        // The install time is written once; 0 marks it as absent.
        if (prefs.getLong("fecha_instalacion", 0L) == 0L) {
            prefs.putLong("fecha_instalacion", System.currentTimeMillis());
        }

        // Derived only from a stored install time, so it is computed once and then kept.
        if (prefs.getString("primer_dia_juliana", "").isEmpty()) {
            long installMs = prefs.getLong("fecha_instalacion", 0L);
            if (installMs != 0L) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(installMs);
                String julianDay = cal.get(Calendar.YEAR) + AndroidUtils.threeDigits(cal.get(Calendar.DAY_OF_YEAR));
                prefs.putString("primer_dia_juliana", julianDay);
            }
        }

        // On the very first launch the counter becomes 1 and the terms flag is raised, so the
        // dialog keeps appearing until it is accepted.
        int starts = prefs.getInt("contador_inicios_app", 0) + 1;
        prefs.putInt("contador_inicios_app", starts);
        if (starts == 1) {
            prefs.putBoolean("mostrar_condiciones_uso_app", true);
        }

        // Countdown from 5: launches one to four store 4, 3, 2 and 1. The fifth launch reaches 0,
        // signals BackupManager and removes the key, so the next launch counts from 5 again.
        int backupCountdown = prefs.getInt("contador_backup", 5) - 1;
        if (backupCountdown == 0) {
            new BackupManager(this).dataChanged();
            prefs.remove("contador_backup");
        } else {
            prefs.putInt("contador_backup", backupCountdown);
        }

        // usuario_colaborador defaults to true. colaboraciones grows by at most one per two days:
        // a launch 49 hours after the last increment adds one, but a launch at 47 hours does not.
        if (prefs.getBoolean("usuario_colaborador", true)) {
            long lastIncrement = prefs.getLong("ultimo_incremento_automatico_colaborador", 0L);
            if (System.currentTimeMillis() - lastIncrement > TimeUnit.DAYS.toMillis(2)) {
                int colabs = prefs.getInt("colaboraciones", 0) + 1;
                prefs.putInt("colaboraciones", colabs);
                prefs.putLong("ultimo_incremento_automatico_colaborador",
                        System.currentTimeMillis());
            }
        }
    }

    /**
     * Synchronises night-mode with the OS dark-mode setting when the user has
     * enabled the auto-night-mode preference.
     */
    private void applyAutoNightMode() {
        if (!prefs.getBoolean("modo_noche_automatico", false)) return;

        ThemeManager themeManager = new ThemeManager(this);
        boolean systemDark = isSystemDarkMode();
        // The theme changes only on a mismatch, so repeated launches under the same system mode do
        // nothing.
        if (systemDark != themeManager.isNightMode()) {
            if (systemDark) {
                themeManager.enableNightMode();
            } else {
                themeManager.disableNightMode();
            }
        }
    }

    /**
     * Terms count as accepted unless the flag is true; initInstallPrefs sets it on first launch
     * and the dialog clears it.
     */
    private boolean isTermsAccepted() {
        return !prefs.getBoolean("mostrar_condiciones_uso_app", false);
    }

    /**
     * Fades into MainActivity and finishes the splash so that Back does not return to it.
     */
    private void launchMainActivity() {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(
                this, android.R.anim.fade_in, android.R.anim.fade_out);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent, options.toBundle());
        finish();
    }

    /**
     * Touching outside does not close the dialog. Its only action records acceptance, then
     * launches when no update is running; otherwise onWorkComplete launches later.
     */
    private void showTermsDialog() {
        final InfoDialog dialog = new InfoDialog(this);
        String content =
                getString(R.string.condiciones_de_uso_linea_1) + "<BR><BR>" +
                        getString(R.string.condiciones_de_uso_linea_2) + "<BR><BR>" +
                        getString(R.string.condiciones_de_uso_linea_3) + "<BR><BR>" +
                        getString(R.string.condiciones_de_uso_linea_4) + "<BR><BR>" +
                        getString(R.string.condiciones_de_uso_linea_5) + "<BR><BR>" +
                        getString(R.string.condiciones_de_uso_linea_6);
        dialog.setTitle(getString(R.string.condiciones_de_uso_titulo));
        dialog.setContent(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setActionOne(getString(R.string.acepto), R.drawable.icon_check_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.putBoolean("mostrar_condiciones_uso_app", false);
                prefs.putBoolean("condiciones_uso_aceptadas", true);
                if (canLaunch) launchMainActivity();
                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    // -----------------------------------------------------------------------
    // Utilities
    // -----------------------------------------------------------------------

    private boolean isActivityAlive() {
        // Progress and completion callbacks can arrive after the activity is closing, so they
        // check this first.
        return !isFinishing() && !isDestroyed();
    }

    private boolean isSystemDarkMode() {
        int flags = getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return flags == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    // -----------------------------------------------------------------------
    // WorkCallback callbacks
    // -----------------------------------------------------------------------

    @Override
    public void onAppProgress(int progress) {
        if (isActivityAlive() && appProgress != null) {
            appProgress.setProgress(progress);
        }
    }

    @Override
    public void onWorkFinished() {
        onWorkComplete();
    }

    @Override
    public void onComponentProgress(int progress) {
        if (isActivityAlive() && componentProgress != null) {
            componentProgress.setProgress(progress);
        }
    }

    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new PreferencesHelper(this);
        initInstallPrefs();
        runVersionUpgrade();
        applyAutoNightMode();

        UpdateChecker upd = new UpdateChecker(this, this);
        // The splash layout is set only in this branch; without an update no layout is shown and
        // the activity moves straight on.
        if (upd.needsUpdate()) {
            canLaunch = false;
            setContentView(R.layout.activity_splash_setup);
            componentProgress = findViewById(R.id.progressBar_splash_screen_component);
            appProgress       = findViewById(R.id.progressBar_splash_screen_app);
            upd.runUpdate();
        }

        // The terms dialog appears whether or not an update is running; the launch then waits for
        // both the dialog and the work to finish.
        if (isTermsAccepted()) {
            if (canLaunch) launchMainActivity();
        } else {
            showTermsDialog();
        }
    }

    @Override
    public void onWorkComplete() {
        // If the splash is already gone when the work ends, widgets are initialised instead of
        // launching the main screen.
        if (isActivityAlive()) {
            canLaunch = true;
            if (isTermsAccepted()) launchMainActivity();
        } else {
            new WidgetInitializer(this);
        }
    }
}
