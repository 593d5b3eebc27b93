/*
 * Shows a list of protection questions that the user can choose from, loaded from the server.
 * requestData fetches a JSON object of questions keyed by id and turns each entry into an Item
 * with that id and its text as the name, then hands the list to setData. The list base class asks
 * getItemTitle and getItemIcon for how to draw each row. Item is Parcelable so that a chosen
 * question can be passed between components as an id/name pair.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.AbsListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rows show only the question text: every item gets a null icon and the options menu is emptied.
 */
public class ProtectQuestionListActivity extends AbsListActivity<ProtectQuestionListActivity.Item> {
    private static final String TAG = ProtectQuestionListActivity.class.getSimpleName();

    @Override
    public String getInitTitle() {
        return getString(R.string.choose_protect_queston);
    }

    @Override
    protected String getItemTitle(Item data) {
        return data.getName();
    }

    @Override
    protected String getItemIcon(Item data) {
        return null;
    }

    @Override
    protected void requestData() {
        // The response is read as a raw JSONObject rather than a typed result, so the error code
        // and payload are pulled out by key below.
        RequestHelper.getRequest("https://app.investment.example/app/safeCenter/question", new TypeReference<JSONObject>() {
        }, new SimpleCallback<JSONObject>() {
            @Override
            public void onResponseSuccessful(JSONObject response) {
                int errorCode = response.getIntValue("errorCode");
                // A nonzero errorCode leaves the current list unchanged, but the refresh indicator
                // is still stopped after this block.
                if (errorCode == 0) {
                    // "questions" is an object that maps each question id to its text, for example
                    // {"3": "text"} becomes one Item with id "3" and name "text".
                    JSONObject map = response.getJSONObject("data").getJSONObject("questions");
                    List<Item> items = new ArrayList<>();
                    Set<String> set = map.keySet();
                    // Items are added in the order keySet yields them, so the list order follows
                    // the parsed map and not any sort.
                    for (String key : set) {
                        Item item = new Item();
                        item.setId(key);
                        item.setName(map.getString(key));
                        items.add(item);
                    }
                    setData(items);
                }
                // Called on both the success and error-code paths so the pull-to-refresh spinner
                // always stops once a response arrives.
                mSwipeRefreshLayout.finishRefreshing();
            }

            @Override
            public void onServerError() {
                // Without this the spinner would keep running after a failed request, because
                // onResponseSuccessful is not called.
                mSwipeRefreshLayout.finishRefreshing();
            }
        }).enqueue();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    public static class Item implements Parcelable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, id then name, must match the read order in Item(Parcel), or the two
            // fields would be swapped on restore.
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        public Item() {
        }

        protected Item(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
