package com.oblavio.wthr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.wthr.dashboard.WthrList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

/**
 * The README's start command (not part of the test run): launches the app as the phone's
 * launcher would, lets the splash run out, follows it to WthrList, prints one line per row and
 * saves a PNG of the screen to target/wthr-screen.png. -Dwthr.location=lat,lng turns the device
 * location on, and -Dwthr.address="locality|country|postal code" is what its geocoder answers.
 */
@RunWith(WthrTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        String where = System.getProperty("wthr.location", "");
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, !where.isEmpty());
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        if (!where.isEmpty()) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(where.split(",")[0]));
            location.setLongitude(Double.parseDouble(where.split(",")[1]));
            location.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(location);
            String[] address = System.getProperty("wthr.address", "||").split("\\|", -1);
            Address answer = new Address(Locale.getDefault());
            answer.setLocality(address[0]);
            answer.setCountryName(address[1]);
            answer.setPostalCode(address[2]);
            shadowOf(new Geocoder(app)).setFromLocation(Collections.singletonList(answer));
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until("the splash to run out", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        WthrList list = Robolectric.buildActivity(WthrList.class, next).setup().get();
        ListView rows = list.findViewById(R.id.listview_main);
        String fetching = list.getString(R.string.fetching_data);
        Waits.until("the list to load", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
                && !describe(rows).contains(fetching));
        Thread.sleep(500);
        Waits.until("the list to settle", () -> !describe(rows).contains(fetching));

        System.out.println("== WthrList ==");
        System.out.print(describe(rows));

        View screen = list.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/wthr-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    /** One line per row: the texts the row shows. */
    private static String describe(ListView rows) {
        StringBuilder lines = new StringBuilder();
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder line = new StringBuilder();
            texts(adapter.getView(i, null, rows), line);
            lines.append(line.toString().trim()).append('\n');
        }
        return lines.toString();
    }

    private static void texts(View view, StringBuilder line) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof android.widget.Button)) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                line.append(text).append(text.toString().endsWith(", ") ? "" : " | ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
