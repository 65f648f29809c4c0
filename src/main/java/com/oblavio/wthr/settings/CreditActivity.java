package com.oblavio.wthr.settings;

public class CreditActivity extends com.oblavio.wthr.BaseActivity {
}
