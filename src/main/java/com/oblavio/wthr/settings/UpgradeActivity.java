package com.oblavio.wthr.settings;

public class UpgradeActivity extends com.oblavio.wthr.BaseActivity {
}
