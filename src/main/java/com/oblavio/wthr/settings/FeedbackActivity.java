package com.oblavio.wthr.settings;

import com.oblavio.wthr.R;

/**
 * How to send feedback. Opened from settings; the close control and the back key return there.
 */
public class FeedbackActivity extends SettingPage {

    public FeedbackActivity() {
        super(R.string.feedback, R.string.page_feedback);
    }
}
