/*
 * Lets the user pick a theme from two lists, light and dark, shown one at a time in a ViewFlipper
 * and switched by two tab labels. open() fills both lists, wires the tabs, and then starts on the
 * tab that matches ThemeManager's night-mode flag. A tap in either list passes that list's dark
 * flag and the row's adapter id to the optional Listener, then closes the dialog. The tab handlers
 * and the initial setup apply the same colour and bold/normal styling, so the active tab stands
 * out however it was reached.
 */
package dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telrazo.lasantabiblia.R;

import app.dialogs.BaseDialog;
import app.adapters.ThemeListAdapter;
import app.bible.tools.ThemeManager;
import app.util.AndroidUtils;

public class ThemesDialog extends BaseDialog {
    private Listener listener;
    /**
     * Field initializers run after the BaseDialog constructor returns, so these read the context
     * it stored. Both colours come from theme attributes, so they follow whichever theme is active
     * when the dialog is built.
     */
    private final int selectedTextColor = AndroidUtils.getThemeColor(context, R.attr.tabLayoutSelectedTextColor);
    private final int textColor = AndroidUtils.getThemeColor(context, R.attr.tabLayoutTextColor);

    public ThemesDialog(Context context) {
        super(context, R.layout.dialog_temas);
    }

    private void setUpLightThemes() {
        ListView listView = (ListView) findContentView(R.id.listView_dialog_temas_claros);
        // The boolean given to ThemeListAdapter selects which set of themes it lists. This list
        // passes true to the adapter but reports dark = false on click, the reverse of
        // setUpDarkThemes.
        listView.setAdapter(new ThemeListAdapter(context, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (ThemesDialog.this.listener != null) {
                    // The adapter's row id, not the row position, is sent as the theme id,
                    // narrowed from long to int.
                    ThemesDialog.this.listener.onThemeSelected(false, (int) id);
                }
                ThemesDialog.this.dismissDialog();
            }
        });
    }

    private void setUpDarkThemes() {
        ListView listView = (ListView) findContentView(R.id.listView_dialog_temas_oscuros);
        listView.setAdapter(new ThemeListAdapter(context, false));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (ThemesDialog.this.listener != null) {
                    ThemesDialog.this.listener.onThemeSelected(true, (int) id);
                }
                ThemesDialog.this.dismissDialog();
            }
        });
    }

    public void open() {
        TextView lightTab = (TextView) findContentView(R.id.textView_dialog_temas_claros);
        TextView darkTab = (TextView) findContentView(R.id.textView_dialog_temas_oscuros);
        ViewFlipper flipper = (ViewFlipper) findContentView(R.id.viewFlipper_dialog_temas);
        // With measureAllChildren off, the flipper sizes itself to the list currently shown rather
        // than to the larger of the two.
        flipper.setMeasureAllChildren(false);
        setUpLightThemes();
        lightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throughout open(), child 0 is treated as the light page and child 1 as the dark
                // page, and the tab styling follows that pairing.
                flipper.setDisplayedChild(0);
                lightTab.setTextColor(ThemesDialog.this.selectedTextColor);
                lightTab.setTypeface(null, Typeface.BOLD);
                darkTab.setTextColor(ThemesDialog.this.textColor);
                darkTab.setTypeface(null, Typeface.NORMAL);
                ThemesDialog.this.startClickAnimation(lightTab);
            }
        });
        setUpDarkThemes();
        darkTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipper.setDisplayedChild(1);
                lightTab.setTextColor(ThemesDialog.this.textColor);
                lightTab.setTypeface(null, Typeface.NORMAL);
                darkTab.setTextColor(ThemesDialog.this.selectedTextColor);
                darkTab.setTypeface(null, Typeface.BOLD);
                ThemesDialog.this.startClickAnimation(darkTab);
            }
        });
        // Start on the tab matching the current theme
        if (new ThemeManager(context).isNightMode()) {
            // This repeats the dark tab handler's styling without the click animation, so the
            // first view is styled correctly but not animated.
            flipper.setDisplayedChild(1);
            lightTab.setTextColor(this.textColor);
            lightTab.setTypeface(null, Typeface.NORMAL);
            darkTab.setTextColor(this.selectedTextColor);
            darkTab.setTypeface(null, Typeface.BOLD);
        } else {
            flipper.setDisplayedChild(0);
            lightTab.setTextColor(this.selectedTextColor);
            lightTab.setTypeface(null, Typeface.BOLD);
            darkTab.setTextColor(this.textColor);
            darkTab.setTypeface(null, Typeface.NORMAL);
        }
        showDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onThemeSelected(boolean dark, int themeId);
    }
}
