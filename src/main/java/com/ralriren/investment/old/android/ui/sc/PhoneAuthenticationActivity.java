/*
 * Hosts the phone-authentication steps in R.id.layout, adding step 1 under the tag "step1" only on
 * first creation, so a recreated activity keeps its restored fragments. Back handling looks up the
 * step fragment tagged "step1" or "step2" for the step the user returns to. The back key also lets
 * step 1 close its keyboard before the activity reacts.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;

public class PhoneAuthenticationActivity extends CommonBaseActivity {
    private static final String TAG = PhoneAuthenticationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_authentication);


        if (savedInstanceState == null) {
            Fragment newFragment = PhoneAuthenticStep1Fragment.create();
            getSupportFragmentManager().beginTransaction()
                                       .add(R.id.layout, newFragment, "step1")
                                       .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.change_phone_authentication);
    }

    @Override
    public void onBackPressed() {
        // The count is read before super pops the back stack. A count of 1 means the user returns
        // to step1, and 2 means step2.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        super.onBackPressed();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment fragment;
        switch (count) {
            case 1:
                fragment = getSupportFragmentManager().findFragmentByTag("step1");
                break;
            case 2:
                fragment = getSupportFragmentManager().findFragmentByTag("step2");
                break;
            // With no entries, super has already handled the back press, so there is nothing to
            // show.
            default:
                return;
        }
        ft.show(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            PhoneAuthenticStep1Fragment step1Fragment = (PhoneAuthenticStep1Fragment) getSupportFragmentManager()
                    .findFragmentByTag("step1");

            if (step1Fragment.hideKeyboard()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // The menu is cleared, so this screen shows no options.
        menu.clear();
    }
}
