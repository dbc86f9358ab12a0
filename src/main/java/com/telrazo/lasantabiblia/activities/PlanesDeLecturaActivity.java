/*
 * Drives a reading-plan screen: a calendar of days, the list of readings for the selected day, a
 * bottom sheet showing a chapter's verses, and an audio player for chapter recordings. The current
 * plan (a Bundle from ReadingPlanDbHelper) and the current Bible (a Book) are loaded in onCreate
 * from stored preferences and swapped by the option dialogs, each swap rebuilding the day's list.
 * The calendar and reading adapters call back through ReadingPlanListener to select days, mark
 * them read, open chapters or play them. AudioPlayer reports playback through the AudioListener
 * callbacks, which update the buttons, time labels and seek bar.
 */
package com.telrazo.lasantabiblia.activities;

import app.listeners.AudioListener;
import app.listeners.DownloadListener;
import app.ui.ReadingPlanListener;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapters.ReadingPlanReadingAdapter;
import app.network.AudioPlayer;
import app.database.ReadingPlanDbHelper;
import app.dialogs.HighlightDialog;
import app.dialogs.InfoDialog;
import app.dialogs.ListDialog;
import app.model.Book2;
import app.model.Book;
import app.model.BookCatalog;
import app.model.Location2;
import app.storage.AudioFile;
import app.storage.DownloadableFile;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ui.adapter2.CalendarAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements both listener interfaces so the calendar/reading adapters and the audio player all
 * report back to this one activity, which owns the shared plan, book and player state.
 */
public class PlanesDeLecturaActivity extends BaseActivity implements ReadingPlanListener,
        AudioListener {

    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    /**
     * True only while the user is dragging the seek bar; it stops playback progress updates from
     * moving the thumb under the user's finger.
     */
    private boolean seeking;
    /**
     * Position in milliseconds chosen by the drag, applied to the player only when the drag ends.
     */
    private int seekPosition;

    /**
     * Sets the day of the year on a Calendar for the current year, so the year shown is always the
     * current one. For example, day 32 gives date 1 and month index 1, which becomes month 2 here
     * because Calendar months are zero-based.
     */
    private String formatDate(int dayOfYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // Stays empty if the month is outside 1 to 12, which Calendar never returns after the +1.
        String monthName = "";
        switch (month) {
            case 1:
                monthName = getString(R.string.mes_01);
                break;
            case 2:
                monthName = getString(R.string.mes_02);
                break;
            case 3:
                monthName = getString(R.string.mes_03);
                break;
            case 4:
                monthName = getString(R.string.mes_04);
                break;
            case 5:
                monthName = getString(R.string.mes_05);
                break;
            case 6:
                monthName = getString(R.string.mes_06);
                break;
            case 7:
                monthName = getString(R.string.mes_07);
                break;
            case 8:
                monthName = getString(R.string.mes_08);
                break;
            case 9:
                monthName = getString(R.string.mes_09);
                break;
            case 10:
                monthName = getString(R.string.mes_10);
                break;
            case 11:
                monthName = getString(R.string.mes_11);
                break;
            case 12:
                monthName = getString(R.string.mes_12);
                break;
        }
        // Date layout depends on the device language
        String formatted = "";
        if (getString(R.string.idioma_dispositivo).equals("es")) {
            formatted = day + " de " + monthName + " de " + year;
        } else if (getString(R.string.idioma_dispositivo).equals("en")) {
            formatted = monthName + " " + day + ", " + year;
        } else if (getString(R.string.idioma_dispositivo).equals("fr")) {
            formatted = day + " " + monthName + " " + year;
        } else if (getString(R.string.idioma_dispositivo).equals("ca")) {
            formatted = day + " " + monthName + " de " + year;
        } else {
            // Any language other than the four listed falls back to "day month, year".
            formatted = day + " " + monthName + ", " + year;
        }
        return formatted;
    }

    /**
     * Recreated by loadDay each time the day, plan or Bible changes; onCompleted uses it to move
     * on to the next chapter.
     */
    private ReadingPlanReadingAdapter readingAdapter;

    private CalendarAdapter calendarAdapter;

    /**
     * Current plan's record; the code reads the keys ID_PLAN_LECTURA, TITULO and DESCRIPCION from
     * it.
     */
    private Bundle planData;

    /**
     * Bible version used to load chapter text and to locate audio files.
     */
    private Book book;

    private ReadingPlanDbHelper dbHelper;

    private AudioPlayer audioPlayer;

    /**
     * Keeps only the catalog books whose getOldTestament and getNewTestament both return true; an
     * empty result makes onCreate close the activity.
     */
    private ArrayList getBooksWithAudio() {
        ArrayList arraylist = new ArrayList();
        BookCatalog catalog = new BookCatalog(this);
        ArrayList books = catalog.getBooks();
        for (int i = 0; i < books.size(); i++) {
            Book loading_book = (Book) books.get(i);
            if (loading_book.getOldTestament()) {
                if (loading_book.getNewTestament()) {
                    arraylist.add(loading_book);
                }
            }
        }
        return arraylist;
    }

    /**
     * Minutes are not wrapped at 60, so an hour shows as 60 minutes. For example, 125000 ms gives
     * 125000 / 60000 = 2 minutes and 125000 / 1000 % 60 = 5 seconds, each part then passed through
     * AndroidUtils.twoDigits.
     */
    private String formatTime(int milliseconds) {
        int minutes = (milliseconds / 60000);
        int seconds = (milliseconds / 1000 % 60);
        return AndroidUtils.twoDigits(minutes) + ":" + AndroidUtils.twoDigits(seconds);
    }

    private void setUpSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks before clearing the flag so the stored drag position is used, then lets
                // playback progress drive the bar again.
                audioPlayer.seekTo(seekPosition);
                seeking = false;
                seekPosition = 0;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                // Seeds the position with the current progress so a tap without movement seeks to
                // where the thumb already is.
                seekPosition = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seeking) {
                    seekPosition = progress;
                }
            }
        });
    }

    /**
     * Skipped during a drag; both progress and max are in the same millisecond units the player
     * reports.
     */
    private void updateSeekBar(int progress, int duration) {
        if (!seeking) {
            seekBar.setProgress(progress);
            seekBar.setMax(duration);
        }
    }

    private void updateTimeLabels(int progress, int duration) {
        String currentTime = formatTime(progress);
        String totalTime = formatTime(duration);
        currentTimeView.setText(currentTime);
        totalTimeView.setText(totalTime);
    }

    private void openDrawer() {
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout_planes_lectura);
        drawer.openDrawer(GravityCompat.START);
    }

    private void setUpMenuButton() {
        ((ImageView)findViewById(R.id.action_bar_menu_button_planes_lectura))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openDrawer();
                    }
                });
    }

    private void setUpOptionsButton() {
        ((ImageView)findViewById(R.id.action_bar_options_planes_lectura))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showOptionsDialog();
                    }
                });
    }

    /**
     * Writes the flag, then reloads every completed flag for the plan from the database rather
     * than patching the adapter, so the calendar mirrors what is stored.
     */
    private void markDayCompleted(int dayOfYear, boolean isChecked) {
        dbHelper.setDayCompleted(planData.getInt("ID_PLAN_LECTURA"), dayOfYear, isChecked);
        calendarAdapter.setCompletedDays(dbHelper.getCompletedFlags(planData.getInt("ID_PLAN_LECTURA")));
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Collapses the bottom sheet first; openChapter expands it afterwards. The text is built as
     * HTML: a bold, large heading of book name and chapter, then each verse range as a small
     * superscript followed by its text, converted with HtmlUtils.fromHtml.
     */
    private void showChapter(int bookNumber, int chapter) {
        setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        ArrayList<Location2> locs = book.loadChapterLines(this, bookNumber, chapter);
        Book2 bibleBook = book.findChapter(this, bookNumber);
        StringBuilder html = new StringBuilder();
        // If the book number is not found, both text views keep whatever they showed before.
        if (bibleBook != null) {
            html.append("<BIG><B>")
                    .append(bibleBook.getName())
                    .append(" ")
                    .append(chapter)
                    .append("</B></BIG>");
            for (Location2 loc : locs) {
                html.append("<BR><SMALL><BR></SMALL>")
                        .append("<SUP><SMALL><SMALL>")
                        .append(loc.getIdRange())
                        .append("</SMALL></SMALL></SUP> ")
                        .append(loc.getText());
            }
            html.append("<BR>");
            ((TextView) findViewById(R.id.TextView_contenido_capitulo))
                    .setText(HtmlUtils.fromHtml(html.toString()));
            ((TextView) findViewById(R.id.TextView_reproductor_informacion_planes_lectura))
                    .setText(bibleBook.getName() + " " + chapter);
        }
    }

    /**
     * Releasing rather than pausing, so a later play has to start over; the null check covers a
     * player that was never created when onCreate finished early.
     */
    private void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    /**
     * Marks today as selected and opens the current month's group, which assumes calendar groups
     * are ordered by zero-based month.
     */
    private void setUpCalendar() {
        ExpandableListView calendar = (ExpandableListView)
                findViewById(R.id.ExpandableListView_planes_calendario);
        calendarAdapter = new CalendarAdapter(this);
        calendarAdapter.setSelectedDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        calendarAdapter.setCompletedDays(dbHelper.getCompletedFlags(planData.getInt("ID_PLAN_LECTURA")));
        calendar.setAdapter(calendarAdapter);
        calendar.expandGroup(Calendar.getInstance().get(Calendar.MONTH));
    }

    /**
     * Reads the readings stored for this plan and day, using the current book, and sets the
     * subtitle to the formatted date of that day.
     */
    private void loadDay(int dayOfYear) {
        ArrayList plan_content = dbHelper.getDayReadings(
                planData.getInt("ID_PLAN_LECTURA"), dayOfYear);
        ListView plan_content_view = (ListView) findViewById(R.id.ListView_plan_lectura);
        readingAdapter = new ReadingPlanReadingAdapter(this, book, plan_content);
        plan_content_view.setAdapter(readingAdapter);
        setTitles(getString(R.string.plan_de_lectura) + " - " + planData.getString(
                "TITULO"), formatDate(dayOfYear));
    }

    /**
     * Asks for confirmation before resetting the plan; only the second action wipes progress,
     * after which the calendar's completed flags are reloaded from the database.
     */
    private void confirmInitPlan() {
        final InfoDialog dialog = new InfoDialog(this);
        dialog.setTitle(getString(R.string.inicializar_plan_lectura));
        String message = getString(R.string.inicializar_plan_informacion_1) + " '<B>" +
                this.planData.getString("TITULO") + "</B>'.<BR><BR>" +
                getString(R.string.inicializar_plan_informacion_2) +
                "<BR><BR><B>" +
                getString(R.string.inicializar_plan_informacion_3) +
                "</B>";
        dialog.setContent(message);
        dialog.setCancelAction();
        dialog.setActionTwo(getString(R.string.inicializar_plan_lectura),
                R.drawable.icon_actualizar_white, new View.OnClickListener() {
                    public void onClick(View v) {
                        dbHelper.resetPlan(planData.getInt(
                                "ID_PLAN_LECTURA"));
                        calendarAdapter.setCompletedDays(dbHelper.getCompletedFlags(
                                planData.getInt("ID_PLAN_LECTURA")));
                        calendarAdapter.notifyDataSetChanged();
                        showMessage(getString(R.string.accion_realizada));
                        dialog.dismissDialog();
                    }
                });
        dialog.show();
    }

    private void setBottomSheetState(int state) {
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(
                findViewById(R.id.bottomSheet_PlanesLectura));
        // Only hideable while it is being hidden
        bottomSheetBehavior.setHideable(state == BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setState(state);
    }

    /**
     * Item positions map to actions by index, so the order of the labels added here must match the
     * idx checks below.
     */
    private void showOptionsDialog() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(getString(R.string.selecciona_version_biblia));
        arrayList.add(getString(R.string.selecciona_plan_lectura));
        arrayList.add(getString(R.string.informacion_plan));
        arrayList.add(getString(R.string.inicializar_plan_lectura));
        final ListDialog dialog = new ListDialog(this);
        dialog.setTitle(getString(R.string.opciones_planes_lectura));
        dialog.setCancelAction();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.elemento_opciones_simple, arrayList);
        dialog.setListAdapter(adapter);
        AdapterView.OnItemClickListener listener =
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int idx,
                                            long id) {
                        if (idx == 0) {
                            showVersionSelector();
                        }
                        if (idx == 1) {
                            showPlanSelector();
                        }
                        if (idx == 2) {
                            showPlanInfo();
                        }
                        if (idx == 3) {
                            confirmInitPlan();
                        }
                        // Runs for every item, so the options list closes whichever action was
                        // picked.
                        dialog.dismissDialog();
                    }
                };
        dialog.setItemClickListener(listener);
        dialog.setUp();
    }

    /**
     * Does nothing when the player was never created; otherwise it loads the file and starts
     * playback before updating the bottom sheet text.
     */
    private void playAudioFile(AudioFile audio) {
        if (audioPlayer != null) {
            audioPlayer.setAudioFile(audio);
            audioPlayer.play();
            showChapter(audio.getChapter(), audio.getVerse());
        }
    }

    private void setTitles(String main, String sub) {
        TextView title_view = (TextView) findViewById(R.id.action_bar_titulo_planes_lectura);
        TextView sub_title_view = (TextView) findViewById(R.id.action_bar_subtitulo_planes_lectura);
        title_view.setText(main);
        sub_title_view.setText(sub);
    }

    /**
     * Lists every stored plan by title; choosing one saves its id as the default for the next
     * launch, stops audio, rebuilds the calendar for that plan, loads today and shows its
     * description.
     */
    private void showPlanSelector() {
        final ArrayList<Bundle> items = dbHelper.getAllPlanInfo();
        ArrayList<String> labels = new ArrayList<>();
        for (Bundle item : items) {
            labels.add(item.getString("TITULO"));
        }
        final ListDialog dialog = new ListDialog(this);
        dialog.setTitle(getString(R.string.selecciona_plan_lectura));
        dialog.setCancelAction();
        dialog.setListAdapter(new ArrayAdapter<>(this, R.layout.elemento_opciones_simple, labels));
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
                // The dialog labels were built from the same items list, so idx indexes it
                // directly.
                planData = items.get(idx);
                prefs.putInt("plan_lectura_seleccionado",
                        planData.getInt("ID_PLAN_LECTURA"));
                stopAudio();
                setUpCalendar();
                loadDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                showPlanInfo();
                dialog.dismissDialog();
            }
        };
        dialog.setItemClickListener(listener);
        dialog.setUp();
    }

    /**
     * Offers the same filtered books that onCreate accepts; the choice is saved so the next launch
     * reopens it.
     */
    private void showVersionSelector() {
        final ArrayList<Book> books = getBooksWithAudio();
        ArrayList<String> labels = new ArrayList<>();
        for (Book book : books) {
            labels.add(book.getTitle());
        }
        final ListDialog dialog = new ListDialog(this);
        dialog.setTitle(getString(R.string.main_selecciona_version) + "<BR><SMALL><SMALL>"
                + getString(R.string.solo_versiones_audio) + "</SMALL></SMALL>");
        dialog.setCancelAction();
        dialog.setListAdapter(new ArrayAdapter<>(this, R.layout.elemento_opciones_simple, labels));
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
                book = books.get(idx);
                prefs.putInt("id_biblia_plan_lectura", book.getBookId());
                // Reloads today's readings so the new adapter uses the newly chosen book, then
                // stops any audio that belonged to the previous one.
                loadDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                stopAudio();
                dialog.dismissDialog();
            }
        };
        dialog.setItemClickListener(listener);
        dialog.setUp();
    }

    private void showPlanInfo() {
        InfoDialog dialog = new InfoDialog(this);
        dialog.setTitle(planData.getString("TITULO"));
        dialog.setContent(planData.getString("DESCRIPCION"));
        dialog.setCloseAction();
        dialog.show();
    }

    /**
     * Playback finished on its own: resets the buttons to idle and asks the reading adapter to
     * continue with the following chapter.
     */
    @Override
    public void onCompleted() {
        playButton.setBackgroundResource(R.drawable.pl_play);
        pauseButton.setBackgroundResource(R.drawable.pl_pause);
        stopButton.setBackgroundResource(R.drawable.pl_stop);
        readingAdapter.playNextChapter();
    }

    /**
     * The activated drawable on one button marks the current player state; the other two are reset
     * to normal.
     */
    @Override
    public void onResumed() {
        playButton.setBackgroundResource(R.drawable.pl_play_activated);
        pauseButton.setBackgroundResource(R.drawable.pl_pause);
        stopButton.setBackgroundResource(R.drawable.pl_stop);
    }

    @Override
    public void onPaused(int progress) {
        playButton.setBackgroundResource(R.drawable.pl_play);
        pauseButton.setBackgroundResource(R.drawable.pl_pause_activated);
        stopButton.setBackgroundResource(R.drawable.pl_stop);
    }

    /**
     * Clears the time labels and seek bar to zero; the seek bar is left untouched if a drag is in
     * progress.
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
    public void onStarted(int duration) {
        playButton.setBackgroundResource(R.drawable.pl_play_activated);
        pauseButton.setBackgroundResource(R.drawable.pl_pause);
        stopButton.setBackgroundResource(R.drawable.pl_stop);
        updateTimeLabels(0, duration);
        updateSeekBar(0, duration);
    }

    @Override
    public void onPlaybackProgress(int progress, int duration) {
        updateTimeLabels(progress, duration);
        updateSeekBar(progress, duration);
    }

    @Override
    public void onDaySelected(int dayOfYear) {
        loadDay(dayOfYear);
        calendarAdapter.setSelectedDay(dayOfYear);
        calendarAdapter.notifyDataSetChanged();
        stopAudio();
    }

    @Override
    public void onDayReadChanged(int dayOfYear, boolean isCompleted) {
        markDayCompleted(dayOfYear, isCompleted);
        showMessage((isCompleted ? (formatDate(dayOfYear) + " - " + getString(R.string.completado)) :
                (formatDate(dayOfYear) + " - " + getString(R.string.no_completado))));
        onDaySelected(dayOfYear);
    }

    @Override
    public void playChapter(int bookNumber, int chapter) {
        final AudioFile audio = new AudioFile(this, book, bookNumber, chapter);
        if (!audio.exists()) {
            Book2 bibleBook = book.findChapter(this, bookNumber);
            if (bibleBook != null) {
                HighlightDialog download_dialog = new HighlightDialog(this, audio,
                        new DownloadListener() {
                            @Override
                            public void onSuccess(DownloadableFile file) {
                                // Plays only when the downloaded object is an AudioFile, which the
                                // cast needs.
                                if (file instanceof AudioFile) {
                                    playAudioFile((AudioFile) file);
                                }
                            }

                            @Override
                            public void onError(DownloadableFile file, int status) {
                                stopAudio();
                                showMessage(getString(R.string.descarga_error));
                            }

                            // Download progress is not reflected anywhere on this screen.
                            @Override
                            public void onProgress(DownloadableFile file, int progress) {
                            }

                            @Override
                            public void onCancelled(DownloadableFile file) {
                                stopAudio();
                                showMessage(getString(R.string.descarga_cancelada_usuario));
                            }
                        });
                download_dialog.setDialogTitle(
                        getString(R.string.descargando) + " AUDIO");
                download_dialog.setMessage("<BIG><B>" +
                        bibleBook.getName() + " " + chapter +
                        "</B></BIG><BR><BR>" + getString(R.string.catalogo_descarga_titulo_informacion));
                download_dialog.showEditDialog();
            }
        } else {
            playAudioFile(audio);
        }
    }

    /**
     * Marks whichever day the calendar currently has selected as read; the null check covers the
     * case where the calendar was never set up.
     */
    @Override
    public void onPlanCompleted() {
        if (calendarAdapter != null) {
            markDayCompleted(calendarAdapter.getSelectedDay(), true);
        }
    }

    @Override
    public void onBackPressed () {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_planes_lectura);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithRoot(R.layout.activity_planes_de_lectura,
                R.id.drawer_layout_planes_lectura);
        setUpMenuButton();
        setUpOptionsButton();
        this.seekBar = (SeekBar) findViewById(R.id.seekBar_planes_lectura);
        this.currentTimeView = (TextView) findViewById(R.id.TextView_reproductor_tiempo_actual);
        this.totalTimeView = (TextView) findViewById(R.id.TextView_reproductor_tiempo_total);
        this.playButton = (ImageButton) findViewById(R.id.reproductor_pl_play);
        this.pauseButton = (ImageButton) findViewById(R.id.reproductor_pl_pause);
        this.stopButton = (ImageButton) findViewById(R.id.reproductor_pl_stop);
        setUpSeekBar();
        dbHelper = new ReadingPlanDbHelper(this);
        ArrayList<Book> books = getBooksWithAudio();
        if (books.size() != 0) {
            int default_book = books.get(0).getBookId();
            // Plan 1 is the default when no plan has been picked; the Bible defaults to the first
            // book in the list.
            int plan_id = prefs.getInt("plan_lectura_seleccionado", 1);
            int selected_book_id = prefs.getInt("id_biblia_plan_lectura", default_book);
            book = BookCatalog.loadBook(this, selected_book_id);
            planData = dbHelper.getPlanInfo(plan_id);
            if (book == null) {
                // Removes the saved Bible id so the next launch falls back to the first available
                // one, and returns before any further setup.
                prefs.remove("id_biblia_plan_lectura");
                finish();
                return;
            } else {
                setTitles(getString(R.string.main_menu_planes_lectura),
                        getString(R.string.main_menu_planes_lectura_descripcion));
                setUpCalendar();
                loadDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                // The activity is passed as the listener, so all playback callbacks arrive here.
                audioPlayer = new AudioPlayer(this, this);
                audioPlayer.start();
            }
        } else {
            finish();
        }
        // Runs after the early finish() in the outer else branch too; only the failed-load path
        // returns before it.
        setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        stopAudio();
        if (audioPlayer != null) {
            audioPlayer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showOptionsDialog();
                return true;
        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    public void openChapter(int bookNumber, int chapter) {
        showChapter(bookNumber, chapter);
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * One button toggles: pauses while playing, otherwise resumes.
     */
    public void onReproductorPause(View v) {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            } else {
                audioPlayer.resume();
            }
        }
    }

    public void onReproductorPlay(View v) {
        if (audioPlayer != null) {
            audioPlayer.play();
        }
    }

    /**
     * Stop releases the player instead of pausing, like stopAudio.
     */
    public void onReproductorStop(View v) {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }
}
