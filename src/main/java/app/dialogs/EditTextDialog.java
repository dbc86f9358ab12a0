/*
 * Wraps a dialog layout with a title, an HTML information line, one text field and two action
 * buttons. Callers fill it through the setters, attach actions, call show, and read the typed text
 * back with getText2 from inside an action's click listener. An action given a null listener just
 * closes the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.util.HtmlUtils;

public class EditTextDialog extends BaseDialog {

    public EditTextDialog(final Context context) {
        super(context, R.layout.dialog_edittext);
    }

    public void show() {
        showDialog();
    }

    /**
     * Reads the field's current text at call time, so it is meant to be called from an action
     * listener while the dialog is open.
     */
    public String getText2() {
        EditText filtered_editText = (EditText) findContentView(R.id.editText_dialog_edittext);
        return filtered_editText.getText().toString();
    }

    /**
     * Gives callers direct access to any view in the dialog's layout.
     */
    public View getViewById(int id) {
        return findContentView(id);
    }

    /**
     * Sets the first button's label, icon and click behaviour. A null listener installs a handler
     * that only dismisses the dialog.
     */
    public void setActionOne(String accion_1_nombre, int accion_1_icono, View.OnClickListener listener_accion_1) {
        LinearLayout layout_accion_1 = (LinearLayout) findContentView(R.id.linearLayout_dialog_edittext_accion_1);
        ImageView imageView_accion_1 = (ImageView) findContentView(R.id.imageView_dialog_edittext_icono_accion_1);
        TextView textView_accion_1 = (TextView) findContentView(R.id.textView_dialog_edittext_icono_accion_1);

        textView_accion_1.setText(accion_1_nombre);
        imageView_accion_1.setImageResource(accion_1_icono);
        layout_accion_1.setOnClickListener(listener_accion_1);


        if (listener_accion_1 == null) {
            layout_accion_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            layout_accion_1.setOnClickListener(listener_accion_1);
        }
    }

    /**
     * Makes the first button a cancel button: localized label, close icon, and dismiss-only
     * behaviour.
     */
    public void setCancelAction() {
        setActionOne(context.getString(R.string.cancelar), R.drawable.icon_close_white, null);
    }

    /**
     * Same contract as setActionOne for the second button.
     */
    public void setActionTwo(String accion_2_nombre, int accion_2_icono, View.OnClickListener listener_accion_2) {
        LinearLayout layout_accion_2 = (LinearLayout) findContentView(R.id.linearLayout_dialog_edittext_accion_2);
        ImageView imageView_accion_2 = (ImageView) findContentView(R.id.imageView_dialog_edittext_icono_accion_2);
        TextView textView_accion_2 = (TextView) findContentView(R.id.textView_dialog_edittext_icono_accion_2);

        textView_accion_2.setText(accion_2_nombre);
        imageView_accion_2.setImageResource(accion_2_icono);

        if (listener_accion_2 == null) {
            layout_accion_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            layout_accion_2.setOnClickListener(listener_accion_2);
        }
    }

    public void setText2(String texto) {
        EditText filtered_editText = (EditText) findContentView(R.id.editText_dialog_edittext);
        filtered_editText.setText(texto);
        // Puts the cursor at the end of the new text so typing continues after it.
        filtered_editText.setSelection(filtered_editText.getText().length());
    }

    public void setInformation(String informacion) {
        TextView textView_informacion = (TextView) findContentView(R.id.textView_dialog_edittext_informacion);
        // The text is parsed as HTML, so markup such as <B> is rendered rather than shown.
        textView_informacion.setText(HtmlUtils.fromHtml(informacion));
    }

    public void setTitle(String titulo) {
        ((TextView) findContentView(R.id.textView_dialog_edittext_titulo)).setText(titulo);
    }
}
