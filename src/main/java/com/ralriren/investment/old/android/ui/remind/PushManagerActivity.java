/*
 * Shows a notification settings screen with one master push switch and a server-backed list of
 * remind switches. The master choice is kept in default SharedPreferences under "msg_push", and
 * the switch is shown as on only when that choice is on and system notifications are enabled. When
 * the switch is on, refreshPushStatusChange starts a pull-to-refresh, and onRefresh either runs a
 * one-time server init followed by a list fetch, or fetches the list directly. RemindAdapter draws
 * each item, and toggling a row sends the new state to the server; the row then redraws from the
 * item's stored state. mRefreshing and checkedByCode are flags shared between the callbacks to
 * keep these paths from overlapping or overwriting the user's choice.
 */
package com.ralriren.investment.old.android.ui.remind;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.dialog.FullScreenDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.OpenNotificationDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.MultiSwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;

public class PushManagerActivity extends CommonBaseActivity implements View.OnClickListener, FullScreenDialogFragment.OnCancelListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = PushManagerActivity.class.getSimpleName();
    /**
     * The user's own push preference, which can differ from the switch: the switch is forced off
     * when system notifications are disabled, but this value is meant to survive that reset.
     */
    private boolean mMsgPush;
    private SharedPreferences mSP;
    private SwitchCompat mMsgPushSwitch;

    private ListView mListView;
    private RemindAdapter mRemindAdapter;
    private RemindListItem mRemindItem;
    private LayoutInflater mInflater;
    private View mHeaderInvestRemind;
    /**
     * Set when this screen starts a refresh and cleared on every finish path, including network
     * and server errors, so a second refresh is not started while a request is still running.
     */
    private boolean mRefreshing;
    private TextView mTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_manager);
        initInvestmentRemind();
        initPush();
        mTipView = (TextView) findViewById(R.id.tip);
    }

    private void initInvestmentRemind() {
        mInflater = getLayoutInflater();
        mListView = (ListView) findViewById(R.id.list);
        mRemindAdapter = new RemindAdapter();
        mListView.setAdapter(mRemindAdapter);
    }

    private void initPush() {
        mSP = PreferenceManager.getDefaultSharedPreferences(this);
        // Push is treated as on when nothing has been saved yet.
        mMsgPush = mSP.getBoolean("msg_push", true);
        findViewById(R.id.msg_push).setOnClickListener(this);
        mMsgPushSwitch = (SwitchCompat) findViewById(R.id.msg_push_switch);
        mMsgPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Created on first need and then reused, so repeated toggles pop the same dialog
            // instance.
            private OpenNotificationDialogFragment mOpenNotificationDialogFragment;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on while system notifications are disabled pops the dialog
                // but does not undo the check; the switch is reset only later, in onCancel.
                if (isChecked && !AppHelper.areNotificationsEnabled(PushManagerActivity.this)) {
                    if (mOpenNotificationDialogFragment == null) {
                        mOpenNotificationDialogFragment = OpenNotificationDialogFragment.newInstance();
                        mOpenNotificationDialogFragment.setOnCancelListener(PushManagerActivity.this);
                    }
                    mOpenNotificationDialogFragment.popup(PushManagerActivity.this);
                }
                // a change made by onCancel() does not overwrite the user's choice
                if (!checkedByCode) {
                    mMsgPush = isChecked;
                }
                checkedByCode = false;
                // The stored preference always follows the switch, even for a change made by
                // onCancel, while mMsgPush keeps the user's choice for onResume.
                mSP.edit().putBoolean("msg_push", isChecked).apply();
                BusinessHelper.enableJpush(PushManagerActivity.this, isChecked);
                refreshPushStatusChange();
            }
        });
    }

    /**
     * Syncs the screen to the switch. When it is on, pull-to-refresh is enabled and, if no refresh
     * is running, the list is shown and a refresh is started. When it is off, refreshing is
     * disabled, the guard flag is cleared, the list is hidden and the tip is shown. The guard
     * matters because this method runs from onPostCreate, from onResume and from the switch
     * listener, which can all fire close together.
     */
    public void refreshPushStatusChange() {
        if (mMsgPushSwitch.isChecked()) {
            // mSwipeRefreshLayout is an inherited field, so it is checked for null here; the tip
            // and list visibility are still updated either way.
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(true);
                if (!mSwipeRefreshLayout.isRefreshing() && !mRefreshing) {
                    mRefreshing = true;
                    mListView.setVisibility(View.VISIBLE);
                    // Posted to the layout's message queue so that the spinner starts and the
                    // request is sent after the current callback returns.
                    mSwipeRefreshLayout.post(new Runnable() {
                        public void run() {
                            mSwipeRefreshLayout.startRefreshing();
                            onRefresh(SwipeRefreshLayoutDirection.TOP);
                        }
                    });
                }
            }
            mTipView.setVisibility(View.GONE);
        } else {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(false);
                mRefreshing = false;
            }
            mTipView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any change in checked state fires the switch listener, which itself calls
        // refreshPushStatusChange; the mRefreshing guard stops the call below from starting a
        // second refresh.
        mMsgPushSwitch.setChecked(mMsgPush && AppHelper.areNotificationsEnabled(this));
        refreshPushStatusChange();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("通知管理");
        ((MultiSwipeRefreshLayout) mSwipeRefreshLayout).setSwipeableChildren(R.id.list);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshPushStatusChange();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_push:
                // Tapping the row flips the switch, so the click goes through the same listener as
                // a direct toggle.
                mMsgPushSwitch.setChecked(!mMsgPushSwitch.isChecked());
                break;
        }
    }

    /**
     * True only between onCancel and the listener call that its setChecked causes; the listener
     * clears it again.
     */
    private boolean checkedByCode;

    @Override
    public void onCancel() {
        // Set before setChecked() so the listener does not treat the reset as the user's choice.
        // If the state does not actually change, no callback fires, so the flag is left unset.
        boolean enabled = AppHelper.areNotificationsEnabled(this);
        // Example: the switch is on and notifications are still disabled, so the flag becomes
        // true, setChecked(false) fires the listener, and mMsgPush stays true. If notifications
        // are now enabled, the switch is already on, no callback fires, and the flag stays false.
        checkedByCode = mMsgPushSwitch.isChecked() != enabled;
        mMsgPushSwitch.setChecked(enabled);
    }

    /**
     * One-time setup call. On errorCode 0 it records "invest_remind_inited_2" so later refreshes
     * skip it, then chains into fetchRemindItems, which finishes the refresh. On any other code or
     * a server error, it ends the refresh itself.
     */
    private void initInvestRemind() {
        RequestHelper.getRequest("https://app.investment.example/app/1.2/remind/init", new TypeReference<JSONObject>() {
                },
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        int errorCode = response.getIntValue("errorCode");
                        if (errorCode == 0) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PushManagerActivity.this);
                            sp.edit().putBoolean("invest_remind_inited_2", true).apply();
                            fetchRemindItems();
                        } else {
                            toastErrorMessage();
                            mSwipeRefreshLayout.finishRefreshing();
                            mRefreshing = false;
                        }
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                        mRefreshing = false;
                    }
                }).enqueue();
    }

    /**
     * Replaces the whole data set with the server's answer and redraws the list. The spinner is
     * stopped and mRefreshing is cleared whatever the outcome, so the next refresh can start.
     */
    private void fetchRemindItems() {
        RequestHelper.getRequest("https://app.investment.example/app/1.2/remind/sw/list",
                new TypeReference<HttpResult<RemindListItem>>() {
                },
                new SimpleCallback<HttpResult<RemindListItem>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<RemindListItem> response) {
                        if (response.getErrorCode() == 0) {
                            mRemindItem = response.getData();
                            mRemindAdapter.notifyDataSetChanged();
                        } else {
                            toastErrorMessage();
                        }
                        mSwipeRefreshLayout.finishRefreshing();
                        mRefreshing = false;
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                        mRefreshing = false;
                    }
                }).enqueue();
    }

    /**
     * Sends one item's new state (1 on, 0 off) together with its swCode while a blocking dialog is
     * shown. Only a zero errorCode changes the item's stored isSelected. Every outcome then
     * redraws the list, and getView takes each switch from that stored value, so a failed request
     * puts the switch back where it was.
     */
    private void switchRemindStatus(final RemindListItem.Item item, final int isSelected) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final SimpleBlockedDialogFragment dialogFragment = SimpleBlockedDialogFragment.newInstance();
        dialogFragment.show(ft, "block_dialog");
        RequestHelper.getRequest("https://app.investment.example/app/1.1/remind/sw/select", new TypeReference<JSONObject>() {
                },
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        // The allowing-state-loss form avoids an exception if the activity has
                        // already saved its state by the time the response arrives.
                        dialogFragment.dismissAllowingStateLoss();
                        int errorCode = response.getIntValue("errorCode");
                        if (errorCode == 0) {
                            item.setIsSelected(isSelected);
                        } else {
                            // A failure response shows the server's own message text.
                            Toast.makeText(PushManagerActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                        mRemindAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onServerError() {
                        dialogFragment.dismissAllowingStateLoss();
                        mRemindAdapter.notifyDataSetChanged();
                    }
                })
                .addParameter("swCode", item.getSwCode())
                .addParameter("isSelected", String.valueOf(isSelected))
                .enqueue();
    }


    @Override
    public void prepareOptionsMenu(Menu menu) {
        // No menu entries on this screen.
        MenuHelper.hideAllMenus(menu);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (!sp.getBoolean("invest_remind_inited_2", false)) {
            initInvestRemind();
        } else {
            fetchRemindItems();
        }
    }

    /**
     * Response model for the remind list: a hint string plus the items that RemindAdapter shows.
     */
    static class RemindListItem {
        private String hint;
        private ArrayList<Item> list;

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public ArrayList<Item> getList() {
            return list;
        }

        public void setList(ArrayList<Item> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "RemindListItem{" +
                    "hint='" + hint + '\'' +
                    ", list=" + list +
                    '}';
        }

        static class Item {
            /**
             * Only these two swCode values get a settings screen and a hint toast when they are
             * switched on with an empty bodyList; other codes get neither.
             */
            public static final String SELFDOM = "selfdom";
            public static final String SESSION = "session";
            /**
             * The adapter treats 1 as on and any other value as off.
             */
            private int isSelected;
            private String swCode;
            private String name;
            private String editIcon;
            private String defaultIcon;
            /**
             * Starts empty, so an item with no sub-entries fails the isEmpty check in
             * setStatusSwitch instead of being null.
             */
            private ArrayList<SubItem> bodyList = new ArrayList<>();

            public String getEditIcon() {
                return editIcon;
            }

            public void setEditIcon(String editIcon) {
                this.editIcon = editIcon;
            }

            public String getDefaultIcon() {
                return defaultIcon;
            }

            public void setDefaultIcon(String defaultIcon) {
                this.defaultIcon = defaultIcon;
            }

            public int getIsSelected() {
                return isSelected;
            }

            public void setIsSelected(int isSelected) {
                this.isSelected = isSelected;
            }

            public String getSwCode() {
                return swCode;
            }

            public void setSwCode(String swCode) {
                this.swCode = swCode;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public ArrayList<SubItem> getBodyList() {
                return bodyList;
            }

            public void setBodyList(ArrayList<SubItem> bodyList) {
                this.bodyList = bodyList;
            }

            @Override
            public String
            toString() {
                return "Item{" +
                        "isSelected=" + isSelected +
                        ", swCode='" + swCode + '\'' +
                        ", swCode='" + swCode + '\'' +
                        ", name='" + name + '\'' +
                        ", bodyList=" + bodyList +
                        '}';
            }

            /**
             * A single named entry of an item; the adapter joins these names into the row's
             * secondary text.
             */
            static class SubItem {
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                @Override
                public String toString() {
                    return "SubItem{" +
                            "name='" + name + '\'' +
                            '}';
                }
            }
        }
    }

    /**
     * Refuses to turn on an item whose bodyList is empty: for session or selfdom codes it shows a
     * hint toast, and it always forces the switch back off. Any other request goes to the server.
     * When this is reached from the switch-area click, the switch itself is not flipped here; its
     * new state shows up only after the response redraws the list.
     */
    private void setStatusSwitch(RemindListItem.Item item, SwitchCompat statusSwitch, boolean isChecked) {
        if (item.bodyList.isEmpty() && isChecked) {
            if (RemindListItem.Item.SESSION.equals(item.getSwCode())) {
                new ToastBuilder("请先设置场次提醒").show();
            } else if (RemindListItem.Item.SELFDOM.equals(item.getSwCode())) {
                new ToastBuilder("请先设置个性化提醒").show();
            }
            statusSwitch.setChecked(false);
        } else {
            switchRemindStatus(item, isChecked ? 1 : 0);
        }
    }

    class RemindAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero rows until the first successful fetch.
            return mRemindItem == null ? 0 : mRemindItem.getList().size();
        }

        @Override
        public Object getItem(int position) {
            // Throws for an out-of-range position once data is loaded.
            return mRemindItem == null ? null : mRemindItem.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: child views are looked up once per inflated row and cached
            // in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_invest_remind, mListView, false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.statusSwitch = (SwitchCompat) convertView.findViewById(R.id.status_switch);
                holder.sessionText = (TextView) convertView.findViewById(R.id.session_text);
                holder.statusSwitchLayout = convertView.findViewById(R.id.status_switch_layout);
                holder.itemContainer = convertView.findViewById(R.id.item_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder viewHolder = holder;
            // Looked up again for each bind, so a recycled row always shows the item now at this
            // position.
            final RemindListItem.Item item = mRemindItem.getList().get(position);

            holder.text.setText(item.getName());

            // The old listener is removed first; otherwise setChecked on a recycled row would fire
            // the previous item's listener and send a request for it.
            holder.statusSwitch.setOnCheckedChangeListener(null);
            holder.statusSwitch.setChecked(item.getIsSelected() == 1);
            // Each sub-entry name is preceded by two space_x4 strings, so after the delete below
            // the names sit side by side separated by that spacing.
            StringBuilder build = new StringBuilder();
            for (RemindListItem.Item.SubItem subItem : item.getBodyList()) {
                build.append(getString(R.string.space_x4)).append(getString(R.string.space_x4))
                        .append(subItem.getName());
            }
            // drop the leading separator
            build.delete(0, 8);
            holder.sessionText.setText(build.toString().trim());

            // Attached after the state is set, so only user toggles reach setStatusSwitch.
            holder.statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setStatusSwitch(item, viewHolder.statusSwitch, isChecked);
                }
            });
            // A tap anywhere in the switch area asks for the opposite of the current state.
            holder.statusSwitchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStatusSwitch(item, viewHolder.statusSwitch, !viewHolder.statusSwitch.isChecked());
                }
            });
            // Opens the settings screen that matches the item's swCode; taps on items with other
            // codes do nothing.
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if (RemindListItem.Item.SESSION.equals(item.getSwCode())) {
                        intent.setClass(PushManagerActivity.this, ScreeningsRemindSettingsActivity.class);
                        startActivity(intent);
                    } else if (RemindListItem.Item.SELFDOM.equals(item.getSwCode())) {
                        intent.setClass(PushManagerActivity.this, CustomRemindSettingsActivity.class);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the child views of one row layout between binds.
         */
        class ViewHolder {
            private TextView text;
            private TextView sessionText;
            private SwitchCompat statusSwitch;
            private View statusSwitchLayout;
            private View itemContainer;
        }
    }
}
