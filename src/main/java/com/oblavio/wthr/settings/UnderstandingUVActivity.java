package com.oblavio.wthr.settings;

import com.oblavio.wthr.R;

/**
 * What the UV index bands mean. Opened from settings; the close control and the back key return there.
 */
public class UnderstandingUVActivity extends SettingPage {

    public UnderstandingUVActivity() {
        super(R.string.understanding_uv, R.string.page_understanding_uv);
    }
}
