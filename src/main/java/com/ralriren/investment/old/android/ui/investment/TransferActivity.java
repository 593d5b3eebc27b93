/*
 * Shows the transfer details for one bid and submits the transfer request. onCreate reads the
 * title, bid id and bid type, wires the click listeners and calls refresh(). refresh() loads the
 * transfer info from the server, and refreshView() writes its amounts into the fields. Before
 * submitting, the user can switch between the two options with changeTransfer() and must tick the
 * protocol image; transfer() then posts the request behind a blocking dialog. mBidDetail stays
 * null until the first successful load, so every tooltip and the option switch do nothing until
 * then.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.component.html.AppHtmlParser;
import com.ralriren.investment.old.android.entity.TransferInfo;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

/**
 * 债权转让信息.
 */
public class TransferActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Bid identity and screen title. They are saved in onSaveInstanceState so they survive
     * recreation, and the id and type are sent as bidId and requestType in both requests.
     */
    private String mBidType;
    private long mBid;
    private String mTitle;

    private TextView mTransferPrincipal;
    private TextView mTvTransferInterest;
    private TextView mTvTransferPrice;
    private TextView mTransferServiceCharge;

    private ImageView mImgProtocol;
    private TextView mTvProtocol;

    /**
     * The two option images are kept mutually exclusive by changeTransfer(). Whichever is selected
     * when the user submits decides the feePayType that transfer() sends.
     */
    private ImageView mImgTransfer;
    private ImageView mImgTransferIn;

    private TextView mTvTransferRatio;

    private TextView mExpectedPayment;

    /**
     * Strikethrough copy of the fee text. It is built on the first switch to the second option and
     * reused on every later switch.
     */
    private SpannableString mSpannableString;

    private static final String TAG = TransferActivity.class.getSimpleName();

    /**
     * Starts as an empty object so refreshView() has something to read. A successful load replaces
     * it with the parsed response.
     */
    private TransferInfo mTransferInfo = new TransferInfo();
    private TransferInfo.BidDetail mBidDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_info);
        // A fresh launch takes the title from the intent extra. A recreated activity reads it back
        // from the "title" key written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mTitle = getIntent().getStringExtra("title");
        } else {
            mTitle = savedInstanceState.getString("title");
        }

        // The base-class helpers resolve these from the saved state or from the URL parameter map.
        mBid = getBidIdFromParams(this, savedInstanceState, mUrlParamMap);
        mBidType = getBidTypeFromParams(this, savedInstanceState, mUrlParamMap);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);

        findViewById(R.id.transfer_spec).setOnClickListener(this);
        findViewById(R.id.tooltip_transfer_spec).setOnClickListener(this);
        mTvTransferRatio = (TextView) findViewById(R.id.alienee_ratio);
        mTransferPrincipal = (TextView) findViewById(R.id.transfer_principal);
        mTvTransferInterest = (TextView) findViewById(R.id.transfer_interest_settlement);
        mTvTransferPrice = (TextView) findViewById(R.id.transfer_price);

        findViewById(R.id.tv_pay_info_tip).setOnClickListener(this);
        findViewById(R.id.tooltip_pay_info).setOnClickListener(this);

        findViewById(R.id.tv_transfer_principal_tip).setOnClickListener(this);
        findViewById(R.id.tooltip_transfer_principal).setOnClickListener(this);

        findViewById(R.id.tv_transfer_interest_tip).setOnClickListener(this);
        findViewById(R.id.tooltip_transfer_interest).setOnClickListener(this);

        findViewById(R.id.tv_transfer_price_tip).setOnClickListener(this);
        findViewById(R.id.tooltip_transfer_price).setOnClickListener(this);

        findViewById(R.id.tv_expected_tip).setOnClickListener(this);
        findViewById(R.id.tooltip_expected_tip).setOnClickListener(this);

        mImgTransfer = (ImageView) findViewById(R.id.img_transfer);
        mImgTransfer.setOnClickListener(this);
        // The first option starts selected, so feePayType is "0" unless the user switches before
        // submitting.
        mImgTransfer.setSelected(true);
        TextView tvTransfer = (TextView) findViewById(R.id.tv_transfer);
        tvTransfer.setOnClickListener(this);
        mImgTransferIn = (ImageView) findViewById(R.id.img_transfer_in);
        mImgTransferIn.setOnClickListener(this);
        TextView tvTransferIn = (TextView) findViewById(R.id.tv_transfer_in);
        tvTransferIn.setOnClickListener(this);

        findViewById(R.id.transfer_service_charge_title).setOnClickListener(this);
        findViewById(R.id.tooltip_transfer_service).setOnClickListener(this);
        mTransferServiceCharge = (TextView) findViewById(R.id.transfer_service_charge);

        mExpectedPayment = (TextView) findViewById(R.id.expected_payment);

        mImgProtocol = (ImageView) findViewById(R.id.img_protocol);
        mImgProtocol.setOnClickListener(this);
        mTvProtocol = (TextView) findViewById(R.id.tv_protocol);
        Button agreeProtocolAndTransfer = (Button) findViewById(R.id.agree_protocol_and_transfer_tender);
        agreeProtocolAndTransfer.setOnClickListener(this);

        // Starts the first load. Until it completes, the value fields show whatever the layout
        // defines.
        refresh();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mToolbar.setTitle(getString(R.string.credit_assignment));
        // Navigation pops the stack if needed and slides the screen out downward, the same exit
        // animation as onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuHelper.popStackIfNeeded(TransferActivity.this);
                overridePendingTransition(R.anim.noaction, R.anim.slide_out_to_bottom);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "title" key here is the same one onCreate reads back when the activity is recreated.
        outState.putLong("bid", mBid);
        outState.putString("bidType", mBidType);
        outState.putString("title", mTitle);
    }

    /**
     * Shows the loading layout and requests the transfer info. With errorCode 0 and non-null data,
     * it parses the data, caches its detail and fills the views. A nonzero errorCode or a server
     * error shows the error layout instead, and tapping that layout triggers this method again.
     * Every response path hides the loading layout. If errorCode is 0 but data is null, nothing is
     * updated.
     */
    private void refresh() {
        UiHelper.showLoadingLayout(TransferActivity.this, true);
        RequestHelper.getRequest("https://api.example/app/1.7/myinvest/transfer/info", new TypeReference<JSONObject>() {
        }, new SimpleCallback<JSONObject>() {
            @Override
            public void onResponseSuccessful(JSONObject jsonObject) {
                if (jsonObject.getIntValue("errorCode") == 0) {
                    if (jsonObject.getString("data") != null) {
                        String s = jsonObject.getString("data");
                        mTransferInfo = JSON.parseObject(s, TransferInfo.class);
                        mBidDetail = mTransferInfo.getDetail();
                        refreshView();
                    }
                } else {
                    UiHelper.showLoadErrorLayout(TransferActivity.this, true, TransferActivity.this);
                }
                UiHelper.showLoadingLayout(TransferActivity.this, false);
            }

            @Override
            public void onServerError() {
                UiHelper.showLoadingLayout(TransferActivity.this, false);
                UiHelper.showLoadErrorLayout(TransferActivity.this, true, TransferActivity.this);
            }
        }).addParameter("bidId", String.valueOf(mBid)).addParameter("requestType", mBidType).enqueue();
    }

    private void refreshView() {
        TransferInfo.BidDetail bidDetail = mTransferInfo.getDetail();
        // The server strings are shown as received, with no formatting.
        mTvTransferRatio.setText(bidDetail.getActualYearRate());
        mTransferPrincipal.setText(bidDetail.getPrincipal());
        mTvTransferInterest.setText(bidDetail.getInterest());
        mTvTransferPrice.setText(bidDetail.getActualPrincipal());
        mTransferServiceCharge.setText(bidDetail.getTransferFee());
        mExpectedPayment.setText(bidDetail.getExpectedReturn());

        // Without LinkMovementMethod, the links in the parsed HTML would render but not respond to
        // taps.
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // The protocol text is built by inserting the detail's url and agreement into the resource
        // template, then parsing it as HTML. mBidDetail is the same detail object refresh() just
        // read.
        mTvProtocol.setText(AppHtmlParser.fromHtml(getString(R.string.common_protocol_agree, mBidDetail.getUrl(), mBidDetail.getAgreement())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_protocol:
                mImgProtocol.setSelected(!mImgProtocol.isSelected());
                break;

            case R.id.agree_protocol_and_transfer_tender:
                // Submission needs the protocol image ticked. Otherwise a centered toast explains
                // what is missing.
                if (mImgProtocol.isSelected()) {
                    transfer();
                } else {
                    new ToastBuilder(getString(R.string.protocol_tip)).setGravity(Gravity.CENTER).show();
                }
                break;

            case R.id.load_error_layout:
                // Retry: reloads the data and hides the error layout.
                refresh();
                UiHelper.showLoadErrorLayout(TransferActivity.this, false, TransferActivity.this);
                break;

            case R.id.img_transfer:
            case R.id.tv_transfer:
                changeTransfer(true);
                break;

            case R.id.img_transfer_in:
            case R.id.tv_transfer_in:
                changeTransfer(false);
                break;

            // Each tip has a text label and an icon that share one case. The dialog title comes
            // from the label's current text, and the body comes from the matching description in
            // the loaded detail. These cases are ignored before the first load.
            case R.id.tv_pay_info_tip:
            case R.id.tooltip_pay_info:
                if (mBidDetail != null) {
                    String title = ((TextView) findViewById(R.id.tv_pay_info_tip)).getText().toString();
                    IntroduceTipHelper.showInfo(this, title, mBidDetail.getFeePayTypeDesc());
                }
                break;

            case R.id.tv_transfer_principal_tip:
            case R.id.tooltip_transfer_principal:
                if (mBidDetail != null) {
                    String title = ((TextView) findViewById(R.id.tv_transfer_principal_tip)).getText().toString();
                    IntroduceTipHelper.showInfo(this, title, mBidDetail.getPrincipalDesc());
                }
                break;

            case R.id.tv_transfer_interest_tip:
            case R.id.tooltip_transfer_interest:
                if (mBidDetail != null) {
                    String title = ((TextView) findViewById(R.id.tv_transfer_interest_tip)).getText().toString();
                    IntroduceTipHelper.showInfo(this, title, mBidDetail.getInterestDesc());
                }
                break;

            case R.id.tv_transfer_price_tip:
            case R.id.tooltip_transfer_price:
                if (mBidDetail != null) {
                    String title = ((TextView) findViewById(R.id.tv_transfer_price_tip)).getText().toString();
                    IntroduceTipHelper.showInfo(this, title, mBidDetail.getReadjustPricesDesc());
                }
                break;

            case R.id.tv_expected_tip:
            case R.id.tooltip_expected_tip:
                if (mBidDetail != null) {
                    String title = ((TextView) findViewById(R.id.tv_expected_tip)).getText().toString();
                    IntroduceTipHelper.showInfo(this, title, mBidDetail.getExpectedReturnDesc());
                }
                break;
            case R.id.transfer_service_charge_title:
            case R.id.tooltip_transfer_service:
                if (mBidDetail != null) {
                    String title = ((TextView) findViewById(R.id.transfer_service_charge_title)).getText().toString();
                    IntroduceTipHelper.showInfo(this, title, mBidDetail.getTransferFeeDesc());
                }
                break;
            case R.id.transfer_spec:
            case R.id.tooltip_transfer_spec:
                if (mBidDetail != null) {
                    String title = ((TextView) findViewById(R.id.transfer_spec)).getText().toString();
                    IntroduceTipHelper.showInfo(this, title, mBidDetail.getTransferDesc());
                }
                break;
        }
    }

    /**
     * Switches the two options and updates the amounts. For example, tapping tv_transfer_in while
     * img_transfer is selected passes false; true != false, so the switch goes ahead. Another tap
     * on the same option hits the early return and changes nothing. The first option shows the
     * expected return and the plain fee. The second shows the expected investor return and the fee
     * struck through.
     */
    private void changeTransfer(boolean currentTransfer) {
        if (mBidDetail == null) return;

        if (mImgTransfer.isSelected() == currentTransfer) {
            return;
        }

        mImgTransfer.setSelected(currentTransfer);
        mImgTransferIn.setSelected(!currentTransfer);
        String detailTransferFee = mBidDetail.getTransferFee();
        if (currentTransfer) {
            mExpectedPayment.setText(mBidDetail.getExpectedReturn());
            mTransferServiceCharge.setText(detailTransferFee);
        } else {
            mExpectedPayment.setText(mBidDetail.getExpectedInvestorReturn());
            if (mSpannableString == null) {
                mSpannableString = new SpannableString(detailTransferFee);
                mSpannableString.setSpan(new StrikethroughSpan(), 0, detailTransferFee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTransferServiceCharge.setText(mSpannableString);
        }
    }

    private void transfer() {
        // Puts up a blocking "committing" dialog so the user cannot submit twice while the request
        // is in flight.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        final SimpleBlockedDialogFragment blockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        blockedDialogFragment.updateMessage(getText(R.string.progress_bar_committing_please_wait));
        blockedDialogFragment.show(ft, "block_dialog");

        // Sends bidId, requestType and feePayType: "0" if the first option is selected, "1"
        // otherwise.
        RequestHelper.getRequest("https://api.example/app/1.7/myinvest/transfer", new TypeReference<JSONObject>() {
        }, new SimpleCallback<JSONObject>() {
            @Override
            public void onResponseSuccessful(JSONObject jsonObject) {
                if (jsonObject.getIntValue("errorCode") == 0) {
                    if (jsonObject.getString("data") != null) {
                        // Result is read as an Integer and null-checked before the comparison, so
                        // a missing "result" counts as failure instead of throwing on unboxing.
                        Integer result = ((JSONObject) jsonObject.get("data")).getInteger("result");
                        if (result != null && result == 1) {
                            // RESULT_OK tells the caller the transfer succeeded. Only a result of
                            // 1 takes this path and closes the screen.
                            setResult(RESULT_OK);

                            BusinessHelper.triggerAfterTransfer();
                            finish();
                            Toast.makeText(TransferActivity.this, R.string.toast_transfer_successfully, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TransferActivity.this, R.string.toast_transfer_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // A nonzero errorCode shows the server's own errorMessage.
                    UiHelper.showTip(TransferActivity.this, jsonObject.getString("errorMessage"));
                }
                // Uses the state-loss variant because the response may arrive after the activity
                // has saved its state.
                blockedDialogFragment.dismissAllowingStateLoss();

            }

            @Override
            public void onServerError() {
                // A server error only dismisses the dialog. The user stays on the screen and can
                // submit again.
                blockedDialogFragment.dismissAllowingStateLoss();
            }
        }).addParameter("bidId", String.valueOf(mBid)).addParameter("requestType", mBidType).addParameter("feePayType", mImgTransfer.isSelected() ? "0" : "1").enqueue();
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clears the menu so this screen shows no option items.
        menu.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the downward exit animation, matching the toolbar navigation click.
        overridePendingTransition(R.anim.noaction, R.anim.slide_out_to_bottom);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
