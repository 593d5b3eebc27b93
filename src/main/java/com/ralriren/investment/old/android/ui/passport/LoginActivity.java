/*
 * Hosts the login flow. On first creation it adds the step-one login fragment to the layout
 * container. On every creation it reads three navigation options from the launching intent, which
 * the getters expose: return to main on back, finish directly, and a class to go back to. The
 * close image pops the back stack through a menu helper, and the options menu is kept empty.
 */
package com.ralriren.investment.old.android.ui.passport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SecureFlagHelper;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.MenuHelper;

/**
 * 用户登录页
 */
public class LoginActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * 按返回键时，是否要回到主页面
     */
    private boolean mBackToMain;

    /**
     * 是否直接退出
     */
    private boolean mJustFinish;

    /**
     * 需要回退到的页面的Activity的class
     */
    private Class<?> mClazz;

    private ImageView mImgClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        SecureFlagHelper.addSecureFlag(this);

        // Only on a fresh start; after recreation the fragment manager restores "step1" itself, so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = LoginStep1Fragment.getInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.layout,
                    fragment, "step1").commit();
        }

        Intent intent = getIntent();
        mBackToMain = intent.getBooleanExtra("back_to_main", false);
        mJustFinish = intent.getBooleanExtra("just_finish", false);
        // Null when the intent carries no "class" extra, so callers of getClazz must handle null.
        mClazz = (Class<?>) intent.getSerializableExtra("class");

        mImgClose = (ImageView) findViewById(R.id.nav_close);
        mImgClose.setOnClickListener(this);
    }

    /**
     * Only valid after onCreate, since mImgClose is assigned there.
     */
    public void setNavImgResource(int drawableId) {
        mImgClose.setImageResource(drawableId);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        // The main screen is started before the default back handling runs.
        if (mBackToMain) {
            startActivity(AppHelper.makeMainIntent(this));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_close:
                MenuHelper.popStackIfNeeded(this);
                break;
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Cleared on every prepare, so the login screen shows no menu items.
        menu.clear();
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
}
