/*
 * Chooses at most one promotional action per app start from values held in PreferencesHelper, and
 * calls the matching PromoActions method. The constructor reads the launch count and user flags,
 * then tests the conditions in a fixed priority order and stops at the first that holds. Several
 * tests also write preferences as they run. A test after the winning one is never evaluated, so
 * its stored values stay unchanged.
 */
package app.bible.tools;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.ui.PromoActions;

public class PromoDecider
  {

    private final int launchCount;

    private final PreferencesHelper preferences;

    private final boolean collaboratorUser;

    private final boolean developerMode;

    public PromoDecider(PreferencesHelper preferences, PromoActions callback)
      {
        this.preferences = preferences;
        this.launchCount = preferences.getInt("contador_inicios_app", 0);
        // When the flag is missing the user is counted as a collaborator: collaborators are
        // offered ads (the collaboration prompt), while the collaboration request and the version
        // prompt are for the others.
        this.collaboratorUser = preferences.getBoolean("usuario_colaborador", true);
        this.developerMode = preferences.getBoolean("developer_mode", false);

        // Milestone starts win over everything, so on launches 5, 15 and 35 the update countdown
        // below is not advanced.
        if (isMilestoneLaunch())
          {
            callback.showRatePrompt();
            return;
          }

        // Runs before shouldShowNoUpdatePrompt, which tests the flag this method may set during
        // the same start.
        if (handleUpdateReminder())
          {
            callback.showUpdateReminder();
            return;
          }

        if (shouldShowNoUpdatePrompt())
          {
            callback.showNoUpdatePrompt();
            return;
          }

        if (shouldShowBoardHighlight())
          {
            callback.showAnnouncementPrompt();
            return;
          }

        if (shouldShowServerAdPrompt())
          {
            callback.showServerAdPrompt();
            return;
          }

        if (shouldShowCollaborationPrompt())
          {
            callback.showCollaborationPrompt();
            return;
          }

        if (shouldRequestCollaboration())
          {
            callback.requestCollaboration();
            return;
          }

        if (shouldShowVersionPrompt())
          {
            callback.showVersionPrompt();
            return;
          }
      }

    private boolean shouldShowServerAdPrompt()
      {
        // Nothing in this class updates codigo_anuncio_app. While the server code stays higher and
        // no earlier test wins, this prompt is chosen on every start from launch 70 on.
        if (launchCount >= 70)
          {
            int adCode = preferences.getInt("codigo_anuncio_servidor", 0);

            if (adCode > preferences.getInt("codigo_anuncio_app", 0))
              {
                return true;
              }
          }

        return false;
      }

    private boolean isMilestoneLaunch()
      {
        return launchCount == 5 || launchCount == 15 || launchCount == 35;
      }

    private boolean shouldShowCollaborationPrompt()
      {
        return !developerMode && collaboratorUser && isCollaborationDayToday() && isCollaborationFrequencyElapsed();
      }

    private boolean isCollaborationFrequencyElapsed()
      {
        // A missing timestamp reads as 0, which makes the difference exceed any interval. With the
        // default 1440 minutes the interval is 86,400,000 ms, and it must be strictly exceeded.
        long last = preferences.getLong("ultima_colaboracion_miliseconds", 0);
        long now = System.currentTimeMillis();
        long diff = now - last;

        int freqMinutes = preferences.getInt("minutos_entre_banners", 1440);
        long freqMiliseconds = TimeUnit.MINUTES.toMillis(freqMinutes);

        if (diff > freqMiliseconds)
          return true;
        else
          return false;
      }

    private boolean shouldShowNoUpdatePrompt()
      {
        if (launchCount >= 50)
          {
            Calendar cal = Calendar.getInstance();
            if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
              {
                // Only the presence of the key is tested, not its value. handleUpdateReminder adds
                // the key when its countdown ends and removes it when no update is pending.
                return preferences.contains("mostrar_publicidad_por_no_actualizar");
              }
          }

        return false;
      }

    private boolean shouldShowVersionPrompt()
      {
        if (launchCount >= 100)
          {
            if (!developerMode)
              {
                if (!collaboratorUser)
                  {
                    if (isCollaborationDayToday())
                      {
                        int server_version = preferences.getInt("mostrar_publicidad_version_servidor", 1);
                        int app_version = preferences.getInt("mostrar_publicidad_version_app", 1);
                        // The server value is stored before the comparison. A given increase, say
                        // from 1 to 2, returns true on one start only; later starts compare 2 with
                        // 2.
                        preferences.putInt("mostrar_publicidad_version_app", server_version);
                        if (server_version > app_version)
                          {
                            return true;
                          }
                      }
                  }
              }
          }

        return false;
      }

    /**
     * Counts down update reminders while the stored server code exceeds 133 and at least 50
     * launches have passed. The counter starts at 7 and is decremented before the test, so the
     * reminder shows on six qualifying starts (6 down to 1). At 0 it returns false and sets the
     * no-update flag. In any other case both keys are removed, so a later update restarts at 7.
     */
    private boolean handleUpdateReminder()
      {
        int app_code = 133;

        if (launchCount >= 50 && preferences.getInt("app_version_servidor", app_code) > app_code)
          {
            int counter = preferences.getInt("contador_avisos_update", 7);
            counter = counter - 1;

            preferences.putInt("contador_avisos_update", counter);

            if (counter > 0)
              {
                return true;
              }

            preferences.putBoolean("mostrar_publicidad_por_no_actualizar", true);
          }
        else
          {
            preferences.remove("contador_avisos_update");
            preferences.remove("mostrar_publicidad_por_no_actualizar");
          }

        return false;
      }

    private boolean shouldRequestCollaboration()
      {
        if (launchCount >= 80)
          {
            if (!developerMode)
              {
                if (!collaboratorUser)
                  {
                    int server_code = preferences.getInt("solicitar_colaboracion_version_servidor", 0);
                    int app_code    = preferences.getInt("solicitar_colaboracion_version_app",    0);

                    // Unlike the version and board tests, the seen code is stored only when it is
                    // higher, together with the collaboration highlight flag.
                    if (server_code > app_code)
                      {
                        preferences.putInt("solicitar_colaboracion_version_app", server_code);

                        preferences.putBoolean("modo_colaborador_highlight", true);
                        return true;
                      }
                  }
              }
          }

        return false;
      }

    private boolean shouldShowBoardHighlight()
      {
        if (launchCount >= 60)
          {
            int server_code = preferences.getInt("tablon_anuncios_version_app", 0);
            int app_code    = preferences.getInt("tablon_anuncios_version_popup",    0);

            // The value read from tablon_anuncios_version_app is copied into
            // tablon_anuncios_version_popup before comparing. Each increase therefore shows the
            // announcement once and sets the highlight flag.
            preferences.putInt("tablon_anuncios_version_popup", server_code);

            if (server_code > app_code)
              {
                preferences.putBoolean("tablon_anuncios_highlight", true);
                return true;
              }
          }

        return false;
      }

    /**
     * Reads a seven-character weekday mask starting on Monday, where 'S' enables a day; "NNNNNSS"
     * allows only Saturday and Sunday. A string of any other length, the default included, gives
     * false.
     */
    private boolean isCollaborationDayToday() {
        String text = preferences.getString("dias_semana_colaboracion", "");
        if (text.length() == 7) {
            int todayIndex = getTodayIndex();
            return todayIndex >= 0 && todayIndex <= 6 && text.charAt(todayIndex) == 'S';
        }
        return false;
    }

    /**
     * Maps Calendar's weekday constants to the Monday-first positions 0 to 6 of that mask.
     */
    private int getTodayIndex() {
        int day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        switch (day_of_week) {
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
        }

        // No debe ocurrir
        return -1;
    }

  }
