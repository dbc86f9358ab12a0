/*
 * Shows a localised page from CanonStore in a WebView, next to a drawer list of sections. Choosing
 * a section scrolls the page by calling the page's findReference JavaScript function. onCreate
 * reads the theme's background and text colours, shows whatever template and sections the store
 * holds, and then starts a VideoEncoder with this activity as its ProgressListener. If the store
 * did not exist at start, needsSetup is set, and onFinish later rebuilds the list and the page
 * from the CanonStore it is handed. The other listener callbacks do nothing.
 */
package com.telrazo.lasantabiblia.activities;

import a2.SectionAdapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telrazo.lasantabiblia.R;

import e2.VideoEncoder;

import i2.CanonStore;
import i2.DownloadRequest;

import java.util.ArrayList;

import k2.ProgressListener;

import m2.ThemeHelper;

import n2.Keys;
import n2.ValueParser;

public class CanonBiblicoActivity extends AppCompatActivity implements ProgressListener {

    private String htmlTemplate     = "";
    private String backgroundColor;
    private String textColor;

    /**
     * Set in onCreate only when the store does not exist yet. It is the only condition that lets
     * onFinish reload content.
     */
    private boolean      needsSetup       = false;
    private WebView      webView;
    private CanonStore   canonStore;
    private ArrayList<CanonStore.Section> sections;

    @Override
    public void onStart(DownloadRequest request) {

    }

    @Override
    public void onProgress(DownloadRequest request, int progress) {

    }

    /**
     * Acts only when setup was needed and the finished request is a CanonStore. It then replaces
     * the held store with that instance, re-reads the template and sections in the device
     * language, and redraws both the list and the page.
     */
    @Override
    public void onFinish(DownloadRequest request) {

        if (needsSetup && request instanceof CanonStore) {

            canonStore = (CanonStore) request;
            htmlTemplate = canonStore.getHtmlTemplate(getString(R.string.idioma_dispositivo));
            sections = canonStore.getSections(getString(R.string.idioma_dispositivo));

            loadSectionList();
            renderHtml();
        }
    }

    @Override
    public void onError(DownloadRequest request, int errorCode) {

    }

    /**
     * Turns page alert() calls into toasts. Cancelling the JsResult and returning true marks the
     * alert as handled, so WebView shows no dialog of its own.
     */
    class AlertChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            Toast.makeText(CanonBiblicoActivity.this, message, Toast.LENGTH_SHORT).show();
            result.cancel();

            return true;
        }
    }

    /**
     * List positions map directly onto sections, so the adapter must show them in list order. For
     * example, a reference r becomes the call findReference("r"), which the loaded page must
     * define.
     */
    private void loadSectionList() {
        ListView view = (ListView) findViewById(R.id.lista_secciones_historia);
        view.setAdapter(new SectionAdapter(this, sections));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                CanonStore.Section section = sections.get(pos);

                webView.loadUrl("javascript:findReference(\"" + section.reference + "\");");
            }

        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void renderHtml(){
        // The template's placeholder colours are replaced by the current theme's colours
        String html = htmlTemplate.replace("#111111", textColor).replace("#EEEEEE", backgroundColor);
        // JavaScript is needed for findReference and alert. The remaining settings control how the
        // page is laid out, scaled and zoomed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultFontSize(40);
        webView.setWebChromeClient(new AlertChromeClient());
        // A null MIME type makes WebView treat the data as text/html. Keys.ENCODING supplies the
        // text encoding.
        webView.loadDataWithBaseURL("app:html", html, null, Keys.ENCODING, null);
    }

    public void onActionBarMenuHistoriaCanonClick(View view) {

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_historia_canon);

        if (drawerLayout != null)
            drawerLayout.openDrawer(Gravity.START);
    }


    /**
     * Back first closes an open drawer. It leaves the activity only when the drawer is closed or
     * missing.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_historia_canon);

        if (drawerLayout == null || !drawerLayout.isDrawerOpen(Gravity.START))
            super.onBackPressed();
        else
            drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeHelper themeHelper = new ThemeHelper();

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setTheme(themeHelper.getThemeId(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historia_canon_biblico);

        ValueParser.configureActivity(this);

        // The colours are read after setTheme, so they come from the active theme. They become hex
        // strings for Color.parseColor and for substitution into the template.
        this.backgroundColor = ValueParser.colorToHex(ValueParser.getAttributeColor(this,R.attr.backGround));
        this.textColor = ValueParser.colorToHex(ValueParser.getAttributeColor(this,R.attr.textColor));

        webView = (WebView) findViewById(R.id.webView_historia_canon);
        webView.setBackgroundColor(Color.parseColor(this.backgroundColor));
        canonStore = new CanonStore(this);
        if (!canonStore.exists()) {
            needsSetup = true;
        }
        // Template and sections are read even when the store does not exist yet. Whatever they
        // return stays on screen until onFinish supplies new content.
        htmlTemplate = canonStore.getHtmlTemplate(getString(R.string.idioma_dispositivo));
        sections = canonStore.getSections(getString(R.string.idioma_dispositivo));
        loadSectionList();
        renderHtml();
        // Started last, after the first render, with this activity as listener so that onFinish
        // can refresh the page.
        new VideoEncoder(this, this, canonStore).start();
    }

}
