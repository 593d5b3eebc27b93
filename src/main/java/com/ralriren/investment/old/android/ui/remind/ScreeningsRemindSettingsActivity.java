/*
 * Loads screening sessions grouped under titles, shows them as one list, lets the user toggle
 * sessions, and sends the chosen session codes to the server. After creation the swipe-refresh
 * layout is started, and the fetch flattens the server's groups into mBodyItems. The adapter reads
 * that list, item clicks change it, and the save step scans it. Header rows and session rows share
 * one type and differ only in whether the title is empty. Saving shows a dialog until the request
 * answers and closes the screen on success.
 */
package com.ralriren.investment.old.android.ui.remind;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class ScreeningsRemindSettingsActivity extends CommonBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ScreeningsRemindSettingsActivity.class.getSimpleName();

    private ListView mListView;
    private ScreeningsRemindAdapter mRemindAdapter;
    private LayoutInflater mInflater;

    /**
     * Created once with the activity and reused for every save. It is shown before the select
     * request and dismissed in both of its callbacks.
     */
    private SimpleBlockedDialogFragment mSimpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();

    /**
     * Flat list of display rows: a header row has a non-empty title, while a session row keeps the
     * default empty title.
     */
    private List<ScreeningsRemindItem.BodyList> mBodyItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenings_remind_settings);

        mInflater = getLayoutInflater();

        mListView = ((ListView) findViewById(R.id.list));
        mRemindAdapter = new ScreeningsRemindAdapter();
        mListView.setAdapter(mRemindAdapter);
        // The saved selection comes from each row's isSelected field, toggled in onItemClick, not
        // from the list's checked positions.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(this);

        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.screening_select);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first refresh until the layout's message queue runs it, after the
        // current setup pass. mSwipeRefreshLayout is inherited from the base activity.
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
        // Every refresh reloads and rebuilds the whole list.
        fetchScreeningRemindItems();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private void fetchScreeningRemindItems() {
        RequestHelper.getRequest(
                "https://api.app.example/app/1.1/remind/session/list",
                new TypeReference<HttpResult<List<ScreeningsRemindItem>>>() {},
                new SimpleCallback<HttpResult<List<ScreeningsRemindItem>>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<List<ScreeningsRemindItem>> response) {
                        // An errorCode of 0 is treated as success.
                        if (response.getErrorCode() == 0) {
                            // Cleared first so that repeated refreshes do not duplicate rows.
                            mBodyItems.clear();
                            List<ScreeningsRemindItem> mItems = response.getData();
                            for (ScreeningsRemindItem item : mItems) {
                                // each group is flattened into a title-only header row followed by its entries
                                ScreeningsRemindItem.BodyList header = new ScreeningsRemindItem.BodyList();
                                header.setTitle(item.getTitle());
                                mBodyItems.add(header);
                                // Adding at the current size appends. For example, group A with
                                // two sessions and group B with one give [A, a1, a2, B, b1], which
                                // is five rows.
                                mBodyItems.addAll(mBodyItems.size(), item.getBodyList());
                            }
                            refreshList();
                        } else {
                            // On an error code the previous rows are kept and redrawn before the
                            // error toast.
                            refreshList();
                            toastErrorMessage();
                        }
                        // The refresh indicator is finished on both response paths and on server
                        // error, so it never stays spinning after a reply.
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        refreshList();
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }
        ).enqueue();
    }

    /**
     * Joins the codes of the selected session rows with commas and posts them as the sessionCode
     * parameter.
     */
    private void saveSelectedSessions() {
        StringBuilder sb = new StringBuilder();
        for (ScreeningsRemindItem.BodyList item : mBodyItems) {
            // Header rows are skipped because their title is non-empty, and only rows with
            // isSelected equal to 1 are kept.
            if (TextUtils.isEmpty(item.getTitle()) && item.isSelected == 1) {
                sb.append(",").append(item.getSessionCode());
            }
        }
        // Drops the leading comma. For example, codes 7 and 9 build ",7,9", which becomes "7,9".
        // With no selection the builder stays empty, and that empty value is still sent.
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The dialog stays up until a success or server-error callback dismisses it.
        mSimpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        mSimpleBlockedDialogFragment.show(ft, "block_dialog");

        RequestHelper.getRequest(
                "https://api.app.example/app/1.1/remind/session/select",
                new TypeReference<JSONObject>() {},
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        // This reply is read as a raw JSON object rather than through HttpResult,
                        // so the error fields are looked up by key.
                        int errorCode = response.getIntValue("errorCode");
                        if (errorCode == 0) {
                            Toast.makeText(ScreeningsRemindSettingsActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                            // The screen closes only on success. On an error code it stays open
                            // with the server's message.
                            finish();
                        } else  {
                            Toast.makeText(ScreeningsRemindSettingsActivity.this, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                        // Dismissing while allowing state loss avoids an exception if the callback
                        // arrives after the activity saved its state.
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameter("sessionCode", sb.toString()).enqueue();
    }

    private void refreshList() {
        mRemindAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Save does nothing until at least one row has been loaded.
                if (!mBodyItems.isEmpty()) {
                    saveSelectedSessions();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isEnabled makes header rows unclickable, so only session rows reach this. Their flag
        // flips between 1 and 0, and the redraw shows or hides the mark.
        ScreeningsRemindItem.BodyList item = (ScreeningsRemindItem.BodyList) parent.getAdapter().getItem(position);
        item.setIsSelected(item.isSelected == 1 ? 0 : 1);
        refreshList();
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // This screen shows no options menu items.
        MenuHelper.hideAllMenus(menu);
    }

    /**
     * Caches the title view of a recycled header row.
     */
    static class GroupViewHolder {
        private TextView mHeaderView;
    }

    /**
     * Caches the name and selection-mark views of a recycled session row.
     */
    static class ViewHolder {
        private TextView checkedTextView;
        private ImageView mMarkImageView;
    }

    class ScreeningsRemindAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBodyItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mBodyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * An empty title marks a session row, the only kind that accepts clicks.
         */
        @Override
        public boolean isEnabled(int position) {
            ScreeningsRemindItem.BodyList item = mBodyItems.get(position);
            return TextUtils.isEmpty(item.getTitle());
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the list hand back recycled views only to rows of the same kind:
            // 0 for headers and 1 for sessions. getView relies on this when it casts the view tag.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return TextUtils.isEmpty(mBodyItems.get(position).getTitle()) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScreeningsRemindItem.BodyList item = mBodyItems.get(position);
            if (!TextUtils.isEmpty(item.getTitle())) {
                GroupViewHolder mGroupHolder = null;
                if (convertView == null) {
                    // Inflating against the list without attaching gives the row the list's layout
                    // parameters. The list adds the row itself.
                    convertView = mInflater.inflate(R.layout.item_category, mListView, false);
                    mGroupHolder = new GroupViewHolder();
                    mGroupHolder.mHeaderView = (TextView) convertView.findViewById(R.id.header);
                    convertView.setTag(mGroupHolder);
                } else {
                    mGroupHolder = (GroupViewHolder) convertView.getTag();
                }
                mGroupHolder.mHeaderView.setText(item.getTitle());
            } else {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_screening_remind, mListView, false);
                    holder = new ViewHolder();
                    holder.checkedTextView = (TextView) convertView.findViewById(R.id.checkedTextView);
                    holder.mMarkImageView = (ImageView) convertView.findViewById(R.id.mark);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.checkedTextView.setText(item.getName());
                // The mark is visible only when isSelected is 1, so after a toggle the redraw
                // makes it match the flag.
                holder.mMarkImageView.setVisibility(item.getIsSelected() == 1 ? View.VISIBLE  : View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Server model of one group: a title and the sessions listed under it.
     */
    static class ScreeningsRemindItem {

        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        private List<BodyList> bodyList;

        public void setBodyList(List<BodyList> bodyList) {
            this.bodyList = bodyList;
        }

        public List<BodyList> getBodyList() {
            return bodyList;
        }


        /**
         * A single list row. title defaults to "", so any instance whose title is never set counts
         * as a session row in isEnabled, getItemViewType, getView and the save filter.
         */
        static class BodyList {
            public void setSessionCode(String sessionCode) {
                this.sessionCode = sessionCode;
            }

            private String sessionCode;

            public String getSessionCode() {
                return sessionCode;
            }

            public void setIsSelected(int isSelected) {
                this.isSelected = isSelected;
            }

            private int isSelected;

            public int getIsSelected() {
                return isSelected;
            }

            public void setName(String name) {
                this.name = name;
            }

            private String name;

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            private String title = "";
        }

    }
}
