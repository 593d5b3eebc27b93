/*
 * Lets the user turn a trade authorization on or off, pick an amount from a server-supplied list
 * and an end date, and submit the choice. onPostCreate reads the "hx_auth" preferences to pick one
 * of two modes: a first-time setup with defaults, or an edit of the stored values. In edit mode
 * those stored values become the baseline that refreshSubmitBtn compares against, so submit is
 * enabled only when something changed. Submitting sends the choices, opens the returned URL in a
 * web view with request code 30004, and on return queries the order by the saved mOrderId and then
 * finishes.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.HXOrderQueryHelp;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.dialog.SelectItemDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenTrustActivity extends CommonBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button mSubmitBtn;
    private SwitchCompat mTrustSwitch;
    private TextView mTvMoney;

    private TextView mTvTime;
    private View mInputLayout;
    private SelectItemDialogFragment mSelectItemDialogFragment;
    private ValueAnimator mAnim;
    /**
     * Order id returned by the authorize request; it is saved across recreation so
     * onActivityResult can still query it after the web view returns.
     */
    private String mOrderId;

    /**
     * Baseline values, loaded from preferences only in edit mode. In first-time mode they stay 0,
     * null and null, so the "unchanged" test in refreshSubmitBtn never matches, because
     * getText().equals(null) is false.
     */
    private int lastAuth;
    private String lastTime;
    private String lastMoney;

    private static final String TAG = OpenTrustActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so a recreated activity still has the id when the web view
        // result arrives.
        if (savedInstanceState != null) {
            mOrderId = savedInstanceState.getString("orderId");
        }
        setContentView(R.layout.activity_open_trust);
        mSubmitBtn = (Button) findViewById(R.id.submit);
        mSubmitBtn.setOnClickListener(this);
        mTrustSwitch = (SwitchCompat) findViewById(R.id.trust_switch);
        mTrustSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.ll_money_box).setOnClickListener(this);
        findViewById(R.id.ll_time_box).setOnClickListener(this);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mInputLayout = findViewById(R.id.input_layout);
        // Collapses the input area from its measured height to 0 (reversed to expand it)
        mInputLayout.post(new Runnable() {
            @Override
            public void run() {
                // start() drives the height from full to 0, and reverse() drives it from 0 back to
                // the height captured here.
                mAnim = ValueAnimator.ofInt(mInputLayout.getMeasuredHeight(), 0);
                mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int val = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = mInputLayout.getLayoutParams();
                        layoutParams.height = val;
                        mInputLayout.setLayoutParams(layoutParams);
                    }
                });
                mAnim.setDuration(300);
                // The area is collapsed on open only when the switch starts unchecked.
                if (!mTrustSwitch.isChecked()) {
                    mAnim.start();
                }
            }
        });
        // Starts from today's date; mMinYear, one year ahead, later becomes the date picker's
        // lower bound.
        mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMinYear = mYear + 1;
        mMonth = mCalendar.get(Calendar.MONTH);
        mDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The currently chosen end date; mMonth is zero-based, as Calendar.MONTH is, and setTime adds
     * one only for display.
     */
    private Calendar mCalendar;
    private int mYear;
    private int mMinYear;
    private int mMonth;
    private int mDayOfMonth;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SharedPreferences sp = SpHelper.getDefaultSharedPreferences();
        // A stored "hx_auth" of 0, or no value at all, means there is no authorization yet, so
        // this is first-time setup.
        if (sp.getInt("hx_auth", 0) == 0) {
            setTitle("开启授权");
            // The default end date is the same day 100 years on, so a start in year Y shows Y+100
            // with today's month and day.
            setTime(mYear + 100, mMonth, mDayOfMonth);
            // Asks fetchMoneyList to preselect the last amount in the list.
            fetchMoneyList(true, false);
        } else {
            setTitle("修改授权");
            String amtName = sp.getString("hx_auth_amt_name", "");
            mTvMoney.setText(amtName);
            SimpleDateFormat sdf = AppHelper.getSdf("yyyy-MM-dd");
            // A missing end date reads as 0 and formats as the epoch day.
            long timeMillis = sp.getLong("hx_auth_end_date", 0);
            // Kept in the same yyyy-MM-dd form that setTime produces, so the text comparison in
            // refreshSubmitBtn matches when the date is not changed.
            lastTime = sdf.format(timeMillis);
            // format() has just set the formatter's internal calendar to timeMillis, so its year,
            // month and day describe the stored end date.
            Calendar calendar = sdf.getCalendar();
            setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            lastAuth = sp.getInt("hx_auth", 0);
            lastMoney = sp.getString("hx_auth_amt_name", "");
            // The stored amount name is shown as text but has no key yet; matchLast looks up that
            // key in the fetched list.
            fetchMoneyList(false, true);
        }
        refreshSubmitBtn();
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId", mOrderId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_money_box:
                // A null list means the amounts were never loaded or the last load failed.
                // Fetching with both flags false makes a successful load open the chooser.
                if (moneyBeanList == null) {
                    fetchMoneyList(false, false);
                } else {
                    showSelectItemDialogFragment();
                }
                break;
            case R.id.ll_time_box:
                showDatePickerDialog();
                break;
            case R.id.submit:
                if (mTrustSwitch.isChecked()) {
                    // The tag holds the amount key. The text alone is not enough, because it can
                    // show the "请选择" placeholder while the tag is null.
                    if (TextUtils.isEmpty(mTvMoney.getText()) || TextUtils.isEmpty((String) mTvMoney.getTag())) {
                        new ToastBuilder("请选择授权金额").show();
                        break;
                    }
                    if (TextUtils.isEmpty(mTvTime.getText())) {
                        new ToastBuilder("请选择授权到期日").show();
                        break;
                    }
                }
                // With the switch off, the revoke request goes out without checking the amount or
                // the date.
                fetchTrust();
                break;
            default:
                break;
        }
    }

    private DatePickerDialog datePickerDialog;

    private void showDatePickerDialog() {
        // The dialog and its bounds are built once and reused on later taps.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    setTime(year, monthOfYear, dayOfMonth);
                }
            }, mYear, mMonth, mDayOfMonth);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            // mCalendar still holds today's month and day, so the minimum is the same day one year
            // ahead and the maximum is 1001 years ahead. mCalendar is left at that maximum.
            mCalendar.set(Calendar.YEAR, mMinYear);
            datePicker.setMinDate(mCalendar.getTimeInMillis());
            mCalendar.set(Calendar.YEAR, mMinYear + 1000);
            datePicker.setMaxDate(mCalendar.getTimeInMillis());
        }
        // Called on every show so the picker opens on the date set most recently, not on the date
        // the dialog was built with.
        datePickerDialog.updateDate(mYear, mMonth, mDayOfMonth);
        datePickerDialog.show();
    }

    private StringBuilder timeStringBuilder;

    /**
     * Stores the date fields and shows them as zero-padded yyyy-MM-dd, converting the zero-based
     * month. For example, (Y, 2, 5) becomes "Y-03-05" and (Y, 11, 25) becomes "Y-12-25".
     */
    private void setTime(int year, int month, int dayOfMonth) {
        mYear = year;
        mMonth = month;
        mDayOfMonth = dayOfMonth;
        if (timeStringBuilder == null) {
            timeStringBuilder = new StringBuilder();
        } else {
            timeStringBuilder.setLength(0);
        }
        // The four branches cover each mix of a one-digit or two-digit month and day.
        if (mMonth + 1 < 10) {
            if (mDayOfMonth < 10) {
                timeStringBuilder.append(mYear).append("-").append("0").append(mMonth + 1)
                        .append("-").append("0").append(mDayOfMonth);
            } else {
                timeStringBuilder.append(mYear).append("-").append("0").append(mMonth + 1)
                        .append("-").append(mDayOfMonth);
            }
        } else {
            if (mDayOfMonth < 10) {
                timeStringBuilder.append(mYear).append("-").append(mMonth + 1)
                        .append("-").append("0").append(mDayOfMonth);
            } else {
                timeStringBuilder.append(mYear).append("-").append(mMonth + 1)
                        .append("-").append(mDayOfMonth);
            }
        }
        mTvTime.setText(timeStringBuilder.toString());
        // The date is part of change detection, so the submit state is recomputed.
        refreshSubmitBtn();
    }

    /**
     * Stays null until the first successful fetch that returns data.
     */
    private List<SelectItemDialogFragment.SelectItemBean> moneyBeanList;

    /**
     * Shows a blocking dialog and requests the amount options with key "hxAuthAmt". The two flags
     * choose what a success does: preselect the last entry, match the stored amount name, or, if
     * both are false, open the chooser. The first flag is checked first.
     */
    private void fetchMoneyList(final boolean setDefaultMoney, final boolean matchLast) {
        final SimpleBlockedDialogFragment blockedDialog = SimpleBlockedDialogFragment.newInstance();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        blockedDialog.updateMessage("正在获取数据");
        blockedDialog.show(transaction, "showMoneyDialog");
        RequestHelper.getRequest(
                "https://app.invest.example/app/platform/bs",
                new TypeReference<HttpResult<List<SelectItemDialogFragment.SelectItemBean>>>() {
                },
                new SimpleCallback<HttpResult<List<SelectItemDialogFragment.SelectItemBean>>>() {
                    @Override
                    public void onServerError() {
                        blockedDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<List<SelectItemDialogFragment.SelectItemBean>> response) {
                        // Any non-zero code shows a toast and leaves moneyBeanList as it was. The
                        // dialog is dismissed on both branches.
                        if (response.getErrorCode() == 0) {
                            List<SelectItemDialogFragment.SelectItemBean> data = response.getData();
                            // If the data is null, the list stays unset, so the next tap on the
                            // amount box fetches again.
                            if (data != null) {
                                moneyBeanList = data;
                                if (setDefaultMoney) {
                                    int size = moneyBeanList.size();
                                    if (size > 0) {
                                        // The last entry is the default. An empty list leaves the
                                        // amount blank, so submit stays disabled.
                                        SelectItemDialogFragment.SelectItemBean itemBean = moneyBeanList.get(size - 1);
                                        itemBean.setSelected(true);
                                        mTvMoney.setText(itemBean.getValue());
                                        mTvMoney.setTag(itemBean.getKey());
                                        refreshSubmitBtn();
                                    }
                                } else if (matchLast) {
                                    int size = moneyBeanList.size();
                                    SelectItemDialogFragment.SelectItemBean itemBean;
                                    for (int i = 0; i < size; ++i) {
                                        itemBean = moneyBeanList.get(i);
                                        // Matching is by display value, because preferences store
                                        // only the amount name, not its key.
                                        if (itemBean.getValue().equals(mTvMoney.getText().toString())) {
                                            itemBean.setSelected(true);
                                            mTvMoney.setTag(itemBean.getKey());
                                            break;
                                        }
                                    }
                                    // With no match the tag stays null and the placeholder is
                                    // shown, which keeps submit disabled until the user picks an
                                    // amount.
                                    if (mTvMoney.getTag() == null) {
                                        mTvMoney.setText("请选择");
                                    }
                                } else {
                                    showSelectItemDialogFragment();
                                }
                            }
                        } else {
                            toastErrorMessage();
                        }
                        blockedDialog.dismissAllowingStateLoss();
                    }
                })
                .addParameter("key", "hxAuthAmt")
                .enqueue();
    }

    /**
     * The fragment and its callback are created once, with the list that is current at that time.
     */
    private void showSelectItemDialogFragment() {
        if (mSelectItemDialogFragment == null) {
            mSelectItemDialogFragment = new SelectItemDialogFragment();
            SelectItemDialogFragment.SelectItemData selectItemData = new SelectItemDialogFragment.SelectItemData();
            selectItemData.setTitle("选择授权金额");
            selectItemData.setItemBeanList(moneyBeanList);
            mSelectItemDialogFragment.setSelectItemData(selectItemData);
            mSelectItemDialogFragment.setSelectItemDialogCallBack(new SelectItemDialogFragment.SelectItemDialogCallBack() {
                @Override
                public void onItemSelect(SelectItemDialogFragment.SelectItemBean selectItemBean) {
                    mTvMoney.setText(selectItemBean.getValue());
                    mTvMoney.setTag(selectItemBean.getKey());
                    refreshSubmitBtn();
                }
            });
        }
        // Prevents a second show if the fragment is already added, for example after a quick
        // double tap.
        if (!mSelectItemDialogFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mSelectItemDialogFragment.show(transaction, "select_item_dialog");
        }
    }

    /**
     * Sends the authorization choice. A code of 0 opens the returned URL in the web view, a code
     * of 2 shows the server's message in a confirm dialog, and any other code shows a toast.
     */
    private void fetchTrust() {
        final SimpleBlockedDialogFragment blockedDialog = SimpleBlockedDialogFragment.newInstance();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        blockedDialog.updateMessage(getString(R.string.commit_ing));
        blockedDialog.show(transaction, "showChargeDialog");

        Map<String, String> params = new HashMap<>();
        // The amount key and end date are sent only when granting; revoking sends just grantAuth.
        if (mTrustSwitch.isChecked()) {
            params.put("authAmtKey", (String) mTvMoney.getTag());//授权金额key
            params.put("authEndDate", mTvTime.getText().toString());//授权到期日 格式：yyyy-MM-dd
        }
        params.put("grantAuth", mTrustSwitch.isChecked() ? "1" : "0");//是否授权 0 否  1 是
        params.put("backUrlAddress", "cmd=authorize");// 交易完成后的返回

        RequestHelper.getRequest(
                "https://app.invest.example/app/safeCenter/huaxiaAuthorize",
                new TypeReference<HttpResult<JSONObject>>() {
                },
                new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onServerError() {
                        blockedDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        if (response.getErrorCode() == 0) {
                            String urlAddress = response.getData().getString("urlAddress");
                            mOrderId = response.getData().getString("orderId");
                            // Request code 30004 is the one onActivityResult checks for.
                            AppHelper.startHXWebView(OpenTrustActivity.this, urlAddress, 30004);
                        } else if (response.getErrorCode() == 2) {
                            UiHelper.showConfirm(OpenTrustActivity.this, response.getErrorMessage());
                        } else {
                            toastErrorMessage();
                        }
                        blockedDialog.dismissAllowingStateLoss();
                    }
                }
        ).addParameters(params).enqueue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues; a cancelled web view leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 30004) {
            HXOrderQueryHelp.query(this, mOrderId, new HXOrderQueryHelp.Callback() {
                @Override
                public void onResult(int state) {
                    // State 2 also marks this activity's result as RESULT_OK for the caller.
                    // States 1 and 3 only show a toast, and other states show nothing, but
                    // finish() runs in every case.
                    if (state == 2) {
                        new ToastBuilder("交易授权成功").show();
                        OpenTrustActivity.this.setResult(RESULT_OK);
                    } else if (state == 1) {
                        new ToastBuilder("交易授权失败").show();
                    } else if (state == 3) {
                        new ToastBuilder("交易授权处理中").show();
                    }
                    finish();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.trust_switch:
                // mAnim is null if the switch changes before the posted runnable has run; the area
                // is then not animated, but the submit state is still refreshed below.
                if (mAnim == null) {
                    break;
                }
                // Checking expands from 0 to the captured height, and unchecking collapses it
                // again.
                if (isChecked) {
                    mAnim.reverse();
                } else {
                    mAnim.start();
                }
                break;
        }
        // Runs for any button, since the switch state is part of change detection.
        refreshSubmitBtn();
    }

    /**
     * Enables submit only for a real change. It is disabled when the switch, amount text and date
     * all equal the baseline, and enabled when revoking an existing authorization. When granting,
     * it is enabled only with amount text, a key tag and a date. For example, in first-time mode
     * with the switch off, curAuth and lastAuth are both 0, so the last branch disables the
     * button.
     */
    private void refreshSubmitBtn() {
        int curAuth = mTrustSwitch.isChecked() ? 1 : 0;
        if (curAuth == lastAuth && mTvMoney.getText().equals(lastMoney) && mTvTime.getText().equals(lastTime)) {
            mSubmitBtn.setEnabled(false);
        } else if (curAuth == 0 && lastAuth == 1) {
            mSubmitBtn.setEnabled(true);
        } else if (curAuth == 1
                && !TextUtils.isEmpty(mTvMoney.getText())
                && mTvMoney.getTag() != null
                && !TextUtils.isEmpty(mTvTime.getText())) {
            mSubmitBtn.setEnabled(true);
        } else {
            mSubmitBtn.setEnabled(false);
        }
    }
}
