/*
 * Shows the available backgrounds in a three-column grid; picking one downloads it through a
 * progress dialog, and a snackbar reports the result.
 */
package com.telrazo.lasantabiblia.activities;

import app.listeners.BackgroundSelectListener;
import app.listeners.DownloadListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.HighlightDialog;
import app.storage.BackgroundImage;
import app.storage.DownloadableFile;
import app.verse.ui.BackgroundAdapter;

import com.telrazo.lasantabiblia.R;

public class BackgroundChangeActivity extends BaseActivity implements BackgroundSelectListener {
    /**
     * Each selection creates a new BackgroundImage and opens its own download dialog. Error and
     * cancel use a 4000 ms snackbar, and success a 3000 ms one.
     */
    private void downloadBackground(String name) {
    BackgroundImage background = new BackgroundImage(this, name);
    HighlightDialog dialog = new HighlightDialog(this, background, new DownloadListener() {
        @Override
        public void onError(DownloadableFile downloadableFile, int errorCode) {
            showSnackbar(getString(R.string.descarga_error), 4000);
        }

        @Override
        public void onProgress(DownloadableFile downloadableFile, int progress) {
        }

        @Override
        public void onSuccess(DownloadableFile downloadableFile) {
            showSnackbar(getString(R.string.background_descargado), 3000);
        }

        @Override
        public void onCancelled(DownloadableFile downloadableFile) {
            showSnackbar(getString(R.string.descarga_cancelada_usuario), 4000);
        }
    });
    dialog.setDialogTitle(getString(R.string.descargando));
    dialog.setMessage("<BIG><B>Background</B></BIG><BR><BR><I>" + getString(R.string.catalogo_descarga_titulo_informacion) + "</I>");
    dialog.showEditDialog();
}

    private void setupBackgroundList() {
        // The adapter is given this activity as its listener, so a tap in the grid arrives in
        // onBackgroundSelected.
        BackgroundAdapter adapter = new BackgroundAdapter(this, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.RecyclerView_ajuste_background_change);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackgroundSelected(String name) {
        downloadBackground(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithRoot(R.layout.activity_background_change, R.id.LinearLayout_background_change);
        setupBackgroundList();
        // The back button may be absent from the layout, hence the null check.
        ImageView backButton = (ImageView) findViewById(R.id.actionbar_background_change_back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
