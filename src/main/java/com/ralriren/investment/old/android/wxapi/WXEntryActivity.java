/*
 * Receives WeChat SDK callbacks. onCreate builds an IWXAPI and hands it the launching intent with
 * this activity as handler, and the SDK then calls onReq or onResp. Each callback shows a long
 * toast and finishes the activity, so it lives for only one callback.
 */
package com.ralriren.investment.old.android.wxapi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public WXEntryActivity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Any incoming request is reported as a successful share; the request itself is not
        // inspected.
        Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
        finish();

    }

    @Override
    public void onResp(BaseResp baseResp) {
        //整理成统一的错误码
        int errorCode;
        // Only OK, user cancel and auth denied get their own messages; every other code, for
        // example a send failure, shows the unknown message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                errorCode = R.string.errcode_success;
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                errorCode = R.string.errcode_cancel;
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                errorCode = R.string.errcode_deny;
                break;

            default:
                errorCode = R.string.errcode_unknown;
                break;
        }

        // errorCode holds a string resource id, so this overload of makeText looks up the
        // localized text.
        Toast.makeText(this,errorCode,Toast.LENGTH_LONG).show();
        finish();
    }
}
