package widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.telrazo.lasantabiblia.widget.WidgetProvider;

/**
 * Asks the home-screen widgets to draw again: when any WidgetProvider widget is placed, it sends
 * them the update broadcast with their ids.
 */
public class WidgetInitializer {

    public WidgetInitializer(Context context) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
            // No broadcast is sent when no widget is placed.
            if (widgetIds.length != 0) {
                // An explicit component, so only this app's provider receives it.
                Intent updateIntent = new Intent(context, WidgetProvider.class);
                updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                context.sendBroadcast(updateIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
