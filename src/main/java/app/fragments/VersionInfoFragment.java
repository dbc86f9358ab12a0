/*
 * Shows information sections about one bible version. Its ids and a content source for the device
 * language are prepared on attach, then the sections are loaded and rendered into a layout when
 * the view is created.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.adapters.WebContentRenderer;
import app.storage.VersionInfoContent;

public class VersionInfoFragment extends BaseFragment {
    /**
     * Both ids stay 0 when no arguments were given, and are -1 when a key is missing.
     */
    private int sectionId, bibleId;
    private VersionInfoContent bibleInfo;

    private void readArguments() {
        // Leer argumentos
        Bundle args = getArguments();

        if (args != null) {
            sectionId = args.getInt("id_seccion", -1);
            bibleId = args.getInt("id_biblia", -1);
        }

        // Created on attach with the device-language resource, so showVersionInfo can use it once
        // the view exists.
        this.bibleInfo = new VersionInfoContent(getHostContext(), getStringRes(R.string.idioma_dispositivo));
    }

    private void showVersionInfo() {
        LinearLayout informationLayout = (LinearLayout) findViewById(R.id.linearLayout_informacion_version);
        // Loads the sections for the bible id and section id read from the arguments.
        ArrayList sections = this.bibleInfo.loadSectionIndex(bibleId, sectionId);

        // Render the section contents into the layout
        WebContentRenderer renderer = new WebContentRenderer(getHostContext(), informationLayout, sections);
        renderer.render();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_informacion_version, container, false));

        // Runs after setRootView, because the renderer needs the layout found in the root view.
        showVersionInfo();

        return getRootView();
    }
}
