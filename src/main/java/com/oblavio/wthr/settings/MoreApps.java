package com.oblavio.wthr.settings;

import com.oblavio.wthr.R;

/**
 * The maker's other apps. Opened from settings; the close control and the back key return there.
 */
public class MoreApps extends SettingPage {

    public MoreApps() {
        super(R.string.more_apps, R.string.page_more_apps);
    }
}
