/*
 * Keeps the day theme, night theme and night-mode flag in PreferencesHelper and turns them into a
 * style resource id. getThemeResId reads the night-mode flag and picks from the dark set by the
 * night theme number, or from the light set by the day theme number. Each setter changes the flag
 * together with its number, so the last choice made decides which set applies.
 */
package app.bible.tools;

import android.content.Context;

import com.telrazo.lasantabiblia.R;

public class ThemeManager
  {

    private final PreferencesHelper preferences;

    /**
     * Returned when num_app_theme or num_app_theme_night has never been stored.
     */
    private final int defaultThemeNumber = 2;
    private final int defaultNightThemeNumber = 6;

    public ThemeManager(Context context)
      {
        preferences = new PreferencesHelper(context);
      }

    public int getThemeNumber()
      {
        int ThemeNumber = preferences.getInt("num_app_theme", defaultThemeNumber);
        return ThemeNumber;
      }

    public int getNightThemeNumber()
      {
        int ThemeNumber = preferences.getInt("num_app_theme_night", defaultNightThemeNumber);
        return ThemeNumber;
      }

    public int getThemeResId()
      {
        // The starting values act as fallbacks. A day number of 2, or one outside 1 to 15, gives
        // AppTheme02; a night number of 1, or one outside 1 to 9, gives AppDarkTheme01.
        int ThemeResId = R.style.AppTheme02;

        final boolean nightMode = preferences.getBoolean("night_mode", false);
        final int ThemeNumberNightMode = preferences.getInt("num_app_theme_night", defaultNightThemeNumber);

        final int ThemeNumber = preferences.getInt("num_app_theme", defaultThemeNumber);

        if (nightMode)
          {
            ThemeResId = R.style.AppDarkTheme01;

            switch (ThemeNumberNightMode)
            {
                case 2: ThemeResId = R.style.AppDarkTheme02; break;
                case 3: ThemeResId = R.style.AppDarkTheme03; break;
                case 4: ThemeResId = R.style.AppDarkTheme04; break;
                case 5: ThemeResId = R.style.AppDarkTheme05; break;
                case 6: ThemeResId = R.style.AppDarkTheme06; break;
                case 7: ThemeResId = R.style.AppDarkTheme07; break;
                case 8: ThemeResId = R.style.AppDarkTheme08; break;
                case 9: ThemeResId = R.style.AppDarkTheme09; break;
            }
          }
        else
        switch (ThemeNumber)
          {
            // The leading-zero labels are octal literals in Java, which for 1 to 7 equal their
            // decimal values; 8 and 9 cannot be written as 08 and 09.
            case 01: ThemeResId = R.style.AppTheme01; break;
            case 03: ThemeResId = R.style.AppTheme03; break;
            case 04: ThemeResId = R.style.AppTheme04; break;
            case 05: ThemeResId = R.style.AppTheme05; break;
            case 06: ThemeResId = R.style.AppTheme06; break;
            case 07: ThemeResId = R.style.AppTheme07; break;
            case 8: ThemeResId = R.style.AppTheme08; break;
            case 9: ThemeResId = R.style.AppTheme09; break;
            case 10: ThemeResId = R.style.AppTheme10; break;
            case 11: ThemeResId = R.style.AppTheme11; break;
            case 12: ThemeResId = R.style.AppTheme12; break;
            case 13: ThemeResId = R.style.AppTheme13; break;
            case 14: ThemeResId = R.style.AppTheme14; break;
            case 15: ThemeResId = R.style.AppTheme15; break;
          }

        return ThemeResId;
      }

    /**
     * Reads the same flag getThemeResId uses, false when never stored.
     */
    public boolean isNightMode()
      {
        return preferences.getBoolean("night_mode", false);
      }

    public void disableNightMode()
      {
        preferences.putBoolean("night_mode", false);
      }

    public void enableNightMode()
      {
        preferences.putBoolean("night_mode", true);
      }

    public void setThemeNumber(int themeNumber)
      {
        // Al seleccionar un tema se desactiva el modo noche
        preferences.putBoolean("night_mode", false);

        preferences.putInt("num_app_theme", themeNumber);
      }

    public void setNightThemeNumber(int nightThemeNumber)
      {
        // Al seleccionar un tema nocturno se activa el modo noche
        preferences.putBoolean("night_mode", true);

        preferences.putInt("num_app_theme_night", nightThemeNumber);
      }

  }
