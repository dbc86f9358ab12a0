/*
 * Wraps the dialog_lista layout as a list dialog with a title, optional side information, a
 * ListView and up to two footer actions. Callers fill it through the setters and then call setUp,
 * which widens a lone action and shows the dialog. Actions set after setUp are not widened. Each
 * action registers its layout in actionViews, and the size of that map is the only state setUp
 * reads.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.views.VerticalTextView;

import app.util.HtmlUtils;

import java.util.HashMap;

public class ListDialog extends BaseDialog {

    /**
     * Maps an action layout's resource id to its LinearLayout. Because it is keyed by id, calling
     * the same setter twice replaces the entry, so the count never exceeds two.
     */
    private final HashMap actionViews = new HashMap();

    public ListDialog(Context context) {
        super(context, R.layout.dialog_lista);
    }

    private void expandSingleAction() {
        // With exactly one action, for example after only setCloseAction, its layout gets width 0,
        // full height and weight 2 so it takes the space meant for both. With two actions, both
        // layouts keep their XML parameters.
        if (actionViews.size() == 1) {
            for (Object actionView : actionViews.values()) {
                LinearLayout layout = (LinearLayout) actionView;
                if (layout != null) {
                    try {
                        // If applying the new parameters throws, the exception is logged and the
                        // action keeps its original size.
                        layout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setUp() {
        expandSingleAction();
        showDialog();
    }

    public void setListAdapter(BaseAdapter baseAdapter) {
        ListView listView = (ListView) findContentView(R.id.listView_dialog_lista);
        listView.setAdapter(baseAdapter);
    }

    public void setActionOne(String string, int resource, View.OnClickListener onClickListener) {
        LinearLayout linearLayout = (LinearLayout) findContentView(R.id.linearLayout_dialog_lista_accion_1);
        ImageView imageView = (ImageView) findContentView(R.id.imageView_dialog_lista_accion_1);
        TextView textView = (TextView) findContentView(R.id.textView_dialog_lista_accion_1);

        textView.setText(string);
        imageView.setImageResource(resource);
        linearLayout.setOnClickListener(onClickListener);

        // A null listener, as passed by setCancelAction and setCloseAction, makes the action
        // simply dismiss the dialog.
        if (onClickListener == null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            linearLayout.setOnClickListener(onClickListener);
        }

        // Only a configured action is made visible and counted, so an action that is never set
        // stays as the layout defines it.
        linearLayout.setVisibility(View.VISIBLE);
        actionViews.put(R.id.linearLayout_dialog_lista_accion_1, linearLayout);
    }

    public void setCancelAction() {
        setActionOne(context.getString(R.string.cancelar), R.drawable.icon_close_white, null);
    }

    public void setCloseAction() {
        setActionOne(context.getString(R.string.cerrar), R.drawable.icon_close_white, null);
    }

    public void setActionTwo(String string, int resource, View.OnClickListener onClickListener) {
        LinearLayout linearLayout = (LinearLayout) findContentView(R.id.linearLayout_dialog_lista_accion_2);
        ImageView imageView = (ImageView) findContentView(R.id.imageView_dialog_lista_accion_2);
        TextView textView = (TextView) findContentView(R.id.textView_dialog_lista_accion_2);

        textView.setText(string);
        imageView.setImageResource(resource);

        if (onClickListener == null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        } else {
            linearLayout.setOnClickListener(onClickListener);
        }

        linearLayout.setVisibility(View.VISIBLE);
        actionViews.put(R.id.linearLayout_dialog_lista_accion_2, linearLayout);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = (ListView) findContentView(R.id.listView_dialog_lista);
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void setTitle(String title) {
        TextView textView = (TextView) findContentView(R.id.textView_dialog_lista_titulo);
        // The title is parsed as HTML, so markup such as bold tags is rendered rather than shown
        // literally.
        textView.setText(HtmlUtils.fromHtml(title));
    }

    public void setInformation(String information) {
        // An empty string leaves the information text and divider as they were; a null argument
        // throws NullPointerException here.
        if (!information.isEmpty()) {
            VerticalTextView verticalTextView = (VerticalTextView) findContentView(R.id.verticalTextView_dialog_lista);
            View view = findContentView(R.id.view_dialog_lista_linea_divisora);

            verticalTextView.setText(HtmlUtils.fromHtml(information));
            verticalTextView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }
}
