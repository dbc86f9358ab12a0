/*
 * Abstract dialog over the dialog_progressbar layout that exposes a title, an HTML message and a
 * progress value, all updatable while work runs.
 */
package app.dialogs;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.util.HtmlUtils;

public abstract class ProgressDialog extends BaseDialog {

    /**
     * Looked up once in the constructor, so repeated setProgress calls need no further view
     * search.
     */
    private final ProgressBar progressBar;

    public ProgressDialog(Context context) {
        super(context, R.layout.dialog_progressbar);

        progressBar = (ProgressBar) findContentView(R.id.progressBar_dialog_progressbar);
    }

    public void setMessage(String string) {
        TextView textView = (TextView) findContentView(R.id.textView_dialog_progressbar_contenido);
        textView.setText(HtmlUtils.fromHtml(string));
    }

    public void setProgress(int progress) {
        // Exceptions are logged, not thrown, so a progress update never interrupts the caller's
        // work.
        try {
            progressBar.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialogTitle(String string) {
        // Unlike setMessage, this sets plain text, so HTML tags show literally.
        TextView textView = (TextView) findContentView(R.id.textView_dialog_progressbar_titulo);
        textView.setText(string);
    }

}
