/*
 * Lets the user pick one of two layouts for verses copied to the clipboard and shows a live
 * preview of the chosen layout. The choice is stored as an int under one preference key. onAttach
 * creates the preferences helper, and onCreateView reads the key to set the radio group and the
 * preview. Each later radio change writes the key and redraws the preview.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.bible.tools.PreferencesHelper;
import app.util.HtmlUtils;
import com.telrazo.lasantabiblia.R;

public class ClipboardFormatFragment extends BaseFragment {

    private PreferencesHelper preferences;

    /**
     * Format 0 puts the bold version name and the italic reference above the verse text, and
     * format 1 puts the verse first with the reference and version below. Any other value leaves
     * the preview blank. The HTML goes through HtmlUtils.fromHtml so that the bold, italic and
     * line-break tags render.
     */
    private void updateFormatPreview(int format) {
        String html;
        switch (format) {
            case 0:
                html = "<B>Reina-Valera 1960</B><BR><I>Génesis 1:1</I><BR><BR>En el principio creó Dios los cielos y la tierra.";
                break;
            case 1:
                html = "En el principio creó Dios los cielos y la tierra.<BR><BR><I>Génesis 1:1</I><BR><B>Reina-Valera 1960</B>";
                break;
            default:
                html = "";
        }
        TextView textView = findViewById(R.id.TextView_ejemplo_formato);
        textView.setText(HtmlUtils.fromHtml(html));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.preferences = new PreferencesHelper(getHostContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on onAttach having built the preferences helper, and falls back to 0 when the key
        // has never been written.
        int currentFormat = this.preferences.getInt("formato_versiculo_potapapeles", 0);

        View layout = inflater.inflate(R.layout.fragment_configuracion_versiculoportapapeles, container, false);
        setRootView(layout);

        // Starts on the first button, so a stored value other than 0 or 1 still checks a button,
        // but the preview for such a value stays empty.
        int checkedId = R.id.rb_formato_portapapeles_0;
        switch (currentFormat) {
            case 0:
                checkedId = R.id.rb_formato_portapapeles_0;
                break;
            case 1:
                checkedId = R.id.rb_formato_portapapeles_1;
                break;
        }

        RadioGroup radioGroup = findViewById(R.id.rg_seleccion_formato_potapapeles);
        // The button is checked before the listener is attached, so restoring the saved choice
        // does not write it back.
        radioGroup.check(checkedId);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Every button id other than the second one maps to format 0.
                int format = 0;
                if (i == R.id.rb_formato_portapapeles_1) {
                    format = 1;
                }
                preferences.putInt("formato_versiculo_potapapeles", format);
                updateFormatPreview(format);
            }
        });

        updateFormatPreview(currentFormat);

        return getRootView();
    }
}
