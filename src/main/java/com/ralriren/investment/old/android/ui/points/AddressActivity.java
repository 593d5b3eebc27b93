/*
 * Runs the screen where the user fills in or edits a delivery address for the points mall. It
 * fills the form from a PersonAddress given in the intent, or restores it from saved state. The
 * user picks a region through AreaActivity and can take a receiver and phone number from the
 * contacts app. The fields are checked and then sent to either an add or an update endpoint. For a
 * new address it first loads the user's address list: if the list is empty, the default switch is
 * forced on. The chosen region lives in mProvince, mCity and mDistrict, which initAddress,
 * onActivityResult and save all share.
 */
package com.ralriren.investment.old.android.ui.points;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meldatra.android.sdk.common.permission.PermissionHelper;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.Area;
import com.ralriren.investment.old.android.entity.PersonAddress;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑账户地址页
 */

public class AddressActivity extends CommonBaseActivity implements View.OnClickListener,
        PermissionHelper.OnPermissionCheckListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = AddressActivity.class.getSimpleName();
    /**
     * Key used both for the intent extra and for the saved-state entry that hold the
     * PersonAddress.
     */
    private static final String ADDRESS = "address";
    /**
     * Request codes that tell the two startActivityForResult callers apart in onActivityResult.
     */
    private static final int REQUEST_CONTACT = 1;
    private static final int REQUEST_AREA = 2;

    /**
     * Address being edited, or null for a new one; in save, an id greater than 0 selects the
     * update endpoint instead of add.
     */
    private PersonAddress mAddress;
    /**
     * Region parts come from mAddress in initAddress or from the AreaActivity result; save sends
     * their codes, and a null mDistrict is sent as county code "0".
     */
    private Area mProvince;
    private Area mCity;
    private Area mDistrict;

    private SwitchCompat mDefaultSwitch;
    private TextView mLocationView;
    private EditText mReceiverView;
    private EditText mPhoneView;
    private EditText mDetailAddressView;
    private View mContactView;
    private View mSaveView;

    /**
     * False when the edited address is already the default, so the switch stays on and locked and
     * the user cannot clear the default flag by editing; it is kept across recreation through the
     * saved state.
     */
    private boolean mDefaultSwitchEnable = true;

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        mDefaultSwitch = (SwitchCompat) findViewById(R.id.default_switch);
        mLocationView = (TextView) findViewById(R.id.location);
        mReceiverView = (EditText) findViewById(R.id.receiver);
        mPhoneView = (EditText) findViewById(R.id.phone);
        mDetailAddressView = (EditText) findViewById(R.id.detail_address);
        mContactView = findViewById(R.id.contact);
        mSaveView = findViewById(R.id.save);
        mContactView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mLocationView.setOnClickListener(this);
        // A first launch reads the intent; a recreated activity reads back what
        // onSaveInstanceState stored, so the lock on the switch survives a rotation.
        if (savedInstanceState == null) {
            mAddress = getIntent().getParcelableExtra(ADDRESS);
            // An address with isDefault == 1 locks the switch; any other value leaves it editable.
            if (mAddress != null)
                mDefaultSwitchEnable = mAddress.getIsDefault() != 1;
        } else {
            mAddress = savedInstanceState.getParcelable(ADDRESS);
            mDefaultSwitchEnable = savedInstanceState.getBoolean("defaultSwitchEnable");
        }
        // Must run after the views are found above, because it writes into them.
        initAddress();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //设置 Title
        setTitle("填写收货地址");
        // Only a new address loads the address count. Posting the Runnable delays the refresh
        // until the UI thread handles the queued task, after creation finishes. For an existing
        // address, pull-to-refresh is turned off.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        if (mAddress == null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.startRefreshing();
                    onRefresh(SwipeRefreshLayoutDirection.TOP);
                }
            });
        } else {
            //不能设置刷新
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Every refresh direction runs the same count query.
        countAddresses();
    }

    /**
     * Copies mAddress into the form and does nothing when it is null. A county code that is null
     * or "0" means there is no district, which matches the "0" that save sends. For example,
     * province "A", city "B" and no county display as "A B " with a trailing space.
     */
    private void initAddress() {
        if (mAddress != null) {
            //所在地区
            if (mProvince == null) {
                mProvince = new Area();
                mProvince.setCode(mAddress.getProvinceCode());
                mProvince.setName(mAddress.getProvinceName());
            }
            if (mCity == null) {
                mCity = new Area();
                mCity.setCode(mAddress.getCityCode());
                mCity.setName(mAddress.getCityName());
            }
            if (!(mAddress.getCountyCode() == null || mAddress.getCountyCode().equals("0"))) {
                mDistrict = new Area();
                mDistrict.setCode(mAddress.getCountyCode());
                mDistrict.setName(mAddress.getCountyName());
            }
            String countyName = mDistrict == null ? "" : mDistrict.getName();
            mLocationView.setText(mProvince.getName() + " " + mCity.getName() + " " + countyName);

            //收件人
            mReceiverView.setText(mAddress.getName());
            // Puts the cursor at the end of the filled-in name.
            mReceiverView.setSelection(mAddress.getName().length());
            //联系电话
            mPhoneView.setText(mAddress.getPhone());
            //详细地址
            mDetailAddressView.setText(mAddress.getAddress());
            //是否默认
            boolean isDefault = mAddress.getIsDefault() == 1;
            mDefaultSwitch.setChecked(isDefault);
            // A default address shows checked and, because mDefaultSwitchEnable was set false in
            // onCreate, disabled.
            mDefaultSwitch.setEnabled(mDefaultSwitchEnable);

        }
    }

    /**
     * Locks the form while the user's address list loads, then decides whether this will be the
     * first address. A missing or empty "list" counts as first.
     */
    private void countAddresses() {
        enableViews(false);
        mSwipeRefreshLayout.startRefreshing();
        String url = "https://app.pointsmall.example/mall/address/allListUserAddress";
        final TypeReference<HttpResult<JSONObject>> typeReference =
                new TypeReference<HttpResult<JSONObject>>() {
                };
        RequestHelper.getRequest(url, typeReference, new SimpleCallback<HttpResult<JSONObject>>() {
            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                mSwipeRefreshLayout.finishRefreshing();
                enableViews(true);
                boolean isFirstAddress = false;
                // An error code of 0 means success; any other code shows its message, and
                // isFirstAddress stays false.
                if (getErrorCode() == 0) {
                    JSONObject resultJson = response.getData();
                    String addressesJson = resultJson.getString("list");
                    List<PersonAddress> addresses = JSON.parseArray(addressesJson, PersonAddress.class);
                    if (addresses == null || addresses.isEmpty()) {
                        isFirstAddress = true;
                    }
                } else {
                    new ToastBuilder(getErrorMessage()).show();
                }
                // Empty list: the switch is checked and disabled, since the first address must be
                // the default. Non-empty list: unchecked and enabled. When mDefaultSwitchEnable is
                // false, the switch is always disabled.
                mDefaultSwitch.setChecked(isFirstAddress);
                if (mDefaultSwitchEnable) {
                    mDefaultSwitch.setEnabled(!isFirstAddress);
                } else {
                    mDefaultSwitch.setEnabled(false);
                }
            }

            @Override
            public void onServerError() {
                mSwipeRefreshLayout.finishRefreshing();
                // On a server error the form stays disabled; pulling to refresh again runs
                // countAddresses once more.
                enableViews(false);
            }
        }).enqueue();
    }

    /**
     * Toggles every input together, including the default switch; the success path adjusts the
     * switch again right after calling this.
     */
    private void enableViews(boolean enabled) {
        mContactView.setEnabled(enabled);
        mSaveView.setEnabled(enabled);
        mLocationView.setEnabled(enabled);
        mDefaultSwitch.setEnabled(enabled);
        mReceiverView.setEnabled(enabled);
        mPhoneView.setEnabled(enabled);
        mDetailAddressView.setEnabled(enabled);
    }

    /**
     * Limiting the picker to phone entries means the returned URI points to a phone row with
     * NUMBER and DISPLAY_NAME columns.
     */
    private void pickContact() {
        Uri contentUri = Uri.parse("content://contacts");
        Intent intent = new Intent(Intent.ACTION_PICK, contentUri);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Contact result: copies the chosen number and display name into the phone and receiver
        // fields.
        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {
            // Get the URI and query the content provider for the phone number
            Uri contactUri = data.getData();
            // 希望返回的字段数据
            String[] queryField = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            Cursor c = null;
            try {
                if (contactUri == null) {
                    return;
                }
                // Perform the query on the contact to get the NUMBER column
                // 执行查询命令
                c = getContentResolver().query(contactUri, queryField, null, null, null);
                // A null or empty cursor returns without touching the fields; the finally block
                // still closes any cursor that is open.
                if (c == null || !c.moveToFirst()) {
                    return;
                }
                // Retrieve the phone number from the NUMBER column
                int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phoneNumber = c.getString(column);
                mPhoneView.setText(phoneNumber);
                //userName
                column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String userName = c.getString(column);
                mReceiverView.setText(userName);
                mReceiverView.setSelection(userName.length());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else if (requestCode == REQUEST_AREA && resultCode == Activity.RESULT_OK) {
            // An area result replaces all three region parts; a null district is shown as an empty
            // name.
            mProvince = data.getParcelableExtra("province");
            mCity = data.getParcelableExtra("city");
            mDistrict = data.getParcelableExtra("district");
            String countyName = mDistrict == null ? "" : mDistrict.getName();
            mLocationView.setText(mProvince.getName() + " " + mCity.getName() + " " + countyName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.location:
                //选择所在城市
                Intent intent = new Intent(this, AreaActivity.class);
                startActivityForResult(intent, REQUEST_AREA);
                break;

            case R.id.contact:
                //跳转到通讯录列表
                PermissionHelper.permissionRequest(this, 3, this);
                break;

            case R.id.save:
                //保存
                boolean isReady = inputCheck();
                if (isReady) {
                    save();
                }
                break;

        }
    }

    /**
     * Shows a blocking loading dialog and sends the trimmed form fields as request parameters.
     * Both callbacks dismiss the dialog, so it never stays up after a response or a server error.
     */
    private void save() {
        final SimpleBlockedDialogFragment dialogFragment = SimpleBlockedDialogFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        dialogFragment.updateMessage(getString(R.string.loading));
        fragmentTransaction.add(dialogFragment, TAG);
        fragmentTransaction.commitAllowingStateLoss();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("name", mReceiverView.getText().toString().trim());
        parameters.put("phone", mPhoneView.getText().toString().trim());
        parameters.put("provinceCode", mProvince.getCode());
        parameters.put("cityCode", mCity.getCode());
        // With no district, the county code is "0", the same value that initAddress reads as no
        // district.
        String countyCode = mDistrict != null ? mDistrict.getCode() : "0";
        parameters.put("countyCode", countyCode);
        parameters.put("address", mDetailAddressView.getText().toString().trim());
        parameters.put("isDefault", mDefaultSwitch.isChecked() ? "1" : "0");
        // An existing address with a positive id is updated and its id is sent; anything else is
        // added as new.
        boolean isUpdate = mAddress != null && mAddress.getId() > 0;
        String url;
        if (isUpdate) {
            parameters.put("id", String.valueOf(mAddress.getId()));
            url = "https://app.pointsmall.example/mall/address/updateUserAddress";
        } else {
            url = "https://app.pointsmall.example/mall/address/addUserAddress";
        }
        final TypeReference<HttpResult<String>> typeReference =
                new TypeReference<HttpResult<String>>() {
                };
        RequestHelper.getRequest(url, typeReference, new SimpleCallback<HttpResult<String>>() {
            @Override
            public void onResponseSuccessful(HttpResult<String> response) {
                dialogFragment.dismissAllowingStateLoss();
                // On success it returns RESULT_OK to the caller and closes; on failure the screen
                // stays open and shows the response's error message.
                if (getErrorCode() == 0) {
                    new ToastBuilder("地址编辑成功").show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    new ToastBuilder(response.getErrorMessage()).show();
                }
            }

            @Override
            public void onServerError() {
                dialogFragment.dismissAllowingStateLoss();
            }
        }).addParameters(parameters).enqueue();

    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. The length of the
     * detail address is counted before trimming, so "  abc " (6 characters) passes.
     */
    private boolean inputCheck() {
        if (mReceiverView.getText().toString().trim().isEmpty()) {
            new ToastBuilder("请输入收件人").show();
            return false;
        }
        if (mPhoneView.getText().toString().trim().isEmpty()) {
            new ToastBuilder("请输入联系电话").show();
            return false;
        }
        // Fails when no city has been chosen, as for a new address before AreaActivity returns a
        // result.
        if (mPhoneView == null || mCity == null) {
            new ToastBuilder("所在地区错误，请重新选择").show();
            return false;
        }
        if (mDetailAddressView.getText().toString().length() < 6) {
            new ToastBuilder("详细地址不得少于6个字").show();
            return false;
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the address and the switch lock so that onCreate can restore them.
        outState.putParcelable(ADDRESS, mAddress);
        outState.putBoolean("defaultSwitchEnable", mDefaultSwitchEnable);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clears the menu, so this screen shows no option items.
        menu.clear();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        //跳转到通讯录列表
        pickContact();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // When permission is denied, shows a dialog that explains why it is needed.
        makeHintDialog(requestCode);
    }

    @Override
    public AlertDialog makeHintDialog(int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.contact_permission_request))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.set_permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens this app's page in system settings, where the user can grant the
                        // contacts permission by hand.
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                });

        return builder.show();
    }

}
