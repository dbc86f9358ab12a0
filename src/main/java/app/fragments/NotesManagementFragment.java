/*
 * Shows the user's notes in a RecyclerView that can be reordered by dragging, and lets the user
 * create and delete notes or share one as a PDF. The notes list is loaded on attach and shared
 * with the adapter; a drag swaps entries in it, and the new order is saved when the drag ends.
 * After a note is created or deleted, reloadNotes and setupNotesList run one after the other to
 * rebuild the adapter and the drag helper. Selecting a note is passed to the host's NotesListener.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.lasantabiblia.R;

import app.bible.tools.PdfExporter;
import app.bible.tools.ReferencesView;
import app.database.NotesDatabase;
import app.dialogs.EditTextDialog;
import app.dialogs.InfoDialog;
import app.listeners.NotesListener;
import app.model.Section;
import app.storage.PdfDocumentContent;
import app.verse.ui.NotesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotesManagementFragment extends BaseFragment {
    /**
     * Untyped list loaded in onAttach, so it is ready before onCreateView; the adapter is given
     * this same list.
     */
    private ArrayList notes;
    private NotesAdapter adapter;
    private NotesListener listener;
    /**
     * Kept so the previous helper can be detached whenever the list is rebuilt.
     */
    private ItemTouchHelper touchHelper;

    private void setupNotesList() {
        // Crear el adaptador con el contenedor de notas
        adapter = new NotesAdapter(getHostContext(), notes, new NotesAdapter.Listener() {
            @Override
            public void onPdfRequested(Section note) {
                confirmCreatePdf(note);
            }

            @Override
            public void onNoteSelected(Section note) {
                // The listener is set in onAttach and is not checked for null here.
                listener.onNoteSelected(note);
            }

            @Override
            public void onDeleteRequested(Section note) {
                confirmDeleteNote(note);
            }
        });

        // Crear un LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());

        // Obtener el RecyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_gestion_notas);

        // Configurar el recycler view
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Establecer la acción a hacer cuando se arrastra una nota
        ItemTouchHelper.SimpleCallback touchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The list is swapped as well as the adapter, so notes stays in the order shown;
                // for example, dragging A over B in [A, B, C] gives [B, A, C].
                int posicionInicial = viewHolder.getAdapterPosition();
                int posicionFinal = target.getAdapterPosition();

                Collections.swap(notes, posicionInicial, posicionFinal);
                adapter.moveItem(posicionInicial, posicionFinal);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int value) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int value) {
                // Guardar el orden de las notas
                if (value == 0) {
                    saveNotes();
                }
            }
        };

        // Opcion para reordenar las notas
        if (touchHelper != null) {
            // Detaching the old helper keeps a rebuilt list from having two drag helpers on the
            // same RecyclerView.
            touchHelper.attachToRecyclerView(null);
        }
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        // Situar el recycler en la posicion indicada por el adaptador
        int i = adapter.getCurrentPosition();
        recyclerView.scrollToPosition(i);
    }

    private void sharePdf(Section note) {
        // Below API level 23 nothing happens, and no message is shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Crear un pdf de la nota
                PdfExporter pdfView = new ReferencesView(getHostContext(), note);
                pdfView.export();

                // Si ha habido algún error, no continuar
                if (!pdfView.isSuccess()) {
                    // When the export fails, the method returns without a message.
                    return;
                }

                // Obtener el archivo pdf para generar la uri que se pasa al action send
                PdfDocumentContent pdf = new PdfDocumentContent(getHostContext());

                // The shared file must exist after export; if not, an error toast is shown instead
                // of the share sheet.
                if(pdf.exists()) {
                    // Crear una URI para compartir el archivo
                    String authority = "com.telrazo.lasantabiblia.fileProvider";
                    Uri pdfUri = FileProvider.getUriForFile(getHostContext(), authority, pdf);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "PDF: " + note.getDisplayTitle());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, note.getDisplayTitle());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);

                    Intent chooser = Intent.createChooser(shareIntent, "PDF");
                    // Grants read access to every app that can handle the chooser, so whichever
                    // target is picked can open the content URI.
                    List<ResolveInfo> resInfoList = getHostContext().getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getHostContext().grantUriPermission(packageName, pdfUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivity(chooser);
                }
                else {
                    showMessageRes(R.string.error_crear_pdf);
                }
            } catch(Exception e) {
                // Any exception during export or sharing ends in a generic error toast.
                showMessageRes(R.string.error_inesperado);
            }
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                // Casts the host context to an Activity to find the focused view; if nothing has
                // focus, an unattached View is used instead. Any exception, such as a failed cast,
                // is only printed.
                View view = ((Activity)getHostContext()).getCurrentFocus();
                if (view == null) {
                    view = new View(getHostContext());
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmDeleteNote(Section note) {
        final InfoDialog dialog = new InfoDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.borrar_nota));
        dialog.setContent(getStringRes(R.string.borrar_nota_confirmacion) + " '<B>" + note.getDisplayTitle() + "</B>'?");
        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.borrar), R.drawable.icon_borrar_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
                // The adapter still holds the old list, so the notes are reloaded and the adapter
                // and drag helper are rebuilt.
                notesDbHelper.deleteNote(note);
                notesDbHelper.close();
                reloadNotes();
                setupNotesList();
                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    private void showNewNoteDialog() {
        // Mostrar dialogo para crear una nueva nota
        final EditTextDialog dialog = new EditTextDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.nueva_nota));
        dialog.setInformation(getStringRes(R.string.introduzca_titulo_nota));
        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.crear_nota), R.drawable.icon_nuevo_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear una nueva nota en la base de datos
                NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
                // Stores the title typed in the dialog, with an empty string as the second value.
                notesDbHelper.insertNote(dialog.getText2(), "");
                notesDbHelper.close();

                // Actualizar la lista
                reloadNotes();
                setupNotesList();

                // Hides the keyboard that the text field brought up before the dialog closes.
                hideKeyboard();
                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    private void confirmCreatePdf(Section note) {
        final InfoDialog dialog = new InfoDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.crear_pdf));
        dialog.setContent(getStringRes(R.string.pregunta_nota_pdf));
        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.crear_pdf), R.drawable.icon_pdf_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePdf(note);
                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    private void reloadNotes() {
        // Cargar las notas desde la base de datos
        NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
        // Replaces the list reference; adapters built earlier keep the old list, so a call to
        // setupNotesList must follow.
        notes = notesDbHelper.getNotes();
        notesDbHelper.close();
    }

    private void saveNotes() {
        NotesDatabase notesDbHelper = new NotesDatabase(getHostContext());
        // Saves the notes' current order, after the swaps made while dragging.
        notesDbHelper.updateNotePositions(notes);
        notesDbHelper.close();
    }

    private void setupNewNoteButton() {
        LinearLayout crearNotaBoton = (LinearLayout) findViewById(R.id.linearLayout_crear_nota);
        crearNotaBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewNoteDialog();
            }
        });
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement NotesListener; notes are loaded here so setupNotesList has data
        // when the view is created.
        listener = (NotesListener)context;
        reloadNotes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_gestion_notas, container, false));
        setupNotesList();
        setupNewNoteButton();
        return getRootView();
    }
}
