package com.oblavio.wthr.settings;

import com.oblavio.wthr.R;

/**
 * Where the weather, time-zone and geocoding data come from. Opened from settings; the close control and the back key return there.
 */
public class CreditActivity extends SettingPage {

    public CreditActivity() {
        super(R.string.credits, R.string.page_credits);
    }
}
