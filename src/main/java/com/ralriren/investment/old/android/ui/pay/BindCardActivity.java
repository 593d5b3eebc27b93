/*
 * Collects a bank and a card number to bind a card for transfer top-ups. Tapping the bank row
 * starts BindCardSelectBankActivity for a result. onActivityResult stores the picked bank and
 * shows its name and icon. Next checks the bank first and then the card number. bind then shows a
 * blocking dialog while the request runs, and on success returns RESULT_OK to the caller and
 * finishes. The "hint" extra is displayed under the form and kept across recreation through the
 * saved-instance bundle.
 */
package com.ralriren.investment.old.android.ui.pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.BankEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

public class BindCardActivity extends CommonBaseActivity implements View.OnClickListener {

    private static final String TAG = BindCardActivity.class.getSimpleName();

    private Button mNextButton;
    private View mAnnouncementLayout;
    private TextView mAnnouncementTextView;
    /**
     * Hint text comes from the launching intent on first creation and from saved state after
     * recreation.
     */
    private String mHint;
    /**
     * Picked bank, which stays null until a selection result arrives. While it is null, Next only
     * prompts to choose a bank.
     */
    private BankEntity mBankEntity;
    /**
     * Matches the selector's result in onActivityResult, so results from other requests are
     * ignored.
     */
    private static final int GET_BANK_REQUEST_CODE = 256;

    private ClearableEditText mCardNo;
    private TextView mSelectBankText;
    private ImageView mBankIconView;
    private ClearableEditText mAmount;

    {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)try{System.out.println(Hack.class);}catch(Throwable e){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindcard);

        if (savedInstanceState == null) {
            mHint = getIntent().getStringExtra("hint");
        } else {
            // Falls back to "" if the bundle has no hint.
            mHint = savedInstanceState.getString("hint", "");
        }

        mCardNo = (ClearableEditText) findViewById(R.id.card_no);

        mNextButton = (Button) findViewById(R.id.next);
        mNextButton.setOnClickListener(this);

        mSelectBankText = (TextView)findViewById(R.id.bank);
        mBankIconView = (ImageView) findViewById(R.id.bank_icon);
        TextView hitText = ((TextView)findViewById(R.id.hint));
        hitText.setText(mHint);
        findViewById(R.id.bank_layout).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.setTitle("添加转账充值银行卡");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so that onCreate can restore it after the activity is recreated.
        outState.putString("hint", mHint);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled pick, missing data or another request code leaves the earlier selection
        // unchanged.
        if(requestCode == GET_BANK_REQUEST_CODE && resultCode == RESULT_OK && data != null){
            mBankEntity = (BankEntity) data.getParcelableExtra("data");
            mSelectBankText.setText(mBankEntity.getBankName());
            mBankIconView.setVisibility(View.VISIBLE);
            // Loads the bank icon reference into the view beside the bank name.
            BitmapUtil.into(mBankEntity.getBankIcon(),mBankIconView);
        }
    }

    @Override
    public void onClick(View view) {
    switch (view.getId()){
        case R.id.next :
            String bankName = mSelectBankText.getText().toString();
            String bankNo = mCardNo.getText().toString();
            // Both the picked entity and a non-empty label are required. For example, if a card
            // number is typed but no bank is chosen, the user gets the bank prompt and the card
            // number is not checked yet.
            if (mBankEntity != null && !TextUtils.isEmpty(bankName)) {
                // Only emptiness is checked here; the card number's format and length are not.
                if (TextUtils.isEmpty(bankNo)) {
                    UiHelper.showConfirm(this, "请输入银行卡号");
                } else {
                    bind(mBankEntity.getBankCode(), bankNo);
                }

            } else {
                UiHelper.showConfirm(this, "选择开户银行");
            }
            break;
        case R.id.bank_layout:
            Intent intent = new Intent(this,BindCardSelectBankActivity.class);
            // Sends the current selection to the selector, which is null on the first open.
            intent.putExtra("data",mBankEntity);
            startActivityForResult(intent, GET_BANK_REQUEST_CODE);
            break;
    }

    }

    private void bind(String bankCode, String cardNo) {
        // The dialog is shown before the request and dismissed in both callbacks, so it never
        // outlives the call's outcome.
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft,"showChargeDialog");
        RequestHelper.getRequest("https://app.lender.example/hx/bindTransferCard", new TypeReference<HttpResult<Object>>() {
        }, new SimpleCallback<HttpResult<Object>>() {
            @Override
            public void onResponseSuccessful(HttpResult<Object> httpResult) {
                if (httpResult.getErrorCode() == 0) {
                    new ToastBuilder("添加银行卡成功").show();
                    // The result is set before finish so the caller receives RESULT_OK.
                    BindCardActivity.this.setResult(RESULT_OK);
                    BindCardActivity.this.finish();
                } else {
                    // On a server-side error code the screen stays open with the form intact, so
                    // the user can retry.
                    toastErrorMessage();
                }
                // dismissAllowingStateLoss avoids an exception if the response arrives after the
                // activity has saved its state.
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onServerError() {
                // A server error only removes the dialog and shows no message from here.
                simpleBlockedDialogFragment.dismissAllowingStateLoss();
            }
        }).addParameter("bankCode",bankCode).addParameter("cardNo",cardNo).enqueue();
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
