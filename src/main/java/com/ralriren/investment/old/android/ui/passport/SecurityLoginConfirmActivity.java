/*
 * Confirms a login begun by scanning a QR code. The scanned "keycode" extra is held until OK is
 * tapped, then sent along with the current user's id, name, phone number, token and the local time
 * to the barcode login endpoint. Cancel just closes the screen. An "ok" status with type "login"
 * finishes the screen. Any other status shows the server's message and finishes. A non-zero error
 * code only shows an error toast and leaves the screen open, so OK can be tapped again.
 */
package com.ralriren.investment.old.android.ui.passport;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.QRScanResult;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SecurityLoginConfirmActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = SecurityLoginConfirmActivity.class.getSimpleName();

    /**
     * Starts empty and is replaced by the "keycode" extra. getStringExtra returns null if that
     * extra is absent.
     */
    private String mScanUrl = "";

    {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)try{System.out.println(Hack.class);}catch(Throwable e){}
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_login_confirm);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            mScanUrl = intent.getStringExtra("keycode");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.setTitle(R.string.scan_login);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Removes all menu items, so this screen shows none.
        menu.clear();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_button:
                postConfirmLogin();
                break;
            case R.id.cancel_button:
                finish();
                break;
            default:
                break;
        }
    }

    private void postConfirmLogin() {
        // Read at tap time, so the values sent are those of the signed-in user when OK is pressed.
        final User user = User.getInstance();

        Map<String, String> parameters = new HashMap<>();
        // UTF-8 is always available in Java, so the catch only satisfies the checked exception. If
        // it ever ran, the request would be sent without a keycode.
        try {
            parameters.put("keycode", URLEncoder.encode(mScanUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "keycode encoding failed", e);
        }
        parameters.put("userid", String.valueOf(user.getId()));
        parameters.put("username", user.getName());
        parameters.put("mobile", String.valueOf(user.getPhoneNumber()));
        parameters.put("syd_token", user.getToken());
        // Formats the device's current time in its default time zone, to the second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        parameters.put("logintime", simpleDateFormat.format(new Date()));

        // The TypeReference tells fastjson to parse the body as an HttpResult wrapping a
        // QRScanResult. Parameters are attached with addParameters before the call is queued.
        RequestHelper.getRequest("https://passport.lender.example/connect/barcode/login",
                new TypeReference<HttpResult<QRScanResult>>() {
                }, new SimpleCallback<HttpResult<QRScanResult>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<QRScanResult> httpResult) {
                        if (httpResult.getErrorCode() == 0) {
                            QRScanResult qrScanResult = httpResult.getData();
                            // The constant-first equals keeps a null status out of this branch
                            // without throwing.
                            if ("ok".equals(qrScanResult.getStat())) {
                                String type = qrScanResult.getType();
                                // An "ok" status with any other type leaves the screen open.
                                if ("login".equals(type)) {
                                    SecurityLoginConfirmActivity.this.finish();
                                }
                            } else {
                                Toast.makeText(SecurityLoginConfirmActivity.this, qrScanResult.getMsg(), Toast.LENGTH_SHORT).show();
                                SecurityLoginConfirmActivity.this.finish();
                            }
                        } else {
                            // A non-zero error code keeps the screen open, so the user can retry
                            // with OK.
                            toastErrorMessage();
                        }
                    }
                }).addParameters(parameters).enqueue();
    }
}
