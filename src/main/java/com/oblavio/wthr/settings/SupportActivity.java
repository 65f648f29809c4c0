package com.oblavio.wthr.settings;

public class SupportActivity extends com.oblavio.wthr.BaseActivity {
}
