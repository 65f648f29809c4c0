package com.oblavio.wthr.settings;

import com.oblavio.wthr.R;

/**
 * What the air quality index categories mean. Opened from settings; the close control and the back key return there.
 */
public class UnderstandingAQIActivity extends SettingPage {

    public UnderstandingAQIActivity() {
        super(R.string.understanding_aqi, R.string.page_understanding_aqi);
    }
}
