/*
 * Drives an information dialog with a title, HTML content and up to two action buttons. Each
 * setActionOne/setActionTwo call shows its button and records it in the actions map. show
 * stretches the button when only one is registered, then displays the dialog. Actions therefore
 * have to be set before show.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.HashMap;
import java.util.Iterator;

import app.util.HtmlUtils;

public class InfoDialog extends BaseDialog
{
    /**
     * Keyed by the button's layout view id, so setting the same action twice keeps one entry and
     * the size counts distinct buttons (0 to 2).
     */
    private final HashMap actions = new HashMap();

    public InfoDialog(Context context)
    {
        super(context, R.layout.dialog_informacion);
    }

    /**
     * Only a single registered button is stretched; with zero or two buttons the layout is left as
     * is.
     */
    private void stretchActions()
    {
        if (actions.size() == 1)
        {
            // The empty-bodied loop calls stretchAction on each stored layout from its update
            // clause.
            for (Iterator iterator = actions.values().iterator(); iterator.hasNext(); stretchAction(((LinearLayout) iterator.next())))
            {
            }
        }
    }

    private void stretchAction(LinearLayout linearLayout)
    {
        if (linearLayout != null)
        {
            try
            {
                // Width 0 with weight 2 lets the lone button take its share of the row through the
                // weight instead of its own width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
                linearLayout.setLayoutParams(layoutParams);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * stretchActions reads the actions map, so every setAction call must come before this.
     */
    public void show()
    {
        stretchActions();
        showDialog();
    }

    public void setActionOne(String accion_1_nombre, int accion_1_icono, View.OnClickListener listener_accion_1)
    {
        LinearLayout layout_accion_1 = (LinearLayout) findContentView(R.id.linearLayout_dialog_informacion_accion_1);
        ImageView imageView_accion_1 = (ImageView) findContentView(R.id.imageView_dialog_informacion_icono_accion_1);
        TextView textView_accion_1 = (TextView) findContentView(R.id.textView_dialog_informacion_accion_nombre_1);

        textView_accion_1.setText(accion_1_nombre);
        imageView_accion_1.setImageResource(accion_1_icono);
        // A null listener gives a button that only dismisses the dialog.
        if (listener_accion_1 == null)
        {
            layout_accion_1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissDialog();
                }
            });
        }
        else
        {
            layout_accion_1.setOnClickListener(listener_accion_1);
        }
        // The button is made visible here, and registering it makes it count in stretchActions.
        layout_accion_1.setVisibility(View.VISIBLE);
        actions.put(R.id.linearLayout_dialog_informacion_accion_1, layout_accion_1);
    }

    public void setCancelAction()
    {
        setActionOne(context.getString(R.string.cancelar), R.drawable.icon_close_white, null);
    }

    /**
     * Same as setCancelAction but with the close label.
     */
    public void setCloseAction()
    {
        setActionOne(context.getString(R.string.cerrar), R.drawable.icon_close_white, null);
    }

    public void setActionTwo(String accion_2_nombre, int accion_2_icono, View.OnClickListener listener_accion_2)
    {
        LinearLayout layout_accion_2 = (LinearLayout) findContentView(R.id.linearLayout_dialog_informacion_accion_2);
        ImageView imageView_accion_2 = (ImageView) findContentView(R.id.imageView_dialog_informacion_icono_accion_2);
        TextView textView_accion_2 = (TextView) findContentView(R.id.textView_dialog_informacion_accion_nombre_2);

        textView_accion_2.setText(accion_2_nombre);
        imageView_accion_2.setImageResource(accion_2_icono);
        if (listener_accion_2 == null)
        {
            layout_accion_2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissDialog();
                }
            });
        }
        else
        {
            layout_accion_2.setOnClickListener(listener_accion_2);
        }
        layout_accion_2.setVisibility(View.VISIBLE);
        actions.put(R.id.linearLayout_dialog_informacion_accion_2, layout_accion_2);
    }

    public void setContent(String contenido)
    {
        TextView contenido_textView = (TextView) findContentView(R.id.textView_dialog_informacion_contenido);
        contenido_textView.setText(HtmlUtils.fromHtml(contenido));
    }

    /**
     * Sets enabled, focusable, long-clickable and text-selectable together, so passing false also
     * disables the content view.
     */
    public void setContentSelectable(boolean selectable)
    {
        TextView contenido_textView = (TextView) findContentView(R.id.textView_dialog_informacion_contenido);
        contenido_textView.setEnabled(selectable);
        contenido_textView.setFocusable(selectable);
        contenido_textView.setLongClickable(selectable);
        contenido_textView.setTextIsSelectable(selectable);
    }

    public void setTitle(String title)
    {
        ((TextView) findContentView(R.id.textView_dialog_informacion_titulo)).setText(title);
    }
}
