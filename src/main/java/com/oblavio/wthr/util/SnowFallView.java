package com.oblavio.wthr.util;

import android.content.Context;
import android.view.View;

public class SnowFallView extends View {

    public SnowFallView(Context context, String weather) {
        super(context);
    }

    public void cancelAnimation() {
    }
}
