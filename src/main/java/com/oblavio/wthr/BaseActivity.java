/*
 * Base activity that inflates a shared layout with a header and a middle container, and gives
 * subclasses that container, a header toggle and a long toast. On creation it drops the title and
 * goes fullscreen on versions before KitKat, sets the layout, looks up both views, then attaches
 * the crash report handler on a separate thread.
 */
package com.oblavio.wthr;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblavio.wthr.util.CrashReportHandler;

public abstract class BaseActivity extends FragmentActivity {

    private LinearLayout middlelayout;
    private RelativeLayout rl_base_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this block has to stay ahead
        // of it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.layout_base);
        // Both view fields stay null until these lookups run, so subclasses must call
        // super.onCreate before using getMiddleContent or showheader.
        middlelayout = (LinearLayout) findViewById(R.id.middlelayout);
        rl_base_header = (RelativeLayout) findViewById(R.id.rl_base_header);
        setCrashLogHandler();
    }

    //call from individual activity
    protected LinearLayout getMiddleContent() {
        return middlelayout;
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void showheader(boolean flag) {
        if (flag) {
            rl_base_header.setVisibility(View.VISIBLE);
        } else {
            rl_base_header.setVisibility(View.GONE);
        }
    }

    public void setCrashLogHandler() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                CrashReportHandler.attach(BaseActivity.this.getApplicationContext());
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
