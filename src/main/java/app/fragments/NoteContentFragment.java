package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telrazo.lasantabiblia.R;

import app.bible.tools.PreferencesHelper;
import app.bible.tools.TextStyleCallback;
import app.database.NotesDatabase;
import app.model.Section;
import app.util.HtmlUtils;

/**
 * Fragmento que muestra el contenido de la nota
 */

public class NoteContentFragment extends BaseFragment {

    //Objeto nota
    private Section nota;

    //Cuadros de texto
    private EditText editText_escribir_nota_titulo;
    private EditText editText_escribir_nota_contenido;

    /**
     * Guardar cambios realizados en la nota
     */
    private void saveNote(){
        //Si la nota es válida
        if (nota != null){

            //Cargar texto desde los cuadros
            nota.setTitle(editText_escribir_nota_titulo.getText().toString());
            // The body is stored as HTML so that styles added through TextStyleCallback survive
            // the save.
            nota.setSubtitle(HtmlUtils.toHtml(editText_escribir_nota_contenido.getText()));

            //Actualizar contenido en la base de datos
            if (getHostContext() != null){
                NotesDatabase notas_db = new NotesDatabase(getHostContext());
                notas_db.updateNote(nota);
                notas_db.close();
            }
        }
    }

    //Métodos del ciclo de vida del fragmento ------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The note id comes from a shared preference, not from fragment arguments. A missing key
        // gives -1.
        PreferencesHelper settings = new PreferencesHelper(getHostContext());

        //Id de la nota actual
        int id_nota_actual = settings.getInt("id_nota_actual", -1);

        //Cargar datos de la nota
        NotesDatabase notas_db = new NotesDatabase(getHostContext());
        // The note may be null when no note matches the id. In that case the boxes stay empty and
        // nothing is saved.
        nota = notas_db.getNoteById(id_nota_actual);
        notas_db.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_nota_contenido, container, false));

        editText_escribir_nota_titulo = (EditText)findViewById(R.id.EditText_nota_titulo);
        editText_escribir_nota_contenido = (EditText)findViewById(R.id.EditText_nota_contenido);

        //Si la nota es válida
        if (nota != null){
            //Asignar texto a los cuadros
            editText_escribir_nota_titulo.setText(nota.getTitle());
            // The stored HTML is parsed back into styled text, the same format saveNote writes.
            editText_escribir_nota_contenido.setText(HtmlUtils.fromHtml(nota.getSubtitle()));

            //Control de texto enriquecido
            editText_escribir_nota_contenido.setCustomSelectionActionModeCallback(new TextStyleCallback(editText_escribir_nota_contenido));
        }

        return getRootView();
    }

    @Override
    public void onPause() {
        //Guardar nota
        saveNote();
        super.onPause();
    }
}
