package com.oblavio.wthr.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblavio.wthr.BaseActivity;
import com.oblavio.wthr.R;

/**
 * A page of text in the app's frame, opened from settings (or the city pages' upgrade button):
 * its title and text. The close control and the back key return to where it was opened.
 */
public abstract class SettingPage extends BaseActivity {

    private final int title, text;

    protected SettingPage(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_setting_page, getMiddleContent());
        showheader(false);
        ((TextView) view.findViewById(R.id.txt_page_title)).setText(title);
        ((TextView) view.findViewById(R.id.txt_page_body)).setText(text);
        view.findViewById(R.id.txt_page_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
