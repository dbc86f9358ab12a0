/*
 * Exercises the reading-plans screen: choosing a plan through two dialogs, marking a calendar day
 * read, fetching a reading's audio from StandIn, reporting a failed audio download, and closing at
 * once after only Versions.install(1, 0). pick taps a row of the newest dialog. firstWeek and
 * firstOfJanuary find the 1 January cell, and chooseDayOne taps it so the day's readings fill
 * ListView_plan_lectura. Each step idles the main looper so its posted work has run before the
 * next one.
 */
package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bible.tools.PreferencesHelper;

/** The reading plans as MainActivity's menu opens them, with the stand-in's RV1909 installed. */
@RunWith(RobolectricTestRunner.class)
public class PlanesDeLecturaActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PlanesDeLecturaActivity> controller;
    private PlanesDeLecturaActivity activity;

    private void open() {
        controller = Robolectric.buildActivity(PlanesDeLecturaActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // In aDayMarkedReadStaysMarked the test has already destroyed the first controller, so
        // this destroys the reopened one.
        if (controller != null) controller.destroy();
    }

    private static void pick(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView_dialog_lista);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calendar's first week of January, and the cell of 1 January in it. */
    private GridView firstWeek() {
        ExpandableListView calendar = activity.findViewById(R.id.ExpandableListView_planes_calendario);
        // Builds the first child of the first group straight from the adapter, so the group need
        // not be expanded.
        View week = calendar.getExpandableListAdapter().getChildView(0, 0, false, null, calendar);
        return week.findViewById(R.id.GridView_dias_mes);
    }

    private static int firstOfJanuary(GridView week) {
        int position = 0;
        while (week.getAdapter().getItemId(position) != 1) position++;
        return position;
    }

    private void chooseDayOne() {
        GridView week = firstWeek();
        int position = firstOfJanuary(week);
        week.performItemClick(week.getAdapter().getView(position, null, week), position, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String reading(int position) {
        ListView list = activity.findViewById(R.id.ListView_plan_lectura);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.TextView_plan_lectura_libro_capitulo)).getText().toString();
    }

    @Test
    public void aChosenPlanShowsItsDayWithTheVersionsBookNames() {
        Versions.install(0, 0);
        open();

        activity.findViewById(R.id.action_bar_options_planes_lectura).performClick();
        // Row 1 of the first dialog followed by row 3 of the second stores plan 4, as the
        // preference check below shows.
        pick(1);
        pick(3);
        chooseDayOne();

        assertEquals(4, new PreferencesHelper(context).getInt("plan_lectura_seleccionado", -1));
        ListView list = activity.findViewById(R.id.ListView_plan_lectura);
        // Day one of plan 4 has four readings: Génesis 1 and 3 at rows 0 and 2, and Mateo 1 at row
        // 3. They are named as the installed version names its books.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Génesis 1", reading(0));
        assertEquals("Génesis 3", reading(2));
        assertEquals("Mateo 1", reading(3));
    }

    @Test
    public void aDayMarkedReadStaysMarked() {
        Versions.install(0, 0);
        open();
        GridView week = firstWeek();
        int position = firstOfJanuary(week);
        // The long click is fired through the listener with no view. Destroying the activity
        // before reopening shows the mark was stored, not just held in memory.
        week.getOnItemLongClickListener().onItemLongClick(week, null, position, 1);
        controller.destroy();

        open();
        week = firstWeek();
        View mark = week.getAdapter().getView(position, null, week).findViewById(R.id.View_dia_marca_completado);
        // The completed-day marker gets this exact color, and the adapter item for the cell is
        // Boolean.TRUE.
        assertEquals(0xFF13AC1C, ((ColorDrawable) mark.getBackground()).getColor());
        assertEquals(Boolean.TRUE, week.getAdapter().getItem(position));
    }

    @Test
    public void aReadingsAudioIsFetchedFromTheStandIn() {
        Versions.install(0, 0);
        new PreferencesHelper(context).putInt("plan_lectura_seleccionado", 4);
        open();
        chooseDayOne();

        ListView list = activity.findViewById(R.id.ListView_plan_lectura);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageView_plan_lectura_play).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls until the progress dialog shown by the tap has closed, which marks the end of the
        // download.
        Versions.idleUntil(() -> !progress.isShowing());

        // Row 0 is Génesis 1, and its audio lands in temp/RV1909/001-001.mp3; row 2, Génesis 3,
        // maps to 001-003.mp3 in the next test.
        File audio = new File(context.getFilesDir(), "temp/RV1909/001-001.mp3");
        assertTrue(audio.length() > 0);
        assertEquals("Génesis 1", ((TextView) activity.findViewById(R.id.TextView_reproductor_informacion_planes_lectura)).getText().toString());
        String chapter = ((TextView) activity.findViewById(R.id.TextView_contenido_capitulo)).getText().toString();
        assertTrue(chapter, chapter.contains("1 EN el principio crió Dios los cielos y la tierra."));
    }

    @Test
    public void anAudioMissingOnTheStandInIsADownloadError() {
        Versions.install(0, 0);
        new PreferencesHelper(context).putInt("plan_lectura_seleccionado", 4);
        open();
        chooseDayOne();

        ListView list = activity.findViewById(R.id.ListView_plan_lectura);
        list.getAdapter().getView(2, null, list).findViewById(R.id.imageView_plan_lectura_play).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Versions.idleUntil(() -> !progress.isShowing());
        // One more idle lets the toast posted after the dialog closes show up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Error en la descarga", ShadowToast.getTextOfLatestToast());
        // File.length() is 0 for a missing file too, so this holds whether the failed download
        // left no file or an empty one.
        assertEquals(0, new File(context.getFilesDir(), "temp/RV1909/001-003.mp3").length());
    }

    @Test
    public void withoutAVersionWithAudioTheScreenCloses() {
        Versions.install(1, 0);
        open();

        // With only Versions.install(1, 0) run, the screen is already finishing when setup
        // returns.
        assertTrue(activity.isFinishing());
    }
}
