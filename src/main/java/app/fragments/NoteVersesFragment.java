/*
 * Lists the verses attached to the current note, whose id comes from the preference
 * id_nota_actual, and deletes one after the user confirms a long press. Each deletion writes
 * through NotesDatabase and then rebuilds the list from a fresh read of the note.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrazo.lasantabiblia.R;

import app.adapters.NoteVerseAdapter;
import app.bible.tools.PreferencesHelper;
import app.database.NotesDatabase;
import app.dialogs.InfoDialog;
import app.model.PassageRange;
import app.model.Section;

public class NoteVersesFragment extends BaseFragment {
    private Section note;

    private void reloadVerses() {
        PreferencesHelper pref = new PreferencesHelper(getHostContext());
        // Defaults to -1 when no current note id is stored; if no note is found, the list is left
        // untouched.
        int noteId = pref.getInt("id_nota_actual", -1);

        NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
        this.note = notesDbHelper.getNoteById(noteId);
        notesDbHelper.close();

        if(this.note != null) {
            ListView listView = (ListView)findViewById(R.id.listview_nota_versiculos);
            // The adapter is built from note.getVerses(), the same list confirmDeleteVerse
            // indexes, so list positions map straight onto that list.
            listView.setAdapter(new NoteVerseAdapter(getHostContext(), note.getVerses()));

            // Al mantener pulsado un item de la lista
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView parent, View v, int index, long id) {
                    // Confirmar eliminar el versiculo
                    confirmDeleteVerse(index);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    private void confirmDeleteVerse(int index) {
        // The index is the tapped row's position; the cast is needed because the verse list is
        // untyped.
        PassageRange verse = (PassageRange) note.getVerses().get(index);

        final InfoDialog dialog = new InfoDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.borrar_versiculos_titulo));
        dialog.setContent(getStringRes(R.string.borrar_versiculos_pregunta));
        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.borrar), R.drawable.icon_borrar_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Eliminar el versiculo de la base de datos
                NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
                // After deleting, a toast confirms it and the list is rebuilt from the database
                // before the dialog closes.
                notesDbHelper.deleteVerse(verse);
                notesDbHelper.close();

                // Avisar al usuario
                showMessageRes(R.string.versiculos_eliminados);

                // Actualizar la lista
                reloadVerses();

                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_nota_versiculos, container, false));
        reloadVerses();
        return getRootView();
    }
}
