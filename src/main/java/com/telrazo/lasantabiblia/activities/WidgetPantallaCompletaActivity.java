/*
 * Shows one image from the widget folder full screen. When an intent extra asks for it, a button
 * also appears that launches the app's launch entry and closes this screen. The image is the first
 * entry of WidgetFolder.listWidgets, decoded straight from its file, and with no entries the image
 * view stays empty.
 */
package com.telrazo.lasantabiblia.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.storage.WidgetFile;
import app.storage.WidgetFolder;

/**
 * The widget's newest downloaded image, full screen. Opened from the widget with
 * "mostrar_boton_abrir_app", it also offers a button that opens the app.
 */
public class WidgetPantallaCompletaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_pantalla_completa);

        ArrayList widgets = new WidgetFolder(this).listWidgets();
        if (!widgets.isEmpty()) {
            WidgetFile image = (WidgetFile) widgets.get(0);
            ImageView imageView = findViewById(R.id.imageView_widget_pantalla_completa);
            // decodeFile returns null for an unreadable file, and setting null leaves the view
            // without an image.
            imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
        }

        if (getIntent().getBooleanExtra("mostrar_boton_abrir_app", false)) {
            View openApp = findViewById(R.id.button_widget_abrir_app);
            openApp.setVisibility(View.VISIBLE);
            openApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLaunchIntentForPackage can return null when the package has no launcher
                    // entry, and the screen then just closes.
                    Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (launch != null) {
                        startActivity(launch);
                    }
                    // Finishing after startActivity keeps this screen from staying behind the app.
                    finish();
                }
            });
        }
    }
}
