/*
 * Lets the user choose an audio Bible version and a range running from a start book and chapter to
 * an end book and chapter, then plays each chapter of that range in turn. The spinners form a
 * cascade: a version fills the start books, a start book fills its chapters, a start chapter fills
 * the end books, an end book fills the end chapters, and an end chapter builds the track list and
 * wires the play buttons. Playback runs through an AudioPlayer that reports back through the
 * AudioListener callbacks here, and onCompleted moves to the next track. A track whose file is not
 * on the device is downloaded through a dialog before it plays. When the launching intent carries
 * a version, book and chapter, pendingSelection makes the first pass of the cascade preselect
 * them.
 */
package com.telrazo.lasantabiblia.activities;

import app.listeners.AudioListener;
import app.listeners.DownloadListener;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.dialogs.HighlightDialog;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.network.AudioPlayer;
import app.storage.AudioFile;
import app.storage.DownloadableFile;
import app.util.AndroidUtils;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.servicios.ReproductorBibliaService;

import java.util.ArrayList;

public class AudioBibliaActivity extends BaseActivity implements AudioListener {
    private AudioPlayer player;
    /**
     * seeking is true only while the user drags the seek bar. pendingSelection is set only in
     * onCreate, when the intent holds all three ids, and is cleared once the start chapter has
     * been preselected.
     */
    private boolean seeking, pendingSelection = false;
    /**
     * seekPosition holds the dragged progress until the finger lifts; versionId, bookId and
     * chapterId are the intent ids used for the preselection.
     */
    private int seekPosition, versionId, bookId, chapterId;
    private SeekBar seekBar;
    private TextView currentTimeText, totalTimeText;
    private ImageButton playButton, pauseButton, stopButton;
    private Spinner versionSpinner, startBookSpinner, startChapterSpinner, endBookSpinner, endChapterSpinner;
    /**
     * Replaced in onCreate by loadAudioVersions. A position in versionSpinner is an index into
     * this list.
     */
    private ArrayList versions = new ArrayList();
    /**
     * One AudioFile per chapter of the chosen range, rebuilt by setupPlaybackButtons; trackIndex
     * points at the track that is playing or downloading.
     */
    private final ArrayList tracks = new ArrayList();
    private int trackIndex = 0;

    /**
     * While the user drags, progress changes are only recorded, and the player seeks once, when
     * the finger lifts. Because updateSeekBar also skips updates while seeking, playback progress
     * never pulls the thumb away from the finger.
     */
    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seeking) {
                    seekPosition = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekPosition = seekBar.getProgress();
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress uses the same units as the duration that the player passes to
                // onPlaybackProgress, because updateSeekBar sets the bar's max to that duration.
                player.seekTo(seekPosition);
                seeking = false;
                seekPosition = 0;
            }
        });
    }

    /**
     * Leaves the current selection as it is when the adapter is empty or the position is past its
     * last item.
     */
    private void selectSpinnerItem(Spinner spinner, int position) {
        int count = spinner.getAdapter().getCount();
        if (count > 0 && position<count) {
            spinner.setSelection(position);
        }
    }

    /**
     * Both progress and max are refreshed on every tick, so the bar follows a change of track
     * length.
     */
    private void updateSeekBar(int position, int duration) {
        if (!seeking) {
            seekBar.setProgress(position);
            seekBar.setMax(duration);
        }
    }

    private void updateTimeLabels(int position, int duration) {
        String formattedPosition = formatTime(position);
        String formattedDuration = formatTime(duration);
        currentTimeText.setText(formattedPosition);
        totalTimeText.setText(formattedDuration);
    }

    private void stopPlayback() {
        player.release();
    }

    /**
     * Precondition: tracks is non-empty and trackIndex is in range, otherwise get throws
     * IndexOutOfBoundsException. A file already on the device plays at once; any other file is
     * handed to a download dialog, and it plays from onSuccess.
     */
    private void playCurrentTrack() {
        AudioFile audioFile = (AudioFile) tracks.get(trackIndex);
        if (audioFile.exists()) {
            player.setAudioFile(audioFile);
            player.play();
        } else {
            // The chapter audio is not on the device yet: download it first, then play it
            HighlightDialog dialog = new HighlightDialog(this, audioFile, new DownloadListener() {
                @Override
                public void onError(DownloadableFile file, int errorCode) {
                    // The player is released on both error and cancel. Nothing here advances
                    // trackIndex, so the remaining chapters of the range are not played.
                    stopPlayback();
                    showMessage(getString(R.string.descarga_error));
                }

                @Override
                public void onProgress(DownloadableFile file, int progress) {
                }

                @Override
                public void onSuccess(DownloadableFile file) {
                    // The instanceof check guards the cast, and the player is given the file that
                    // the download returned.
                    if (file instanceof AudioFile) {
                        AudioFile currentAudio = (AudioFile) file;
                        player.setAudioFile(currentAudio);
                        player.play();
                    }
                }

                @Override
                public void onCancelled(DownloadableFile file) {
                    stopPlayback();
                    showSnackbar(getString(R.string.descarga_cancelada_usuario), 3500);
                }
            });
            dialog.setDialogTitle(getString(R.string.descargando) + " AUDIO");
            // The heading uses the timing's book name when it is set, and the generic chapter word
            // otherwise. Either one is followed by audioFile.getVerse() and the shared download
            // information text.
            Book2 timing = audioFile.getTiming();
            String message = timing != null ?
                    "<BIG><B>" + timing.getName() + " " + audioFile.getVerse() + "</B></BIG><BR><BR>" +
                            getString(R.string.catalogo_descarga_titulo_informacion) :
                    "<BIG><B>" + getString(R.string.capitulo) + " " + audioFile.getVerse() + "</B></BIG><BR><BR>" +
                            getString(R.string.catalogo_descarga_titulo_informacion);
            dialog.setMessage(message);
            dialog.showEditDialog();
        }
    }

    private void setActionBarTitle(String title, String subtitle) {
        TextView titleView = (TextView) findViewById(R.id.action_bar_titulo_audio_biblia);
        TextView subtitleView = (TextView) findViewById(R.id.action_bar_subtitulo_audio_biblia);
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    /**
     * Rebuilds tracks for the whole range, walking every book id between the start and end books.
     * Ids for which findChapter returns null are skipped. Example: a start book with chapters 1 to
     * 50 from chapter 48, and the next book to chapter 3, gives chapters 48, 49 and 50 then 1, 2
     * and 3, so the button reads six chapters.
     */
    private void setupPlaybackButtons(Book book, Book2 startBook, int startChapter, Book2 endBook, int endChapter) {
        tracks.clear();
        // One track per chapter, from the start chapter of the first book to the end chapter of the last book
        for (int i = startBook.getBookId(); i <= endBook.getBookId(); i++) {
            Book2 chapterInfo = book.findChapter(this, i);
            if (chapterInfo != null) {
                // Only the start book begins at the chosen chapter and only the end book stops at
                // the chosen chapter. When both are the same book, both bounds apply.
                int first = (chapterInfo.getBookId() == startBook.getBookId()) ? startChapter : chapterInfo.getFirstChapter();
                int last = (chapterInfo.getBookId() == endBook.getBookId()) ? endChapter : chapterInfo.getLastChapter();
                for (int j = first; j <= last; j++) {
                    AudioFile audio = new AudioFile(this, book, chapterInfo.getBookId(), j);
                    audio.setTiming(chapterInfo);
                    tracks.add(audio);
                }
            }
        }
        Button playAllButton = (Button) findViewById(R.id.btn_play_audiobiblia);
        playAllButton.setText(getText(R.string.reproducir) + " " + tracks.size() + " " + getString(R.string.capitulos));
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play-all always restarts from the first chapter of the range.
                trackIndex = 0;
                playCurrentTrack();
            }
        });

        // Final copies captured by the notification button's listener below.
        final Book book2 = book;
        final Book2 startBook2 = startBook;
        final int startChapter2 = startChapter;
        final Book2 endBook2 = endBook;
        final int endChapter2 = endChapter;

        Button notificationPlayButton = (Button) findViewById(R.id.btn_play_audiobiblia_notification);
        // The notification player is offered only on Lollipop (API 21) and above; below that the
        // button is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationPlayButton.setText(getString(R.string.reproductor_notificacion));
            notificationPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The range is handed to ReproductorBibliaService with the action "INICIAR"
                    // and this activity closes; onDestroy then releases its own player. With
                    // notifications off, the user only sees a message.
                    if (AndroidUtils.areNotificationsEnabled(getApplicationContext())) {
                        Intent serviceIntent = new Intent(getApplicationContext(), ReproductorBibliaService.class);
                        serviceIntent.setAction("INICIAR");
                        serviceIntent.putExtra("id_biblia", book2.getBookId());
                        serviceIntent.putExtra("id_libro_ini", startBook2.getBookId());
                        serviceIntent.putExtra("capitulo_ini", startChapter2);
                        serviceIntent.putExtra("id_libro_fin", endBook2.getBookId());
                        serviceIntent.putExtra("capitulo_fin", endChapter2);
                        startService(serviceIntent);
                        finish();
                    } else {
                        showMessage(getString(R.string.notificaciones_no_activadas));
                    }
                }
            });
        } else {
            notificationPlayButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the end book is the start book, the choices begin at startChapter so the range cannot
     * run backwards. Example: start chapter 5 in a book whose last chapter is 10 gives the entries
     * 5 to 10. For any other end book the choices begin at that book's first chapter.
     */
    private void populateEndChapters(Book book, Book2 startBook, int startChapter, Book2 endBook) {
        final ArrayList endChaptersIds = new ArrayList();
        ArrayList endChaptersList = new ArrayList();
        int start = (startBook.getBookId() == endBook.getBookId()) ? startChapter : endBook.getFirstChapter();
        for (int i = start; i <= endBook.getLastChapter(); i++) {
            endChaptersList.add(getString(R.string.capitulo_acortado) + " " + i);
            endChaptersIds.add(i);
        }
        final ArrayAdapter endChapterAdapter = new ArrayAdapter(this, R.layout.elemento_spinner_simple, endChaptersList);
        endChapterAdapter.setDropDownViewResource(R.layout.elemento_spinner_lista);
        endChapterSpinner.setAdapter(endChapterAdapter);

        final Book book2 = book;
        final Book2 startBook2 = startBook;
        final int startChapter2 = startChapter;
        final Book2 endBook2 = endBook;

        endChapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // Each end-chapter selection rebuilds the track list and the buttons for the full
                // range chosen so far.
                setupPlaybackButtons(book2, startBook2, startChapter2, endBook2, ((Integer) endChaptersIds.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    /**
     * Fills the start-chapter spinner for one book and, on the first pass, preselects chapterId.
     * pendingSelection is cleared here, so later user changes higher up the cascade no longer jump
     * back to the intent's ids.
     */
    private void populateStartChapters(Book book, Book2 chapterInfo) {
        final ArrayList startChaptersIds = new ArrayList();
        ArrayList startChapterList = new ArrayList();
        int defaultIndex = 0;
        for (int i = chapterInfo.getFirstChapter(); i <= chapterInfo.getLastChapter(); i++) {
            startChaptersIds.add(i);
            startChapterList.add(getString(R.string.capitulo_acortado) + " " + i);
            // If chapterId is not in this book's range, defaultIndex stays 0 and the first chapter
            // is selected.
            if (pendingSelection && i == chapterId) {
                defaultIndex = startChapterList.size() - 1;
            }
        }
        final ArrayAdapter startChapterAdapter = new ArrayAdapter(this, R.layout.elemento_spinner_simple, startChapterList);
        startChapterAdapter.setDropDownViewResource(R.layout.elemento_spinner_lista);
        startChapterSpinner.setAdapter(startChapterAdapter);
        if (pendingSelection) {
            selectSpinnerItem(startChapterSpinner, defaultIndex);
            pendingSelection = false;
        }

        final Book book2 = book;
        final Book2 chapterInfo2 = chapterInfo;

        startChapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // Choosing a start chapter refills the end books, which in turn refill the end
                // chapters, so the later stages always match the new start.
                populateEndBooks(book2, chapterInfo2, ((Integer) startChaptersIds.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    /**
     * End books are those whose id is not below the start book's id and for which the version has
     * a testament. They keep the order in which getChapters returns them.
     */
    private void populateEndBooks(Book book, Book2 startBook, int startChapter) {
        ArrayList allBooks = book.getChapters(this);
        final ArrayList endBooks = new ArrayList();
        ArrayList bookNames = new ArrayList();
        for (int i = 0; i < allBooks.size(); i++) {
            Book2 candidate = (Book2) allBooks.get(i);
            if (candidate.getBookId() >= startBook.getBookId() && book.hasTestamentFor(candidate.getBookId())) {
                endBooks.add(candidate);
                bookNames.add(candidate.getName());
            }
        }
        final ArrayAdapter endBookAdapter = new ArrayAdapter(this, R.layout.elemento_spinner_simple, bookNames);
        endBookAdapter.setDropDownViewResource(R.layout.elemento_spinner_lista);
        endBookSpinner.setAdapter(endBookAdapter);

        final Book book2 = book;
        final Book2 startBook2 = startBook;
        final int startChapter2 = startChapter;

        endBookSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                populateEndChapters(book2, startBook2, startChapter2, ((Book2) endBooks.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    /**
     * Offers only books for which the version has a testament. The flag is not cleared here, so
     * populateStartChapters can still preselect the chapter.
     */
    private void populateStartBooks(Book book) {
        ArrayList allBooks = book.getChapters(this);
        final ArrayList startBooks = new ArrayList();
        ArrayList bookNames = new ArrayList();
        int defaultIndex = 0;
        for (int i = 0; i < allBooks.size(); i++) {
            Book2 candidate = (Book2) allBooks.get(i);
            if (book.hasTestamentFor(candidate.getBookId())) {
                startBooks.add(candidate);
                bookNames.add(candidate.getName());
                if (pendingSelection && candidate.getBookId() == bookId) {
                    defaultIndex = startBooks.size() - 1;
                }
            }
        }
        final ArrayAdapter startBookAdapter = new ArrayAdapter(this, R.layout.elemento_spinner_simple, bookNames);
        startBookAdapter.setDropDownViewResource(R.layout.elemento_spinner_lista);
        startBookSpinner.setAdapter(startBookAdapter);
        if (pendingSelection) {
            selectSpinnerItem(startBookSpinner, defaultIndex);
        }

        final Book book2 = book;
        startBookSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                populateStartChapters(book2, ((Book2) startBooks.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    /**
     * Titles are added in the same order as versions, so a spinner position maps directly to a
     * Book. Without a matching versionId the first version stays selected.
     */
    private void populateVersions() {
        ArrayList versionTitles = new ArrayList();
        int defaultIndex = 0;
        for (int i = 0; i < versions.size(); i++) {
            versionTitles.add(((Book) versions.get(i)).getTitle());
            if (pendingSelection && ((Book) versions.get(i)).getBookId() == versionId) {
                defaultIndex = i;
            }
        }
        final ArrayAdapter versionAdapter = new ArrayAdapter(this, R.layout.elemento_spinner_simple, versionTitles);
        versionAdapter.setDropDownViewResource(R.layout.elemento_spinner_lista);
        versionSpinner.setAdapter(versionAdapter);
        if (pendingSelection) {
            selectSpinnerItem(versionSpinner, defaultIndex);
        }
        versionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                populateStartBooks(((Book) versions.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
    }

    /**
     * Keeps only the catalog books that have either the old or the new testament flag set.
     */
    private ArrayList loadAudioVersions() {
        ArrayList audioVersions = new ArrayList();
        BookCatalog catalog = new BookCatalog(this);
        ArrayList catalogBooks = catalog.getBooks();
        for (int i = 0; i < catalogBooks.size(); i++) {
            if (((Book) catalogBooks.get(i)).getOldTestament() || ((Book) catalogBooks.get(i)).getNewTestament()) {
                audioVersions.add(catalogBooks.get(i));
            }
        }
        return audioVersions;
    }

    /**
     * Example: 125000 ms is 125 s, which gives 2 min 5 s and "02:05". Minutes are not wrapped into
     * hours, so 3725000 ms shows as "62:05".
     */
    private String formatTime(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return AndroidUtils.twoDigits(minutes) + ":" + AndroidUtils.twoDigits(seconds);
    }

    /**
     * Resets the three button icons, then plays the next track if there is one. After the last
     * track, trackIndex stays on that track.
     */
    @Override
    public void onCompleted() {
        playButton.setBackgroundResource(R.drawable.pl_play);
        pauseButton.setBackgroundResource(R.drawable.pl_pause);
        stopButton.setBackgroundResource(R.drawable.pl_stop);
        if (trackIndex + 1 < tracks.size()) {
            trackIndex++;
            playCurrentTrack();
        }
    }

    @Override
    public void onPaused(int position) {
        playButton.setBackgroundResource(R.drawable.pl_play);
        pauseButton.setBackgroundResource(R.drawable.pl_pause_activated);
        stopButton.setBackgroundResource(R.drawable.pl_stop);
    }

    /**
     * Sets both time labels and the seek bar back to zero.
     */
    @Override
    public void onReleased() {
        playButton.setBackgroundResource(R.drawable.pl_play);
        pauseButton.setBackgroundResource(R.drawable.pl_pause);
        stopButton.setBackgroundResource(R.drawable.pl_stop);
        updateTimeLabels(0, 0);
        updateSeekBar(0, 0);
    }

    @Override
    public void onPlaybackProgress(int position, int duration) {
        updateTimeLabels(position, duration);
        updateSeekBar(position, duration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithRoot(R.layout.activity_audio_biblias, R.id.LinearLayout_audiobiblias);
        Bundle intentExtras = getIntent().getExtras();
        // All three extras are required. If any one is missing, no preselection happens and every
        // spinner starts at its first entry.
        if (intentExtras != null && intentExtras.containsKey("id_biblia") && intentExtras.containsKey("id_libro") && intentExtras.containsKey("capitulo")) {
            versionId = intentExtras.getInt("id_biblia");
            bookId = intentExtras.getInt("id_libro");
            chapterId = intentExtras.getInt("capitulo");
            pendingSelection = true;
        }
        seekBar = (SeekBar) findViewById(R.id.seekBar_audio_biblia);
        currentTimeText = (TextView) findViewById(R.id.TextView_reproductor_tiempo_actual_audiobiblia);
        totalTimeText = (TextView) findViewById(R.id.TextView_reproductor_tiempo_total_audiobiblia);
        playButton = (ImageButton) findViewById(R.id.reproductor_ab_play);
        pauseButton = (ImageButton) findViewById(R.id.reproductor_ab_pause);
        stopButton = (ImageButton) findViewById(R.id.reproductor_ab_stop);
        versionSpinner = (Spinner) findViewById(R.id.spinner_versiones_biblia);
        startBookSpinner = (Spinner) findViewById(R.id.spinner_libro_inicial);
        startChapterSpinner = (Spinner) findViewById(R.id.spinner_capitulo_inicial);
        endBookSpinner = (Spinner) findViewById(R.id.spinner_libro_final);
        endChapterSpinner = (Spinner) findViewById(R.id.spinner_capitulo_final);
        setupSeekBar();
        versions = loadAudioVersions();
        // With no audio versions the activity closes at once and player stays null, which
        // onDestroy checks for.
        if (versions.size() != 0) {
            setActionBarTitle(getString(R.string.main_menu_audio_biblia), getString(R.string.main_menu_audio_biblia_descripcion));
            // The player is created and started before populateVersions, so it already exists when
            // the cascade wires the play buttons.
            player = new AudioPlayer(this, this);
            player.start();
            populateVersions();
        } else {
            finish();
        }
        ImageView backButton = (ImageView) findViewById(R.id.actionbar_audio_biblia_back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            stopPlayback();
            player.cancel();
        }
        super.onDestroy();
    }

    /**
     * The one pause button toggles: it resumes when the player says it can resume, and pauses
     * otherwise.
     */
    public void onReproductorPause(View v) {
        if (player.isResumable()) {
            player.resume();
        } else {
            player.pause();
        }
    }

    public void onReproductorPlay(View v) {
        player.play();
    }

    public void onReproductorStop(View v) {
        stopPlayback();
    }

    @Override
    public void onResumed() {
        playButton.setBackgroundResource(R.drawable.pl_play_activated);
        pauseButton.setBackgroundResource(R.drawable.pl_pause);
        stopButton.setBackgroundResource(R.drawable.pl_stop);
    }

    /**
     * Shows the book name and getVerse() of tracks[trackIndex], or empty text when the track has
     * no timing.
     */
    @Override
    public void onStarted(int duration) {
        playButton.setBackgroundResource(R.drawable.pl_play_activated);
        pauseButton.setBackgroundResource(R.drawable.pl_pause);
        stopButton.setBackgroundResource(R.drawable.pl_stop);
        updateTimeLabels(0, duration);
        updateSeekBar(0, duration);
        TextView infoText = (TextView) findViewById(R.id.TextView_reproductor_informacion_audiobiblia);
        AudioFile currentAudio = (AudioFile) tracks.get(trackIndex);
        Book2 timing = currentAudio.getTiming();
        infoText.setText((timing != null) ? (timing.getName() + " " + currentAudio.getVerse()) : "");
    }
}
