package com.oblavio.wthr.settings;

public class UnderstandingUVActivity extends com.oblavio.wthr.BaseActivity {
}
