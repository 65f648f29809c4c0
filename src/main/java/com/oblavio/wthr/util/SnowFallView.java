package com.oblavio.wthr.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;
import java.util.Random;

/**
 * An overlay over the city page that lets rain drops or snow flakes fall, chosen by the weather
 * text it is given: a text with RAIN or DRIZZLE gives drops, one with SNOW or FLURRIES gives
 * flakes, LIGHT thins them and HEAVY thickens them; any other text gives an empty overlay. They
 * fall a step every 16 ms while the view is attached, until cancelAnimation(). The drops start at
 * places drawn from a fixed seed, so the same text and size always give the same picture.
 */
public class SnowFallView extends View {

    private static final long SEED = 7L;
    private static final long FRAME_MILLIS = 16;

    private final boolean snow;
    private final int count;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] x = new float[0];
    private float[] y = new float[0];
    private float[] speed = new float[0];
    private float[] size = new float[0];
    private int frameCount = 0;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            fall();
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public SnowFallView(Context context, String weather) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        String text = weather == null ? "" : weather.toUpperCase(Locale.US);
        int many;
        if (text.contains("RAIN") || text.contains("DRIZZLE")) {
            snow = false;
            many = 80;
            paint.setColor(0xB0BBDEFB);
            paint.setStrokeWidth(1.5f * density);
            paint.setStrokeCap(Paint.Cap.ROUND);
        } else if (text.contains("SNOW") || text.contains("FLURRIES")) {
            snow = true;
            many = 60;
            paint.setColor(0xE0FFFFFF);
        } else {
            snow = false;
            many = 0;
        }
        if (text.contains("LIGHT") || text.contains("LT")) {
            many = many / 2;
        } else if (text.contains("HEAVY") || text.contains("HV")) {
            many = many * 2;
        }
        count = many;
        running = count > 0;
    }

    /** Stops the fall and clears the drops. */
    public void cancelAnimation() {
        running = false;
        removeCallbacks(frame);
        x = new float[0];
        y = new float[0];
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!running || w == 0 || h == 0) {
            return;
        }
        Random random = new Random(SEED);
        x = new float[count];
        y = new float[count];
        speed = new float[count];
        size = new float[count];
        for (int i = 0; i < count; i++) {
            x[i] = random.nextFloat() * w;
            y[i] = random.nextFloat() * h;
            if (snow) {
                speed[i] = (0.8f + random.nextFloat() * 1.2f) * density;
                size[i] = (1.5f + random.nextFloat() * 2.5f) * density;
            } else {
                speed[i] = (8f + random.nextFloat() * 6f) * density;
                size[i] = (8f + random.nextFloat() * 8f) * density;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(frame);
            postDelayed(frame, FRAME_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    /** One frame: every drop falls by its speed (flakes also sway), and re-enters at the top. */
    private void fall() {
        frameCount++;
        for (int i = 0; i < x.length; i++) {
            y[i] += speed[i];
            if (snow) {
                x[i] += (float) Math.sin((frameCount + i * 13) / 20.0) * 0.6f * density;
            } else {
                x[i] += speed[i] * 0.15f;
            }
            if (y[i] - size[i] > getHeight()) {
                y[i] = -size[i];
            }
            if (x[i] > getWidth()) {
                x[i] -= getWidth();
            } else if (x[i] < 0) {
                x[i] += getWidth();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < x.length; i++) {
            if (snow) {
                canvas.drawCircle(x[i], y[i], size[i], paint);
            } else {
                canvas.drawLine(x[i], y[i], x[i] - size[i] * 0.15f, y[i] - size[i], paint);
            }
        }
    }
}
