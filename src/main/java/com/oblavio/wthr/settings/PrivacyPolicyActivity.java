package com.oblavio.wthr.settings;

import com.oblavio.wthr.R;

/**
 * The privacy policy. Opened from settings; the close control and the back key return there.
 */
public class PrivacyPolicyActivity extends SettingPage {

    public PrivacyPolicyActivity() {
        super(R.string.privacy_policy, R.string.page_privacy_policy);
    }
}
