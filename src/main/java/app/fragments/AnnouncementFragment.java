/*
 * Shows one bulletin-board announcement in full. onAttach reads the requested announcement id from
 * the screen arguments and creates the content store for the device language. onCreateView then
 * inflates the layout, loads that announcement's content and hands it to WebContentRenderer, which
 * draws it into the layout's LinearLayout. The view step relies on both fields being set during
 * attach.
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
import app.storage.BulletinBoardContent;

public class AnnouncementFragment extends BaseFragment {

    private int announcementId;
    private BulletinBoardContent announcementStore;

    // ================ CARGA DE LA PAGINA ================
    // Se encarga de leer el id del anuncio pedido desde los argumentos de la pantalla.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadArguments();
    }

    private void loadArguments() {
        Bundle args = this.requireArguments();

        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, so a screen opened without the
            // argument asks the store for announcement 0.
            announcementId = args.getInt("id_anuncio");
            announcementStore = new BulletinBoardContent(getHostContext(), getStringRes(R.string.idioma_dispositivo));
        }
    }

    // ================ MANTENIMIENTO DE LA PÁGINA ================
    // Muestra la página.
    // Se encarga de: mostrar el anuncio completo.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_tablon_anuncio, container, false));
        showAnnouncements();
        return getRootView();
    }

    private void showAnnouncements() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout_anuncio);
        ArrayList content = announcementStore.loadAnnouncement(announcementId);
        // The renderer gets the target container and the loaded content list together, and nothing
        // is drawn until render is called on the next line.
        WebContentRenderer renderer = new WebContentRenderer(getHostContext(), linearLayout, content);
        renderer.render();
    }
}
