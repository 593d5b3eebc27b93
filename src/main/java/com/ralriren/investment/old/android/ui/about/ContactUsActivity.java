/*
 * Shows the contact screen: a version line plus rows that open the website, copy social account
 * names to the clipboard, place a call or reveal debug details. onCreate caches Resources, fills
 * the version text and wires every row to onClick, which branches by view id. The logo also works
 * as a hidden switch. Its taps are counted in mCountDev, and once past a threshold each further
 * tap shows the debug text built by AppHelper.
 */
package com.ralriren.investment.old.android.ui.about;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.UiHelper;

/**
 * 联系我们
 */
public class ContactUsActivity extends CommonBaseActivity implements View.OnClickListener {

    private static final String TAG = ContactUsActivity.class.getSimpleName();
    /**
     * Cached in onCreate and read in onClick, so clicks rely on onCreate having run first.
     */
    private Resources mResources;
    /**
     * Number of logo taps so far. It is never reset while this activity instance lives.
     */
    private int mCountDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        mResources = getResources();

        TextView version = (TextView) findViewById(R.id.version);
        String appName = GeneralInfoHelper.getAppName();
        String appVersion = GeneralInfoHelper.getVersionName();
        // The version line is the app name, then the version name, then the suffix 版, with no
        // separators.
        version.setText(appName + appVersion + "版");

        findViewById(R.id.call).setOnClickListener(this);
        findViewById(R.id.website_layout).setOnClickListener(this);
        findViewById(R.id.sina_weibo_layout).setOnClickListener(this);
        findViewById(R.id.webchat_layout).setOnClickListener(this);
        findViewById(R.id.logo).setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so it is not reported as handled.
        findViewById(R.id.logo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.contact_us);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.website_layout:
                // startBrowser reports whether a browser was launched. When it was not, the
                // website address is copied to the clipboard and a toast names what was copied.
                boolean started = AppHelper.startBrowser(this, "https://m.lending.example");
                if (!started) { // 未安装浏览器
                    AppHelper.copyToClipboard(this, mResources.getString(R.string.website),
                            mResources.getString(R.string.website_content));
                    Toast.makeText(
                            this,
                            mResources.getString(R.string.already_copy_to_clipboard,
                                    mResources.getString(R.string.website_content)),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sina_weibo_layout:
                // The Weibo and WeChat rows open nothing. They only copy the account text and
                // confirm it with a toast.
                AppHelper.copyToClipboard(this, mResources.getString(R.string.sina_weibo),
                        mResources.getString(R.string.sina_weibo_content));
                Toast.makeText(
                        this,
                        mResources.getString(R.string.already_copy_to_clipboard,
                                mResources.getString(R.string.sina_weibo_content)),
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.webchat_layout:
                AppHelper.copyToClipboard(this, mResources.getString(R.string.webchat),
                        mResources.getString(R.string.webchat_content));
                Toast.makeText(
                        this,
                        mResources.getString(R.string.already_copy_to_clipboard,
                                mResources.getString(R.string.webchat_content)),
                        Toast.LENGTH_SHORT).show();
                break;

            case R.id.call:
                AppHelper.call(this);
                break;

            case R.id.logo:
                // The counter stops at 8: taps one through eight raise it from 0 to 8. From the
                // ninth tap on, each tap shows the debug info instead of counting.
                if (mCountDev > 7) {
                    String info = AppHelper.makeDebugInfo();
                    UiHelper.showTip(this, info);
                } else {
                    mCountDev++;
                }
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
        menu.clear();
    }
}
