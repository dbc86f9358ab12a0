package com.telrazo.lasantabiblia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.Map;

import app.bible.tools.PreferencesHelper;
import app.bible.tools.ThemeManager;
import app.util.AndroidUtils;

/**
 * Base of the app's screens: applies the chosen theme and the keep-screen-on setting, and gives
 * the preferences, the root view and the message and restart helpers that the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected PreferencesHelper prefs;
    /**
     * Both names point to one helper, so subclasses can use either.
     */
    protected PreferencesHelper preferences;
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, or the window's views will not take it.
        setTheme(new ThemeManager(this).getThemeResId());
        super.onCreate(savedInstanceState);
        prefs = new PreferencesHelper(this);
        preferences = prefs;
        AndroidUtils.applyKeepScreenOn(this);
    }

    protected void setContentViewWithRoot(int layoutResId, int rootId) {
        setContentView(layoutResId);
        rootView = findViewById(rootId);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showSnackbar(String message, int durationMs) {
        // Falls back to the content view when setContentViewWithRoot was not used.
        View anchor = rootView != null ? rootView : findViewById(android.R.id.content);
        // setDuration overrides LENGTH_LONG, so durationMs decides how long the bar shows.
        Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).setDuration(durationMs).show();
    }

    public void restartActivity() {
        restartWithExtras(null);
    }

    /** Starts this screen again with its intent, plus the given int or text extras. */
    public void restartWithExtras(Map<String, ?> extras) {
        // Copying the current intent keeps its extras, and a given extra with the same key
        // replaces the old one.
        Intent intent = new Intent(getIntent());
        if (extras != null) {
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                // Integers stay ints. Any other value is sent as text, so null becomes "null".
                if (entry.getValue() instanceof Integer) {
                    intent.putExtra(entry.getKey(), (Integer) entry.getValue());
                } else {
                    intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        finish();
        // No animation on either side, so the restart looks like the same screen redrawing.
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
