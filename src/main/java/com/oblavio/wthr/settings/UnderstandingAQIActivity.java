package com.oblavio.wthr.settings;

public class UnderstandingAQIActivity extends com.oblavio.wthr.BaseActivity {
}
