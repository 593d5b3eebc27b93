/*
 * Shows the depository account number and status stored in default shared preferences, with the
 * number split into groups for reading and a button whose label follows the status. Pressing the
 * button only opens a confirmation dialog that points the user to the customer service number;
 * nothing here changes the account.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.UiHelper;

/**
 * Description: 查看存管账户
 */

public class AccountInfoActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = AccountInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        TextView numberView = (TextView) findViewById(R.id.number);
        // The account number comes from default shared preferences under "hx_account". A missing
        // key gives an empty string, which the loop leaves as is because its bound becomes -1.
        String number = SpHelper.getDefaultSharedPreferences().getString("hx_account", "");

        // 每4位插入一个空格，第4组之后换行
        StringBuilder sb = new StringBuilder(number);
        // Index i*5-1 is where the i-th separator goes once the i-1 earlier separators have
        // shifted the text. The bound is the final length minus one, so no separator follows the
        // last group. For 19 digits the bound is 19+4-1=22: separators land at 4, 9 and 14, then a
        // newline at 19 as the fourth, giving three spaced groups, a line break and the last three
        // digits. For 16 digits the bound is 19, so the loop stops after three spaces.
        for (int i = 1; i * 4 + i - 1 < number.length() + number.length() / 4 - 1; i ++) {
            if (i == 4) {
                sb.insert(i * 4 + i - 1, "\n");
            } else {
                sb.insert(i * 4 + i - 1, " ");
            }
        }
        numberView.setText(sb.toString());
        TextView statusView = (TextView) findViewById(R.id.status);

        Button submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);

        // A missing hx_open key counts as 1, the in-use state. Any other value is shown as
        // cancelled, with the activate label on the button.
        int status = SpHelper.getDefaultSharedPreferences().getInt("hx_open", 1);
        if (status == 1) {
            statusView.setText("使用中");
            statusView.setTextColor(getResources().getColor(R.color.main_blue));
            submitBtn.setText("注销存管账户");
        } else {
            statusView.setText("已注销");
            statusView.setTextColor(getResources().getColor(R.color.third_text));
            submitBtn.setText("激活存管账户");
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("存管账户");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // The status is read again at click time instead of being kept from onCreate, so
                // the dialog matches the stored value at that moment. Both branches only show a
                // message with the service phone number.
                int status = SpHelper.getDefaultSharedPreferences().getInt("hx_open", 1);
                if (status == 1) {
                    UiHelper.showConfirm(this, "存管账户有资产时，不可注销账户。如需注销存管账户请联系客服：" + getString(R.string.syd_phone));
                } else {
                    UiHelper.showConfirm(this, "如需激活存管账户请联系客服：" + getString(R.string.syd_phone));
                }
                break;
        }
    }
}
