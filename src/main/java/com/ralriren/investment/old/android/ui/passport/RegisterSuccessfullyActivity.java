/*
 * Shown after registration succeeds, it offers two ways on: the look_around button and the
 * real_name_auth button, which opens OpenAccountActivity. The optional "clazz" extra read in
 * onCreate names an activity to return to. lookAround reopens that activity with CLEAR_TOP, or
 * opens the main screen when no class was passed. fillUserData hands the same value on to
 * OpenAccountActivity. Back behaves like look_around, and each of these paths finishes this
 * screen.
 */
package com.ralriren.investment.old.android.ui.passport;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.utils.MenuHelper;

/**
 * 注册成功跳转页
 *
 */
public class RegisterSuccessfullyActivity extends CommonBaseActivity implements View.OnClickListener {

    private static final String TAG = RegisterSuccessfullyActivity.class.getSimpleName();

    /**
     * Target class from the "clazz" extra. It is null when the caller passed none, and then
     * lookAround falls back to the main screen.
     */
    private Class mClazz;

    {
        // On API levels below Lollipop, referencing Hack.class forces that class to load each time
        // an instance is built. Any Throwable from that is swallowed.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)try{System.out.println(Hack.class);}catch(Throwable e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_successfully);
        mClazz = (Class) getIntent().getSerializableExtra("clazz");
        findViewById(R.id.look_around).setOnClickListener(this);
        findViewById(R.id.real_name_auth).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.register_successfully);
        mToolbar.setNavigationIcon(R.drawable.window_close);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Hides the toolbar menu items on this screen.
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.look_around:
                lookAround();
                break;
            case R.id.real_name_auth:
                fillUserData();
                break;
            default:
                break;
        }
    }

    private void lookAround() {
        // 某些流程需要注册成功后跳回原界面
        if (mClazz != null) {
            Intent intent = new Intent(this, mClazz);
            // With CLEAR_TOP, if the target is already in the back stack, the activities above it
            // are removed instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            startActivity(AppHelper.makeMainIntent(this));
        }
        // Finishing here keeps this screen out of the back stack whichever branch ran.
        finish();
    }

    private void fillUserData() {
        Intent intent = new Intent(this,OpenAccountActivity.class);
        // Passed on as is, including when it is null.
        intent.putExtra("clazz",mClazz);
        startActivity(intent);
        finish();

    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as look_around rather than just popping this screen.
        lookAround();
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
