package com.oblavio.wthr.settings;

import com.oblavio.wthr.R;

/**
 * The page the upgrade button of each city page opens: it tells what an upgrade would give and
 * closes again. It makes no purchase.
 */
public class UpgradeActivity extends SettingPage {

    public UpgradeActivity() {
        super(R.string.upgrade_title, R.string.upgrade_text);
    }
}
