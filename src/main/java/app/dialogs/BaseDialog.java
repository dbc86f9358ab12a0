/*
 * Wraps an AlertDialog whose whole body is one inflated layout, so subclasses only look up views
 * and wire listeners. The constructor builds the dialog but never shows it. Subclasses call
 * showDialog when their views are ready and dismissDialog when done, and both guard on isShowing
 * and swallow any failure.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.telrazo.lasantabiblia.R;

public abstract class BaseDialog {
    protected final Context context;
    private final View contentView;
    private final AlertDialog dialog;

    public BaseDialog(Context context, int layoutResId) {
        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflating with a null root drops the layout root's own layout params, and the
        // AlertDialog supplies the frame.
        contentView = LayoutInflater.from(context).inflate(layoutResId, null);

        builder.setCustomTitle(null);
        builder.setView(contentView);
        dialog = builder.create();
    }

    public void dismissDialog() {
        try {
            // Only a visible dialog is dismissed, so repeated calls are harmless.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is cast to whatever type the caller expects, and a wrong type fails with
     * ClassCastException at the call site.
     */
    protected <T extends View> T findContentView(int id) {
        return contentView.findViewById(id);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    protected void startClickAnimation(View view) {
        try {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.click));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected void showDialog() {
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
