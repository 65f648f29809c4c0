package com.oblavio.wthr.settings;

public class MoreApps extends com.oblavio.wthr.BaseActivity {
}
