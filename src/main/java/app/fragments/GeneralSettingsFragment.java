/*
 * Builds the general settings screen, binding each option view either to a boolean or int
 * preference or to a scheduler object for the daily verse and the Saturday and Sunday mute
 * windows. onAttach creates the preferences helper, and onCreateView inflates the layout and runs
 * one setup method per option. Each setup first sets its view from the stored value and only then
 * attaches its listener, so restoring the state writes nothing, while later user changes are
 * written at once. A scheduler that fails to attach or initialize leaves its checkbox disabled
 * with no listener.
 */
package app.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import app.bible.tools.PreferencesHelper;
import app.util.AndroidUtils;
import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.receivers.MuteSwitchSaturdayReceiver;
import com.telrazo.lasantabiblia.receivers.MuteSwitchSundayReceiver;
import com.telrazo.lasantabiblia.receivers.VersiculoDiarioReceiver;

public class GeneralSettingsFragment extends BaseFragment {

    /**
     * Created in onAttach, which the framework runs before onCreateView, so every setup method can
     * read from it.
     */
    private PreferencesHelper preferences;

    /**
     * Mirrors the estilo_texto_biblico flag, unchecked by default, and persists each toggle
     * immediately.
     */
    private void setupBibleStyleOption() {
        final CheckBox checkBox = findViewById(R.id.checkBox_estilo_texto_biblico);
        checkBox.setChecked(this.preferences.getBoolean("estilo_texto_biblico", false));
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.putBoolean("estilo_texto_biblico", isChecked);
            }
        });
    }

    private void setupPlayerOption() {
        final CheckBox checkBox = findViewById(R.id.checkBox_habilitar_reproductor);
        checkBox.setChecked(this.preferences.getBoolean("habilitar_reproductor", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.putBoolean("habilitar_reproductor", isChecked);
            }
        });
    }


    /**
     * Unlike most options here, this one shows as checked when its key has never been written.
     */
    private void setupClearCacheOption() {
        final CheckBox checkBox = findViewById(R.id.checkBox_limpiar_cache);
        checkBox.setChecked(this.preferences.getBoolean("limpiar_cache", true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.putBoolean("limpiar_cache", isChecked);
            }
        });
    }

    private void setupNightModeOption() {
        CheckBox checkBox = findViewById(R.id.checkBox_modo_noche_automatico);
        // Below Android 10 (API 29) the box is forced off and disabled with no listener, so the
        // stored flag is neither shown nor changed on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkBox.setChecked(this.preferences.getBoolean("modo_noche_automatico", false));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    preferences.putBoolean("modo_noche_automatico", isChecked);
                }
            });
        } else {
            checkBox.setChecked(false);
            checkBox.setEnabled(false);
        }
    }

    private void setupVibrationOption() {
        final CheckBox checkBox = findViewById(R.id.checkBox_vibracion);
        checkBox.setChecked(this.preferences.getBoolean("permitir_vibracion", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.putBoolean("permitir_vibracion", isChecked);
            }
        });
    }

    /**
     * Two independent flags, one per box, both false by default and each saved on its own toggle.
     */
    private void setupLongClickChapterOptions() {
        CheckBox chapterPreviousCheckBox = findViewById(R.id.checkBox_long_click_capitulo_previo);
        final CheckBox nextChapterCheckBox = findViewById(R.id.checkBox_long_click_capitulo_siguiente);
        chapterPreviousCheckBox.setChecked(this.preferences.getBoolean("capitulo_previo_long_click", false));
        nextChapterCheckBox.setChecked(this.preferences.getBoolean("capitulo_siguiente_long_click", false));
        chapterPreviousCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.putBoolean("capitulo_previo_long_click", isChecked);
            }
        });
        nextChapterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.putBoolean("capitulo_siguiente_long_click", isChecked);
            }
        });
    }


    private void setupVerseSelectionOption() {
        final CheckBox checkBox = findViewById(R.id.checkBox_seleccion_versiculo);
        checkBox.setChecked(this.preferences.getBoolean("seleccionar_versiculos", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.putBoolean("seleccionar_versiculos", isChecked);
            }
        });
    }

    private void setupSensitivityBar() {
        SeekBar sensitivitySeekBar = findViewById(R.id.seekBar_sensibilidad);
        // Restores the stored sensitivity, which defaults to 10 when the key is unset.
        sensitivitySeekBar.setProgress(this.preferences.getInt("sensibilidad", 10));
        sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newValue, boolean fromUser) {
                // Only changes made by the user are saved, and progress set from code is ignored.
                if (fromUser) {
                    preferences.putInt("sensibilidad", newValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The label shows the stored Sunday window, and toggles go to SundayMuteSwitchListener, which
     * runs the start and end time pickers. If attach fails, the box is disabled and gets no
     * listener.
     */
    private void setupSundayAutoMute() {
        CheckBox checkBox = findViewById(R.id.checkBox_automute_domingo);
        final MuteSwitchSundayReceiver muteReceiver = new MuteSwitchSundayReceiver();
        if (muteReceiver.attach(getHostContext())) {
            final TextView label = findViewById(R.id.textView_automute_domingo);
            updateSundayMuteLabel(label, muteReceiver);
            checkBox.setChecked(muteReceiver.isEnabled());
            checkBox.setOnCheckedChangeListener(new SundayMuteSwitchListener(this, muteReceiver, label, checkBox));
        } else {
            checkBox.setEnabled(false);
        }
    }

    /**
     * Same wiring as the Sunday option, but with the Saturday receiver, label and listener chain.
     */
    private void setupSaturdayAutoMute() {
        CheckBox checkBox = findViewById(R.id.checkBox_automute_sabado);
        final MuteSwitchSaturdayReceiver muteReceiver = new MuteSwitchSaturdayReceiver();
        if (muteReceiver.attach(getHostContext())) {
            final TextView label = findViewById(R.id.textView_automute_sabado);
            updateSaturdayMuteLabel(label, muteReceiver);
            checkBox.setChecked(muteReceiver.isEnabled());
            checkBox.setOnCheckedChangeListener(new SaturdayMuteSwitchListener(this, muteReceiver, label, checkBox));
        } else {
            checkBox.setEnabled(false);
        }
    }

    /**
     * Driven by VersiculoDiarioReceiver, not by the preferences helper. The label shows the title
     * with the receiver's stored hour and minute, and the checked state comes from isEnabled.
     */
    private void setupDailyVerseOption() {
        CheckBox checkBox = findViewById(R.id.checkBox_versiculo_diario);
        final VersiculoDiarioReceiver dailyVerse = new VersiculoDiarioReceiver();
        if (dailyVerse.initialize(getHostContext())) {
            final TextView label = findViewById(R.id.textView_versiculo_diario);
            int hour = dailyVerse.getHour();
            int minute = dailyVerse.getMinute();
            String labelText = this.getStringRes(R.string.versiculo_diario) +
                    " (" +
                    AndroidUtils.twoDigits(hour) + ":" + AndroidUtils.twoDigits(minute) +
                    ")";
            label.setText(labelText);
            checkBox.setChecked(dailyVerse.isEnabled());
            // Checking opens a 24-hour time picker preset to the stored time, and only choosing a
            // time enables the daily verse and refreshes the label. Cancelling disables it and
            // unchecks the box. That uncheck re-enters this listener with false, so
            // disableDailyVerse runs a second time. Unchecking by hand disables it directly.
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                    if (isChecked) {
                        final int hour = dailyVerse.getHour();
                        int minute = dailyVerse.getMinute();
                        TimePickerDialog picker = new TimePickerDialog(getHostContext(),
                                R.style.TimePickerDialogStyle,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                        dailyVerse.enableDailyVerse(hourOfDay, minute);
                                        String labelText = getStringRes(R.string.versiculo_diario) +
                                                " (" +
                                                AndroidUtils.twoDigits(hourOfDay) + ":" + AndroidUtils.twoDigits(minute) +
                                                ")";
                                        label.setText(labelText);
                                    }
                                }, hour, minute, true);
                        picker.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(android.content.DialogInterface dialogInterface) {
                                dailyVerse.disableDailyVerse();
                                checkBox.setChecked(false);
                            }
                        });
                        // The buttons are tinted only after show(), once the dialog has created
                        // them.
                        picker.show();
                        tintDialogButtons(picker);
                    } else {
                        dailyVerse.disableDailyVerse();
                    }
                }
            });
        } else {
            checkBox.setEnabled(false);
        }
    }

    /**
     * Gives the positive, negative and neutral buttons of a shown picker the same fixed text
     * colour. Any exception, for example from getButton yielding null for a button the dialog
     * lacks, is printed and stops the tinting, so the buttons after it in this sequence keep their
     * colour.
     */
    final void tintDialogButtons(TimePickerDialog dialog) {
        try {
            String buttonColor = "#EEEEEE";
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(buttonColor));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(buttonColor));
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor(buttonColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the Sunday title followed by the stored start and end times in the form title (start
     * hour:minute - end hour:minute), with each part passed through AndroidUtils.twoDigits.
     * SundayTimeSetListener calls this again after a new window is saved.
     */
    final void updateSundayMuteLabel(TextView label, MuteSwitchSundayReceiver muteReceiver) {
        int startHour = muteReceiver.getStartHour();
        int startMinute = muteReceiver.getStartMinute();
        int endHour = muteReceiver.getEndHour();
        int endMinute = muteReceiver.getEndMinute();
        String labelText = this.getStringRes(R.string.automute_domingo) +
                " (" +
                AndroidUtils.twoDigits(startHour) + ":" + AndroidUtils.twoDigits(startMinute) +
                " - " +
                AndroidUtils.twoDigits(endHour) + ":" + AndroidUtils.twoDigits(endMinute) +
                ")";
        label.setText(labelText);
    }

    /**
     * Saturday counterpart of updateSundayMuteLabel, called again by SaturdayTimeSetListener once
     * a new window is saved.
     */
    final void updateSaturdayMuteLabel(TextView label, MuteSwitchSaturdayReceiver muteReceiver) {
        int startHour = muteReceiver.getStartHour();
        int startMinute = muteReceiver.getStartMinute();
        int endHour = muteReceiver.getEndHour();
        int endMinute = muteReceiver.getEndMinute();
        String labelText = this.getStringRes(R.string.automute_sabado) +
                " (" +
                AndroidUtils.twoDigits(startHour) + ":" + AndroidUtils.twoDigits(startMinute) +
                " - " +
                AndroidUtils.twoDigits(endHour) + ":" + AndroidUtils.twoDigits(endMinute) +
                ")";
        label.setText(labelText);
    }

    private void setupTwoVersionsOption() {
        CheckBox checkBox = findViewById(R.id.checkBox_dos_versiones);
        // Like the clear-cache option, this one defaults to checked.
        checkBox.setChecked(this.preferences.getBoolean("dos_versiones_apaisado", true));
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.putBoolean("dos_versiones_apaisado", isChecked);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.preferences = new PreferencesHelper(getHostContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_configuracion_general, container, false);
        // The root view is set before the setup calls, which then look up their views with
        // findViewById.
        setRootView(layout);
        setupVibrationOption();
        setupNightModeOption();
        setupTwoVersionsOption();
        // The daily verse and the mute options read their state from their receivers, while the
        // remaining options read it from the preferences helper.
        setupDailyVerseOption();
        setupSaturdayAutoMute();
        setupSundayAutoMute();
        setupPlayerOption();
        setupClearCacheOption();
        setupVerseSelectionOption();
        setupSensitivityBar();
        setupBibleStyleOption();
        setupLongClickChapterOptions();
        return getRootView();
    }
}
