/*
 * Hosts one MessageCenterAnnouncementFragment, created with the announcement code, sets the
 * announcement title after creation and always empties the options menu.
 */
package com.ralriren.investment.old.android.ui.message;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;

public class MessageAnnouncementActivity extends CommonBaseActivity {
    private static final String TAG = MessageAnnouncementActivity.class.getSimpleName();

    /**
     * On API levels below 21, prints the Hack class so that it is referenced. Any throwable is
     * swallowed, so construction cannot fail here.
     */
    public MessageAnnouncementActivity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_announcement);
        // The fragment goes into R.id.fragment of the layout set just above, so setContentView
        // must run first.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, MessageCenterAnnouncementFragment.newInstance("announcement")).commit();
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.announcement);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
