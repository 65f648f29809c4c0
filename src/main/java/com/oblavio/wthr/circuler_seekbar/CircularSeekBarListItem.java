package com.oblavio.wthr.circuler_seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircularSeekBarListItem extends View {

    public CircularSeekBarListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
    }

    public void setProgress(int progress) {
    }

    public void setCircleFillColor(int[] colors, float[] positions) {
    }

    public void setPointerText(String text) {
    }

    public void setPointerHaloColor(int color) {
    }
}
