/*
 * Manages the user's opt-in as a collaborator and displays the collaboration text together with an
 * about link. The checkbox mirrors the "usuario_colaborador" preference. Checking it turns the
 * preference on, while unchecking it asks for confirmation in a dialog. The text is shown first
 * from the cached "texto_colaboracion" preference. A RemoteConfigTask then fetches it for the
 * device language; when a result carrying that key arrives, it is saved back to preferences and
 * displayed, so the next visit starts with the newer copy.
 */
package com.telrazo.lasantabiblia.activities;

import app.listeners.ConfigListener;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialogs.InfoDialog;
import app.dialogs.LinkOpener;
import app.model.Term;
import app.network.RemoteConfigTask;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

public class ColaboracionActivity extends BaseActivity implements ConfigListener {

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must pick one of
     * its two actions. Cancel runs setupCheckbox again; it re-reads the preference, which
     * unchecking has not changed, and so re-checks the box.
     */
    private void showOptOutDialog(){

        final InfoDialog dialog = new InfoDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setTitle(getString(R.string.usuario_colaborador));
        dialog.setContent(getString(R.string.desea_dejar_colaborar));
        dialog.setActionOne(
                getString(R.string.cancelar),
                R.drawable.icon_close_white,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupCheckbox();
                dialog.dismissDialog();
            }
        });
        dialog.setActionTwo(
                getString(R.string.no_quiero_colaborar),
                R.drawable.icon_no_colaboracion_white,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opting out also removes the last collaboration timestamp, so no earlier value
                // remains once the user leaves.
                preferences.putBoolean("usuario_colaborador",false);
                preferences.remove("ultima_colaboracion_miliseconds");
                dialog.dismissDialog();
            }
        });
        dialog.show();

    }

    private void openAboutUs(){
        String title = getString(R.string.app_name);
        // The about page is requested in the device language taken from the idioma_dispositivo
        // string resource.
        String url = "https://www.scripture-reader.example/web/about_us/about_us.php?idioma=" + getString(R.string.idioma_dispositivo);
        Term enlace = new Term(title, url);
        final LinkOpener opener = new LinkOpener(this, enlace);
        opener.showLinkDialog();
    }

    private void setupAboutLink(){
        LinearLayout about = findViewById(R.id.linearLayout_colaboracion_quienes_somos);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAboutUs();
            }
        });
    }

    private void setupBackButton(){
        ImageView back = findViewById(R.id.actionbar_colaboracion_back_button);
        if(back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    private void setupCheckbox(){
        CheckBox checkBox = findViewById(R.id.checkBox_usuario_colaborador);
        // A user who has never answered counts as a collaborator, because the default is true.
        boolean enabled = preferences.getBoolean("usuario_colaborador",true);
        checkBox.setChecked(enabled);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    preferences.putBoolean("usuario_colaborador",true);
                    // Clearing the timestamp on re-enabling means no previous collaboration time
                    // is kept for the user who opts back in.
                    preferences.remove("ultima_colaboracion_miliseconds");
                    showMessage(getString(R.string.gracias_tiempo));
                } else {
                    showOptOutDialog();
                }
            }
        });
    }

    private void loadContent(){
        // Before any download has succeeded, the key is absent and the text view shows empty
        // content.
        String content = preferences.getString("texto_colaboracion","");
        TextView textView = findViewById(R.id.textView_contenido_colaboracion);
        Spanned spanned = HtmlUtils.fromHtml(content);
        textView.setText(spanned);
    }

    private void restoreContent(Bundle restoreConfigData){
        // Only a result that carries the key replaces the cached text. Otherwise the text shown
        // from preferences stays.
        if(restoreConfigData.containsKey("texto_colaboracion")){
            String content = restoreConfigData.getString("texto_colaboracion", "");
            preferences.putString("texto_colaboracion",content);
            loadContent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithRoot(R.layout.activity_colaboracion, R.id.linearLayout_colaboracion);
        // Opening this screen clears the highlight flag stored under "modo_colaborador_highlight".
        preferences.remove("modo_colaborador_highlight");
        setupBackButton();
        setupAboutLink();
        setupCheckbox();
        loadContent();

        // This URL must match the literal checked in onConfigReceived, or the fetched text is
        // ignored.
        String url = "https://www.scripture-reader.example/app/and/scripts/v1/get_colaboracion.php";
        RemoteConfigTask task = new RemoteConfigTask(this, this, url);
        task.addStringParam("idioma",getString(R.string.idioma_dispositivo));
        task.start();

    }

    /**
     * On a failed request or parse, the cached text loaded in onCreate simply stays on screen.
     */
    @Override
    public void onRequestFailed(String url) {

    }

    @Override
    public void onConfigReceived(String url, Bundle result) {
        if(url.equals("https://www.scripture-reader.example/app/and/scripts/v1/get_colaboracion.php")){
            restoreContent(result);
        }
    }

    @Override
    public void onParseFailed(String url) {

    }
}
