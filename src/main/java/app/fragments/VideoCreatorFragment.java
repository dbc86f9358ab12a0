/*
 * Lets the user pick a background video for the verse stored in preferences, then queues the video
 * build. onAttach creates the gallery store and lists the available video paths, and onCreateView
 * shows the stored verse as a bold citation followed by its text and wires the select button.
 * Picking in SelectVideoDialog reports an index into that path list. When the thumbnail for that
 * index decodes, the create button is enabled. Confirming its dialog saves the video name,
 * enqueues ProcesarVideoWorker through WorkManager and closes the activity. The path list and
 * store are shared between attach and the selection callback.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.video.ProcesarVideoWorker;

import java.util.ArrayList;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.dialogs.InfoDialog;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import render.AppPreferences;
import app.storage.VideoGalleryZip;
import app.util.HtmlUtils;
import dialogs.SelectVideoDialog;

public class VideoCreatorFragment extends BaseFragment {

    /**
     * Raw list of path strings, filled in onAttach and read by index in showSelectedVideo.
     */
    private ArrayList videoPaths;
    private VideoGalleryZip videoStore;

    // ================ CARGA DE LA PAGINA ================
    // Se encarga de cargar la lista de vídeos disponibles.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        videoStore = new VideoGalleryZip(getHostContext());
        // The list order must match the indexes SelectVideoDialog reports, because showSelectedVideo
        // uses the index straight into this list.
        videoPaths = videoStore.listVideos();
    }

    // ================ MANTENIMIENTO DE LA PÁGINA ================
    // Muestra la configuración del vídeo: la cita bíblica y el botón para elegir el vídeo de fondo.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_video_versiculo_configuracion, container, false));

        showVerseCitation();
        setupSelectButton();
        return getRootView();
    }

    // Muestra el versiculo que sera texto final.
    // Se encarga de: mostrar versiculo final
    private void showVerseCitation() {
        AppPreferences prefs = new AppPreferences(getHostContext());
        int bookId = prefs.getBibleId();
        // The preference values are used as stored: the Bible id selects the Book, and the book
        // index selects the Book2 inside it, whose name heads the citation.
        int chapterId = prefs.getBookIndex();
        int chapterNum = prefs.getChapter();
        String verseNum = prefs.getVerse();
        String verseText = prefs.getVerseText();

        Book book = BookCatalog.loadBook(getHostContext(), bookId);
        // If either lookup fails, the method returns before touching the text view, so the view
        // keeps whatever text the layout gives it.
        if (book == null) return;

        Book2 chapter = book.findChapter(getHostContext(), chapterId);
        if (chapter == null) return;

        TextView tvVerse = (TextView) findViewById(R.id.textView_video_versiculo_cita_biblica);
        // For a Book2 named N, chapter 3 and verse "16", this renders a bold "N 3:16", a line
        // break and then the verse text.
        tvVerse.setText(HtmlUtils.fromHtml("<B>" + chapter.getName() + " " + chapterNum + ":" + verseNum + "</B><BR>" + verseText));
    }

    private void setupSelectButton() {
        Button button = (Button) findViewById(R.id.button_select_video);
        // The shake animation starts as soon as the view is built, before any selection has been
        // made.
        button.startAnimation(AnimationUtils.loadAnimation(getHostContext(), R.anim.shake_zoom));
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A new dialog is built on each click, and the listener is set before open so the
                // chosen index reaches showSelectedVideo.
                SelectVideoDialog videoDialog = new SelectVideoDialog(getHostContext());
                videoDialog.setListener(new SelectVideoDialog.Listener() {
                    @Override public void onVideoSelected(int videoIndex) {
                        showSelectedVideo(videoIndex);
                    }
                });
                videoDialog.open();
            }
        });
    }

    private void showSelectedVideo(int videoIndex) {
        Button btnCreate = (Button) findViewById(R.id.button_create_video);
        // The cast is needed because the list is raw. An index beyond the list's size throws
        // IndexOutOfBoundsException.
        String videoPath = (String) videoPaths.get(videoIndex);
        Bitmap videoThumbnail = videoStore.decodeBitmap(videoPath);

        // A thumbnail that does not decode hides the create button, so only a video whose
        // thumbnail decodes can be created. Each new pick replaces the button's click listener, so
        // the most recent valid pick is the one used.
        if (videoThumbnail != null) {
            // The stored value is the name derived from the path, not the path itself; this name
            // is what createVideo saves.
            String videoName = videoStore.toVideoName(videoPath);
            ImageView ivSelected = (ImageView) findViewById(R.id.imageView_selected_video);
            ivSelected.setImageBitmap(videoThumbnail);
            btnCreate.setVisibility(View.VISIBLE);
            btnCreate.setEnabled(true);
            btnCreate.startAnimation(AnimationUtils.loadAnimation(getHostContext(), R.anim.shake_zoom));
            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    createVideo(videoName);
                }
            });
        } else {
            btnCreate.setVisibility(View.GONE);
        }
    }

    private void createVideo(final String selectedVideo) {
        final InfoDialog infoDialog = new InfoDialog(getHostContext());
        infoDialog.setTitle(getStringRes(R.string.crear_video));
        infoDialog.setContent(getStringRes(R.string.procesar_video));
        // The cancel action closes the dialog without saving or queuing anything.
        infoDialog.setCancelAction();
        infoDialog.setActionTwo(getStringRes(R.string.crear_video), R.drawable.icon_video_white, new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Guarda el vídeo elegido y encola el trabajo que procesa el vídeo.
                AppPreferences prefs = new AppPreferences(getHostContext());
                prefs.setVideoName(selectedVideo);
                // save is called before the request is enqueued, so the chosen name is already
                // written when the work is queued.
                prefs.save();
                // A OneTimeWorkRequest runs once, and WorkManager keeps it scheduled after the
                // activity is finished below.
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ProcesarVideoWorker.class).build();
                WorkManager.getInstance(getHostContext()).enqueue(request);

                infoDialog.dismissDialog();

                try {
                    // requireActivity throws IllegalStateException when the fragment is not
                    // attached. The catch prints that error instead of crashing, and by then the
                    // work has already been queued.
                    Activity activity = requireActivity();

                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });
        infoDialog.show();
    }
}
