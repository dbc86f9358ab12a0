/*
 * Shows a form for creating, editing or deleting a link Term with a title and an address. Whether
 * link is null decides the mode: the constructor sets the header text, prefills the fields and
 * wires the buttons to match. Create builds a new Term from the fields; save writes the fields
 * into the existing Term; delete passes that Term back. Each of these reports to the Listener and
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

import app.model.Term;

public class LinkDialog extends BaseDialog
{
    public interface Listener
    {
        /**
         * Receives a new Term built from the title and address fields.
         */
        void onCreate(Term link);

        /**
         * Receives the same Term given to the constructor, already changed in place.
         */
        void onUpdate(Term link);

        void onDelete(Term link);
    }

    /**
     * Null means create mode; otherwise the dialog edits this object directly.
     */
    private final Term link;
    /**
     * Callers must pass a non-null listener, since the create, save and delete handlers call it
     * without checking.
     */
    private final Listener listener;

    public LinkDialog(Context context, Term link, Listener listener)
    {
        super(context, R.layout.dialog_nota_link);
        this.link = link;
        this.listener = listener;

        // Order matters only in that all three steps read link and the layout, which exists once
        // super has run.
        setupHeader();
        fillFields();
        setupButtons();
    }

    /**
     * Reads the field at click time, so edits made after construction are included.
     */
    private String getAddress()
    {
        EditText editText = findContentView(R.id.editText_nota_direccion);
        return editText.getText().toString();
    }

    private String getTitle()
    {
        EditText editText = findContentView(R.id.editText_nota_titulo);
        return editText.getText().toString();
    }

    private void setupButtons()
    {
        LinearLayout cancel_layout = findContentView(R.id.linearLayout_nota_link_cancelar);
        cancel_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissDialog();
            }
        });

        LinearLayout delete_layout = findContentView(R.id.linearLayout_nota_link_borrar);
        // The delete button appears only in edit mode.
        if (link != null)
        {
            delete_layout.setVisibility(View.VISIBLE);
            delete_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onDelete(link);
                    dismissDialog();
                }
            });
        }
        else
        {
            // INVISIBLE rather than GONE keeps the button's space, so the other buttons keep their
            // positions.
            delete_layout.setVisibility(View.INVISIBLE);
        }

        LinearLayout updateOrCreateLayout = findContentView(R.id.linearLayout_nota_link_crear_guardar);
        ImageView updateOrCreateImage = findContentView(R.id.imageView_nota_link_crear_guardar);
        TextView updateOrCreateText = findContentView(R.id.textView_nota_link_crear_guardar);
        View.OnClickListener updateOrCreateListener;

        if (link == null)
        {
            updateOrCreateImage.setImageResource(R.drawable.icon_nuevo_white);
            updateOrCreateText.setText(context.getString(R.string.crear_link));
            updateOrCreateListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Title becomes the Term's key and address its value, the same mapping
                    // fillFields uses in reverse.
                    Term link = new Term(getTitle(), getAddress());
                    listener.onCreate(link);
                    dismissDialog();
                }
            };
        }
        else
        {
            updateOrCreateImage.setImageResource(R.drawable.icon_save_white);
            updateOrCreateText.setText(context.getString(R.string.guardar));
            updateOrCreateListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Changes the caller's Term in place before onUpdate, so the caller sees new
                    // values even if it ignores the argument.
                    link.setKey(getTitle());
                    link.setValue(getAddress());
                    listener.onUpdate(link);
                    dismissDialog();
                }
            };
        }
        updateOrCreateLayout.setOnClickListener(updateOrCreateListener);
    }

    /**
     * In create mode the fields keep whatever the layout provides.
     */
    private void fillFields()
    {
        if (link != null)
        {
            EditText title = findContentView(R.id.editText_nota_titulo);
            EditText address = findContentView(R.id.editText_nota_direccion);
            title.setText(link.getKey());
            address.setText(link.getValue());
        }
    }

    private void setupHeader()
    {
        TextView header = findContentView(R.id.textView_nota_link_cabecera);
        header.setText(link != null ? context.getString(R.string.editar_link) : context.getString(R.string.crear_link));
    }

    public void show()
    {
        showDialog();
    }
}
