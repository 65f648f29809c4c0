package com.oblavio.wthr.settings;

import com.oblavio.wthr.R;

/**
 * How to reach support. Opened from settings; the close control and the back key return there.
 */
public class SupportActivity extends SettingPage {

    public SupportActivity() {
        super(R.string.support, R.string.page_support);
    }
}
