/*
 * Shows a verse as text over a background image and shares the composed view as a JPEG. onCreate
 * reads the intent extras: a versiculo_diario key shows the current verse from CurrentVerseFinder,
 * and otherwise a bible id, book id, chapter and list of selected positions build the text from
 * that chapter; with neither, the activity finishes at once. A random background from GalleryZip
 * is applied at start, and the settings button opens a grid for picking another. The share button
 * saves a screenshot of the layout through ScreenshotFile and sends it through a FileProvider URI.
 */
package com.telrazo.lasantabiblia.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.adapters.BackgroundAdapter;
import app.bible.tools.CurrentVerseFinder;
import app.bible.tools.ThemeManager;
import app.bible.tools.VerseTextBuilder;
import app.model.Book2;
import app.model.Book;
import app.model.BookCatalog;
import app.model.Location2;
import app.storage.GalleryZip;
import storage.ScreenshotFile;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.Iterator;

public class VersiculoConFondoActivity extends AppCompatActivity {

    private void setBackgroundImage(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.fondo_versiculo)).setImageBitmap(bitmap);
    }

    /**
     * Shares the saved screenshot through a content URI from the FileProvider authority; a missing
     * file or any exception shows the same restart toast.
     */
    private void shareImageFile(ScreenshotFile file) {
        try {
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(this, "com.telrazo.lasantabiblia.fileProvider", file);
                Intent intent = new Intent("android.intent.action.SEND");
                // Receivers may read the shared file.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/jpeg");
                intent.putExtra("android.intent.extra.STREAM", uri);

                Intent chooser = Intent.createChooser(intent, getString(R.string.compartir));
                // Read access (flag 1, FLAG_GRANT_READ_URI_PERMISSION) is also granted explicitly
                // to every package that resolves the chooser intent with MATCH_DEFAULT_ONLY.
                Iterator iterator = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY).iterator();
                while (iterator.hasNext()) {
                    ResolveInfo next = (ResolveInfo) iterator.next();
                    grantUriPermission(next.activityInfo.packageName, uri, 1);
                }

                startActivity(chooser);
            } else {
                Toast.makeText(this, getString(R.string.main_toast_error_reinicie), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.main_toast_error_reinicie), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareVerseImage() {
        // The whole layout is captured, so the image carries both the verse text and the chosen
        // background.
        View linear = findViewById(R.id.RelativeLayout_versiculo_fondo);
        ScreenshotFile screenshotFile = new ScreenshotFile(this);

        if (screenshotFile.saveView(linear)) {
            shareImageFile(screenshotFile);
        } else {
            Toast.makeText(this, getString(R.string.main_toast_error_reinicie), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each lookup step may return null, and any failure leaves the text view unchanged.
     */
    private void showDailyVerse() {
        Location2 verse = new CurrentVerseFinder(this).findCurrentVerse();
        if (verse != null) {
            Book book = BookCatalog.loadBook(this, verse.getGroup());
            if (book != null) {
                Book2 bibleBook = book.findChapter(this, verse.getSeries());

                if (bibleBook != null) {
                    VerseTextBuilder builder = new VerseTextBuilder(this, verse, bibleBook);
                    ((TextView) findViewById(R.id.txt_versiculo_fondo)).setText(HtmlUtils.fromHtml(builder.getHtmlShareText()));
                }
            }
        }
    }

    private void loadVerseFromBundle(Bundle bundle) {
        // -1 marks a missing value; all three ids and the selection list must be present, or
        // nothing is shown.
        int bibleId = bundle.getInt("id_biblia", -1);
        int bookId = bundle.getInt("id_libro", -1);
        int chapter = bundle.getInt("capitulo", -1);
        ArrayList<Integer> selectedVerses = bundle.getIntegerArrayList("array_seleccionados");

        if (bibleId != -1 && bookId != -1 && chapter != -1 && selectedVerses != null) {
            Book book = BookCatalog.loadBook(this, bibleId);
            if (book != null) {
                Book2 bibleBook = book.findChapter(this, bookId);
                if (bibleBook != null) {
                    ArrayList verses = book.loadChapterLines(this, bookId, chapter);
                    // Selected entries are zero-based positions in the loaded chapter lines: with
                    // array_seleccionados [0, 2], the first and third lines are marked expanded.
                    for (int i = 0; i < verses.size(); i++) {
                        // i is boxed to Integer, so contains compares the positions by value.
                        if (selectedVerses.contains(i)) {
                            ((Location2) verses.get(i)).setExpanded(true);
                        }
                    }

                    VerseTextBuilder builder = new VerseTextBuilder(this, book);
                    builder.setBook(bibleBook);
                    builder.setChapter(chapter);

                    // Every line goes to addToAllVerses but only the expanded ones go to
                    // addSelectedVerse, so the builder gets both the full chapter and the
                    // selection.
                    for (Location2 verse : (ArrayList<Location2>) verses) {
                        builder.addToAllVerses(verse);
                        if (verse.isExpanded()) {
                            builder.addSelectedVerse(verse);
                        }
                    }

                    ((TextView) findViewById(R.id.txt_versiculo_fondo)).setText(HtmlUtils.fromHtml(builder.getHtmlShareText()));
                }
            }
        }
    }

    private void showBackgroundPicker() {
        // The dialog title and grid take their colors from the current theme.
        int textColor = getThemeTextColor();
        int backgroundColor = getThemeBackgroundColor();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_gridview, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        TextView title = (TextView) dialogView.findViewById(R.id.TextView_titulo_gridview);
        title.setText(HtmlUtils.fromHtml(getString(R.string.seleccione_fondo)));
        title.setTextColor(textColor);
        title.setBackgroundColor(backgroundColor);

        GridView grid = (GridView) dialogView.findViewById(R.id.GridView_tabla);
        grid.setAdapter(new BackgroundAdapter(this));
        grid.setNumColumns(4);
        grid.setBackgroundColor(backgroundColor);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // A new GalleryZip is created on each click, and the clicked position indexes
                // listShareBackgrounds, so the grid must list backgrounds in that same order.
                try {
                    GalleryZip galleryZip = new GalleryZip(getApplicationContext());
                    Bitmap bitmap = galleryZip.decodeBitmap((String) galleryZip.listShareBackgrounds().get(position));
                    if (bitmap != null) {
                        setBackgroundImage(bitmap);
                    }
                } catch (Exception e) {
                    // Decode failures are only logged; the dialog is dismissed either way.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private int getThemeBackgroundColor() {
        int themeResId = new ThemeManager(this).getThemeResId();
        // Each of the fifteen AppTheme styles has its own fixed color; any other theme id, dark
        // themes included, gets the final default value.
        return Color.parseColor(themeResId == R.style.AppTheme01 ? "#3F51B5" : themeResId == R.style.AppTheme02 ? "#7E6C6C" : themeResId == R.style.AppTheme03 ? "#707F9F" : themeResId == R.style.AppTheme04 ? "#892D2D" : themeResId == R.style.AppTheme05 ? "#4A9A94" : themeResId == R.style.AppTheme06 ? "#567AC5" : themeResId == R.style.AppTheme07 ? "#AA8287" : themeResId == R.style.AppTheme08 ? "#B31942" : themeResId == R.style.AppTheme09 ? "#E55D1B" : themeResId == R.style.AppTheme10 ? "#667E72" : themeResId == R.style.AppTheme11 ? "#666600" : themeResId == R.style.AppTheme12 ? "#7E589A" : themeResId == R.style.AppTheme13 ? "#E195D3" : themeResId == R.style.AppTheme14 ? "#FFD309" : themeResId == R.style.AppTheme15 ? "#CD2C0F" : "#888888");
    }

    private int getThemeTextColor() {
        int themeResId = new ThemeManager(this).getThemeResId();
        // The eight AppDarkTheme styles all get one color, and every other theme gets the other.
        return themeResId == R.style.AppDarkTheme01 ? Color.parseColor("#222222") : themeResId == R.style.AppDarkTheme02 ? Color.parseColor("#222222") : themeResId == R.style.AppDarkTheme03 ? Color.parseColor("#222222") : themeResId == R.style.AppDarkTheme04 ? Color.parseColor("#222222") : themeResId == R.style.AppDarkTheme05 ? Color.parseColor("#222222") : themeResId == R.style.AppDarkTheme06 ? Color.parseColor("#222222") : themeResId == R.style.AppDarkTheme07 ? Color.parseColor("#222222") : themeResId == R.style.AppDarkTheme08 ? Color.parseColor("#222222") : Color.parseColor("#EEEEEE");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Feature 1 is Window.FEATURE_NO_TITLE; window features must be requested before the
        // content view is set.
        supportRequestWindowFeature(1);
        super.onCreate(bundle);
        setContentView(R.layout.activity_versiculo_con_fondo);

        boolean containsRequiredExtras = false;
        boolean isDailyVerse = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("id_biblia") && extras.containsKey("id_libro") && extras.containsKey("capitulo") && extras.containsKey("array_seleccionados")) {
                containsRequiredExtras = true;
            }
            // versiculo_diario takes precedence: when it is present, the daily verse is shown even
            // if the chapter extras are also there.
            if (extras.containsKey("versiculo_diario")) {
                containsRequiredExtras = true;
                isDailyVerse = true;
            }
        }

        if (containsRequiredExtras) {
            if (isDailyVerse) {
                showDailyVerse();
            } else {
                loadVerseFromBundle(extras);
            }

            GalleryZip galleryZip = new GalleryZip(this);
            ArrayList backgrounds = galleryZip.listShareBackgrounds();
            if (backgrounds.size() > 0) {
                // A random index from 0 to size minus one picks the starting background; an empty
                // list or a failed decode leaves the layout's default.
                Bitmap bitmap = galleryZip.decodeBitmap((String) backgrounds.get(AndroidUtils.randomInt(0, backgrounds.size() - 1)));
                if (bitmap != null) {
                    setBackgroundImage(bitmap);
                }
            }

            LinearLayout configButton = (LinearLayout) findViewById(R.id.LinearLayout_versiculo_fondo_configuracion);
            LinearLayout shareButton = (LinearLayout) findViewById(R.id.linearLayout_versiculo_fondo_compartir);

            configButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBackgroundPicker();
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVerseImage();
                }
            });
            // Returning here skips the finish below, which runs only when the intent lacked the
            // required extras.
            return;
        }

        finish();
    }
}
