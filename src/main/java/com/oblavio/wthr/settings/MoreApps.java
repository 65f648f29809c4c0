package com.oblavio.wthr.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblavio.wthr.BaseActivity;
import com.oblavio.wthr.R;

/**
 * The maker's other apps. Opened from settings; the close control and the back key return there.
 */
public class MoreApps extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_setting_page, getMiddleContent());
        showheader(false);
        ((TextView) view.findViewById(R.id.txt_page_title)).setText(R.string.more_apps);
        ((TextView) view.findViewById(R.id.txt_page_body)).setText(R.string.page_more_apps);
        view.findViewById(R.id.txt_page_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
