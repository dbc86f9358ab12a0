/*
 * Checks the home-screen widget end to end under Robolectric. Creating the widget runs an update
 * that stores today's image in a WidgetFile and shows it scaled to the screen's short side.
 * Tapping the image opens WidgetPantallaCompletaActivity, and that screen's open-app button then
 * finishes it.
 */
package com.telrazo.lasantabiblia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.activities.Versions;
import com.telrazo.lasantabiblia.activities.WidgetPantallaCompletaActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.storage.WidgetFile;
import stub.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    /** The widget's image is scaled to a square of the screen's short side. */
    private static int size(Application app) {
        // For a 1080 by 1920 screen this gives 1080, and it gives the same number in either
        // orientation.
        return Math.min(app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void anUpdateShowsTheDaysImageAndATapOpensItFullScreen() {
        // Brings up the local server that the widget's update fetches from.
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget builds the provider and runs its onUpdate for the new id.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added: March is 2 there and 3 here.
        WidgetFile file = new WidgetFile(app, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH));
        // Polls until the file is stored and the shown drawable's width equals size(app), so the
        // wait never ends if the image was not scaled.
        Versions.idleUntil(() -> file.exists() && ((ImageView) widgets.getViewFor(id)
                .findViewById(R.id.widget_ImageView)).getDrawable().getIntrinsicWidth() == size(app));

        widgets.getViewFor(id).findViewById(R.id.widget_ImageView).performClick();
        // The click's PendingIntent launches an activity, which the shadow application records
        // instead of starting.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetPantallaCompletaActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the recorded intent, so the screen gets whatever extras the widget put into
        // it.
        WidgetPantallaCompletaActivity screen = Robolectric.buildActivity(WidgetPantallaCompletaActivity.class, opened)
                .setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView_widget_pantalla_completa)).getDrawable());
        View openApp = screen.findViewById(R.id.button_widget_abrir_app);
        assertEquals(View.VISIBLE, openApp.getVisibility());
        // Tapping the open-app button must finish the full-screen view.
        openApp.performClick();
        assertTrue(screen.isFinishing());
    }
}
