/*
 * Shows a downtime notice whose text arrives as the "message" intent extra and is kept across
 * recreation through the saved-instance bundle. Leaving the screen, by the system back key or the
 * toolbar arrow, clears the shared SimpleCallback.sErrorScreenShown flag and starts the main
 * screen.
 */
package com.ralriren.investment.old.android.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;

public class DowntimeActivity extends AppCompatActivity {

    private String mMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downtime);

        //
        // 初始化变量
        //

        if (savedInstanceState == null) {
            // On first creation the text comes from the launching intent; on recreation it comes
            // from the bundle written in onSaveInstanceState, under the same "message" key.
            mMessage = getIntent().getStringExtra("message");
        } else {
            mMessage = savedInstanceState.getString("message");
        }

        //
        // 初始化布局
        //

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("停机维护");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the arrow through onBackPressed means the flag reset and the main-screen
                // launch run for both exits.
                onBackPressed();
            }
        });

        View container = findViewById(R.id.scroll_view);
        container.setVerticalFadingEdgeEnabled(true);
        container.setFadingEdgeLength((int) getResources().getDimension(R.dimen.dimen_35_dip));
        ((TextView) findViewById(R.id.message)).setText(mMessage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is cleared only after super.onBackPressed() has closed this screen, and before
        // the main intent starts.
        SimpleCallback.sErrorScreenShown = false;
        startActivity(AppHelper.makeMainIntent(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate, or a recreated screen shows no text.
        outState.putString("message", mMessage);
    }

}
