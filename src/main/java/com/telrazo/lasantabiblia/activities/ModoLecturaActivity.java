/*
 * Runs a full-screen reading screen for one chapter at a time. onCreate reads the bible id, book
 * id and chapter number from the intent extras and closes the screen if either the bible or the
 * book cannot be found. Otherwise it sets up the controls and renders the first chapter. Every way
 * of moving (previous and next buttons, a drawer list of books and chapters) changes the shared
 * currentBook and currentChapter fields and then calls loadChapter. loadChapter rebuilds the HTML
 * text, scrolls to the top, stops auto scroll and refreshes the read icon and navigation labels. A
 * scheduled executor keeps the screen on until onDestroy shuts it down.
 */
package com.telrazo.lasantabiblia.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.bible.tools.ReadingProgress;
import app.bible.tools.ThemeManager;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.views.CircleView;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.database.DatabaseHelper;

import app.model.Book;
import app.model.BookCatalog;
import app.model.Book2;
import app.model.Location2;
import app.model.TextGroup;

import app.storage.FontCache;

import app.util.HtmlUtils;

import app.ui.adapter2.BookListAdapter;

public class ModoLecturaActivity extends BaseActivity {

    /**
     * Book being read. It is set once onCreate succeeds and is never null after that, because
     * onCreate finishes early when the lookup returns null.
     */
    private Book2 currentBook;
    /**
     * Absolute chapter number, not an index. Navigation keeps it between
     * currentBook.getFirstChapter() and getLastChapter().
     */
    private int currentChapter;
    /**
     * Written only by applyTheme and read by applyFontColor, so it must be set before loadChapter
     * builds the text.
     */
    private boolean darkTheme;
    private Book bible = null;
    /**
     * Null until the first auto scroll starts, which is why stopAutoScroll checks it.
     */
    private ObjectAnimator scrollAnimator;
    /**
     * Read on every touch by the listener from setScrollTouchListener, so flipping it takes effect
     * at once.
     */
    private boolean autoScrolling = false;
    private BookListAdapter bookAdapter;
    /**
     * The same instance is handed to BookListAdapter, so marks set here also show in the drawer
     * list.
     */
    private ReadingProgress readingProgress;
    private ScheduledExecutorService screenOnExecutor;

    private String applyFontColor(String html) {
        // Replaces every literal, attribute-less "<FONT>" tag in the chapter HTML with a colored
        // one: yellow on dark themes, red on light ones. Any other spelling of the tag is left as
        // it is.
        String fontColor = darkTheme ? "<FONT COLOR='#CCCC00'>" : "<FONT COLOR='#CC0000'>";
        return html.replace("<FONT>", fontColor);
    }

    // Returns the section title that precedes the given verse, if any
    private String buildVerseNote(Location2 location, ArrayList<TextGroup> notes) {
        // The first note whose matches() accepts the location wins. Later matches for the same
        // verse are ignored.
        for (TextGroup note : notes) {
            if (note.matches(location)) {
                return "<SMALL><I>" + note.getFirstLine() + "</I></SMALL><BR>";
            }
        }
        // An empty result lets loadChapter append it without checking.
        return "";
    }

    private void stopAutoScroll() {
        // Resetting the flag also lets the touch listener pass manual scroll gestures through
        // again.
        if (scrollAnimator != null) scrollAnimator.cancel();
        autoScrolling = false;
    }

    private void toggleAutoScroll() {
        autoScrolling = !autoScrolling;
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_ModoLectura);
        if (autoScrolling) {
            // Higher saved speed gives a shorter time per remaining pixel
            int speed = 120 - prefs.getInt("ModoLectura-VelocidadScroll", 40);
            // The animation target is the full child height, and ScrollView clamps scrollY at its
            // real maximum. The duration is computed from the pixels left from the current
            // position. For example, a saved speed of 40 gives 80 ms per pixel, so 2000 pixels
            // left take 160000 ms.
            int totalHeight = scrollView.getChildAt(0).getHeight();
            int remainingHeight = totalHeight - scrollView.getScrollY();
            // The scroll bar is hidden while the animator runs and shown again when the user
            // toggles scrolling off.
            scrollView.setVerticalScrollBarEnabled(false);
            scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{scrollView.getScrollY(), totalHeight});
            scrollAnimator.setDuration((long) remainingHeight * speed);
            // A linear interpolator keeps the reading pace even, with no ease in or ease out.
            scrollAnimator.setInterpolator(new LinearInterpolator());
            scrollAnimator.start();
        } else {
            scrollView.setVerticalScrollBarEnabled(true);
            stopAutoScroll();
        }
        // Set again on each toggle. The listener reads the autoScrolling field at touch time, so
        // it always reflects the latest state.
        setScrollTouchListener();
    }

    // Blocks manual scrolling while the auto scroll is running
    private void setScrollTouchListener() {
        ((ScrollView) findViewById(R.id.scrollView_ModoLectura)).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return autoScrolling;
            }
        });
    }

    private void updateReadIcon() {
        // Green means the current chapter is marked in readingProgress and red means it is not.
        // This runs after every chapter load and every mark toggle.
        int resId = readingProgress.isMarked(currentBook.getBookId(), currentChapter)
                ? R.drawable.icon_check_green
                : R.drawable.icon_check_red;
        ((ImageView) findViewById(R.id.imageView_modo_lectura_capitulo_leido)).setImageResource(resId);
    }

    private void applyTextSizes() {
        // The default base size is 18 when nothing is saved, which gives 27, 24 and 21 sp.
        int baseSize = prefs.getInt("font_size_base", 18);
        TextView tvLibro = (TextView) findViewById(R.id.tv_modo_lectura_libro);
        TextView tvCapitulo = (TextView) findViewById(R.id.tv_modo_lectura_capitulo);
        TextView tvEscritura = (TextView) findViewById(R.id.tv_modo_lectura_escritura);
        // Sizes are in scaled pixels and stay 9, 6 and 3 points above the saved base
        // size, so the title is always the largest.
        tvLibro.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize + 9);
        tvCapitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize + 6);
        tvEscritura.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseSize + 3);
    }

    private void updateNavigationLabels() {
        // Previous label: inside the book it shows the chapter before. On the book's first chapter
        // it shows the last chapter of the book returned by previousChapter.
        int targetChapter;
        Book2 targetBook;
        TextView tvPrev = (TextView) findViewById(R.id.textView_modo_lectura_capitulo_anterior);
        if (currentChapter > currentBook.getFirstChapter()) {
            targetChapter = currentChapter - 1;
            targetBook = currentBook;
        } else {
            Book2 prevBook = bible.previousChapter(this, currentBook);
            if (prevBook != null) {
                targetBook = prevBook;
                targetChapter = prevBook.getLastChapter();
            } else {
                targetBook = null;
                targetChapter = -1;
            }
        }
        // When there is no neighbouring book, the label is not cleared and keeps whatever text it
        // had before.
        if (targetBook != null && targetChapter != -1) {
            tvPrev.setText(targetBook.getName() + " " + targetChapter);
        }

        TextView tvNext = (TextView) findViewById(R.id.textView_modo_lectura_capitulo_siguiente);
        // Next label mirrors the previous one. Past the last chapter it uses the first chapter of
        // the book returned by nextChapter.
        if (currentChapter < currentBook.getLastChapter()) {
            targetChapter = currentChapter + 1;
            targetBook = currentBook;
        } else {
            Book2 nextBook = bible.nextChapter(this, currentBook);
            if (nextBook != null) {
                targetBook = nextBook;
                targetChapter = nextBook.getFirstChapter();
            } else {
                targetBook = null;
                targetChapter = -1;
            }
        }
        if (targetBook != null && targetChapter != -1) {
            tvNext.setText(targetBook.getName() + " " + targetChapter);
        }
    }

    private void applyTheme(int themeId) {
        // Only the cases below use themeRes. For an id outside 0 to 4, the backgrounds are left
        // unchanged.
        int themeRes = R.drawable.modo_lectura_tema_0;
        TextView tvLibro = (TextView) findViewById(R.id.tv_modo_lectura_libro);
        TextView tvCapitulo = (TextView) findViewById(R.id.tv_modo_lectura_capitulo);
        TextView tvEscritura = (TextView) findViewById(R.id.tv_modo_lectura_escritura);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.LinearLayout_ModoLectura);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_ModoLectura);
        ImageView backButton = (ImageView) findViewById(R.id.imageButton_back_Modolectura);

        switch (themeId) {
            case 0:
                themeRes = R.drawable.modo_lectura_tema_0;
                mainLayout.setBackgroundResource(themeRes);
                scrollView.setBackgroundResource(themeRes);
                break;
            case 1:
                themeRes = R.drawable.modo_lectura_tema_1;
                mainLayout.setBackgroundResource(themeRes);
                scrollView.setBackgroundResource(themeRes);
                break;
            case 2:
                themeRes = R.drawable.modo_lectura_tema_2;
                mainLayout.setBackgroundResource(themeRes);
                scrollView.setBackgroundResource(themeRes);
                break;
            case 3:
                themeRes = R.drawable.modo_lectura_tema_3;
                mainLayout.setBackgroundResource(themeRes);
                scrollView.setBackgroundResource(themeRes);
                break;
            case 4:
                themeRes = R.drawable.modo_lectura_tema_4;
                mainLayout.setBackgroundResource(themeRes);
                scrollView.setBackgroundResource(themeRes);
                break;
        }

        // Themes 1 and 3 are dark. Any other id outside 0 to 4 keeps the previous darkTheme value.
        switch (themeId) {
            case 0:
                darkTheme = false;
                break;
            case 1:
                darkTheme = true;
                break;
            case 2:
                darkTheme = false;
                break;
            case 3:
                darkTheme = true;
                break;
            case 4:
                darkTheme = false;
                break;
        }

        // Light text and a white back icon on dark themes, black on light ones. The chapter HTML
        // is not rebuilt here, so the colors from applyFontColor change only at the next
        // loadChapter.
        String colorHex = darkTheme ? "#EEEEEE" : "#000000";
        int textColor = Color.parseColor(colorHex);
        tvLibro.setTextColor(textColor);
        tvCapitulo.setTextColor(textColor);
        tvEscritura.setTextColor(textColor);

        backButton.setImageResource(darkTheme ? R.drawable.icon_previous_white : R.drawable.icon_previous_black);
    }

    private void applyTypeface() {
        TextView tvLibro = (TextView) findViewById(R.id.tv_modo_lectura_libro);
        TextView tvCapitulo = (TextView) findViewById(R.id.tv_modo_lectura_capitulo);
        TextView tvEscritura = (TextView) findViewById(R.id.tv_modo_lectura_escritura);
        FontCache fontCache = new FontCache(this);
        // The views keep their current typeface when the font cache does not exist. The saved font
        // number defaults to -1 and is passed on unchanged.
        if (fontCache.exists()) {
            Typeface typeface = fontCache.getTypeface(prefs.getInt("font_number", -1));
            tvLibro.setTypeface(typeface);
            tvCapitulo.setTypeface(typeface);
            tvEscritura.setTypeface(typeface);
        }
    }

    private void loadChapter() {
        int pos;
        // Loads the verses of the current chapter and the section titles of the whole book. The
        // titles are matched against each verse by buildVerseNote.
        ArrayList<Location2> chapterLines = bible.loadChapterLines(this, currentBook.getBookId(), currentChapter);
        ArrayList<TextGroup> titles = bible.loadTitles(this, currentBook.getBookId());
        StringBuilder content = new StringBuilder();

        // Each verse becomes an optional italic title, a small superscript verse id range and the
        // verse text. Verses are separated by a line break and a small blank line, with no
        // separator before the first one.
        for (pos = 0; pos < chapterLines.size(); pos++) {
            if (pos != 0) {
                content.append("<BR><SMALL><BR></SMALL>");
            }
            content.append(buildVerseNote(chapterLines.get(pos), titles));
            content.append("<SUP><SMALL><SMALL>").append(chapterLines.get(pos).getIdRange()).append("</SMALL></SMALL></SUP> ").append(chapterLines.get(pos).getText());
        }

        TextView tvLibro = (TextView) findViewById(R.id.tv_modo_lectura_libro);
        TextView tvCapitulo = (TextView) findViewById(R.id.tv_modo_lectura_capitulo);
        TextView tvEscritura = (TextView) findViewById(R.id.tv_modo_lectura_escritura);
        // The book name is upper-cased and bold. The chapter heading combines the localized word
        // with the number, for example the word followed by " 3".
        tvLibro.setText(HtmlUtils.fromHtml("<B>" + currentBook.getName().toUpperCase() + "</B>"));
        tvCapitulo.setText(HtmlUtils.fromHtml(getString(R.string.capitulo) + " " + currentChapter));
        // The font color substitution runs on the whole chapter HTML, including verse text that
        // carries <FONT> tags.
        tvEscritura.setText(HtmlUtils.fromHtml(applyFontColor(content.toString())));

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_ModoLectura);
        // 33 = View.FOCUS_UP
        scrollView.fullScroll(33);
        // A new chapter always opens at the top with auto scroll off. Without this, the previous
        // chapter's scroll position and animator would carry over.
        scrollView.smoothScrollTo(0, 0);
        stopAutoScroll();
        updateReadIcon();
        updateNavigationLabels();
    }

    private void updateProgress() {
        ((TextView) findViewById(R.id.TextView_nombre_biblia)).setText(bible.getTitle());
        // The same overall percentage feeds both the text label and the circle view.
        float overallPercentage = readingProgress.getOverallPercentage();
        ((TextView) findViewById(R.id.TextView_porcentaje_biblia)).setText(overallPercentage + "%");
        ((CircleView) findViewById(R.id.circleView_modo_lectura_seguimiento)).setPorcentaje(overallPercentage);

        TextView tvSeccion = (TextView) findViewById(R.id.TextView_secciones);
        StringBuilder sb = new StringBuilder();
        // Each line is added only when the bible flag allows it: the first label with
        // getReadPercentage and the second with getMarkedPercentage. A blank-line separator goes
        // in only when both are present, and with neither the view shows empty text.
        if (bible.getHasAudio()) {
            sb.append(getString(R.string.antiguo_testamento)).append(": <B>")
                    .append(readingProgress.getReadPercentage()).append("%</B>");
        }
        if (bible.getHasNotes()) {
            if (sb.length() != 0) sb.append("<BR><BR>");
            sb.append(getString(R.string.nuevo_testamento)).append(": <B>")
                    .append(readingProgress.getMarkedPercentage()).append("%</B>");
        }
        tvSeccion.setText(HtmlUtils.fromHtml(sb.toString()));
    }

    private void setupBookList() {
        ExpandableListView listado = (ExpandableListView) findViewById(R.id.listado_libros);
        // A new adapter and new listeners are created on every call. Previous and next call this
        // again so the expanded group and selection follow the current chapter.
        bookAdapter = new BookListAdapter(this, bible.getChapters(this), readingProgress);
        listado.setAdapter(bookAdapter);

        listado.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes the list returned by getChapters, the same list given to
                // the adapter.
                currentBook = (Book2) bible.getChapters(getApplicationContext()).get(groupPosition);
                // Child positions are offsets from the book's start chapter, so childPosition 0 is
                // getFirstChapter().
                currentChapter = currentBook.getFirstChapter() + childPosition;
                loadChapter();
                // The text is loaded before the adapter selection is updated. Returning false
                // keeps the list's default click handling.
                bookAdapter.selectChild(groupPosition, childPosition);
                bookAdapter.notifyDataSetChanged();
                return false;
            }
        });

        listado.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only the highlight changes here. The default expand or collapse still happens
                // because false is returned.
                bookAdapter.selectGroup(groupPosition);
                bookAdapter.notifyDataSetChanged();
                return false;
            }
        });

        // Expand and select the group of the book being read
        ArrayList<Book2> chapters = bible.getChapters(this);
        for (int i = 0; i < chapters.size(); i++) {
            // Books are matched by id. The child offset is chapter minus first chapter, so chapter
            // 5 of a book starting at 1 selects child 4. Only the first match is expanded, and if
            // nothing matches, no group is expanded.
            if (chapters.get(i).getBookId() == currentBook.getBookId()) {
                listado.expandGroup(i);
                listado.setSelectedGroup(i);
                bookAdapter.selectChild(i, currentChapter - currentBook.getFirstChapter());
                bookAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void setupCloseButton() {
        ((LinearLayout) findViewById(R.id.linearLayout_modo_lectura_cerrar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupBackButton() {
        ((ImageView) findViewById(R.id.imageButton_back_Modolectura)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupChapterListeners() {
        ((TextView) findViewById(R.id.tv_modo_lectura_escritura)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the scripture text starts or stops auto scroll.
                toggleAutoScroll();
            }
        });

        ((LinearLayout) findViewById(R.id.linearLayout_modo_lectura_capitulo_leido)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips the mark for the current chapter. The list and progress totals refresh
                // only when setMarked returns true, but the icon is always refreshed from the
                // stored state.
                boolean newValue = !readingProgress.isMarked(currentBook.getBookId(), currentChapter);
                if (readingProgress.setMarked(currentBook.getBookId(), currentChapter, newValue)) {
                    bookAdapter.setProgress(readingProgress);
                    bookAdapter.notifyDataSetChanged();
                    updateProgress();
                }
                updateReadIcon();
            }
        });

        View.OnClickListener onPrevChapter = new View.OnClickListener() {
            public void onClick(View v) {
                // Within a book this steps back one chapter. On the first chapter it moves to the
                // last chapter of the previous book. With no previous book the position stays the
                // same, but the list and chapter are still reloaded.
                if (currentChapter > currentBook.getFirstChapter()) {
                    currentChapter--;
                } else {
                    Book2 prevBook = bible.previousChapter(getApplicationContext(), currentBook);
                    if (prevBook != null) {
                        currentBook = prevBook;
                        currentChapter = currentBook.getLastChapter();
                    }
                }
                setupBookList();
                loadChapter();
            }
        };

        ((LinearLayout) findViewById(R.id.linearLayout_modo_lectura_capitulo_anterior)).setOnClickListener(onPrevChapter);

        ((LinearLayout) findViewById(R.id.linearLayout_modo_lectura_capitulo_siguiente)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The same as the previous button, going forward to the first chapter of the next
                // book once the last chapter is reached.
                if (currentChapter < currentBook.getLastChapter()) {
                    currentChapter++;
                } else {
                    Book2 nextBook = bible.nextChapter(getApplicationContext(), currentBook);
                    if (nextBook != null) {
                        currentBook = nextBook;
                        currentChapter = currentBook.getFirstChapter();
                    }
                }
                setupBookList();
                loadChapter();
            }
        });
    }

    // Keeps the screen on and hides the system bars (immersive sticky mode)
    private void keepScreenOn() {
        try {
            // 3846 combines the layout-stable, hide-navigation, fullscreen and immersive-sticky
            // flags with their matching layout flags.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().getDecorView().setSystemUiVisibility(3846);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so this periodic UI-thread call cannot crash
            // the screen.
            e.printStackTrace();
        }
    }

    private void setupThemeRadios(int selectedTheme) {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_temas_modo_lectura);

        // The initial check happens before the listener is attached, so it does not call
        // applyTheme. onCreate applies the theme itself.
        if (selectedTheme == 0) radioGroup.check(R.id.rb_tema_0);
        if (selectedTheme == 1) radioGroup.check(R.id.rb_tema_1);
        if (selectedTheme == 2) radioGroup.check(R.id.rb_tema_2);
        if (selectedTheme == 3) radioGroup.check(R.id.rb_tema_3);
        if (selectedTheme == 4) radioGroup.check(R.id.rb_tema_4);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_tema_0) applyTheme(0);
                if (checkedId == R.id.rb_tema_1) applyTheme(1);
                if (checkedId == R.id.rb_tema_2) applyTheme(2);
                if (checkedId == R.id.rb_tema_3) applyTheme(3);
                if (checkedId == R.id.rb_tema_4) applyTheme(4);
            }
        });
    }

    private void setupSpeedSeekBar() {
        int savedSpeed = prefs.getInt("ModoLectura-VelocidadScroll", 40);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar_velocidad_scroll);
        // The seek bar shows the saved value. The listener is attached afterwards and, in any
        // case, ignores changes that do not come from the user.
        seekBar.setProgress(savedSpeed);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // A user change is saved at once and stops any running scroll. The new speed
                    // is used the next time auto scroll starts.
                    prefs.putInt("ModoLectura-VelocidadScroll", progress);
                    stopAutoScroll();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_modo_lectura);
        // An open drawer is closed first, start side before end side, before back leaves the
        // screen.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithRoot(R.layout.activity_modo_lectura, R.id.drawer_layout_modo_lectura);

        Bundle extras = getIntent().getExtras();
        // All three extras must be present. If they are not, bible stays null and the screen
        // closes below.
        if (extras != null && extras.containsKey("id_biblia") && extras.containsKey("id_libro") & extras.containsKey("capitulo")) {
            int bibleId = extras.getInt("id_biblia");
            int bookId = extras.getInt("id_libro");
            currentChapter = extras.getInt("capitulo");
            bible = BookCatalog.loadBook(this, bibleId);
            if (bible != null) {
                currentBook = bible.findChapter(this, bookId);
            }
        }

        if (bible == null || currentBook == null) {
            finish();
            return;
        }

        // Night mode selects dark theme 1 and day mode selects light theme 0. This is not read
        // from a saved choice.
        int selectedTheme = new ThemeManager(this).isNightMode() ? 1 : 0;
        DatabaseHelper db = new DatabaseHelper(this);
        // The stored progress string for this bible is read and the database closed before the
        // ReadingProgress is built from it.
        String progressKey = db.getProgressString(bible.getBookId());
        db.close();
        readingProgress = new ReadingProgress(this, bible, progressKey);

        try {
            // Reapplies the window flags periodically, since the system may reset them
            screenOnExecutor = Executors.newScheduledThreadPool(5);
            // The first run happens immediately and then every 15 seconds. Each run posts
            // keepScreenOn to the UI thread because it touches the window.
            screenOnExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            keepScreenOn();
                        }
                    });
                }
            }, 0, 15, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupBackButton();
        setupCloseButton();
        // Order matters: applyTheme sets darkTheme before loadChapter builds the colored HTML, and
        // loadChapter needs bookAdapter from setupBookList. setupChapterListeners comes last, once
        // bookAdapter and readingProgress exist.
        applyTypeface();
        setupThemeRadios(selectedTheme);
        applyTextSizes();
        setupSpeedSeekBar();
        updateProgress();
        setupBookList();
        applyTheme(selectedTheme);
        loadChapter();
        setupChapterListeners();
    }

    protected void onDestroy() {
        // The executor is null when onCreate finished early. shutdownNow cancels the periodic
        // screen-on task.
        if (screenOnExecutor != null) screenOnExecutor.shutdownNow();
        super.onDestroy();
    }
}
