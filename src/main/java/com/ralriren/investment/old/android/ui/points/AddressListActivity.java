/*
 * Shows the signed-in user's delivery addresses in a list and lets them add, edit, delete or mark
 * an address as default, with every change sent to the mall address service. The activity runs in
 * a view mode or in a selection mode, where tapping a row returns that address to the caller.
 * Loading starts in onPostCreate, and later reloads run through onRefresh. The inner adapter both
 * draws rows and owns the set-default and delete requests, and both share the activity's
 * mAddresses list. On success those requests either update the rows in place or trigger a full
 * reload.
 */
package com.ralriren.investment.old.android.ui.points;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.PersonAddress;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements click, item-click and pull-to-refresh callbacks itself, so the same onRefresh serves
 * the swipe gesture, the first load and reloads after edits.
 */
public class AddressListActivity extends CommonBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 默认模式
     */
    public static final int MODE_VIEW = 1;

    /**
     * 选择模式
     */
    public static final int MODE_SELECTION = 2;

    /**
     * Used for both adding and editing, so onActivityResult does not need to tell the two apart.
     */
    private static final int REQUEST_EDIT = 1;

    private static final String ADDRESS = "address";

    private static final String ADDRESS_ID = "addressId";

    private static final String TAG = AddressListActivity.class.getSimpleName();

    /**
     * Either MODE_VIEW or MODE_SELECTION; it decides whether row taps return a result and whether
     * back can be blocked.
     */
    private int mMode;

    /**
     * Taken from the caller and sent back unchanged in the "id" extra of the selection result, so
     * the caller can match the reply to its request.
     */
    private long mId;

    /**
     * Read from the launching intent, with 0 when absent; set to -1 once that address is deleted,
     * which is what back() checks.
     */
    private long mAddressId;

    private Resources mResources;

    private LayoutInflater mInflater;

    private ListView mListView;

    /**
     * Starts as the shared immutable empty list so the adapter can count rows before the first
     * response arrives; it is replaced, not refilled, on each load.
     */
    private List<PersonAddress> mAddresses = Collections.emptyList();

    private AddressAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        mInflater = getLayoutInflater();
        mResources = getResources();
        // On a fresh start, state comes from the intent extras; after recreation it comes from the
        // bundle written by onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mMode = intent.getIntExtra("mode", MODE_VIEW);
            mId = intent.getLongExtra("id", 0);
            mAddressId = intent.getLongExtra(ADDRESS_ID, 0);
        } else {
            mMode = savedInstanceState.getInt("mode");
            mId = savedInstanceState.getLong("id");
            mAddressId = savedInstanceState.getLong(ADDRESS_ID);
        }

        mListView = (ListView) findViewById(R.id.list);
        UiHelper.add1pxHeaderFooter(this, mListView);
        mListView.setBackgroundColor(mResources.getColor(R.color.gray_bg));
        mListView.setDividerHeight(mResources.getDimensionPixelSize(R.dimen.dimen_9_dip));
        // Only selection mode makes rows tappable, so in view mode onItemClick is never called.
        if (mMode == MODE_SELECTION) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setOnItemClickListener(this);
        }
        findViewById(R.id.address_add).setOnClickListener(this);

        mAdapter = new AddressAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle("收货地址");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // 显示加载的提示
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        RequestHelper.getRequest("https://app.lending.example/mall/address/allListUserAddress",
                new TypeReference<HttpResult<JSONObject>>() {},
                new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        mSwipeRefreshLayout.finishRefreshing();

                        // The list is applied only when the callback's error code is 0; otherwise
                        // the old rows stay and the error message is shown.
                        if (getErrorCode() == 0) {
                            String json = response.getData().getString("list");
                            List<PersonAddress> addresses = JSON.parseArray(json,
                                    PersonAddress.class);

                            // A missing or empty "list" field gives an empty list, never null, so
                            // getCount() and the adapter calls stay safe.
                            if (addresses == null || addresses.isEmpty()) {
                                mAddresses = Collections.emptyList();
                            } else {
                                mAddresses = addresses;
                            }

                            mAdapter.notifyDataSetChanged();
                        } else {
                            new ToastBuilder(getErrorMessage()).show();
                        }
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }
        ).enqueue();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // List positions are one higher than mAddresses indices: position 0 is ignored, and
        // position 3 maps to mAddresses.get(2). Positions past the last address are also ignored.
        if (position == 0) {
            return;
        }
        // 跳过列表的页眉和页脚
        if (position - 1 >= mAddresses.size()) {
            return;
        }

        mListView.setItemChecked(position - 1, true);
        PersonAddress address = mAddresses.get(position - 1);
        Intent intent = new Intent();
        intent.putExtra(ADDRESS, address);
        intent.putExtra("id", mId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_add:
                Intent intent = new Intent(this, AddressActivity.class);
                startActivityForResult(intent, REQUEST_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            onRefresh(SwipeRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * In selection mode, once the chosen address has been deleted (mAddressId set to -1), leaving
     * is blocked with a toast until a new address is picked. The toolbar arrow and the system back
     * key both end up here.
     */
    private void back() {
        if (mAddressId == -1 && mMode == MODE_SELECTION) {
            new ToastBuilder("请选择地址")
                    .setGravity(Gravity.CENTER)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mMode);
        outState.putLong("id", mId);
        outState.putLong(ADDRESS_ID, mAddressId);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Binds mAddresses to rows and holds the row actions. Row index here equals the mAddresses
     * index, with no header offset.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAddresses.size();
        }

        @Override
        public Object getItem(int position) {
            return mAddresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids follow the list order rather than the
            // address id.
            return position;
        }

        /**
         * Recycles rows through ViewHolder tags. Every listener is rebound on each call because a
         * recycled row may have last shown a different address.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_address, mListView, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final PersonAddress address = mAddresses.get(position);
            viewHolder.nameView.setText(address.getName());
            viewHolder.phoneView.setText(address.getPhone());
            String detail = address.getProvinceName() + " " + address.getCityName()
                    + " " + address.getCountyName() + " " + address.getAddress();
            viewHolder.detailView.setText(detail);
            // Enlarges the checkbox's touch area by the 3dip dimension so the small box is easier
            // to hit.
            UiHelper.expandViewTouchDelegate(
                    viewHolder.checkBoxView,
                    mResources.getDimensionPixelSize(R.dimen.dimen_3_dip));
            viewHolder.hintView.setText(address.getIsDefault() == 1 ? "默认地址" : "设为默认");
            // The old listener must be removed before setChecked. Otherwise binding a recycled row
            // would fire the previous row's listener and send a set-default request nobody asked
            // for.
            viewHolder.checkBoxView.setOnCheckedChangeListener(null);
            viewHolder.checkBoxView.setChecked(address.getIsDefault() == 1);
            // The default address's checkbox is made unclickable, so a default can only move to
            // another address, never be cleared.
            viewHolder.checkBoxView.setClickable(address.getIsDefault() != 1);
            viewHolder.checkBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    address.setIsDefault(isChecked ? 1 : 0);
                    setDefault(address);
                }
            });
            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddressListActivity.this, AddressActivity.class);
                    intent.putExtra("address", address);
                    startActivityForResult(intent, REQUEST_EDIT);
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(AddressListActivity.this)
                            .setMessage("确定要删除该地址吗？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delete(address);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
            // Resets the row's checked state on each bind.
            mListView.setItemChecked(position, false);
            return convertView;
        }

        /**
         * Marks an address as default. Other addresses are cleared locally first so the screen
         * changes at once, and then the full address record is sent to the server. Calls with
         * isDefault 0 do nothing.
         */
        private void setDefault(PersonAddress address) {
            if (address.getIsDefault() == 1) {
                for (PersonAddress addr : mAddresses) {
                    // Addresses are compared by id, not by reference, so the chosen address keeps
                    // its flag even if it is another instance.
                    if (addr.getId() != address.getId()) {
                        addr.setIsDefault(0);
                    }
                }
                mAdapter.notifyDataSetChanged();
                Map<String, String> parameters = new HashMap<>();
                parameters.put("id", String.valueOf(address.getId()));
                parameters.put("name", address.getName());
                parameters.put("phone", address.getPhone());
                parameters.put("provinceCode", address.getProvinceCode());
                parameters.put("cityCode", address.getCityCode());
                parameters.put("countyCode", address.getCountyCode());
                parameters.put("address", address.getAddress());
                parameters.put("isDefault", String.valueOf(address.getIsDefault()));
                RequestHelper.getRequest(
                        "https://app.lending.example/mall/address/updateUserAddress",
                        new TypeReference<HttpResult<JSONObject>>() {},
                        new SimpleCallback<HttpResult<JSONObject>>() {
                            @Override
                            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                                if (response.getErrorCode() == 0) {
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    toastErrorMessage();
                                    mSwipeRefreshLayout.startRefreshing();
                                    onRefresh(SwipeRefreshLayoutDirection.TOP);
                                }
                            }

                            @Override
                            public void onServerError() {
                                mSwipeRefreshLayout.startRefreshing();
                                onRefresh(SwipeRefreshLayoutDirection.TOP);
                            }
                        }
                ).addParameters(parameters).enqueue();
            }
        }

        /**
         * Deletes an address by id while a blocking loading dialog is shown. The dialog is
         * dismissed on both success and server error.
         */
        private void delete(final PersonAddress address) {
            final SimpleBlockedDialogFragment dialogFragment =
                    SimpleBlockedDialogFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            dialogFragment.updateMessage(getString(R.string.loading));
            ft.add(dialogFragment, TAG);
            // The commit allows state loss so showing the dialog won't throw if the activity has
            // already saved its state.
            ft.commitAllowingStateLoss();
            RequestHelper.getRequest(
                    "https://app.lending.example/mall/address/deleteUserAddress",
                    new TypeReference<HttpResult<JSONObject>>() {},
                    new SimpleCallback<HttpResult<JSONObject>>() {
                        @Override
                        public void onResponseSuccessful(HttpResult<JSONObject> response) {
                            dialogFragment.dismissAllowingStateLoss();
                            if (response.getErrorCode() == 0) {
                                // If the deleted address is the one the caller held, mAddressId
                                // becomes -1, so back() will require a new choice in selection
                                // mode.
                                if (mAddressId == address.getId()) {
                                    mAddressId = -1;
                                }
                                mAddresses.remove(address);
                                // Deleting the last address ends the screen with RESULT_OK and
                                // "no_address" set to true, instead of showing an empty list.
                                if (mAddresses.size() == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("no_address", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // The row disappears at once from the local removal, and the
                                    // reload then brings in any server-side changes, such as a new
                                    // default.
                                    mAdapter.notifyDataSetChanged();
                                    mSwipeRefreshLayout.startRefreshing();
                                    onRefresh(SwipeRefreshLayoutDirection.TOP);
                                }
                            } else {
                                toastErrorMessage();
                            }
                        }

                        @Override
                        public void onServerError() {
                            dialogFragment.dismissAllowingStateLoss();
                        }
                    }
            ).addParameter("id", String.valueOf(address.getId())).enqueue();
        }
    }

    /**
     * Caches the row's child views when a row is inflated, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolder {

        private View selectedView;

        private TextView nameView;

        private TextView phoneView;

        private TextView detailView;

        private CheckBox checkBoxView;

        private TextView hintView;

        private Button editView;

        private Button deleteView;

        private ViewHolder(View view) {
            selectedView = view.findViewById(R.id.selected);
            nameView = (TextView) view.findViewById(R.id.name);
            phoneView = (TextView) view.findViewById(R.id.phone);
            detailView = (TextView) view.findViewById(R.id.detail);
            checkBoxView = (CheckBox) view.findViewById(R.id.check_box);
            hintView = (TextView) view.findViewById(R.id.hint);
            editView = (Button) view.findViewById(R.id.edit);
            deleteView = (Button) view.findViewById(R.id.delete);
        }
    }

}
