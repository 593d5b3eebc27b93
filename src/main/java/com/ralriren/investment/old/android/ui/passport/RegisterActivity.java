/*
 * Hosts the registration flow. It starts with the step-one fragment, reads routing flags from the
 * launching intent and exposes them to the fragments through getters. The close icon and the back
 * key share one path through onBackPressed. That path finishes the screen when the fragment back
 * stack is empty and otherwise asks for confirmation before popping one entry. The screen is
 * marked secure through SecureFlagHelper and shows no options-menu items.
 */
package com.ralriren.investment.old.android.ui.passport;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SecureFlagHelper;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;

public class RegisterActivity extends CommonBaseActivity
        implements View.OnClickListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    private ImageView mImgClose;
    private Class<?> mClazz;
    private boolean mJustFinish;
    private boolean mBackToMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mImgClose = (ImageView) findViewById(R.id.nav_close);
        mImgClose.setOnClickListener(this);
        SecureFlagHelper.addSecureFlag(this);
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // "step1", and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = RegisterStep1Fragment.create();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, fragment, "step1").commit();
        }

        Intent intent = getIntent();
        // A missing extra gives null for the class and false for both flags.
        mClazz = (Class<?>) intent.getSerializableExtra("class");
        mJustFinish = intent.getBooleanExtra("just_finish", false);
        mBackToMain = intent.getBooleanExtra("back_to_main", false);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Lets a fragment change the navigation icon. It works only after onCreate has set mImgClose.
     */
    public void setNavImgResource(int resId) {
        mImgClose.setImageResource(resId);
    }

    public Class<?> getClazz() {
        return mClazz;
    }

    public boolean isJustFinish() {
        return mJustFinish;
    }

    public boolean isBackToMain() {
        return mBackToMain;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_close) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Step one was added without addToBackStack, so a count of 0 means nothing has been pushed
        // beyond it and the activity simply closes.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            finish();
        } else {
            // The dialog warns that registration completes only once a login password is set.
            // Continuing just dismisses the dialog because its listener is null, while giving up
            // pops one back-stack entry instead of finishing the activity.
            new AlertDialog.Builder(this)
                    .setMessage("设置完登录密码即可注册成功，确定放弃？")
                    .setPositiveButton("继续设置", null)
                    .setNegativeButton(" 放弃设置 ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSupportFragmentManager().popBackStack();
                        }
                    }).show();

        }
    }
}
