package com.oblavio.wthr.settings;

import com.oblavio.wthr.R;

/**
 * The disclaimer. Opened from settings; the close control and the back key return there.
 */
public class DisclaimerActivity extends SettingPage {

    public DisclaimerActivity() {
        super(R.string.disclaimer, R.string.page_disclaimer);
    }
}
