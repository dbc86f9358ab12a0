/*
 * Fetches an announcement from a remote script and shows it in two steps. requestAnnouncement
 * starts a RemoteConfigTask with the device language, and the task reports back through the
 * ConfigListener callbacks. onConfigReceived turns the returned Bundle into a snackbar, and
 * tapping its action opens an InfoDialog built from more Bundle keys. The same tap records the
 * announcement as seen in preferences, while failures reported by the task leave the screen
 * unchanged.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.TablonAnunciosActivity;
import com.google.android.material.snackbar.Snackbar;

import app.bible.tools.PreferencesHelper;
import app.listeners.ConfigListener;
import app.model.Term;
import app.network.RemoteConfigTask;
import app.util.AndroidUtils;

public class AnnouncementPresenter implements ConfigListener {

    private final Context context;
    private final PreferencesHelper preferences;
    //View necesaria para situar el snackbar
    private final View anchorView;

    /**
     * The context is later cast to Activity in showDialog, so it must be an Activity. anchorView
     * may be null, in which case no snackbar is ever shown.
     */
    public AnnouncementPresenter(Context context, View anchorView) {
        this.context = context;
        this.preferences = new PreferencesHelper(context);
        this.anchorView = anchorView;
    }

    /**
     * Copies "codigo_anuncio_servidor" into "codigo_anuncio_app" so both stored codes match
     * afterwards; a missing server code is stored as 0.
     */
    private void markAnnouncementSeen() {
        int announcementServerVersion = preferences.getInt("codigo_anuncio_servidor", 0);
        preferences.putInt("codigo_anuncio_app", announcementServerVersion);
    }

    private void showSnackbar(final Bundle bundle) {
        if (anchorView == null) {
            return;
        }

        // Both keys must be present, but empty values still pass and give a snackbar with empty
        // text or label.
        if (!bundle.containsKey("snackbar_content") || !bundle.containsKey("snackbar_action")) {
            return;
        }

        String content = bundle.getString("snackbar_content", "");
        String actionLabel = bundle.getString("snackbar_action", "");
        int textColor = AndroidUtils.getThemeColor(context, R.attr.textColorSnackBar);

        // The LENGTH_INDEFINITE given here is replaced by setDuration(10000) on the next line, so
        // the snackbar stays up for 10 seconds unless dismissed.
        Snackbar snackbar = Snackbar.make(anchorView, content, Snackbar.LENGTH_INDEFINITE);
        snackbar.setDuration(10000);
        snackbar.setActionTextColor(textColor);

        snackbar.setAction(actionLabel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The announcement is marked seen on tap even when showDialogFromBundle returns
                // early because a dialog key is missing.
                showDialogFromBundle(bundle);
                markAnnouncementSeen();
            }
        }).show();
    }

    private void showDialogFromBundle(Bundle bundle) {
        if (!bundle.containsKey("titulo") || !bundle.containsKey("mensaje") || !bundle.containsKey("btn_texto") || !bundle.containsKey("btn_url")) {
            return;
        }

        String title = bundle.getString("titulo", "");
        String message = bundle.getString("mensaje", "");
        String buttonText = bundle.getString("btn_texto", "");
        String buttonUrl = bundle.getString("btn_url", "");

        showDialog(title, message, buttonText, buttonUrl);
    }

    private void showDialog(String title, String message, String buttonText, final String url) {
        // Skips the dialog when the Activity is finishing, since a dialog cannot be attached to a
        // window that is going away.
        if (((Activity) context).isFinishing()) return;

        final InfoDialog dialog = new InfoDialog(context);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setCloseAction();

        // The action button appears only when both label and URL are non-empty; otherwise the
        // dialog has just the close action.
        if (!buttonText.isEmpty() && !url.isEmpty()) {
            dialog.setActionTwo(buttonText, R.drawable.icon_open_browser_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // "TABLON_ANUNCIOS" is a sentinel that opens TablonAnunciosActivity; any
                        // other value is wrapped in a Term labelled with R.string.link and handed
                        // to LinkOpener.
                        if(url.equals("TABLON_ANUNCIOS")){
                            Intent intent = new Intent(context, TablonAnunciosActivity.class);
                            context.startActivity(intent);
                        }else{
                            Term term = new Term(context.getString(R.string.link), url);
                            LinkOpener linkOpener = new LinkOpener(context, term);
                            linkOpener.showLinkDialog();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_inesperado), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismissDialog();
                }
            });
        }

        dialog.show();
    }

    @Override
    public void onParseFailed(String source) {
        // Implementación no necesaria para este caso
    }

    public void requestAnnouncement() {
        String apiUrl = "https://www.sample-host.example/app/and/scripts/v1/get_anuncio.php";
        RemoteConfigTask remoteConfigTask = new RemoteConfigTask(context, this, apiUrl);
        remoteConfigTask.addStringParam("idioma", context.getString(R.string.idioma_dispositivo));
        remoteConfigTask.start();
    }

    @Override
    public void onRequestFailed(String source) {
        // Implementación no necesaria para este caso
    }

    @Override
    public void onConfigReceived(String source, Bundle bundle) {
        // Must equal the address passed to RemoteConfigTask in requestAnnouncement; if one literal
        // changes without the other, every announcement is dropped here.
        if (source.equals("https://www.sample-host.example/app/and/scripts/v1/get_anuncio.php")) {
            showSnackbar(bundle);
        }
    }
}
