package com.oblavio.wthr.circuler_seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircularSeekBarSemi extends View {

    private int progress;

    public CircularSeekBarSemi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
