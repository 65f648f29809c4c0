package com.oblavio.wthr.circuler_seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private int progress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
    }

    public void setCircleFillColor(int[] colors, float[] positions) {
    }

    public void setPointerText(String text) {
    }

    public void setPointerImage(String name) {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
