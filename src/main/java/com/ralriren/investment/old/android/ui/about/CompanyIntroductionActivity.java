/*
 * Shows the static company profile layout and sets its title in onPostCreate, after the base class
 * hook. It also clears the options menu so the screen has no menu items, and getTag returns the
 * simple class name.
 */
package com.ralriren.investment.old.android.ui.about;

import android.os.Bundle;
import android.view.Menu;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;

/**
 * 公司简介
 */
public class CompanyIntroductionActivity extends CommonBaseActivity {

    private static final String TAG =
            CompanyIntroductionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_introduction);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle("公司简介");
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }
}
