/*
 * Lists the links of the current note and lets the user create, edit, delete and open them. The
 * note id comes from the preference id_nota_actual. Each change opens NotesDatabase, writes,
 * closes it, then calls reloadLinks, which reads the whole note again and replaces the list's
 * adapter. The adapter gets this fragment as its NoteListener, so a tap on an item opens the link
 * and a long press opens the edit dialog.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telrazo.lasantabiblia.R;

import app.adapters.NoteLinkAdapter;
import app.bible.tools.PreferencesHelper;
import app.database.NotesDatabase;
import app.dialogs.InfoDialog;
import app.dialogs.LinkDialog;
import app.dialogs.LinkOpener;
import app.listeners.NoteListener;
import app.model.Section;
import app.model.Term;

public class NoteLinksFragment extends BaseFragment implements NoteListener {
    /**
     * The last loaded note; null when no id is stored or no matching note exists, and in that case
     * new links are ignored.
     */
    private Section note;

    private void showNewLinkDialog() {
        showLinkDialog(null);
    }

    private void reloadLinks() {
        PreferencesHelper pref = new PreferencesHelper(getHostContext());
        // Defaults to -1 when no current note id has been saved.
        int noteId = pref.getInt("id_nota_actual", -1);

        // Obtener nota actual
        NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
        this.note = notesDbHelper.getNoteById(noteId);
        notesDbHelper.close();

        // When the note is not found, the list keeps whatever adapter it had before.
        if(this.note != null) {
            // Mostrar los enlaces de la nota
            NoteLinkAdapter adapter = new NoteLinkAdapter(getHostContext(), this, note.getBlocks());

            ((ListView)findViewById(R.id.listview_nota_links)).setAdapter(adapter);
        }
    }

    /**
     * Deletes only after the user confirms; the list is reloaded before the dialog is dismissed.
     */
    private void confirmDeleteLink(Term link) {
        // Mostrar dialogo para confirmar borrar el enlace
        final InfoDialog dialog = new InfoDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.confirmar_eliminacion));
        dialog.setContent(getStringRes(R.string.desea_borrar_link));
        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.borrar), R.drawable.icon_borrar_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Borrar link de la base de datos
                NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
                notesDbHelper.deleteLink(link);
                notesDbHelper.close();

                // Actualizar la lista
                reloadLinks();

                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    private void showLinkDialog(Term link) {
        // Mostrar dialogo de editar enlace
        LinkDialog dialog = new LinkDialog(getHostContext(), link, new LinkDialog.Listener() {
            @Override
            public void onCreate(Term link) {
                // A new link needs a loaded note to attach to, so creation does nothing while note
                // is null.
                if(note != null) {
                    // Insertar el enlace en la base de datos
                    NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
                    notesDbHelper.insertLink(note, link);
                    notesDbHelper.close();

                    // Actualizar la lista
                    reloadLinks();
                }
            }

            @Override
            public void onDelete(Term link) {
                // Deletion requested from the edit dialog still goes through the confirmation
                // dialog.
                confirmDeleteLink(link);
            }

            @Override
            public void onUpdate(Term link) {
                // Actualizar enlace en la base de datos
                NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
                // Unlike onCreate, updating does not check for a loaded note, since it writes only
                // the link itself.
                notesDbHelper.updateLink(link);
                notesDbHelper.close();

                // Actualizar la lista
                reloadLinks();
            }
        });

        dialog.show();
    }

    @Override
    public void onLinkLongClick(Term link) {
        showLinkDialog(link);
    }

    @Override
    public void onLinkClick(Term link) {
        // A normal tap hands the link to LinkOpener, while a long press opens it for editing.
        LinkOpener linkOpener = new LinkOpener(getHostContext(), link);
        linkOpener.showLinkDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_nota_links, container, false));

        LinearLayout crearNotaBoton = (LinearLayout) findViewById(R.id.linearLayout_crear_link);
        crearNotaBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewLinkDialog();
            }
        });

        reloadLinks();
        return getRootView();
    }
}
