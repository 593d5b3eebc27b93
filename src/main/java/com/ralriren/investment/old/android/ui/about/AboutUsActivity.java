/*
 * Shows the information-disclosure menu and sends each tapped row to its detail screen. onCreate
 * inflates the layout and registers the activity as the click listener for seven rows. onClick
 * picks the destination by view id. The company profile and contact rows start local activities.
 * The other five open a WebViewActivity with a page URL, a title and the white toolbar theme. The
 * title is set in onPostCreate, and the options menu is emptied through the CommonBaseActivity
 * hooks.
 */
package com.ralriren.investment.old.android.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Returned by getTag for the base class; it holds the simple class name.
     */
    private static final String TAG = AboutUsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        findViewById(R.id.company_profile).setOnClickListener(this);
        findViewById(R.id.management_team).setOnClickListener(this);
        findViewById(R.id.safety_control).setOnClickListener(this);
        findViewById(R.id.audit_report).setOnClickListener(this);
        findViewById(R.id.operation_data).setOnClickListener(this);
        findViewById(R.id.contact_us).setOnClickListener(this);
        findViewById(R.id.risk_management).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This runs after super.onPostCreate returns, so the title is applied after whatever the
        // base class does in that hook.
        setTitle("信息披露");
    }

    @Override
    public void onClick(View v) {
        // Every id registered in onCreate has a case here. Any other view that reaches this
        // listener falls to default and does nothing.
        switch (v.getId()) {
            case R.id.company_profile:
                startActivity(new Intent(this, CompanyIntroductionActivity.class));
                break;
            case R.id.management_team:
                new WebViewActivity.Builder(this, "https://m.lending.example/#/team")
                        .title("管理团队")
                        .theme(R.style.WhiteToolbarTheme)
                        .buildAndShow();
                break;
            case  R.id.safety_control:
                new WebViewActivity.Builder(this, "https://m.lending.example/#/security")
                        .title("安全保障")
                        .theme(R.style.WhiteToolbarTheme)
                        .buildAndShow();
                break;
            case  R.id.audit_report:
                new WebViewActivity.Builder(this, "https://m.lending.example/#/report")
                        .title("审计报告")
                        .theme(R.style.WhiteToolbarTheme)
                        .buildAndShow();
                break;
            case  R.id.operation_data:
                new WebViewActivity.Builder(this, "https://m.lending.example/#/optnalData")
                        .title("运营数据")
                        .theme(R.style.WhiteToolbarTheme)
                        .buildAndShow();
                break;
            case  R.id.contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case  R.id.risk_management:
                new WebViewActivity.Builder(this, "https://m.lending.example/#/riskRule")
                        .title("风险管理")
                        .theme(R.style.WhiteToolbarTheme)
                        .buildAndShow();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
    }
}
