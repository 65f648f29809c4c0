package com.oblavio.wthr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.oblavio.wthr.dashboard.WthrList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
        String where = System.getProperty("wthr.location", "");
        if (where.isEmpty()) {
            Launch.locationOff();
        } else {
            String[] address = System.getProperty("wthr.address", "||").split("\\|", -1);
            Launch.deviceAt(Double.parseDouble(where.split(",")[0]), Double.parseDouble(where.split(",")[1]),
                    address[0], address[1], address[2]);
        }

        WthrList list = Launch.cityList();
        System.out.println("== WthrList ==");
        for (String row : Launch.rows(list)) {
            System.out.println(row);
        }

        View screen = list.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/wthr-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }
}
