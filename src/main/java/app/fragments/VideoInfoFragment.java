/*
 * Shows a fixed HTML notice about where the videos come from, their license terms and a support
 * contact, followed by any error stored in preferences. The text is built as one HTML string and
 * rendered into a single TextView with HtmlUtils.fromHtml.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import render.AppPreferences;
import app.util.HtmlUtils;

public class VideoInfoFragment extends BaseFragment {

    // ================ MANTENIMIENTO DE LA PÁGINA ================
    // Muestra la página.
    // Se encarga de: mostrar la información de vídeos de pexels.com.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_video_versiculo_informacion, container, false));

        // Inicia los valores de los atributos de la pantalla.
        TextView textView = (TextView) findViewById(R.id.textView_video_versiculo_informacion);
        StringBuilder builder = new StringBuilder();

        builder.append("Todos los vídeos utilizados en este apartado están descargados de <A HREF='https://www.pexels.com/'>https://www.pexels.com/</A>.<BR><BR>");
        builder.append("Tal y como indican sus términos de licencia (<A HREF='https://www.pexels.com/es-es/license/'>https://www.pexels.com/es-es/license/</A>), se pueden usar y modificar gratuitamente en cualquier proyecto.<BR><BR><BR>");
        builder.append("Si tiene alguna duda o no le funciona bien este apartado, por favor, escríbanos a <B><A HREF='mailto:soporte@correo.example'>soporte@correo.example</A></B>.");

        AppPreferences pref = new AppPreferences(getHostContext());
        // The error block is appended only when preferences report one. The nested SMALL tags
        // shrink it twice, and it is underlined, bold and red so the user can quote it in a
        // report.
        if(pref.hasError()) {
            builder.append("<SMALL><SMALL><BR><BR><U><B>Error detectado a reportar:<BR><FONT COLOR='RED'>").append(pref.getError()).append("</FONT></B></U></SMALL></SMALL>");
        }

        // All parts go through a single fromHtml call, so a tag opened in one append and closed in
        // a later one still renders as one unit.
        textView.setText(HtmlUtils.fromHtml(builder.toString()));
        return getRootView();
    }
}
