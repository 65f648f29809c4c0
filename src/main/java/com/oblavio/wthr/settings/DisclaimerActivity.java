package com.oblavio.wthr.settings;

public class DisclaimerActivity extends com.oblavio.wthr.BaseActivity {
}
