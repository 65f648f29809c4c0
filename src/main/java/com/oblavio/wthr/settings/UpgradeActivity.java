package com.oblavio.wthr.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.oblavio.wthr.BaseActivity;
import com.oblavio.wthr.R;

/**
 * The page the upgrade button of each city page opens: it tells what an upgrade would give and
 * closes again. It makes no purchase.
 */
public class UpgradeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_upgrade, getMiddleContent());
        showheader(false);
        // Slides out the way the city page slid it in.
        view.findViewById(R.id.txt_upgrade_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }
}
