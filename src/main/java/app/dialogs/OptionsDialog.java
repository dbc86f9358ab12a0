/*
 * Builds the app's main options menu. populateOptions reads the ringer mode, the "pantalla_activa"
 * and "linea_versiculos" preferences and ThemeManager's night mode, and for each toggle lists the
 * entry that switches to the other state. catalogMode replaces the reading, divider and theme
 * entries with one catalog entry. Each row and footer button forwards to OptionsListener and then
 * dismisses the dialog, except the sound row, which changes the ringer itself through
 * AudioManager. setupViews fills everything and shows the dialog, and is the one call needed after
 * construction.
 */
package app.dialogs;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.views.VerticalTextView;

import app.adapters.OptionsAdapter;
import app.bible.tools.PreferencesHelper;
import app.bible.tools.ThemeManager;
import app.bible.tools.VerseReference;
import app.util.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionsDialog extends BaseDialog {

    private final PreferencesHelper settings;
    /**
     * When true, the list offers the catalog entry in place of the reading mode, divider and theme
     * entries.
     */
    private final boolean catalogMode;
    private final OptionsListener listener;

    public OptionsDialog(Context context, PreferencesHelper settings, boolean catalogMode, OptionsListener listener) {
        super(context, R.layout.dialog_opciones_app);
        this.settings = settings;
        this.catalogMode = catalogMode;
        this.listener = listener;
    }

    /**
     * Returns true only when the ringer is in normal mode; a missing AudioManager, vibrate or
     * silent mode all give false. With true, the menu offers the silence entry; otherwise it
     * offers the audio-on entry.
     */
    private boolean isSilentMode() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private void populateOptions() {
        ListView listView = (ListView) findContentView(R.id.ListView_lista_opciones);
        // Each VerseReference starts with a numeric code that the click handler switches on, so
        // codes 0 to 6 must stay in step between the two places.
        List optionItems = new ArrayList();

        if (isSilentMode()) {
            optionItems.add(new VerseReference(0, context.getString(R.string.main_options_silenciar), context.getString(R.string.main_options_silenciar_descripcion), R.drawable.opt_audio_off, R.drawable.opt_audio_off_night, false));
        } else {
            optionItems.add(new VerseReference(0, context.getString(R.string.main_options_activar_audio), context.getString(R.string.main_options_activar_audio_descripcion), R.drawable.opt_audio_on, R.drawable.opt_audio_on_night, false));
        }

        // With no stored value this is false, so the entry offered is the one built from
        // main_options_pantalla_activa.
        boolean isFullscreen = settings.getBoolean("pantalla_activa", false);
        if (isFullscreen) {
            optionItems.add(new VerseReference(1, context.getString(R.string.main_options_pantalla_normal), context.getString(R.string.main_options_pantalla_normal_descripcion), R.drawable.opt_pantalla_off, R.drawable.opt_pantalla_off_night, false));
        } else {
            optionItems.add(new VerseReference(1, context.getString(R.string.main_options_pantalla_activa), context.getString(R.string.main_options_pantalla_activa_descripcion), R.drawable.opt_pantalla_on, R.drawable.opt_pantalla_on_night, false));
        }

        if (new ThemeManager(context).isNightMode()) {
            optionItems.add(new VerseReference(2, context.getString(R.string.main_options_modo_normal), context.getString(R.string.main_options_modo_normal_descripcion), R.drawable.opt_modo_noche_off, R.drawable.opt_modo_noche_off_night, false));
        } else {
            optionItems.add(new VerseReference(2, context.getString(R.string.main_options_modo_noche), context.getString(R.string.main_options_modo_noche_descripcion), R.drawable.opt_modo_noche_on, R.drawable.opt_modo_noche_on_night, false));
        }

        if (catalogMode) {
            // This entry is built with a single mipmap icon instead of a day and night drawable
            // pair.
            optionItems.add(new VerseReference(6, context.getString(R.string.main_options_catalogo), context.getString(R.string.main_options_catalogo_descripcion), R.mipmap.ic_menu_catalogo, false));
        } else {
            optionItems.add(new VerseReference(3, context.getString(R.string.main_options_modo_lectura), context.getString(R.string.main_options_modo_lectura_descripcion), R.drawable.opt_modo_lectura, R.drawable.opt_modo_lectura_night, false));

            // The divider preference defaults to true, so without a stored value the hide-divider
            // entry is offered.
            boolean isVerseDividerVisible = settings.getBoolean("linea_versiculos", true);
            if (isVerseDividerVisible) {
                optionItems.add(new VerseReference(4, context.getString(R.string.main_options_ocultar_divisor), context.getString(R.string.main_options_ocultar_divisor_descripcion), R.drawable.opt_switch_linea_off, R.drawable.opt_switch_linea_off_night, false));
            } else {
                optionItems.add(new VerseReference(4, context.getString(R.string.main_options_mostrar_divisor), context.getString(R.string.main_options_mostrar_divisor_descripcion), R.drawable.opt_switch_linea_on, R.drawable.opt_switch_linea_on_night, false));
            }

            optionItems.add(new VerseReference(5, context.getString(R.string.main_options_temas_aplicacion), context.getString(R.string.main_options_temas_aplicacion_descripcion), R.drawable.opt_eleccion_tema, R.drawable.opt_eleccion_tema_night, false));
        }

        // For example, catalogMode false gives six rows with codes 0 to 5, and catalogMode true
        // gives four rows with codes 0, 1, 2 and 6.
        OptionsAdapter customAdapter = new OptionsAdapter(context, R.layout.elemento_lista_opciones_completo, optionItems);
        listView.setAdapter(customAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch uses the row id, not the position, because the rows differ between
                // modes; this assumes OptionsAdapter reports each item's code as its id. An
                // unmatched id just closes the dialog.
                switch ((int) id) {
                    case 0: {
                        toggleSound();
                        break;
                    }
                    case 1: {
                        listener.toggleFullScreen();
                        break;
                    }
                    case 2: {
                        listener.toggleNightMode();
                        break;
                    }
                    case 3: {
                        listener.openReadingMode();
                        break;
                    }
                    case 4: {
                        listener.toggleDivider();
                        break;
                    }
                    case 5: {
                        listener.openThemes();
                        break;
                    }
                    case 6: {
                        listener.openCatalog();
                        break;
                    }
                }
                // The dialog closes after every row click, so labels are never refreshed in place;
                // reopening rebuilds them from the current state.
                dismissDialog();
            }
        });
    }

    private void setupFooterButtons() {
        LinearLayout btnValorar = (LinearLayout) findContentView(R.id.linearLayout_dialog_opciones_app_valorar);
        LinearLayout btnAjustes = (LinearLayout) findContentView(R.id.linearLayout_dialog_opciones_app_configuracion);
        LinearLayout btnCompartir = (LinearLayout) findContentView(R.id.linearLayout_dialog_opciones_app_compartir);

        btnValorar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.rateApp();
                dismissDialog();
            }
        });

        btnAjustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openSettings();
                dismissDialog();
            }
        });

        btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareApp();
                dismissDialog();
            }
        });
    }

    /**
     * Flips between RINGER_MODE_NORMAL and RINGER_MODE_VIBRATE, so a device in silent mode is
     * switched to normal. The outcome is reported through listener.showToast rather than shown
     * directly.
     */
    private void toggleSound() {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            String message;

            if (audioManager != null) {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    message = context.getString(R.string.main_toast_audio_desactivado);
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    message = context.getString(R.string.main_toast_audio_activado);
                }
                listener.showToast(message);
            } else {
                listener.showToast(context.getString(R.string.main_toast_audio_error));
            }
        } catch (SecurityException e) {
            listener.showToast(context.getString(R.string.main_toast_audio_permiso));
        } catch (Exception e) {
            listener.showToast(context.getString(R.string.main_toast_audio_error));
        }
    }

    public void setupViews() {
        TextView textView = (TextView) findContentView(R.id.TextView_titulo_opciones);
        textView.setText(context.getString(R.string.main_options_titulo));

        VerticalTextView versionTextView = (VerticalTextView) findContentView(R.id.verticalTextView_opciones_app_information);
        // The text is written as HTML so the second word and the version number render in bold.
        String appInfo = context.getString(R.string.santa) + "<B>" + context.getString(R.string.biblia) + "</B>APP<B>3.13</B>";
        versionTextView.setText(HtmlUtils.fromHtml(appInfo));

        populateOptions();
        setupFooterButtons();
        // showDialog runs last, so the list and buttons are wired before the dialog appears.
        showDialog();
    }

    /**
     * The host screen implements these callbacks. Apart from the sound toggle the dialog performs
     * none of these actions itself, and showToast lets the host decide how messages appear.
     */
    public interface OptionsListener {

        void toggleFullScreen();

        void toggleNightMode();

        void rateApp();

        void openSettings();

        void shareApp();

        void openReadingMode();

        void toggleDivider();

        void openThemes();

        void openCatalog();

        void showToast(String text);

    }

}
