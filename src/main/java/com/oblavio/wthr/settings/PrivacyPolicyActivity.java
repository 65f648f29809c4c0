package com.oblavio.wthr.settings;

public class PrivacyPolicyActivity extends com.oblavio.wthr.BaseActivity {
}
