package com.oblavio.wthr.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Robolectric's widget host, with what the device's widget service does and it leaves out: an
 * update sent to a provider's ComponentName reaches every placed widget of that provider, an
 * update for an id that no placed widget has is ignored, and the views are copied at the call and
 * applied on the main (launcher's) thread, whatever thread the provider calls from.
 */
@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        for (int appWidgetId : getAppWidgetIds(provider)) {
            updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    @Implementation
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        RemoteViews copy = views.clone();
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<Integer, ?> placed = ReflectionHelpers.getField(this, "widgetInfos");
            if (placed.containsKey(appWidgetId)) {
                super.updateAppWidget(appWidgetId, copy);
            }
        });
    }
}
