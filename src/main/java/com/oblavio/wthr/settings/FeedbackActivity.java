package com.oblavio.wthr.settings;

public class FeedbackActivity extends com.oblavio.wthr.BaseActivity {
}
