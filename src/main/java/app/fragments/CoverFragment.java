/*
 * Builds the cover screen: it loads a stored background picture, shows today's verse or an
 * informational fallback text, and sets up the bottom sheet's swipe icon, the background-change
 * button and the guide button. On attach, the host context is cast to CoverListener, and the
 * verse, fallback and background buttons pass their taps to it. Each setup step finds views in the
 * root view, so onCreateView calls setRootView before any of them.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.VersiculoConFondoActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.bible.tools.CurrentVerseFinder;
import app.bible.tools.PreferencesHelper;
import app.listeners.CoverListener;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import dialogs.WebViewDialog;
import app.storage.BackgroundImage;
import app.storage.GalleryZip;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

public class CoverFragment extends BaseFragment {
    /**
     * Taken from the host context in onAttach; every click handler checks it for null before
     * calling it.
     */
    private CoverListener listener;

    /**
     * The verse is shown only when three lookups in a row succeed: a location from
     * CurrentVerseFinder, the book for its group, and the chapter for its series. A null at any
     * step leaves foundDailyVerse false, and the fallback text is shown instead.
     */
    private void showDailyVerse() {
        TextView versiculoDiarioLink = (TextView) findViewById(R.id.TextView_versiculo_diario);
        LinearLayout ir_a_versiculo_boton = (LinearLayout) findViewById(R.id.linearLayout_portada_ir_a_versiculo);

        CurrentVerseFinder currentVerse = new CurrentVerseFinder(getHostContext());
        Location2 location = currentVerse.findCurrentVerse();

        boolean foundDailyVerse = false;

        if(location != null) {
            Book book = BookCatalog.loadBook(getHostContext(), location.getGroup());
            if(book != null) {
                Book2 bookInfo = book.findChapter(getHostContext(), location.getSeries());
                if(bookInfo != null) {
                    foundDailyVerse = true;

                    // Mostrar versiculo diario
                    String titleColor = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(getHostContext(), R.attr.textColorRed));

                    // Builds the reference as chapter name, index, colon and id range; for
                    // example, name "Juan", index 3 and range "16" give "Juan 3:16". It is then
                    // wrapped in bold italic, and the location's text follows on a new line,
                    // coloured with the theme's red attribute converted to a hex string.
                    String title = bookInfo.getName() + " " + location.getIndex() + ":" + location.getIdRange();
                    title = "<B><I>" + title + "</I></B>";
                    versiculoDiarioLink.setText(HtmlUtils.fromHtml(title + "<BR>" + location.colorText(titleColor)));
                    versiculoDiarioLink.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Casts the host context to an Activity; the null check covers a tap
                            // that arrives after the fragment has lost its host.
                            Activity activity = (Activity) getHostContext();
                            if (activity != null) {
                                // Abrir la pantalla del versiculo diario con fondo
                                Intent i = new Intent(activity, VersiculoConFondoActivity.class);
                                // Starts the activity with the boolean extra versiculo_diario set,
                                // then replaces the default transition with platform fade
                                // animations.
                                i.putExtra("versiculo_diario", true);
                                activity.startActivity(i);
                                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    });

                    // Mostrar el boton para ir
                    ir_a_versiculo_boton.setVisibility(View.VISIBLE);
                    // The go-to-verse button is shown and wired only on this path; the fallback
                    // path hides it.
                    ir_a_versiculo_boton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(listener != null) {
                                listener.onVerseOfDayClicked();
                            }
                        }
                    });
                }
            }
        }

        // The fallback text is three string resources: a big bold heading, a small italic
        // paragraph and an underlined bold last line. Tapping it calls onFallbackClicked instead
        // of opening a verse.
        if(!foundDailyVerse) {
            String informationString = "<BIG><B>" + getStringRes(R.string.informacion_portada_01) + "</B></BIG><BR><BR>";
            informationString += "<I><SMALL>" + getStringRes(R.string.informacion_portada_02)  + "</SMALL></I><BR><BR>";
            informationString += "<B><U>" + getStringRes(R.string.informacion_portada_03) + "</U></B>";

            versiculoDiarioLink.setText(HtmlUtils.fromHtml(informationString));
            versiculoDiarioLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    if(listener != null) {
                        listener.onFallbackClicked();
                    }
                }
            });

            // INVISIBLE rather than GONE, so the button still takes up its space in the layout.
            ir_a_versiculo_boton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If a stored background exists but cannot be decoded into a bitmap, the file is deleted so
     * later launches do not try it again. If no file exists, the layout's own image is left in
     * place.
     */
    private void loadCoverImage() {
        BackgroundImage background = new BackgroundImage(getHostContext());
        if(background.exists()) {
            Bitmap image = background.decodeImage();
            if(image != null) {
                ((ImageView)findViewById(R.id.ImageView_main_portada)).setImageBitmap(image);
            }
            else {
                background.delete();
            }
        }
    }

    /**
     * The background-change button works only when the gallery archive exists; otherwise it is
     * hidden. If the listener is missing at tap time, a toast asking for a restart is shown
     * instead.
     */
    private void setupBackgroundChange() {
        LinearLayout changeBackgroundBoton = (LinearLayout) findViewById(R.id.linearLayout_portada_background_change);
        GalleryZip background = new GalleryZip(getHostContext());

        if(background.exists()) {
            changeBackgroundBoton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Abrir el selector de fondo
                    if(listener != null) {
                        listener.onBackgroundClicked();
                    }
                    else {
                        showMessageRes(R.string.main_toast_error_reinicie);
                    }
                }
            });
        }
        else {
            changeBackgroundBoton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The guide button appears when developer_mode is true. It also appears when mostrar_guia is
     * true, the device-language resource equals "es" and the launch counter is below 50; for
     * example, a counter of 49 shows it and 50 hides it. A tap opens the guide in a WebViewDialog,
     * passing the device language as a query parameter.
     */
    private void setupGuide() {
        PreferencesHelper pref = new PreferencesHelper(getHostContext());
        boolean developerMode = pref.getBoolean("developer_mode", false);
        boolean mostrarGuia = pref.getBoolean("mostrar_guia", false);
        boolean espanol = getStringRes(R.string.idioma_dispositivo).equals("es");
        int contadorInicios = pref.getInt("contador_inicios_app", 0);

        LinearLayout linearLayoutGuiaBoton = (LinearLayout)findViewById(R.id.linearLayout_portada_guia);

        if (developerMode || (mostrarGuia && espanol && contadorInicios < 50)) {
            // 50 lanzamientos de la app como maximo
            linearLayoutGuiaBoton.setVisibility(View.VISIBLE);
            linearLayoutGuiaBoton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new WebViewDialog(getHostContext(),
                            getStringRes(R.string.guia),
                            "https://www.guide-site.example/web/guia/guia.php?idioma=" + getStringRes(R.string.idioma_dispositivo)).open();
                }
            });
        }
        else {
            linearLayoutGuiaBoton.setVisibility(View.INVISIBLE);
        }
    }

    private void setupBottomSheet() {
        NestedScrollView bottomSheetView = (NestedScrollView) findViewById(R.id.bottomSheet_portada);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetView);

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Looked up once when the callback is created and reused on every state change.
            final ImageView swipeIcon = (ImageView) findViewById(R.id.imageView_icon_swipe_up);

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only the fully expanded and collapsed states change the icon; dragging and
                // settling leave it as it is.
                if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Hacer desaparecer el icono de swipe up
                    Animation animation = AnimationUtils.loadAnimation(getHostContext(), R.anim.alpha_out);
                    swipeIcon.startAnimation(animation);
                    // A view animation does not change the view's real visibility, so the final
                    // state is set here explicitly.
                    swipeIcon.setVisibility(View.INVISIBLE);
                }
                if(newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Hacer aparecer el icono de swipe up
                    Animation animation = AnimationUtils.loadAnimation(getHostContext(), R.anim.alpha_in);
                    swipeIcon.startAnimation(animation);
                    swipeIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement CoverListener, or this cast throws ClassCastException.
        this.listener = (CoverListener)getHostContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first, because every setup call below looks up views in this root.
        setRootView(inflater.inflate(R.layout.fragment_main_portada, container, false));

        loadCoverImage();
        showDailyVerse();
        setupBottomSheet();
        setupBackgroundChange();
        setupGuide();

        return getRootView();
    }
}
