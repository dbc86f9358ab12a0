/*
 * Reads one Bible chapter aloud with the platform text-to-speech engine, one verse at a time, and
 * shows the whole chapter with the current verse in bold and underlined. onCreate reads the
 * edition, book, chapter and starting verse from the intent extras, wires the navigation buttons,
 * loads the chapter lines and creates the engine. The engine's init callback sets the language and
 * voice, then speaks the first verse that matches the filter. speakVerse is the single place that
 * renders the text, updates the verse buttons, records verseIndex and queues speech. Each finished
 * utterance waits a second on the engine's thread and then hops to the UI thread to speak the next
 * verse; the shared volatile verseIndex and stopped fields tell it whether the user moved or
 * stopped in the meantime.
 */
package com.telrazo.lasantabiblia.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;

import com.telrazo.lasantabiblia.R;

import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ReproductorActivity extends BaseActivity {

    /**
     * Edition picked by the id_biblia extra; it supplies chapter lines, neighbouring chapters and
     * the header title.
     */
    private Book                book;
    /**
     * Current book within the edition; its first and last chapter bound chapter navigation, and
     * its name heads the rendered text.
     */
    private Book2             location;
    /**
     * Chapter being read; a value of 0 from the extras makes onCreate close the player.
     */
    private int                         chapterNumber;
    /**
     * Id path of the verse to start from; an empty value means start at the first verse.
     */
    private String                      verseFilter;
    private TextToSpeech                tts         = null;
    /**
     * Lines of the current chapter, each cast to Location2 when read; loadVerses replaces the
     * whole list.
     */
    private ArrayList                   verses      = new ArrayList();
    /**
     * Position in verses of the verse last passed to speakVerse; volatile because the utterance
     * listener reads it on the engine's thread.
     */
    private volatile int                verseIndex;
    /**
     * Set by the stop button and cleared by speakVerse; playNextVerse checks it to cancel the
     * automatic advance.
     */
    private volatile boolean            stopped;
    /**
     * Locale derived from the edition description; it sets the engine language, guides the voice
     * choice and is used to lowercase the spoken text.
     */
    private Locale locale;
    /**
     * Installs the callbacks that chain verses, so each finished utterance starts the next one
     * until the chapter ends; onInit calls it before any speech.
     */
    private void setupUtteranceListener() {
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                // The index is read on the engine's thread before the pause, and playNextVerse
                // compares it with verseIndex afterwards. With 10 verses and doneIndex 9, index 10
                // fails the check, so playback simply ends after the last verse.
                final int doneIndex = verseIndex;
                if (isValidVerseIndex(doneIndex + 1)) {
                    // Blocks only the engine's callback thread, not the UI, to leave a one-second
                    // gap between verses.
                    SystemClock.sleep(1000);
                    playNextVerse(doneIndex);
                }
            }
            @Override public void onError(String utteranceId)  { showErrorAndFinish(getString(R.string.error_inesperado) + " (E)"); }
            @Override public void onStart(String utteranceId)  { /* no-op */ }
        });
    }

    /**
     * Engine callbacks arrive off the main thread, so those calls are reposted through
     * runOnUiThread; callers already on the main thread show the toast and finish at once.
     */
    private void showErrorAndFinish(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    private void playNextVerse(final int doneIndex) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Hops to the UI thread because speakVerse touches views; verseIndex is read when
                // the runnable runs, not when it is posted. A stop or a user choice made during
                // the pause cancels the advance.
                if (!stopped && verseIndex == doneIndex) {
                    speakVerse(verseIndex + 1);
                }
            }
        });
    }

    /**
     * Refreshes only the list; callers then call speakVerse or selectInitialVerse so the displayed
     * text and verseIndex match the new chapter.
     */
    private void loadVerses() {
        verses = book.loadChapterLines(this, location.getBookId(), chapterNumber);
    }

    /**
     * At the first chapter of the current book, this asks the edition for the previous book and
     * starts at its last chapter. If previousChapter returns null, location and chapter stay as
     * they were, and the same chapter reloads and restarts from verse 0.
     */
    private void setupPreviousChapterButton() {
        LinearLayout prevChapterButton = findViewById(R.id.LinearLayout_accion_capitulo_anterior);
        prevChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterNumber > location.getFirstChapter()){
                    chapterNumber--;
                } else {
                    Book2 prevLocation = book.previousChapter(getApplicationContext(),location);
                    if (prevLocation != null) {
                        location = prevLocation;
                        chapterNumber = location.getLastChapter();
                    }
                }
                loadVerses();
                speakVerse(0);
            }
        });
    }

    /**
     * Mirror of the previous-chapter button: past the last chapter it moves to the next book's
     * first chapter. If nextChapter returns null, the current chapter restarts from verse 0.
     */
    private void setupNextChapterButton() {
        LinearLayout nextChapterButton = findViewById(R.id.LinearLayout_accion_capitulo_siguiente);
        nextChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapterNumber < location.getLastChapter()) {
                    chapterNumber++;
                } else {
                    Book2 nextLocation = book.nextChapter(getApplicationContext(), location);
                    if (nextLocation != null) {
                        location = nextLocation;
                        chapterNumber = location.getFirstChapter();
                    }
                }
                loadVerses();
                speakVerse(0);
            }
        });
    }

    /**
     * verseIndex and the rendered text are kept after a stop, so the verse buttons continue from
     * the stopped verse.
     */
    private void setupStopButton() {
        LinearLayout stopButton = findViewById(R.id.LinearLayout_accion_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stops the current utterance; onDone may still fire, depending on the engine,
                // but the stopped state keeps it from advancing.
                stopped = true;
                tts.stop();
            }
        });
    }

    private void setupPreviousVerseButton() {
        LinearLayout prevVerseButton = findViewById(R.id.LinearLayout_accion_versiculo_anterior);
        prevVerseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // speakVerse ignores out-of-range indices, and updateVerseNavButtons hides this
                // button at the first verse.
                speakVerse(verseIndex - 1);
            }
        });
    }

    private void setupNextVerseButton() {
        LinearLayout nextVerseButton = findViewById(R.id.LinearLayout_accion_versiculo_siguiente);
        nextVerseButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                speakVerse(verseIndex + 1);
            }
        });
    }

    private void setupControls() {
        setupPreviousChapterButton();
        setupPreviousVerseButton();
        setupStopButton();
        setupNextVerseButton();
        setupNextChapterButton();
    }

    /**
     * The engine initialises asynchronously. onInit finishes the setup in this order: listener,
     * speech rate, language, voice, then the first verse.
     */
    private void initTextToSpeech() {
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // Each failure closes the player with a letter-coded message: D for a failed init
                // with its status, C when the field is still null, and B when the language data is
                // missing or unsupported.
                if(i != TextToSpeech.SUCCESS) {
                    showErrorAndFinish(getString(R.string.error_inesperado) + " (D:" + i + ")");
                    return;
                }
                // The field is assigned only after the constructor returns, so this covers an init
                // callback that runs before that assignment.
                if (tts == null) {
                    showErrorAndFinish(getString(R.string.error_inesperado) + " (C:TTS-NULL)");
                    return;
                }
                setupUtteranceListener();
                // 0.9 is a little slower than the engine's normal rate of 1.0.
                tts.setSpeechRate(0.9f);
                int result = tts.setLanguage(locale);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    showErrorAndFinish(getString(R.string.error_inesperado) + " (B:" + result + ")");
                    return;
                }
                Voice selVoice = null;
                Locale voiceLocale;
                // Voice listing exists only from API 21; older devices keep the engine's default
                // voice for the language.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // Any exception during voice selection is logged and the default voice is
                        // kept.
                        int count = tts.getVoices().size();
                        Voice[] voices = new Voice[count];
                        tts.getVoices().toArray(voices);
                        // With locale es-MX and offline voices es-ES, en-US and es-MX in that
                        // order, es-ES is taken first, en-US is skipped, and es-MX replaces es-ES.
                        for (int j = 0; j < count; j++) {
                            Voice voice = voices[j];
                            voiceLocale = voice.getLocale();
                            // First offline voice of the language, replaced by any later one of the same country.
                            if (voiceLocale.getLanguage().equals(locale.getLanguage())
                                    && !voice.isNetworkConnectionRequired()
                                    && (selVoice == null || voiceLocale.getCountry().equals(locale.getCountry()))) {
                                selVoice = voice;
                            }
                        }
                        if (selVoice!=null)
                            tts.setVoice(selVoice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Speech starts only after the language and voice are set, so the first utterance
                // uses them.
                selectInitialVerse();
            }
        });
    }

    /**
     * Accepts 0 through size-1. Every verse move passes through this check, so out-of-range
     * requests are ignored instead of throwing.
     */
    private boolean isValidVerseIndex(int index){
        return ( index>=0 && index < verses.size());
    }

    private void setupHeader() {
        TextView titleTextview = findViewById(R.id.textView_actionbar_classic_player_subtitle);
        titleTextview.setText(book.getTitle());
        ImageView backButton = findViewById(R.id.actionbar_reproductor_back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Starts at the first verse whose id path equals verseFilter, or at verse 0 when the filter is
     * empty. If nothing matches, nothing is rendered or spoken.
     */
    private void selectInitialVerse() {
        for (int i = 0; i < verses.size(); i++) {
            Location2 verse = (Location2) verses.get(i);
            if (verse.getIdPath().equals(verseFilter) || verseFilter.isEmpty()) {
                speakVerse(i);
                break;
            }
        }
    }

    /**
     * Rebuilds the whole chapter as HTML on each call so the highlight follows the spoken verse,
     * then speaks only this verse. It updates views, so it must run on the UI thread.
     */
    private void speakVerse(int index) {
        if (!isValidVerseIndex(index)) return;

        Location2 verse = (Location2) verses.get(index);
        StringBuilder chapterText = new StringBuilder();

        // The theme's colour for the words of Jesus is passed as hex text to colorText, so those
        // spans follow the active theme.
        @ColorInt int jesusColor = AndroidUtils.getThemeColor(this, R.attr.textColorJesus);
        String jesusColorText = AndroidUtils.toHexColor(jesusColor);

        final TextView chapterTextView = findViewById(R.id.txtVersiculo_reproductor);
        chapterText.append("<B><BIG>")
                .append(location.getName())
                .append(" ")
                .append(verse.getIndex())
                .append("</BIG></B><BR>");
        for (int i = 0; i < verses.size(); i++) {
            Location2 verseObj = (Location2) verses.get(i);
            chapterText.append("<BR><SUP><SMALL><SMALL>")
                    .append(verseObj.getIdRange())
                    .append("</SMALL></SMALL></SUP> ");
            // Only the verse at index gets the bold and underline tags, which wrap its text and
            // trailing line break.
            if (i == index) {
                chapterText.append("<B><U>");
            }
            chapterText.append(verseObj.colorText(jesusColorText))
                    .append("<BR>");
            if (i == index) {
                chapterText.append("</U></B>");
            }
        }
        chapterText.append("<BR><BR>");
        chapterText.append("<B><BIG>")
                .append(getString(R.string.final_capitulo))
                .append("</BIG></B>");
        chapterTextView.setText(HtmlUtils.fromHtml(chapterText.toString()));
        updateVerseNavButtons(index);
        // The previous utterance is halted first. stopped is cleared so that automatic advance
        // works again after a stop, and verseIndex is set before speaking so the listener sees the
        // new position.
        tts.stop();
        stopped = false;
        verseIndex = index;
        String verseText = verse.toPlainText().toLowerCase(locale);
        // On API 21 and later the app name serves as the utterance id; the listener ignores the
        // id, so every verse shares it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(verseText, TextToSpeech.QUEUE_FLUSH, null,getString(R.string.app_name));
        } else {
            tts.speak(verseText, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Hides the previous button at index 0 and the next button at the last verse. INVISIBLE keeps
     * their space, so the other buttons do not shift.
     */
    private void updateVerseNavButtons(int index){
        LinearLayout prevVerseButton = findViewById(R.id.LinearLayout_accion_versiculo_anterior);
        LinearLayout nextVerseButton = findViewById(R.id.LinearLayout_accion_versiculo_siguiente);
        if (isValidVerseIndex(index-1)) {
            prevVerseButton.setVisibility(View.VISIBLE);
        } else{
            prevVerseButton.setVisibility(View.INVISIBLE);

        }
        if (isValidVerseIndex(index+1)) {
            nextVerseButton.setVisibility(View.VISIBLE);
        } else{
            nextVerseButton.setVisibility(View.INVISIBLE);

        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithRoot(R.layout.activity_reproductor, R.id.linearLayout_classic_player);

        // id_biblia selects the edition, id_libro the book, capitulo the chapter and versiculos
        // the starting verse id path; missing numbers default to -1 or 0.
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            int bibleId  = extras.getInt("id_biblia",-1);
            int bookId  = extras.getInt("id_libro",-1);
            chapterNumber = extras.getInt("capitulo",0);
            verseFilter = extras.getString("versiculos","");
            book = BookCatalog.loadBook(this,bibleId);
            if (book!=null) {
                location = book.findChapter(this,bookId);
            }
        }
        // If the extras are missing or the ids do not resolve, the player closes with an A-coded
        // error before any control is wired.
        if (book==null || location==null || chapterNumber ==0) {
            showErrorAndFinish(getString(R.string.error_inesperado) + " (A:NULL)");
            return;
        }
        // Without a locale for the edition description there is no speech, so the player closes
        // with the no-audio message.
        locale = AndroidUtils.findLocale(book.getDescription());
        if (locale == null) {
            showErrorAndFinish(getString(R.string.no_audio_disponible));
            return;
        }
        // Controls and verses are set up before initTextToSpeech, because its callback selects and
        // speaks the first verse.
        setupControls();
        loadVerses();
        initTextToSpeech();
        setupHeader();
    }

    //Called when the player gets destroyed
    @Override
    public void onDestroy() {
        // tts is still null if onCreate returned early. Exceptions while stopping or shutting down
        // the engine are logged, so super.onDestroy still runs.
        if(tts != null) {
            try {
                if(tts.isSpeaking()) {
                    tts.stop();
                }
                tts.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
