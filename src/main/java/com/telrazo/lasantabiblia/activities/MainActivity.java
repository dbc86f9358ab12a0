/*
 * Runs the main Bible reading screen, built around a ViewPager2 whose page 0 is the home page and
 * whose page n shows installed version n-1. The fields bookId, chapterNumber and pageIndex hold
 * the one shared reading position. They are read from prefs in onCreate, changed by the chapter
 * buttons, dialogs and returning activities, pushed to the pager adapter through reloadReader, and
 * written back in onPause. Around the reader it builds the side drawer menu, a bottom sheet with
 * reading controls and a notepad, video-progress status from local broadcasts, and prompts driven
 * by PromoDecider through the PromoActions callbacks.
 */
package com.telrazo.lasantabiblia.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.OptionsAdapter;
import app.database.DatabaseHelper;
import app.database.NotesDatabase;
import app.database.PreviousReadingsDatabase;
import app.dialogs.AnnouncementPresenter;
import app.dialogs.BooksDialog;
import app.dialogs.ChapterDialog;
import app.dialogs.HighlightDialog;
import app.dialogs.InfoDialog;
import app.dialogs.LinkOpener;
import app.dialogs.ListDialog;
import app.dialogs.OptionsDialog;
import app.listeners.CoverListener;
import app.listeners.DownloadListener;
import app.ui.PromoActions;
import reader.ReaderHost;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Citation;
import app.model.Location2;
import app.model.Section;
import app.model.Term;
import app.model.TextGroup;
import app.pager.BibleReaderAdapter;
import app.storage.BulletinBoardContent;
import app.storage.DownloadableFile;
import app.storage.FontCache;
import app.storage.TempCache;
import app.storage.ThemeContent;
import app.storage.VerseThemesContent;
import app.storage.VideoFile;
import app.storage.WidgetFolder;
import app.bible.tools.ActivityLauncher;
import app.bible.tools.CurrentVerseFinder;
import app.bible.tools.InterstitialAdLoader;
import app.bible.tools.PromoDecider;
import app.bible.tools.ReadingProgress;
import app.bible.tools.ThemeManager;
import app.bible.tools.VerseReference;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.servicios.ReproductorClassicService;
import com.telrazo.lasantabiblia.servicios.ReproductorVIPService;
import com.telrazo.lasantabiblia.widget.WidgetProvider;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import dialogs.ThemesDialog;
import dialogs.VersionsDialog;
import video.ActionDialog;
import render.AppPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import widgets.WidgetInitializer;

/**
 * Serves as the host for the reader pages (ReaderHost), the cover page (CoverListener) and the
 * promotion prompts (PromoActions). Most callbacks end up changing the shared position fields and
 * calling reloadReader or restoreSelectedVerse.
 */
public class MainActivity extends BaseActivity implements ReaderHost, CoverListener, PromoActions {

    /**
     * Stays null when no font cache exists, so the setTypeface calls that use it fall back to the
     * default face.
     */
    private Typeface customTypeface;
    /**
     * Stored under the "id_libro" pref. Together with chapterNumber it is the chapter shown on
     * every version page at once.
     */
    private int bookId = 1;
    private int chapterNumber = 1;
    /**
     * Pager position: 0 is the home page and n is version n-1 of bibliaCollection. It is kept in
     * sync by onPageSelected and saved as "pagina_actual".
     */
    private int pageIndex = 0;
    private BibleReaderAdapter pagerAdapter;
    private ViewPager2 viewPager;
    /**
     * Maps a Bible id to its ReadingProgress. Untyped keys are used, so lookups must pass the same
     * boxed int type that loadMarkers and getChapterReadCache store.
     */
    private HashMap chapterReadCache = new HashMap();
    /**
     * Set to 0 if reading display metrics fails. setSheetPeek then does nothing, since a zero
     * density would collapse every peek height to zero pixels.
     */
    private float screenDensity;
    private ActivityLauncher activityLauncher;
    private BookCatalog bibliaCollection;
    /**
     * Holds the RecyclerView touch slop as first read, before any scaling. setupViewPager runs
     * again on every configuration change, and re-reading the field would return the already
     * scaled value. Caching it stops the multiplier from compounding: a slop of 8 with factor 6
     * stays 48 instead of becoming 48 and then 288.
     */
    private Object defaultTouchSlop;

    /**
     * Registered in onCreate as a local broadcast receiver for the "VideoVersiculoWorker" action
     * and unregistered in onDestroy. It turns each callback into a change of the status icon, the
     * snackbar or the menu.
     */
    private final ActionDialog videoDownloadListener = new ActionDialog(new ActionDialog.VideoProgressListener() {

        @Override
        public void onDownloadProgress(int percent) {
            // The download and render phases share one progress bar and differ only in the icon,
            // so the percent restarts when the phase changes.
            showVideoStatus(R.drawable.icon_download_black_total, percent);
        }

        @Override
        public void onRenderProgress(int percent) {
            showVideoStatus(R.drawable.icon_video_black_total, percent);
        }

        @Override
        public void onVideoReady() {
            int snackbarAccentColor = AndroidUtils.getThemeColor(getContextForDialogs(), R.attr.textColorSnackBar);
            // Snackbar.make takes LENGTH_INDEFINITE, but the later setDuration replaces it with
            // 15000 ms, so the notice hides itself after 15 seconds unless it is acted on.
            Snackbar.make(rootView, getString(R.string.video_versiculo_listo), Snackbar.LENGTH_INDEFINITE)
                    .setDuration(15000).setActionTextColor(snackbarAccentColor).setAction(getString(R.string.mostrar), new View.OnClickListener() {
                        public void onClick(View v) {
                            openVideoVersiculo(true, false);
                        }
                    }).show();

            // Rebuilding the drawer menu lets the video entry (id 13) appear now that
            // appPreferences reports the video ready.
            refreshOptionsMenu();
            hideVideoStatus();
        }

        @Override
        public void onVideoError() {
            showMessage(getString(R.string.producido_error));

            // Refreshing the menu swaps in the error entry (id 14), which refreshOptionsMenu adds
            // when hasVideoError is true.
            refreshOptionsMenu();
            hideVideoStatus();
        }

    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); //prevents an existing fragment to be restored
        // This must run before any findViewById call below, because every setup method looks up
        // views in this layout.
        setContentViewWithRoot(R.layout.activity_main, R.id.drawer_layout_main);
        bibliaCollection = new BookCatalog(this);
        activityLauncher = new ActivityLauncher(this);
        // The saved position is restored before setupViewPager and scrollToCurrentPage, which read
        // these fields. The "mostrar_portada" extra then overrides only the page, so the home page
        // opens while the book and chapter are kept.
        bookId = prefs.getInt("id_libro", 1);
        chapterNumber = prefs.getInt("capitulo", 1);
        pageIndex = prefs.getInt("pagina_actual", 0);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("mostrar_portada")) pageIndex = 0;
        }

        try {
            screenDensity = getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            screenDensity = 0;
        }

        // The order matters. The font must load before refreshToolbar applies it to the title, the
        // read markers must load before updateChapterReadIcon queries them, and the pager must
        // exist before the page listener and the scroll that use it.
        loadCustomFont();
        loadMarkers();
        setupViewPager();
        setupPageListener();
        scrollToCurrentPage(false);
        refreshToolbar(true);
        refreshOptionsMenu();
        updateFontIcon();
        setupDrawer();
        updateChapterReadIcon();
        setupMenuButtons();
        setupFontAndChapterButtons();
        setupReadingButtons();
        setupHomeButtons();
        setupNotes();
        loadHeader();

        // The decider is only constructed here. It is given prefs and this activity as its
        // PromoActions, so any prompt it picks calls back into the show*Prompt methods further
        // down.
        new PromoDecider(prefs, this);

        LocalBroadcastManager.getInstance(this).registerReceiver(videoDownloadListener, new IntentFilter("VideoVersiculoWorker"));
    }

    private Context getContextForDialogs() {
        return this;
    }

    /**
     * A pager with no adapter yet counts as not home, so early callers get the reading layout
     * rather than the home layout.
     */
    private boolean isHomePage() {
        return viewPager.getAdapter() != null && viewPager.getCurrentItem() == 0;
    }

    /**
     * Maps the three values of "font_size_diferencia" to icons: -1 small, 1 large, and anything
     * else, including the default 0, medium.
     */
    private void updateFontIcon() {
        int fontSizeDif = prefs.getInt("font_size_diferencia", 0);
        ImageView fontImageView = findViewById(R.id.imageView_main_font_size);
        if (fontImageView != null) {
            if (fontSizeDif == -1)
                fontImageView.setImageResource(R.drawable.icon_font_small);
            else if (fontSizeDif == 1)
                fontImageView.setImageResource(R.drawable.icon_font_large);
            else
                fontImageView.setImageResource(R.drawable.icon_font_medium);
        }
    }

    /**
     * Returns HTML for the drawer header. It is empty in developer mode or when the user is not a
     * collaborator. Otherwise the rank is contributions divided by 100. For example, 250 gives
     * rank 2, "JUNIOR", followed by "50%" as progress toward the next rank. From 1000
     * contributions on, rank 10 or more shows "MAX" with no percentage.
     */
    private String getColaboradorRankText() {
        if (!prefs.getBoolean("developer_mode", false)) {
            if (prefs.getBoolean("usuario_colaborador", true)) {
                int contribuciones = prefs.getInt("colaboraciones", 0);
                int rango = contribuciones / 100;
                String txtRango = getRankName(rango);
                if (rango >= 10)
                    return "COLLABORATOR<BR><B>" + txtRango + "</B>";
                else
                    return "COLLABORATOR<BR><B>" + txtRango + "</B>" + (contribuciones % 100) + "%";
            }
        }

        return "";
    }

    /**
     * Ranks 0 through 9 each have a name, and every larger index maps to "MAX". Negative indexes
     * cannot come from a non-negative count divided by 100.
     */
    private String getRankName(int rankIndex) {
        String rankName = "";
        if (rankIndex == 0)
            rankName = "BEGINNER";
        else if (rankIndex == 1)
            rankName = "TRAINER";
        else if (rankIndex == 2)
            rankName = "JUNIOR";
        else if (rankIndex == 3)
            rankName = "APPLIED";
        else if (rankIndex == 4)
            rankName = "ADVANCED";
        else if (rankIndex == 5)
            rankName = "SENIOR";
        else if (rankIndex == 6)
            rankName = "EXPERT";
        else if (rankIndex == 7)
            rankName = "MASTER";
        else if (rankIndex == 8)
            rankName = "VIRTUOUS";
        else if (rankIndex == 9)
            rankName = "INCREDIBLE";
        else
            rankName = "MAX";

        return rankName;
    }

    private void collapseBottomSheet() {
        // BottomSheetBehavior.from needs the view to be a child of a CoordinatorLayout using this
        // behavior, or it throws.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheet_main));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * This is called again after the collaboration screen returns and after each collaboration
     * tap, so the header reflects the new count.
     */
    private void refreshColaboradorRank() {
        TextView rankView = findViewById(R.id.textView_colaborador_rank);
        rankView.setText(HtmlUtils.fromHtml(getColaboradorRankText()));
    }

    private void loadHeader() {
        // The header image comes from the downloaded theme content. When that content is missing,
        // the layout's own image stays and gets no home click.
        ThemeContent themeBroker = ThemeContent.createForCurrentTheme(this);
        if (themeBroker.exists()) {
            Bitmap headerImage = themeBroker.getMainImage();
            setHeaderImage(headerImage);
        }

        TextView versionAppView = findViewById(R.id.textView_app_version);
        versionAppView.setText(HtmlUtils.fromHtml(getString(R.string.santa) + "<B>" + getString(R.string.biblia) + "</B>APP<B>" + "3.13" + "</B>"));

        refreshColaboradorRank();
    }

    private void setHeaderImage(Bitmap headerImage) {
        if (headerImage != null) {
            ImageView headerView = findViewById(R.id.imageView_cabecera);
            headerView.setImageBitmap(headerImage);
            headerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goHome();
                }
            });
        }
    }

    /**
     * Despite the name, this checks the current theme's content after a theme or night-mode
     * change. If the content is present, the activity restarts right away so the new theme
     * applies. Otherwise a download dialog opens and restarts only on success. Cancel, progress
     * and error leave the old theme showing.
     */
    private void ensureBookDownloaded() {
        ThemeContent themeBroker = ThemeContent.createForCurrentTheme(this);
        if (themeBroker.exists()) {
            restartActivity();
        } else {
            HighlightDialog pDialog = new HighlightDialog(this, themeBroker, new DownloadListener() {

                @Override
                public void onSuccess(DownloadableFile downloadableFile) {
                    restartActivity();
                }

                @Override
                public void onCancelled(DownloadableFile downloadableFile) {

                }

                @Override
                public void onProgress(DownloadableFile downloadableFile, int progressBar) {

                }

                @Override
                public void onError(DownloadableFile downloadableFile, int percentDownloaded) {

                }

            });
            pDialog.setDialogTitle(getString(R.string.descargar));
            pDialog.setMessage(getString(R.string.descargando) + " " + getString(R.string.tema).toLowerCase());
            pDialog.showEditDialog();
        }
    }

    /**
     * Moves the pager only when the target differs from the current page and lies within the
     * adapter's range. An out-of-range saved index, for example after a version is removed, is
     * ignored. If setting the page throws, it falls back to the home page without animation.
     */
    private void scrollToCurrentPage(boolean smoothScroll) {
        if (viewPager.getAdapter() != null) {
            if (viewPager.getCurrentItem() != pageIndex) {
                if (pageIndex >= 0 && pageIndex < viewPager.getAdapter().getItemCount()) {
                    try {
                        viewPager.setCurrentItem(pageIndex, smoothScroll);
                    } catch (Exception e) {
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        }
    }

    /**
     * Action bar and version button are refreshed on every page change. The bottom sheet peek is
     * reset only when asked, because during a swipe onPageScrolled already animates it. The peek
     * is 0 on home and 40 dp elsewhere.
     */
    private void refreshToolbar(boolean showhideBottomSheet) {
        updateActionBar();
        updateVersionButton();

        if (showhideBottomSheet)
            setSheetPeek(isHomePage() ? 0 : 40);
    }

    private void setupMenuButtons() {
        ImageView menuImageButton = findViewById(R.id.imageView_menu_general);
        menuImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDrawer();
            }
        });

        LinearLayout infoBiblia = findViewById(R.id.linearLayout_contenido_libro_capitulo);
        infoBiblia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChapterList();
            }
        });

        final ImageView listButton = findViewById(R.id.imageView_main_version_o_busqueda);
        listButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSearch();
            }
        });

        final ImageView optionButton = findViewById(R.id.imageView_main_opciones_generales);
        optionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGeneralOptions();
            }
        });
    }

    /**
     * Cycles the size offset through 0, 1, -1 and back to 0: from 1 the increment gives 2, which
     * wraps to -1. It does nothing on the home page, where there is no current version, and asks
     * the adapter to re-read settings so open pages resize.
     */
    private void changeFontSize() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            int fontSize = prefs.getInt("font_size_diferencia", 0);
            fontSize = fontSize + 1;
            if (fontSize > 1)
                fontSize = -1;

            prefs.putInt("font_size_diferencia", fontSize);
            pagerAdapter.refreshSettings();

            updateFontIcon();
        }
    }

    /**
     * Only the closed event is handled. It hides any soft keyboard left open by the notepad fields
     * in the drawer.
     */
    private void setupDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_main);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                }
            }

        });

    }

    private void setupViewPager() {
        pagerAdapter = new BibleReaderAdapter(this, this);
        viewPager = findViewById(R.id.viewPager_biblia);
        // Disabling state saving matches the null bundle given to super.onCreate, so the pager
        // always starts from pageIndex rather than from restored state. An offscreen limit of 3
        // keeps neighbouring version pages built for fast swipes.
        viewPager.setSaveEnabled(false);
        viewPager.setOffscreenPageLimit(3);

        //in landscape with two versions enabled, pads the right half so the next page is shown beside the current one
        try {
            // get the RecyclerView from the ViewPager
            RecyclerView recycler = (RecyclerView) viewPager.getChildAt(0);

            if (recycler != null) {
                boolean twoVerisonsLandscapeMode = prefs.getBoolean("dos_versiones_apaisado", true);
                if (twoVerisonsLandscapeMode) {
                    boolean horizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    if (horizontal) {
                        Display display = getWindowManager().getDefaultDisplay();
                        Point point = new Point();
                        display.getSize(point);
                        // With right padding of half the screen width and clipping off, the next
                        // page draws in the right half. For example, a 2400 px wide display gets
                        // 1200 px of padding, so each page takes the left 1200 px.
                        recycler.setPadding(0, 0, point.x / 2, 0);
                        recycler.setClipToPadding(false);
                    } else {
                        // Padding is reset in both branches because this method runs again after
                        // rotation on the same RecyclerView, which would otherwise keep landscape
                        // padding in portrait.
                        recycler.setPadding(0, 0, 0, 0);
                        recycler.setClipToPadding(true);
                    }
                } else {
                    recycler.setPadding(0, 0, 0, 0);
                    recycler.setClipToPadding(true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.setAdapter(pagerAdapter);

        //------------------------------------------------------
        //Scales the ViewPager2 touch slop by (11 - value) for values 0..9; other values keep the default
        //------------------------------------------------------
        int sensibilidadViewPager = prefs.getInt("sensibilidad", 10);
        if (sensibilidadViewPager < 0 || sensibilidadViewPager > 9) return; //value is outside allowed
        // For example, a setting of 0 multiplies the slop by 11 and 9 multiplies it by 2. A higher
        // setting therefore needs a shorter drag before a swipe starts.
        sensibilidadViewPager = 11 - sensibilidadViewPager;
        try {
            // Reaches private fields of ViewPager2 and RecyclerView by reflection. If either field
            // is not found or not accessible, the catch below handles it.
            Field RecyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            RecyclerViewField.setAccessible(true);
            RecyclerView mRecyclerView = (RecyclerView) RecyclerViewField.get(viewPager);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            // Uses the cached original when there is one, so a second call scales from the
            // unscaled value.
            Object originalTouchSlop = defaultTouchSlop != null ? defaultTouchSlop : touchSlopField.get(mRecyclerView);
            if (originalTouchSlop != null) {
                defaultTouchSlop = originalTouchSlop;
                touchSlopField.set(mRecyclerView, (int) originalTouchSlop * sensibilidadViewPager);
            }
        } catch (Exception ex) {
            prefs.remove("sensibilidad"); //drops the setting so the next start uses the default
            ex.printStackTrace();
        }
        //------------------------------------------------------
    }

    /**
     * Links pager movement to the shared state. onPageSelected records the new page, and
     * onPageScrolled grows the bottom sheet as the user drags off the home page.
     */
    private void setupPageListener() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Remembers the last peek set during a drag so setSheetPeek, which calls into
            // BottomSheetBehavior, runs only when the integer value changes.
            private int deslizamiento = 0;

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //position indica el fragmento actual, no el de destino (hacia donde se mueve)
                if (position == 0) {
                    // Only drags that start on page 0 are handled. The offset runs from 0 to 1
                    // toward page 1, so the peek grows from 0 to 40 dp. For example, an offset of
                    // 0.5 gives 20, which setSheetPeek turns into 21 dp and makes draggable.
                    int peekDeslizamiento = (int) (positionOffset * 40);
                    if (peekDeslizamiento != deslizamiento) {
                        setSheetPeek(peekDeslizamiento);
                        deslizamiento = peekDeslizamiento;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The book and chapter stay the same across versions, so only the page index
                // changes. The title is redrawn but the bottom sheet is left as the drag put it,
                // because refreshToolbar gets false.
                pageIndex = position;
                refreshToolbar(false);
                updateChapterReadIcon(); //after scrolling manually
            }

        });
    }

    /**
     * A short tap on the font button cycles the size. A long press opens settings on tab 1.
     */
    private void setupFontAndChapterButtons() {
        ImageView fontSizeButton = findViewById(R.id.imageView_main_font_size);
        fontSizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeFontSize();
            }
        });

        fontSizeButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                openConfiguracion(1);
                return true;
            }
        });

        ImageView imageView = findViewById(R.id.imageView_capitulo_anterior);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goPreviousChapter();
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // When the option is off, returning false lets the press fall through to the
                // normal handling.
                boolean long_click_capitulo_anterior = prefs.getBoolean("capitulo_previo_long_click", false);
                if (long_click_capitulo_anterior) {
                    goPreviousBookChapter();
                    return true;
                } else
                    return false; //short click is also performed
            }
        });

        final ImageView buttonListChapter = findViewById(R.id.imageView_lista_capitulos);
        buttonListChapter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the chapter grid for the current book directly. A long press opens the
                // book list instead.
                Book biblia = getCurrentBiblia();
                if (biblia != null) {
                    openChapterReader(biblia, bookId, null);
                }
            }
        });

        buttonListChapter.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                openChapterList();
                return true;
            }
        });


        ImageView nextChapterButton = findViewById(R.id.imageView_capitulo_siguiente);
        nextChapterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goNextChapter();
            }
        });

        nextChapterButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                boolean long_click_capitulo_siguiente = prefs.getBoolean("capitulo_siguiente_long_click", false);
                if (long_click_capitulo_siguiente) {
                    jumpToNextBook();
                    return true;
                } else
                    return false; //short click is also performed
            }
        });


        ImageView readHistoryButton = findViewById(R.id.imageView_capitulos_previos);
        readHistoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPreviousReadings();
            }
        });
    }

    private void setupReadingButtons() {
        // These bottom sheet buttons all act on the current version page and position. Each opened
        // dialog checks for a current version first.
        LinearLayout chapterReadButton = findViewById(R.id.linearLayout_chapter_read);
        chapterReadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleChapterRead();
            }
        });

        LinearLayout readerButton = findViewById(R.id.linearLayout_boton_reproductor);
        readerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openAudioPlayerDialog();
            }
        });

        LinearLayout buttonSelectBook = findViewById(R.id.linearLayout_boton_seleccionar_libro);
        buttonSelectBook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                collapseBottomSheet();
                openChapterList();
            }
        });
    }

    private void setupHomeButtons() {
        // Tapping the home button returns to page 0.
        final ImageView buttonHome = findViewById(R.id.imageView_home);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goHome();
            }
        });
        buttonHome.setOnLongClickListener(new View.OnLongClickListener() {
            // The counter lives in this listener instance. Every 7th long press turns developer
            // mode on and clears the collaborator flag, and every other long press does the
            // reverse. For example, presses 1 to 6 leave developer mode off, press 7 turns it on,
            // and press 8 turns it off again. Both flags change what getColaboradorRankText and
            // refreshOptionsMenu show.
            int pulsaciones = 0;

            public boolean onLongClick(View v) {
                boolean multiplo = (++pulsaciones % 7) == 0;
                prefs.putBoolean("developer_mode", multiplo);
                prefs.putBoolean("usuario_colaborador", !multiplo);
                return true;
            }
        });


        final ImageView buttonFavorites = findViewById(R.id.imageView_favoritos);
        buttonFavorites.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeDrawer();
                openFavoritos();
            }
        });

        ImageView buttonWidget = findViewById(R.id.imageView_widget);

        WidgetFolder widgetFolder = new WidgetFolder(this);
        // The widget button is shown when saved widgets exist or the system is API 26 or newer,
        // where pinning can be requested. Otherwise the layout's own visibility applies.
        int widgetCount = widgetFolder.listWidgets().size();

        if (widgetCount > 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buttonWidget.setVisibility(View.VISIBLE);
        }

        buttonWidget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WidgetFolder widgetFolder = new WidgetFolder(getApplicationContext());
                int widgetCount = widgetFolder.listWidgets().size();

                // When widgets exist, the tap opens their full-screen view. Otherwise it asks the
                // launcher to pin a new widget. This needs API 26 and launcher support; if either
                // is missing, nothing happens.
                if (widgetCount != 0) {
                    Intent intent = new Intent(getApplicationContext(), WidgetPantallaCompletaActivity.class);
                    startActivity(intent);
                } else {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            AppWidgetManager mAppWidgetManager = getSystemService(AppWidgetManager.class);

                            if (mAppWidgetManager.isRequestPinAppWidgetSupported()) {
                                Intent pinnedWidgetCallbackIntent = new Intent(MainActivity.this, WidgetProvider.class);
                                // The broadcast PendingIntent to WidgetProvider is the callback
                                // the system fires once the pin succeeds.
                                PendingIntent successPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, pinnedWidgetCallbackIntent, AndroidUtils.getPendingIntentFlags());
                                mAppWidgetManager.requestPinAppWidget(new ComponentName(MainActivity.this, WidgetProvider.class), null, successPendingIntent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        final ImageView buttonSettings = findViewById(R.id.imageView_settings);
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openConfiguracion(0);
            }
        });

        final ImageView buttonShareApp = findViewById(R.id.imageView_share_app);
        buttonShareApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareApp();
            }
        });

        final ImageView buttonPrivacy = findViewById(R.id.imageView_privacy);
        buttonPrivacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
    }

    /**
     * Loads the note whose id is stored in "id_nota_actual" into the drawer notepad. If that id
     * does not match a note, including the default -1 on first run, a blank note is inserted and
     * its id stored instead, so saveNote always has a row to update. This runs again when the
     * notes manager returns, to show whatever note is now current.
     */
    private void setupNotes() {
        EditText etTitle = (EditText) findViewById(R.id.et_bloc_notas_titulo);
        EditText etContent = (EditText) findViewById(R.id.et_bloc_notas_contenido);

        int idNotaActual = prefs.getInt("id_nota_actual", -1);

        NotesDatabase notesDatabase = new NotesDatabase(this);
        Section seccion = notesDatabase.getNoteById(idNotaActual);
        if (seccion == null) {
            seccion = notesDatabase.insertNote("", "");
        }
        notesDatabase.close();

        etTitle.setText(seccion.getTitle());
        // Note bodies are stored as HTML, so they go through HtmlUtils in both directions:
        // fromHtml here and toHtml in saveNote.
        etContent.setText(HtmlUtils.fromHtml(seccion.getSubtitle()));

        prefs.putInt("id_nota_actual", seccion.getNumber());

        LinearLayout buttonNewNote = (LinearLayout) findViewById(R.id.linearLayout_nota_nueva);
        buttonNewNote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new note is created only when the current one has some text, so pressing the
                // button repeatedly never piles up blank notes. The current note is saved before
                // the stored id moves to the new one.
                boolean notaInicial = ((etTitle.getText().toString().isEmpty()) && (etContent.getText().toString().isEmpty()));
                if (!notaInicial) {
                    saveNote();

                    NotesDatabase notesDatabase = new NotesDatabase(getApplicationContext());
                    Section section = notesDatabase.insertNote("", "");
                    notesDatabase.close();

                    prefs.putInt("id_nota_actual", section.getNumber());
                    etTitle.setText("");
                    etContent.setText(HtmlUtils.fromHtml(""));
                }
            }
        });

        LinearLayout buttonViewNotes = (LinearLayout) findViewById(R.id.linearLayout_gestion_notas);
        buttonViewNotes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGestionNotas();
            }
        });
    }

    private void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_main);
        drawer.closeDrawer(Gravity.START);
    }

    private void openDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_main);
        drawer.openDrawer(Gravity.START);
    }

    private void hideVideoStatus() {
        ImageView procesoVideoView = findViewById(R.id.imageView_video_status);
        ProgressBar progressBarVideoView = findViewById(R.id.progressBar_video_status);
        procesoVideoView.setVisibility(View.INVISIBLE);
        progressBarVideoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes both status views visible each time, since hideVideoStatus sets them to INVISIBLE
     * after a video finishes or fails.
     */
    private void showVideoStatus(int icono, int porcentaje) {
        ImageView procesoVideoView = findViewById(R.id.imageView_video_status);
        ProgressBar progressBarVideoView = findViewById(R.id.progressBar_video_status);
        procesoVideoView.setVisibility(View.VISIBLE);
        progressBarVideoView.setVisibility(View.VISIBLE);
        procesoVideoView.setImageResource(icono);
        progressBarVideoView.setProgress(porcentaje);
    }

    /**
     * The home page shows the app name in the default typeface. A version page shows the current
     * book name and chapter in the custom font. If the book is not found in the current version,
     * the previous text is left unchanged.
     */
    private void updateActionBar() {
        TextView titulo = findViewById(R.id.action_bar_main_titulo);
        TextView subtitulo = findViewById(R.id.action_bar_main_subtitulo);
        if (isHomePage()) {
            titulo.setText(getString(R.string.app_name));
            subtitulo.setText(getString(R.string.main_subtitulo));
            titulo.setTypeface(null);
            subtitulo.setTypeface(null);
        } else {
            Book biblia = getCurrentBiblia();
            if (biblia != null) {
                Book2 libro = biblia.findChapter(this, bookId);
                if (libro != null) {
                    titulo.setText(libro.getName());
                    subtitulo.setText(getString(R.string.capitulo) + " " + chapterNumber);
                    titulo.setTypeface(customTypeface);
                    subtitulo.setTypeface(customTypeface);
                }
            }
        }
    }

    /**
     * Converts dp to pixels with rounding. For example, 40 dp at density 2.75 gives 110 px.
     */
    private int scaleToDensity(int pixels) {
        return Math.round(pixels * screenDensity);
    }

    private void setSheetPeek(int deslizamiento) {
        /* Mantiene una altura mínima del bottomSheet, para que nunca sea completamente invisible
         * cuando el usuario la desliza hacia abajo.
         * */
        if (deslizamiento < 40) deslizamiento += 1;

        if (screenDensity != 0) {
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheet_main));

            // The sheet is forced collapsed before the peek height changes, so an expanded sheet
            // does not stay open when the page changes.
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            bottomSheetBehavior.setPeekHeight(scaleToDensity(deslizamiento));
            // Below 20 dp the sheet cannot be dragged open. This keeps the thin strip on the home
            // page from catching touches.
            bottomSheetBehavior.setDraggable(deslizamiento >= 20);
        }
    }

    /**
     * Reads the read flag for the shared book and chapter from the current version's progress. On
     * the home page, with no current version, the icon keeps its last state.
     */
    private void updateChapterReadIcon() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            ReadingProgress chaptersRead = getChapterReadCache(biblia);
            boolean capituloLeido = chaptersRead.isMarked(bookId, chapterNumber);
            setChapterReadIcon(capituloLeido);
        }
    }

    private void setChapterReadIcon(boolean capituloLeido) {
        ImageView buttonChapterRead = findViewById(R.id.buttonChapterRead);

        buttonChapterRead.setImageResource(capituloLeido ? R.drawable.icon_check_green : R.drawable.icon_check_red);
    }

    /**
     * Returns the cached ReadingProgress for a Bible. When there is none, it creates one and
     * caches it, so later calls share the same object and see marks made through it.
     */
    private ReadingProgress getChapterReadCache(Book biblia) {
        ReadingProgress chapterRead = (ReadingProgress) chapterReadCache.get(biblia.getBookId());

        if (chapterRead != null) {
            return chapterRead;
        } else {

            chapterRead = new ReadingProgress(this, biblia, "");
            chapterReadCache.put(biblia.getBookId(), chapterRead);
        }

        return chapterRead;
    }

    private void loadCustomFont() {
        final FontCache fontCache = new FontCache(this);
        if (fontCache.exists()) {
            // The default index of -1 is passed straight to the font cache when no font has been
            // chosen.
            int fontIndex = prefs.getInt("font_number", -1);
            customTypeface = fontCache.getTypeface(fontIndex);
        }
    }

    /**
     * Builds a map from Bible id to Book for every installed version, then replaces the whole
     * chapterReadCache with the progress the database returns for those Bibles.
     */
    private void loadMarkers() {
        HashMap booksMap = new HashMap();
        for (Book biblia : (ArrayList<Book>) bibliaCollection.getBooks()) {
            booksMap.put(biblia.getBookId(), biblia);
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        chapterReadCache = databaseHelper.getReadingProgress(booksMap);
        databaseHelper.close();
    }

    private void updateVersionButton() {
        ImageView buttonSelectVersion = findViewById(R.id.imageView_main_version_o_busqueda);
        // Hidden when no versions are installed. The same button shows a catalog icon on home,
        // where openSearch moves to the first version, and a search icon on a version page.
        buttonSelectVersion.setVisibility(bibliaCollection.getBooks().size() > 0 ? View.VISIBLE : View.GONE);
        buttonSelectVersion.setImageResource(isHomePage() ? R.drawable.icon_catalogo_white : R.drawable.icon_search_white);
    }

    private void openSociedadBiblica() {
        // Offers the society's site through the LinkOpener dialog.
        Term enlace = new Term(getString(R.string.sociedad_biblica), "https://www.sociedadbiblica.org/");
        LinkOpener linkOpener = new LinkOpener(this, enlace);
        linkOpener.showLinkDialog();
    }

    private void openBibleCanonHistory() {
        Intent intent = new Intent(MainActivity.this, HistoriaCanonBiblicoActivity.class);
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        InfoDialog dialog = new InfoDialog(this);
        dialog.setTitle(getString(R.string.main_politica_privacidad));
        // The three paragraphs are joined with double HTML breaks, and InfoDialog takes the result
        // as HTML content.
        String texto = getString(R.string.main_politica_privacidad_informacion_1) + "<BR><BR>" + getString(R.string.main_politica_privacidad_informacion_2) + "<BR><BR>" + getString(R.string.main_politica_privacidad_informacion_3);
        dialog.setContent(texto);
        dialog.setActionOne(getString(R.string.main_politica_privacidad_ver), R.drawable.icon_open_browser_white, new View.OnClickListener() {
            public void onClick(View v) {
                Term termComment = new Term(getString(R.string.main_politica_privacidad), "https://bibleapp.example/app/and/privacy.php");
                LinkOpener linkOpener = new LinkOpener(getContextForDialogs(), termComment);
                linkOpener.showLinkDialog();

                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    /**
     * Overwrites the note with the current id using the title text and the body converted to HTML.
     * It runs in onPause and before the notes manager opens, so edits are saved before another
     * screen can read the notes.
     */
    private void saveNote() {
        EditText etTitle = (EditText) findViewById(R.id.et_bloc_notas_titulo);
        EditText etContent = (EditText) findViewById(R.id.et_bloc_notas_contenido);

        int idNotaActual = prefs.getInt("id_nota_actual", -1);

        Section seccion = new Section();
        seccion.setNumber(idNotaActual);
        seccion.setTitle(etTitle.getText().toString());
        seccion.setSubtitle(HtmlUtils.toHtml(etContent.getText()));

        NotesDatabase notesDatabase = new NotesDatabase(this);
        notesDatabase.updateNote(seccion);
        notesDatabase.close();
    }

    private void openFavoritos() {
        activityLauncher.launch(new Intent(MainActivity.this, FavoritosActivity.class), new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                // A favourite the user chose arrives through the mostrar_versiculo_* prefs and is
                // shown in place. With no choice, the activity restarts, since favourites may have
                // changed.
                boolean verseFound = restoreSelectedVerse();
                if (!verseFound) restartActivity();
            }
        });
    }

    private void openGestionNotas() {
        // The note is saved first so the manager sees the latest text. setupNotes runs on return
        // because the current note may have been deleted or switched.
        saveNote();

        activityLauncher.launch(new Intent(MainActivity.this, GestionNotasActivity.class), new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                setupNotes();
            }
        });
    }

    private void openConfiguracion(int pestana) {
        Intent intent = new Intent(MainActivity.this, ConfiguracionActivity.class);
        // The tab index picks which settings page opens: 0 from the drawer and menu, 1 from a long
        // press on the font button. Any return restarts the activity so changed settings apply
        // everywhere.
        intent.putExtra("num_tab", pestana);
        activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                restartActivity();
            }
        });
    }

    /**
     * Builds the drawer's option list anew on each call. Entries are added in the order shown,
     * each only when its condition holds. The first argument of each VerseReference is the code
     * the click switch below dispatches on, so a new entry needs a matching case. The last
     * argument marks an entry as highlighted, which drives the shaking menu icon.
     */
    private void refreshOptionsMenu() {
        ListView listView = findViewById(R.id.lista_opciones);
        List<VerseReference> verseReferenceLista = new ArrayList<>();

        // The collaboration entry is hidden in developer mode. A collaborator always sees it
        // without a highlight; a non-collaborator gets the highlight saved in
        // "modo_colaborador_highlight".
        if (!prefs.getBoolean("developer_mode", false)) {
            if (prefs.getBoolean("usuario_colaborador", true)) {
                VerseReference colaboracionParrafo = new VerseReference(12, getString(R.string.colaboracion), getString(R.string.colaboracion_subtitulo), R.mipmap.ic_menu_colaboracion, false);
                verseReferenceLista.add(colaboracionParrafo);
            } else {
                boolean resaltado = prefs.getBoolean("modo_colaborador_highlight", false);
                VerseReference colaboracionParrafo = new VerseReference(12, getString(R.string.colaboracion), getString(R.string.colaboracion_subtitulo), R.mipmap.ic_menu_colaboracion, resaltado);
                verseReferenceLista.add(colaboracionParrafo);
            }
        }

        AppPreferences appPreferences = new AppPreferences(this);
        // The video entry needs both the ready flag and the file on disk, plus a Bible and book
        // that still exist. Its subtitle is built as book, chapter and verse, for example "Juan
        // 3:16". When the video is not ready but an error was recorded, entry 14 shows the error
        // text instead.
        if (appPreferences.isVideoReady()) {
            VideoFile videoFile = new VideoFile(this);
            if (videoFile.exists()) {
                int idBiblia = appPreferences.getBibleId();
                Book biblia = bibliaCollection.findBookById(idBiblia);
                if (biblia != null) {
                    int idLibro = appPreferences.getBookId();
                    Book2 libro = biblia.findChapter(this, idLibro);
                    if (libro != null) {
                        int capitulo = appPreferences.getChapter();
                        String versiculo = appPreferences.getVerse();

                        String descripcion = libro.getName() + " " + capitulo + ":" + versiculo;

                        VerseReference opcionAEF = new VerseReference(13, getString(R.string.video_versiculo), descripcion, R.mipmap.ic_menu_video_versiculo, appPreferences.isHighlighted());
                        verseReferenceLista.add(opcionAEF);
                    }
                }
            }
        } else if (appPreferences.hasVideoError()) {
            VerseReference opcionAEF = new VerseReference(14, getString(R.string.video_versiculo), getString(R.string.producido_error), R.mipmap.ic_menu_video_versiculo, appPreferences.isHighlighted());
            verseReferenceLista.add(opcionAEF);
        }

        BulletinBoardContent bulletinBoardContent = new BulletinBoardContent(this, getString(R.string.idioma_dispositivo));
        VerseThemesContent versesThemesContent = new VerseThemesContent(this);

        // The announcements entry appears only if the content exists and loads at least one
        // announcement.
        boolean alMenosUnAnuncio = bulletinBoardContent.exists() && (bulletinBoardContent.loadAnnouncements().size() != 0);
        if (alMenosUnAnuncio) {
            boolean resaltado = prefs.getBoolean("tablon_anuncios_highlight", false);
            VerseReference tablonAnunciosParrafo = new VerseReference(10, getString(R.string.main_menu_tablon_anuncios), getString(R.string.main_menu_tablon_anuncios_descripcion), R.mipmap.ic_menu_tablon_anuncios, resaltado);
            verseReferenceLista.add(tablonAnunciosParrafo);
        }

        VerseReference catalogoParrafo = new VerseReference(0, getString(R.string.main_menu_catalogo), getString(R.string.main_menu_catalogo_descripcion), R.mipmap.ic_menu_catalogo, false);
        verseReferenceLista.add(catalogoParrafo);


        // Reading plans need a version with both testaments. Audio needs a version with either
        // testament, and Synoptic Gospels need a version with notes. See the has*Version helpers
        // below.
        if (hasReadingPlanVersion()) {
            VerseReference planesLecturaParrafo = new VerseReference(1, getString(R.string.main_menu_planes_lectura), getString(R.string.main_menu_planes_lectura_descripcion), R.mipmap.ic_menu_calendario, false);
            verseReferenceLista.add(planesLecturaParrafo);
        }

        if (hasAudioBibliaVersion()) {
            VerseReference audioBibliaParrafo = new VerseReference(2, getString(R.string.main_menu_audio_biblia), getString(R.string.main_menu_audio_biblia_descripcion), R.mipmap.ic_menu_headphones, false);
            verseReferenceLista.add(audioBibliaParrafo);
        }

        // The flag is reused here to mean at least one Bible version is installed. Verse themes
        // and reading tracking depend on that, and verse themes also need their content to exist.
        alMenosUnAnuncio = bibliaCollection.getBooks().size() != 0;
        if (alMenosUnAnuncio) {
            if(versesThemesContent.exists()) {
                VerseReference temasVersiculosParrafo = new VerseReference(11, getString(R.string.main_menu_temas_versiculos), getString(R.string.main_menu_temas_versiculos_descripcion), R.mipmap.ic_menu_temas_versiculos, false);
                verseReferenceLista.add(temasVersiculosParrafo);
            }

            VerseReference seguimientoParrafo = new VerseReference(3, getString(R.string.main_menu_seguimiento), getString(R.string.main_menu_seguimiento_descripcion), R.mipmap.ic_menu_seguimiento_lectura, false);
            verseReferenceLista.add(seguimientoParrafo);
        }

        VerseReference historiaCanonBiblicoParrafo = new VerseReference(4, getString(R.string.main_menu_historia_canon), getString(R.string.main_menu_historia_canon_descripcion), R.mipmap.ic_menu_historia, false);
        verseReferenceLista.add(historiaCanonBiblicoParrafo);

        if (hasNarratedVersion()) {
            VerseReference evangeliosParrafo = new VerseReference(5, getString(R.string.main_menu_evangelios), getString(R.string.main_menu_evangelios_descripcion), R.mipmap.ic_menu_evangelios, false);
            verseReferenceLista.add(evangeliosParrafo);
        }

        if (bibliaCollection.getBooks().size() != 0) {
            VerseReference informacionVersionesParrafo = new VerseReference(6, getString(R.string.main_menu_info_versiones), getString(R.string.main_menu_info_versiones_descripcion), R.mipmap.ic_menu_informacion, false);
            verseReferenceLista.add(informacionVersionesParrafo);
        }

        VerseReference mapasBiblicosParrafo = new VerseReference(7, getString(R.string.main_menu_mapas), getString(R.string.main_menu_mapas_descripcion), R.mipmap.ic_menu_mapas, false);
        verseReferenceLista.add(mapasBiblicosParrafo);

        VerseReference sociedadBibliaParrafo = new VerseReference(8, getString(R.string.sociedad_biblica), getString(R.string.sociedad_biblica_descripcion), R.mipmap.ic_menu_sb_spain, false);
        verseReferenceLista.add(sociedadBibliaParrafo);

        OptionsAdapter optionsAdapter = new OptionsAdapter(this, R.layout.elemento_lista_opciones_completo, verseReferenceLista);
        listView.setAdapter(optionsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The row id is cast to int and matched against the codes given when the entries
                // were built. Code 9 has no case, and any unknown code just closes the drawer.
                switch ((int) id) {
                    case 0:
                        openCatalogoVersiones();
                        break;
                    case 1:
                        openPlanesDeLectura();
                        break;
                    case 2:
                        openAudioBiblia();
                        break;
                    case 3:
                        openSeguimientoLectura();
                        break;
                    case 4:
                        openBibleCanonHistory();
                        break;
                    case 5:
                        openSynopticGospels();
                        break;
                    case 6:
                        openVersionInfo();
                        break;
                    case 7:
                        openMapas();
                        break;
                    case 8:
                        openSociedadBiblica();
                        break;
                    case 10:
                        openTablonAnuncios();
                        break;
                    case 11:
                        openTemasVersiculos();
                        break;
                    case 12:
                        openColaboracion();
                        break;
                    case 13:
                        openVideoVersiculo(true, false);
                        break;
                    case 14:
                        openVideoVersiculo(false, false);
                        break;
                }

                closeDrawer();
            }
        });

        ImageView imageViewMenu = findViewById(R.id.imageView_menu_general);
        // When any entry is highlighted, the menu button gets the highlight background and a
        // shake. The background is reset otherwise, because this method runs again after those
        // entries are handled.
        if (optionsAdapter.hasSelectedOption()) {
            imageViewMenu.setBackgroundResource(R.drawable.action_menu_highlight);
            Animation animShake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake_mode_2);
            imageViewMenu.startAnimation(animShake);
        } else {
            imageViewMenu.setBackgroundResource(R.drawable.action_menu);
        }
    }

    /**
     * Applies a verse request left in the four "mostrar_versiculo_*" prefs by the search,
     * favourites, themes and other screens. All four must be set and the Bible must still be
     * installed. The page is then the Bible's index plus 1, because page 0 is home. For example,
     * index 2 goes to page 3. The four keys are removed in every case so an old request is never
     * replayed. Returns whether the jump happened.
     */
    private boolean restoreSelectedVerse() {
        int idBibliaActual = prefs.getInt("mostrar_versiculo_id_biblia", -1);
        int idLibroActual = prefs.getInt("mostrar_versiculo_id_libro", -1);
        int capituloActual = prefs.getInt("mostrar_versiculo_capitulo", -1);
        String versiculoActual = prefs.getString("mostrar_versiculo_versiculos", "");

        boolean verseFound = false;
        if (idBibliaActual != -1 && idLibroActual != -1 && capituloActual != -1 && !versiculoActual.isEmpty()) {
            Integer idxBibliaActual = bibliaCollection.indexOfBook(idBibliaActual);

            if (idxBibliaActual != null) {
                bookId = idLibroActual;
                chapterNumber = capituloActual;
                pageIndex = idxBibliaActual + 1; //Add one to skip the cover page
                scrollToCurrentPage(true);

                // The verse selection is kept for the adapter to highlight, which is why
                // reloadReader gets false here and does not clear it.
                prefs.putInt("biblia_versiculo_seleccionado", idBibliaActual);
                prefs.putString("versiculo_seleccionado", versiculoActual);

                reloadReader(false, false);
                pagerAdapter.reloadContent();

                verseFound = true;
            }
        }

        prefs.remove("mostrar_versiculo_id_biblia");
        prefs.remove("mostrar_versiculo_id_libro");
        prefs.remove("mostrar_versiculo_capitulo");
        prefs.remove("mostrar_versiculo_versiculos");

        return verseFound;
    }

    private void openCatalogoVersiones() {
        Intent intent = new Intent(MainActivity.this, CatalogoVersionesActivity.class);
        activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                restartActivity();
            }
        });
    }

    private void openColaboracion() {
        Intent intent = new Intent(MainActivity.this, ColaboracionActivity.class);
        activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                refreshOptionsMenu();
                refreshColaboradorRank();
            }
        });
    }

    /**
     * The first flag asks the video screen to show a finished result, and the second asks it to
     * open its settings. Either extra is added only when true. On return the menu is rebuilt and,
     * if a video is now being prepared, a message says so.
     */
    private void openVideoVersiculo(boolean resultado, boolean configurar) {
        Intent intent = new Intent(MainActivity.this, VideoVersiculoActivity.class);

        if (resultado) {
            intent.putExtra("resultado_video_versiculo", true);
        }

        if (configurar) {
            intent.putExtra("configurar_video_versiculo", true);
        }

        activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                refreshOptionsMenu();

                AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                if (appPreferences.isVideoPreparing()) {
                    showMessage(getString(R.string.preparando_video_versiculo));
                }
            }
        });
    }

    private void openTemasVersiculos() {
        Intent intent = new Intent(MainActivity.this, TemasVersiculosActivity.class);
        activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                restoreSelectedVerse();
            }
        });
    }

    private void openTablonAnuncios() {
        Intent intent = new Intent(MainActivity.this, TablonAnunciosActivity.class);
        activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                refreshOptionsMenu();
            }
        });
    }

    private void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // Sends only the store link as plain text through the system share chooser.
        String appSharedLink = "https://play.google.com/store/apps/details?id=com.telrazo.lasantabiblia";
        sendIntent.putExtra(Intent.EXTRA_TEXT, appSharedLink);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.compartir_app)));
    }

    private void openCatalogoPersonal() {
        Intent intent = new Intent(MainActivity.this, CatalogoPersonalActivity.class);
        activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                restartActivity();
            }
        });
    }

    /**
     * On a version page this opens verse search for that Bible and jumps to the chosen verse on
     * return. On home it moves to the first version page instead, provided at least one version is
     * installed.
     */
    private void openSearch() {

        Book biblia = getCurrentBiblia();
        if (biblia != null) {

            int idBiblia = biblia.getBookId();

            Intent intent = new Intent(MainActivity.this, BusquedaVersiculosActivity.class);
            intent.putExtra("id_biblia", idBiblia);
            activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
                @Override
                public void onResult(ActivityResult result) {
                    restoreSelectedVerse();
                }
            });
        } else {
            if (bibliaCollection.getBooks().size() > 0)
                viewPager.setCurrentItem(1, true);
        }
    }

    private void openMapas() {
        Intent intent = new Intent(MainActivity.this, MapasBiblicosActivity.class);
        startActivity(intent);
    }

    private void openPlanesDeLectura() {
        Intent intent = new Intent(MainActivity.this, PlanesDeLecturaActivity.class);
        startActivity(intent);
    }

    private void openAudioBiblia() {
        Intent intent = new Intent(MainActivity.this, AudioBibliaActivity.class);
        startActivity(intent);
    }

    /**
     * Clears the bottom sheet to its minimum peek before the smooth scroll. The page listener then
     * adjusts it during the drag back to page 0.
     */
    private void goHome() {
        closeDrawer();
        pageIndex = 0;
        setSheetPeek(0);
        scrollToCurrentPage(true);
    }

    private void openGeneralOptions() {

        // The third argument tells the dialog whether the home page is showing, that is, whether
        // there is no current version. The callbacks are wired to this activity's methods under
        // the dialog's own names: openThemes goes to the theme picker, toggleNightMode to
        // toggleAdFree, and toggleFullScreen to toggleScreenOn.
        OptionsDialog optionsDialogClass = new OptionsDialog(this, prefs, getCurrentBiblia() == null, new OptionsDialog.OptionsListener() {

            @Override
            public void openReadingMode() {
                MainActivity.this.openReadingMode();
            }

            @Override
            public void rateApp() {
                openRateApp();
            }

            @Override
            public void openSettings() {
                openConfiguracion(0);
            }

            @Override
            public void toggleDivider() {
                toggleLineaVersiculos();
            }

            @Override
            public void shareApp() {
                MainActivity.this.shareApp();
            }

            @Override
            public void openThemes() {
                showAdRewardDialog();
            }

            @Override
            public void toggleNightMode() {
                toggleAdFree();
            }

            @Override
            public void showToast(String message) {
                showMessage(message);
            }

            @Override
            public void openCatalog() {
                openCatalogoVersiones();
            }

            @Override
            public void toggleFullScreen() {
                toggleScreenOn();
            }
        });
        optionsDialogClass.setupViews();
    }

    /**
     * Opens the theme picker and stores the chosen theme index as either the night or the day
     * theme. It then makes sure that theme's content is available, which restarts the activity.
     */
    private void showAdRewardDialog() {
        ThemesDialog themeSelectDialog = new ThemesDialog(this);
        themeSelectDialog.setListener(new ThemesDialog.Listener() {
            @Override
            public void onThemeSelected(boolean isNightTheme, int themeIndex) {
                if (isNightTheme)
                    new ThemeManager(getContextForDialogs()).setNightThemeNumber(themeIndex);
                else
                    new ThemeManager(getContextForDialogs()).setThemeNumber(themeIndex);
                ensureBookDownloaded();
            }
        });
        themeSelectDialog.open();
    }

    /**
     * Switches night mode on or off through ThemeManager, then restarts or downloads through
     * ensureBookDownloaded so the other theme's content is used.
     */
    private void toggleAdFree() {
        ThemeManager themeManager = new ThemeManager(this);

        if (themeManager.isNightMode())
            themeManager.disableNightMode();
        else
            themeManager.enableNightMode();

        ensureBookDownloaded();
    }

    private void openRateApp() {
        Term termComment = new Term(getString(R.string.app_name), "https://play.google.com/store/apps/details?id=com.telrazo.lasantabiblia");
        LinkOpener linkOpener = new LinkOpener(this, termComment);
        linkOpener.showLinkDialog();
    }

    /**
     * Steps back one chapter. From a book's first chapter it moves to the last chapter of the
     * previous book, so chapter 1 of book 2 becomes the final chapter of book 1. At the very first
     * book the position stays the same, but the reader is still reloaded.
     */
    private void goPreviousChapter() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            Book2 bookChapter = biblia.findChapter(this, bookId);
            if (bookChapter != null) {
                if (chapterNumber > bookChapter.getFirstChapter()) {
                    chapterNumber = chapterNumber - 1;
                } else {
                    Book2 prevBookChapter = biblia.previousChapter(this, bookChapter);
                    if (prevBookChapter != null) {
                        bookId = prevBookChapter.getBookId();
                        chapterNumber = prevBookChapter.getLastChapter();
                    }
                }

                reloadReader(true, false);
            }
        }
    }

    /**
     * Mirror of goPreviousChapter. From a book's last chapter it moves to the first chapter of the
     * next book, and at the final book it stays in place.
     */
    private void goNextChapter() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            Book2 bookChapter = biblia.findChapter(this, bookId);
            if (bookChapter != null) {
                if (chapterNumber < bookChapter.getLastChapter()) {
                    chapterNumber = chapterNumber + 1;
                } else {
                    Book2 siguienteLibroCapitulo = biblia.nextChapter(this, bookChapter);
                    if (siguienteLibroCapitulo != null) {
                        bookId = siguienteLibroCapitulo.getBookId();
                        chapterNumber = siguienteLibroCapitulo.getFirstChapter();
                    }
                }

                reloadReader(true, false);
            }
        }
    }

    /**
     * Jumps by whole books and always lands on the first chapter. Unlike the single-step methods,
     * nothing is reloaded when there is no previous book.
     */
    private void goPreviousBookChapter() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            Book2 bookChapter = biblia.findChapter(this, bookId);
            if (bookChapter != null) {
                Book2 previousBookChapter = biblia.previousChapter(this, bookChapter);
                if (previousBookChapter != null) {
                    bookId = previousBookChapter.getBookId();
                    chapterNumber = previousBookChapter.getFirstChapter();

                    reloadReader(true, false);
                }
            }
        }
    }

    private void jumpToNextBook() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            Book2 bookChapter = biblia.findChapter(this, bookId);
            if (bookChapter != null) {
                Book2 nextBookChapter = biblia.nextChapter(this, bookChapter);
                if (nextBookChapter != null) {
                    bookId = nextBookChapter.getBookId();
                    chapterNumber = nextBookChapter.getFirstChapter();

                    reloadReader(true, false);
                }
            }
        }
    }

    /**
     * Pushes a new position to every version page. The action bar updates first, then the reading
     * history records the position. The selection is cleared when asked, and the adapter
     * highlights the chapter and pauses its fragments. When the second flag is set, the adapter is
     * also told the current Bible. The read icon is refreshed last because the chapter may have
     * changed.
     */
    private void reloadReader(boolean ocultarSeleccion, boolean scrollToBibleText) {
        updateActionBar();
        saveReadingHistory();
        if (ocultarSeleccion) {
            prefs.remove("biblia_versiculo_seleccionado");
            prefs.remove("versiculo_seleccionado");
        }

        pagerAdapter.highlightRange(bookId, chapterNumber);

        pagerAdapter.pauseFragments();
        if (scrollToBibleText) pagerAdapter.changeBible(getCurrentBiblia());

        updateChapterReadIcon();
    }


    /**
     * Uses the current version, or on home the first installed one. With none installed, the user
     * is told to go to the catalog.
     */
    private void openVersionInfo() {

        Book biblia = getCurrentBiblia();
        if (biblia == null) {
            biblia = bibliaCollection.getBookAt(0);
        }

        if (biblia != null) {
            int idBiblia = biblia.getBookId();

            Intent intent = new Intent(MainActivity.this, InformacionVersionesActivity.class);
            intent.putExtra("id_biblia", idBiblia);
            startActivity(intent);
        } else {
            showMessage(getString(R.string.main_toast_ir_a_catalogo));
        }
    }

    /**
     * Prefers the current version if it has notes. Otherwise it takes the first installed version
     * that has them.
     */
    private void openSynopticGospels() {
        Book biblia = getCurrentBiblia();
        if (biblia == null || !biblia.getHasNotes()) {
            biblia = null;
            for (Book candidata : (ArrayList<Book>) bibliaCollection.getBooks()) {
                if (candidata.getHasNotes()) {
                    biblia = candidata;
                    break;
                }
            }
        }

        if (biblia != null) {
            int idBiblia = biblia.getBookId();

            Intent intent = new Intent(MainActivity.this, EvangeliosSinopticosActivity.class);
            intent.putExtra("id_biblia", idBiblia);
            startActivity(intent);
        } else {
            showMessage(getString(R.string.main_toast_ir_a_catalogo));
        }
    }

    private void openSeguimientoLectura() {
        int totalVersiones = bibliaCollection.getBooks().size();
        if (totalVersiones > 0) {
            Book biblia = getCurrentBiblia();
            if (biblia == null) {
                biblia = bibliaCollection.getBookAt(0);
            }

            if (biblia != null) {
                int idBiblia = biblia.getBookId();

                Intent intent = new Intent(MainActivity.this, SeguimientoLecturaActivity.class);
                intent.putExtra("id_biblia", idBiblia);
                startActivity(intent);
            }
        } else {
            showMessage(getString(R.string.main_toast_ir_a_catalogo));
        }
    }

    /**
     * Flips the verse divider pref, which defaults to on, and tells the adapter so the open pages
     * redraw without a restart.
     */
    private void toggleLineaVersiculos() {
        boolean draw_line = !prefs.getBoolean("linea_versiculos", true);
        prefs.putBoolean("linea_versiculos", draw_line);
        pagerAdapter.setLineSeparators(draw_line);
    }

    private void openReadingMode() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            Book2 libro = biblia.findChapter(this, bookId);
            if (libro != null) {
                int idBiblia = biblia.getBookId();
                int idLibro = libro.getBookId();

                Intent intent = new Intent(MainActivity.this, ModoLecturaActivity.class);
                intent.putExtra("id_biblia", idBiblia);
                intent.putExtra("id_libro", idLibro);
                intent.putExtra("capitulo", chapterNumber);
                activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
                    @Override
                    public void onResult(ActivityResult result) {
                        MainActivity.this.restartActivity();
                    }
                });

                // Replaces the default transition with a cross-fade for the switch into reading
                // mode.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * The version index is the pager position minus 1. On the home page that is -1, and any
     * exception from the lookup turns into null. Callers treat null as "on the home page".
     */
    private Book getCurrentBiblia() {
        try {
            int idx = viewPager.getCurrentItem() - 1;
            return bibliaCollection.getBookAt(idx);
        } catch (Exception e) {
            return null;
        }
    }

    private void openPreviousReadings() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            PreviousReadingsDatabase previousReadingsDatabase = new PreviousReadingsDatabase(this);
            // The database list begins with the current reading. The adapter below skips index 0,
            // so row n of the dialog is list entry n+1. For example, with entries [current, A, B],
            // tapping row 0 opens A.
            ArrayList<Citation> peek4Citations = previousReadingsDatabase.getPrevious(biblia.getBookId());
            previousReadingsDatabase.close();

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.elemento_lista_simple);
            for (int idx = 1; idx < peek4Citations.size(); idx++) { //skips the first entry, the current reading
                adapter.add(peek4Citations.get(idx).getReferenceLabel(this));
            }

            ListDialog dialog = new ListDialog(this);
            dialog.setTitle(getString(R.string.main_lecturas_anteriores));
            dialog.setInformation(biblia.getFormattedTitle());
            dialog.setListAdapter(adapter);

            dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    Citation peekCitation = peek4Citations.get(position + 1);
                    setPosition(peekCitation.getChapterId(), peekCitation.getVerseNumber());
                    reloadReader(true, true);

                    dialog.dismissDialog();
                }
            });
            dialog.setCancelAction();

            // After the stored history is deleted, the current position is saved again, so the
            // list restarts with just the current reading as its first entry.
            dialog.setActionTwo(getString(R.string.limpiar), R.drawable.icon_borrar_white, new View.OnClickListener() {
                public void onClick(View v) {
                    PreviousReadingsDatabase baseDatos = new PreviousReadingsDatabase(getApplicationContext());
                    baseDatos.deletePreviousByBible(biblia.getBookId());
                    baseDatos.close();

                    saveReadingHistory();

                    dialog.dismissDialog();
                }
            });

            dialog.setUp();
        }
    }

    /**
     * Changes only the two position fields. Callers must follow with reloadReader for the pages to
     * show the new chapter.
     */
    private void setPosition(int idLibro, int numeroCapitulo) {
        bookId = idLibro;
        chapterNumber = numeroCapitulo;
    }

    private void saveReadingHistory() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            PreviousReadingsDatabase previousReadingsDatabase = new PreviousReadingsDatabase(this);
            previousReadingsDatabase.savePrevious(biblia.getBookId(), bookId, chapterNumber);
            previousReadingsDatabase.close();
        }
    }

    /**
     * Flips the keep-screen-on pref, shows which state is now active, and applies it to this
     * window at once.
     */
    private void toggleScreenOn() {
        boolean pantalla_activa = !prefs.getBoolean("pantalla_activa", false);
        prefs.putBoolean("pantalla_activa", pantalla_activa);
        int idString = pantalla_activa ? R.string.main_toast_pantalla_activada : R.string.main_toast_pantalla_desactivada;
        showMessage(getString(idString));
        AndroidUtils.applyKeepScreenOn(this);
    }

    /**
     * On a version page this opens the book list with read progress for the current book. A chosen
     * book leads straight into its chapter grid. On home, where there is no version to list, the
     * drawer opens instead.
     */
    private void openChapterList() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            ReadingProgress chaptersRead = getChapterReadCache(biblia);

            BooksDialog dialogo = new BooksDialog(this, biblia, chaptersRead, bookId);
            dialogo.setListener(new BooksDialog.BookSelectListener() {
                @Override
                public void onBookSelected(Book optionBiblioteca, int idLibro) {
                    openChapterReader(optionBiblioteca, idLibro, null);
                }
            });

            dialogo.setupViews();
        } else {
            openDrawer();
        }
    }

    private void openChapterReader(Book biblioteca, int idLibro, TextGroup seccion) {
        Book2 libro = biblioteca.findChapter(this, idLibro);
        if (libro != null) {
            ReadingProgress chaptersRead = getChapterReadCache(biblioteca);
            // The dialog gets the current book and chapter so it can mark the one being read. It
            // also gets an optional section, which applyTextStyle passes in and the chapter
            // buttons leave null.
            ChapterDialog dialogo = new ChapterDialog(this, biblioteca, libro, bookId, chapterNumber, seccion, chaptersRead);
            dialogo.setListener(new ChapterDialog.ChapterListener() {
                @Override
                public void onChapterSelected(int nuevoIdLibro, int nuevoCapitulo) {
                    setPosition(nuevoIdLibro, nuevoCapitulo);
                    reloadReader(true, true);
                }

                @Override
                public void onBackPressed() {
                    openChapterList();
                }

                @Override
                public void onChapterLongClick(int idLibroSeleccionado, int capituloSeleccionado, boolean leido) {
                    // A long press toggles a chapter's read mark inside the dialog. The bottom
                    // icon is updated only when that chapter is the one being shown.
                    if (idLibroSeleccionado == bookId) {
                        if (capituloSeleccionado == chapterNumber) {
                            setChapterReadIcon(leido);
                        }
                    }
                }

                @Override
                public void onSectionSelected(TextGroup seccion) {
                    // A section opens at its series and index, and its title is then given to the
                    // adapter as a search term so the matching text is marked.
                    setPosition(seccion.getSeries(), seccion.getIndex());
                    reloadReader(true, false);
                    pagerAdapter.applySearchTerm(seccion.getTitle());
                }
            });
            dialogo.setupViews();
        }
    }

    private void toggleChapterRead() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            ReadingProgress chaptersRead = getChapterReadCache(biblia);
            // Reads the flag, inverts it and stores it. The icon and vibration change only when
            // the store reports success, so the icon never shows a state that was not saved.
            boolean capituloLeido = !chaptersRead.isMarked(bookId, chapterNumber);
            boolean estadoAlmacenadoCorrectamente = chaptersRead.setMarked(bookId, chapterNumber, capituloLeido);

            if (estadoAlmacenadoCorrectamente) {
                setChapterReadIcon(capituloLeido);
                AndroidUtils.vibrate(this);
            }
        }
    }

    /**
     * Offers the player choices for the shown chapter. The two narration choices, rows 2 and 3,
     * are added only when this version has a testament for the current book, so their positions
     * exist only then. The two service-based players need notifications enabled. Any exception
     * while starting shows a restart message, and the dialog closes in every case.
     */
    private void openAudioPlayerDialog() {
        Book biblia = getCurrentBiblia();
        if (biblia != null && biblia.findChapter(this, bookId) != null) {
            collapseBottomSheet();

            ArrayAdapter<String> playerAdapter = new ArrayAdapter<>(this, R.layout.elemento_opciones_simple);
            playerAdapter.add(getString(R.string.reproductor_clasico));
            playerAdapter.add(getString(R.string.reproductor_notificacion));
            if (biblia.hasTestamentFor(this.bookId)) {
                playerAdapter.add(getString(R.string.narracion));
                playerAdapter.add(getString(R.string.audio_biblia_internet));
            }

            final ListDialog playerDialog = new ListDialog(this);
            playerDialog.setTitle(getString(R.string.seleccione_reproductor));
            playerDialog.setCloseAction();

            playerDialog.setListAdapter(playerAdapter);
            playerDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    try {
                        if (position == 0) {
                            Intent intent = new Intent(getApplicationContext(), ReproductorActivity.class);
                            intent.putExtra("id_biblia", biblia.getBookId());
                            intent.putExtra("id_libro", bookId);
                            intent.putExtra("capitulo", chapterNumber);
                            intent.putExtra("versiculos", "");
                            startActivity(intent);
                        }
                        if (position == 1) {
                            if (AndroidUtils.areNotificationsEnabled(getApplicationContext())) {
                                Intent intent = new Intent(getApplicationContext(), ReproductorClassicService.class);
                                intent.setAction("INICIAR");
                                intent.putExtra("id_biblia", biblia.getBookId());
                                intent.putExtra("id_libro", bookId);
                                intent.putExtra("capitulo", chapterNumber);
                                intent.putExtra("versiculos", "");
                                startService(intent);
                            } else {
                                showMessage(getString(R.string.notificaciones_no_activadas));
                            }
                        }
                        if (position == 2) {
                            if (AndroidUtils.areNotificationsEnabled(getApplicationContext())) {
                                Intent intent = new Intent(getApplicationContext(), ReproductorVIPService.class);
                                intent.setAction("INICIAR");
                                intent.putExtra("id_biblia", biblia.getBookId());
                                intent.putExtra("id_libro", bookId);
                                intent.putExtra("capitulo", chapterNumber);
                                startService(intent);
                            } else {
                                showMessage(getString(R.string.notificaciones_no_activadas));
                            }
                        }
                        if (position == 3) {
                            Intent intent = new Intent(getApplicationContext(), AudioBibliaActivity.class);
                            intent.putExtra("id_biblia", biblia.getBookId());
                            intent.putExtra("id_libro", bookId);
                            intent.putExtra("capitulo", chapterNumber);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        showMessage(getString(R.string.main_toast_error_reinicie));
                    }

                    playerDialog.dismissDialog();
                }

            });
            playerDialog.setUp();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the pager recomputes the landscape padding for the new orientation. The
        // scroll that follows puts back the page the fresh adapter lost.
        setupViewPager(); //to reset padding
        scrollToCurrentPage(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            openGeneralOptions();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A back press first closes whichever drawers are open and collapses an expanded bottom sheet.
     * It leaves the activity only when none of those applied.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_main);
        boolean superback = false;
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            superback = true;
        }

        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
            superback = true;
        }

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheet_main));
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            collapseBottomSheet();
            superback = true;
        }

        if (!superback)
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        saveNote();

        // The position is saved on every pause, not only on exit, so the next onCreate resumes
        // here even if the process is killed.
        prefs.putInt("id_libro", bookId);
        prefs.putInt("capitulo", chapterNumber);
        prefs.putInt("pagina_actual", pageIndex);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Must match the register call in onCreate. The temp cache is cleared and widgets are
        // initialized as the activity goes away.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(videoDownloadListener);

        TempCache tempCache = new TempCache(this);
        tempCache.clear();

        new WidgetInitializer(this);

        super.onDestroy();
    }

    /**
     * True when any installed version has notes. This gates the Synoptic Gospels menu entry.
     */
    private boolean hasNarratedVersion() {
        for (Book biblia : (ArrayList<Book>) bibliaCollection.getBooks()) {
            if (biblia.getHasNotes())
                return true;
        }

        return false;
    }

    /**
     * True when any version has at least one testament. This gates the audio Bible entry.
     */
    private boolean hasAudioBibliaVersion() {
        for (Book biblia : (ArrayList<Book>) bibliaCollection.getBooks()) {
            if (biblia.getOldTestament() || biblia.getNewTestament())
                return true;
        }

        return false;
    }

    /**
     * Needs one version with both testaments, which is stricter than the audio check.
     */
    private boolean hasReadingPlanVersion() {
        for (Book biblia : (ArrayList<Book>) bibliaCollection.getBooks()) {
            if (biblia.getOldTestament() && biblia.getNewTestament())
                return true;
        }

        return false;
    }

    /**
     * Jumps to the verse returned by CurrentVerseFinder. Its group is the Bible whose verse gets
     * selected, and the pager goes to page 1, the first version. The adapter is reloaded before
     * the scroll, and the bottom sheet is set to full peek because the scroll begins on home. When
     * no verse is found, nothing changes.
     */
    @Override
    public void onVerseOfDayClicked() {
        CurrentVerseFinder currentVerseFinder = new CurrentVerseFinder(this);
        Location2 destination = currentVerseFinder.findCurrentVerse();
        if (destination != null) {
            bookId = destination.getSeries();
            chapterNumber = destination.getIndex();
            prefs.putInt("biblia_versiculo_seleccionado", destination.getGroup());
            prefs.putString("versiculo_seleccionado", destination.getIdPath());

            pagerAdapter.highlightRange(bookId, chapterNumber);

            pagerAdapter.reloadContent();

            updateActionBar();

            pageIndex = 1;
            scrollToCurrentPage(true);

            setSheetPeek(40);
        }
    }

    @Override
    public Book findBible(int idBiblia) {
        return bibliaCollection.findBookById(idBiblia);
    }

    @Override
    public void saveScrollPosition(int inicio, int fin) {
        pagerAdapter.selectVerses(inicio, fin);
    }

    @Override
    public void applyTextStyle(Book biblia, Book2 libro, TextGroup seccion) {
        openChapterReader(biblia, libro.getBookId(), seccion);
    }

    /**
     * Exposes the shared position to the reader pages, which all read the same book and chapter.
     */
    @Override
    public int getBookIndex() {
        return bookId;
    }

    @Override
    public int getChapterIndex() {
        return chapterNumber;
    }

    @Override
    public void onBackgroundClicked() {
        activityLauncher.launch(new Intent(MainActivity.this, BackgroundChangeActivity.class), new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                restartActivity();
            }
        });
    }

    @Override
    public void onAudioStarted(Book biblia) {
        pagerAdapter.updateBible(biblia);
    }

    @Override
    public void startVideoMaker() {
        openVideoVersiculo(false, true);
    }

    /**
     * Launches an activity for a reader page. On return it applies any verse that screen left in
     * the mostrar_versiculo_* prefs.
     */
    @Override
    public void openActivity(Intent intent) {
        activityLauncher.launch(intent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(ActivityResult result) {
                restoreSelectedVerse();
            }
        });
    }

    @Override
    public void selectBible(Book biblia) {
        View rootLayout = findViewById(R.id.drawer_layout_main);
        int snackbarAccentColor = AndroidUtils.getThemeColor(this, R.attr.textColorSnackBar);
        Snackbar.make(rootLayout, getString(R.string.informacion_version), Snackbar.LENGTH_INDEFINITE)
                .setDuration(4000).setActionTextColor(snackbarAccentColor).setAction(getString(R.string.mostrar), new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), InformacionVersionesActivity.class);
                        intent.putExtra("id_biblia", biblia.getBookId());
                        startActivity(intent);
                    }
                }).show();
    }

    @Override
    public void openBibleSelector() {
        Book biblia = getCurrentBiblia();
        if (biblia != null) {
            VersionsDialog dialog = new VersionsDialog(this, bibliaCollection.getBooks(), biblia, chapterReadCache);

            dialog.setListener(new VersionsDialog.Listener() {
                @Override
                public void onVersionSelected(int idx) {
                    // The dialog's index is into the version list, so 1 is added to skip the home
                    // page.
                    viewPager.setCurrentItem(idx + 1);
                }

                @Override
                public void onCatalog() {
                    openCatalogoVersiones();
                }

                @Override
                public void onPersonalCatalog() {
                    openCatalogoPersonal();
                }
            });
            dialog.open();
        }
    }

    @Override
    public void showServerAdPrompt() {
        AnnouncementPresenter announcer = new AnnouncementPresenter(this, findViewById(R.id.drawer_layout_main));
        announcer.requestAnnouncement();
    }

    @Override
    public void showRatePrompt() {
        String texto = getString(R.string.bienvenida_app_mensaje_linea_1);
        texto += "<BR><BR>" + getString(R.string.bienvenida_app_mensaje_linea_2);
        texto += "<BR><BR>" + getString(R.string.bienvenida_app_mensaje_linea_3);
        // The four message lines are joined as HTML, with the last one bold and larger.
        texto += "<BR><BR><BIG><B>" + getString(R.string.bienvenida_app_mensaje_linea_4) + "</B></BIG>";

        InfoDialog dialog = new InfoDialog(this);
        dialog.setTitle(getString(R.string.bienvenida_app_titulo));
        dialog.setContent(texto);
        dialog.setCloseAction();
        dialog.setActionTwo(getString(R.string.valora_app), R.drawable.icon_star_white, new View.OnClickListener() {
            public void onClick(View v) {
                Term termComment = new Term("PlayStore", "https://play.google.com/store/apps/details?id=com.telrazo.lasantabiblia");
                LinkOpener linkOpener = new LinkOpener(getContextForDialogs(), termComment);
                linkOpener.showLinkDialog();

                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    @Override
    public void requestCollaboration() {
        InfoDialog dialog = new InfoDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.colaboracion));
        String subtitulo = getString(R.string.colaboracion_texto_1) + "<BR><BR>" + getString(R.string.colaboracion_texto_2);
        dialog.setContent(subtitulo);
        dialog.setActionOne(getString(R.string.cerrar), R.drawable.icon_close_white, new View.OnClickListener() {
            public void onClick(View v) {
                refreshOptionsMenu();
                dialog.dismissDialog();
            }
        });
        dialog.setActionTwo(getString(R.string.saber_mas), R.drawable.icon_info_white, new View.OnClickListener() {
            public void onClick(View v) {
                openColaboracion();
                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    @Override
    public void onFallbackClicked() {
        openCatalogoVersiones();
    }

    @Override
    public void openNotesManager() {
        openGestionNotas();
    }

    @Override
    public void showUpdateReminder() {
        int snackbarAccentColor = AndroidUtils.getThemeColor(this, R.attr.textColorSnackBar);
        Snackbar.make(findViewById(R.id.drawer_layout_main), getString(R.string.actualizacion_mensaje), Snackbar.LENGTH_INDEFINITE)
                .setDuration(8000).setActionTextColor(snackbarAccentColor).setAction(getString(R.string.actualizar), new View.OnClickListener() {
                    public void onClick(View v) {
                        Term termComment = new Term("PlayStore", "https://play.google.com/store/apps/details?id=com.telrazo.lasantabiblia");
                        LinkOpener linkOpener = new LinkOpener(getContextForDialogs(), termComment);
                        linkOpener.showLinkDialog();
                    }
                }).show();
    }

    @Override
    public void showCollaborationPrompt() {
        // Loads an ad first. Only after it loads does a 15-second snackbar invite the user to
        // watch it. Each tap on that action adds one to "colaboraciones" and records the time
        // before showing the ad, so every 100 taps raise the rank shown in the header. When no ad
        // is available, nothing is shown.
        new InterstitialAdLoader(this, new InterstitialAdLoader.InterstitialListener() {

            @Override
            public void onNoMoreAds() {
            }

            @Override
            public void onAdLoaded(InterstitialAdLoader cargadorAnuncio) {

                int snackbarAccentColor = AndroidUtils.getThemeColor(getContextForDialogs(), R.attr.textColorSnackBar);

                Snackbar.make(findViewById(R.id.drawer_layout_main), getString(R.string.estimado_colaborador), Snackbar.LENGTH_INDEFINITE)
                        .setDuration(15000).setActionTextColor(snackbarAccentColor).setAction(getString(R.string.mostrar), new View.OnClickListener() {
                            public void onClick(View v) {
                                int colaboraciones = prefs.getInt("colaboraciones", 0);
                                colaboraciones = colaboraciones + 1;
                                prefs.putInt("colaboraciones", colaboraciones);
                                long milliseconds = System.currentTimeMillis();
                                prefs.putLong("ultima_colaboracion_miliseconds", milliseconds);

                                if (cargadorAnuncio != null) cargadorAnuncio.showAd(MainActivity.this);

                                refreshColaboradorRank();
                            }
                        }).show();
            }

            @Override
            public void onAdClosed() {
                showMessage(getString(R.string.gracias_tiempo));
            }

        }).loadNextAd();
    }

    @Override
    public void showNoUpdatePrompt() {
        InterstitialAdLoader cargadorAnuncio = new InterstitialAdLoader(this, new InterstitialAdLoader.InterstitialListener() {

            @Override
            public void onNoMoreAds() {
                showUpdateReminder();
            }

            @Override
            public void onAdLoaded(InterstitialAdLoader cargadorAnuncio) {
                InfoDialog dialog = new InfoDialog(getContextForDialogs());
                // The dialog cannot be dismissed by a back press or an outside tap. The ad button
                // is its only action.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                dialog.setTitle(getString(R.string.actualizacion_mensaje));
                dialog.setContent(getString(R.string.publicidad_actualizacion));

                dialog.setActionOne(getString(R.string.ver_anuncio), R.drawable.icon_check_white, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (cargadorAnuncio != null) cargadorAnuncio.showAd(MainActivity.this);
                        dialog.dismissDialog();
                    }
                });

                dialog.show();
            }

            @Override
            public void onAdClosed() {
                showMessage(getString(R.string.publicidad_actualizacion));
            }

        });
        cargadorAnuncio.loadNextAd();
    }

    @Override
    public void showVersionPrompt() {
        InterstitialAdLoader cargadorAnuncio = new InterstitialAdLoader(this, new InterstitialAdLoader.InterstitialListener() {

            @Override
            public void onNoMoreAds() {

            }

            @Override
            public void onAdLoaded(InterstitialAdLoader cargadorAnuncio) {

                InfoDialog dialog = new InfoDialog(getContextForDialogs());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                dialog.setTitle(getString(R.string.estimado_usuario));
                String texto = getString(R.string.desea_ver_anuncio_1) + "<BR><BR>";
                texto = texto + getString(R.string.desea_ver_anuncio_2);
                dialog.setContent(texto);

                dialog.setCloseAction();

                dialog.setActionTwo(getString(R.string.ver_anuncio), R.drawable.icon_check_white, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (cargadorAnuncio != null) cargadorAnuncio.showAd(MainActivity.this);

                        dialog.dismissDialog();
                    }
                });

                dialog.show();
            }

            @Override
            public void onAdClosed() {
                showMessage(getString(R.string.gracias_tiempo));
            }

        });
        cargadorAnuncio.loadNextAd();
    }

    @Override
    public void showAnnouncementPrompt() {
        BulletinBoardContent bulletinBoardContent = new BulletinBoardContent(this, getString(R.string.idioma_dispositivo));
        // Checks the same condition refreshOptionsMenu uses for its announcements entry, so the
        // snackbar only points at content that exists.
        boolean alMenosUnAnuncio = bulletinBoardContent.exists() && (bulletinBoardContent.loadAnnouncements().size() != 0);
        if (alMenosUnAnuncio) {
            int snackbarAccentColor = AndroidUtils.getThemeColor(this, R.attr.textColorSnackBar);

            Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout_main),
                    getString(R.string.novedades_tablon_anuncios), Snackbar.LENGTH_INDEFINITE)
                    .setDuration(6000).setActionTextColor(snackbarAccentColor).setAction(getString(R.string.mostrar), new View.OnClickListener() {
                        public void onClick(View v) {
                            openTablonAnuncios();
                        }
                    });

            snackbar.addCallback(new Snackbar.Callback() {

                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    // The menu is rebuilt only when the snackbar times out, not when it is swiped
                    // away or its action is used. Opening the board leads to its own refresh on
                    // return.
                    if (event == DISMISS_EVENT_TIMEOUT)
                        refreshOptionsMenu();
                }

            });

            snackbar.show();
        }

    }

    @Override
    public Typeface getTypeface() {
        return customTypeface;
    }

    @Override
    public void openCategoryAdmin() {
        openFavoritos();
    }
}
