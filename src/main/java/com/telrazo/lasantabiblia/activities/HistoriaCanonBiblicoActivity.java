/*
 * Shows the canon history text with a side list of its sections. onCreate renders the stored
 * content at once if it exists, and in either case starts a DownloadTask with the activity as its
 * listener. When the content was missing, onSuccess builds the section list and the rendered index
 * instead. Clicking a section scrolls the ScrollView to the view whose id matches that section,
 * and Back closes an open drawer before leaving.
 */
package com.telrazo.lasantabiblia.activities;

import app.listeners.DownloadListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapters.HistorySectionAdapter;
import app.adapters.WebContentRenderer;
import app.network.DownloadTask;
import app.storage.DownloadableFile;
import app.storage.HistoriaCanonContent;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class HistoriaCanonBiblicoActivity extends BaseActivity implements DownloadListener {

    /**
     * Set only in onCreate when the content is not yet stored, and read by onSuccess so the views
     * are built after the download. When the content already exists it stays false, and a
     * successful download does not rebuild them.
     */
    private boolean downloadPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithRoot(R.layout.activity_historia_canon_biblico, R.id.drawer_layout_historia_canon);

        setupMenuButton();

        HistoriaCanonContent content = new HistoriaCanonContent(this);

        // When the content is already stored it is shown at once; otherwise downloadPending makes
        // onSuccess build the views later.
        if (content.exists()) {
            setupSectionList();
            loadSectionIndex();
        } else {
            downloadPending = true;
        }

        // The download starts in both branches with this activity as listener. onError, onProgress
        // and onCancelled do nothing, so if the content was missing and the download fails, the
        // screen stays empty.
        DownloadTask downloader = new DownloadTask(this, content, this);
        downloader.start();
    }

    private void setupSectionList() {
        HistoriaCanonContent content = new HistoriaCanonContent(this);
        // The references and the index are both loaded for the language named by the
        // idioma_dispositivo string resource, so the section list and the rendered body use the
        // same language.
        ArrayList<HistoriaCanonContent.Reference> references = content.loadReferences(getString(R.string.idioma_dispositivo));

        ListView listView = findViewById(R.id.lista_secciones_historia);
        HistorySectionAdapter adapter = new HistorySectionAdapter(this, references, new HistorySectionAdapter.OnSectionClickListener() {
            @Override
            public void onSectionClick(HistoriaCanonContent.Reference reference) {
                scrollToSection(reference);
            }
        });

        listView.setAdapter(adapter);
    }

    private void loadSectionIndex() {
        HistoriaCanonContent content = new HistoriaCanonContent(this);
        LinearLayout contentLayout = findViewById(R.id.linearLayout_historia_canon);

        ArrayList items = content.loadIndex(getString(R.string.idioma_dispositivo));

        WebContentRenderer renderer = new WebContentRenderer(this, contentLayout, items);
        renderer.render();
    }

    private void setupMenuButton() {
        ImageView menuButton = findViewById(R.id.action_bar_menu_button_historia_canon);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
            }
        });
    }

    private void scrollToSection(HistoriaCanonContent.Reference reference) {
        ScrollView scrollView = findViewById(R.id.scrollView_historia_canon);

        // Each reference's index is used as a view id searched inside the ScrollView; when no view
        // has that id, the click does nothing.
        View section = scrollView.findViewById(reference.index);

        if (section != null) {
            scrollView.smoothScrollTo(0, section.getTop());
        }
    }

    // Abre el menú lateral.
    private void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_historia_canon);
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onError(DownloadableFile file, int errorCode) {

    }

    @Override
    public void onSuccess(DownloadableFile file) {
        // El contenido no existía al crear la actividad: se carga ahora.
        if (this.downloadPending) {
            this.setupSectionList();
            this.loadSectionIndex();
        }
    }

    @Override
    public void onProgress(DownloadableFile file, int progress) {

    }

    @Override
    public void onCancelled(DownloadableFile file) {

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_historia_canon);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
