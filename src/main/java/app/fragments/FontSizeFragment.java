/*
 * Lets the user set the base reading font size with a seek bar. Three sample texts preview the
 * sizes, and the chosen base is saved under font_size_base on every change, defaulting to 18.
 */
package app.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.bible.tools.PreferencesHelper;

public class FontSizeFragment extends BaseFragment {

    private PreferencesHelper preferences;
    private TextView smallText, mediumText, largeText;

    /**
     * Previews three sizes around the base; for example, base 18 gives 15, 18 and 21 sp.
     */
    private void applyFontSize(int baseSize){
        smallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize - 3);
        mediumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize);
        largeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize + 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Base font size
        preferences=new PreferencesHelper(getHostContext());
        // 18 is used when no size has been saved yet.
        int baseFontSize=preferences.getInt("font_size_base",18);

        setRootView(inflater.inflate(R.layout.fragment_configuracion_fontsize, container, false));

        smallText = (TextView) findViewById(R.id.textseleccionsize1);
        mediumText = (TextView) findViewById(R.id.textseleccionsize2);
        largeText = (TextView) findViewById(R.id.textseleccionsize3);

        applyFontSize(baseFontSize);

        // Seek bar, progress 0 corresponds to size 13
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarSize);
        // Progress is the base minus 13, so the default of 18 starts at progress 5.
        seekBar.setProgress(baseFontSize - 13);
        // The listener is attached after the initial setProgress, so positioning the bar does not
        // rewrite the saved value.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This is the inverse of the mapping above; progress 7 gives base 20, which is
                // applied and saved at once.
                int baseFontSize=progress + 13;
                applyFontSize(baseFontSize);
                preferences.putInt("font_size_base",baseFontSize);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        return getRootView();
    }
}
