/*
 * Lets the user view and edit a custom reminder filter made of project types, a rate range and a
 * period range, then save it to a server. After creation a first refresh loads the current filter
 * over HTTP into mItem. refreshView then copies its selected keys into the activity's fields and
 * redraws the three summaries. The selection dialogs read mItem's lists and write the chosen keys
 * back into those same fields, and saving sends those fields as request parameters. The three
 * select methods do nothing while mItem is null, so the summaries they trigger only run after a
 * successful load.
 */
package com.ralriren.investment.old.android.ui.remind;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.CustomRemindEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.OnRangeSelectDialogSelectListener;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomRemindSettingsActivity extends CommonBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Simple class name, returned by getTag.
     */
    private static final String TAG;
    static {
        TAG = CustomRemindSettingsActivity.class.getSimpleName();
    }
    private TextView mTypeSummary;
    private TextView mPeriodSummary;
    private TextView mRateSummary;
    /**
     * Created once in the constructor and reused for every save: it is shown before the save
     * request is queued and dismissed in both save callbacks.
     */
    private SimpleBlockedDialogFragment mSimpleBlockedDialogFragment;

    public CustomRemindSettingsActivity() {
        mSimpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
    }

    /**
     * 存放自定义条件的数据
     */
    private CustomRemindEntity mItem;

    /**
     * 利率组合左边KEY值
     */
    private int rateStart = -1;
    /**
     * 利率组合右边KEY值
     */
    private int rateEnd = -1;
    /**
     * 周期组合左边KEY值
     */
    private int limitStart = -1;
    /**
     * 周期组合右边KEY值
     */
    private int limitEnd = -1;
    /**
     * 选择的标种KEY值
     */
    private Set<Integer> selectProjectKeys = new HashSet<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_remind_settings);

        // The summary views are bound by id: summary shows project types, summary1 the rate range
        // and summary2 the period range.
        mTypeSummary = (TextView) findViewById(R.id.summary);
        mRateSummary = (TextView) findViewById(R.id.summary1);
        mPeriodSummary = (TextView) findViewById(R.id.summary2);
        // Only the save button is wired here, but onClick also routes the type, rate and period
        // rows by their ids.
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.custom_remind_settings);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the first load to the view's message queue, so the indicator and request
        // start after this setup returns. Pull-to-refresh later reuses the same onRefresh path
        // through the listener set above.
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
        // Every refresh reloads the whole filter, whatever the direction.
        fetchCustomRemindEntitys();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 获取自定义条件列表
     */
    private void fetchCustomRemindEntitys() {
        // The reply is parsed as an HttpResult wrapping one CustomRemindEntity. Both callbacks
        // finish the refresh indicator, whether the result is success, an error code or a server
        // error.
        RequestHelper.getRequest(
                "https://app.investment.example/app/1.1/remind/selfdom/list",
                new TypeReference<HttpResult<CustomRemindEntity>>() {
                },
                new SimpleCallback<HttpResult<CustomRemindEntity>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<CustomRemindEntity> response) {
                        // An error code of 0 means success. Any other value keeps the previous
                        // mItem and fields and only shows an error.
                        if (response.getErrorCode() == 0) {
                            mItem = response.getData();
                            refreshView();
                        } else {
                            toastErrorMessage();
                        }
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                })
                .enqueue();
    }

    /**
     * 刷新数据界面
     */
    private void refreshView() {
        // Null data leaves the fields and summaries as they were.
        if (mItem != null) {
            rateStart = mItem.getSelectedRateStart();
            rateEnd = mItem.getSelectedRateEnd();
            limitStart = mItem.getSelectedLimitStart();
            limitEnd = mItem.getSelectedLimitEnd();
            // Clearing first makes the set match the server's selection exactly, dropping keys
            // picked in an earlier load or dialog.
            selectProjectKeys.clear();
            selectProjectKeys.addAll(mItem.getSelectedProjectsKey());
            refreshTypeSummary();
            refreshRateSummary();
            refreshPeriodSummary();
        }
    }


    @Override
    public void prepareOptionsMenu(Menu menu) {
        // No options menu items are shown; saving goes through the save button.
        MenuHelper.hideAllMenus(menu);
    }


    /**
     * 刷新周期
     */
    private void refreshPeriodSummary() {
        // Scans the list in order. It writes the start item's name and unit, and writes "~" plus
        // the end item only when the keys differ. Example: start key 1 and end key 4 give
        // name1unit1~name4unit4. Equal keys give a single entry. A key of -1 matches no item and
        // adds nothing, so an unset range shows empty text.
        StringBuilder rateBuilder = new StringBuilder();
        List<CustomRemindEntity.Item> limitList = mItem.getLimitList();

        for (CustomRemindEntity.Item item : limitList) {
            if (item.getKey() == limitStart) {
                rateBuilder.append(item.getName()).append(item.getUnit());
            }
            if (item.getKey() == limitEnd && limitStart != limitEnd) {
                rateBuilder.append("~").append(item.getName()).append(item.getUnit());
            }
        }
        mPeriodSummary.setText(rateBuilder.toString());
    }

    /**
     * 刷新利率组合
     */
    private void refreshRateSummary() {
        // Same scan as the period summary, over the rate list and the rate keys. The parts come
        // out in list order, not in start/end order.
        StringBuilder rateBuilder = new StringBuilder();
        List<CustomRemindEntity.Item> limitList = mItem.getRateList();

        for (CustomRemindEntity.Item item : limitList) {
            if (item.getKey() == rateStart) {
                rateBuilder.append(item.getName()).append(item.getUnit());
            }
            if (item.getKey() == rateEnd && rateStart != rateEnd) {
                rateBuilder.append("~").append(item.getName()).append(item.getUnit());
            }
        }
        mRateSummary.setText(rateBuilder.toString());
    }

    /**
     * 刷新标种
     */
    private void refreshTypeSummary() {
        StringBuilder builder = new StringBuilder();
        List<CustomRemindEntity.ProjectItem> projectsList = mItem
                .getProjectsList();

        // Each selected type is written with a leading separator. Example: selected keys {2, 5}
        // with names A and B build "、A、B", which is trimmed below to "A、B".
        for (CustomRemindEntity.ProjectItem item : projectsList) {
            if (selectProjectKeys.contains(item.getKey())) {
                builder.append("、").append(item.getName());
            }
        }
        // Removes the separator written before the first name; it runs only when at least one name
        // was appended.
        if (builder.length() > 0) {
            builder.delete(0, 1);
        }
        mTypeSummary.setText(builder.toString());
    }

    /**
     * 保存子项
     */
    private void saveSelectedSessions() {

        // The blocking dialog is shown before the request is queued and dismissed in both
        // callbacks.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mSimpleBlockedDialogFragment.updateMessage(getString(R.string.commit_ing));
        mSimpleBlockedDialogFragment.show(ft, "block_dialog");
        StringBuilder builder = new StringBuilder();
        // Keys are joined with commas in the set's iteration order, which a HashSet does not fix.
        // For keys {3, 7} the text is 3,7 or 7,3. An empty set sends an empty string.
        for (Integer integer : selectProjectKeys) {
            builder.append(",").append(integer);
        }
        if (builder.length() > 0)
            builder.delete(0, 1);

        Map<String, String> params = new HashMap<>();
        params.put("projects", builder.toString());
        // Range keys are sent as text, so an unset side goes as -1.
        params.put("rateStart", String.valueOf(rateStart));
        params.put("rateEnd", String.valueOf(rateEnd));
        params.put("limitStart", String.valueOf(limitStart));
        params.put("limitEnd", String.valueOf(limitEnd));

        RequestHelper.getRequest(
                "https://app.investment.example/app/1.1/remind/selfdom/select",
                new TypeReference<JSONObject>() {
                },
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        // This reply is read as a raw JSON object rather than an HttpResult, so
                        // the error code and message are fetched by name.
                        int errorCode = response.getIntValue("errorCode");
                        if (errorCode == 0) {
                            Toast.makeText(
                                    CustomRemindSettingsActivity.this,
                                    getString(R.string.save_success),
                                    Toast.LENGTH_SHORT).show();
                            // Only a successful save closes the screen. A nonzero code shows the
                            // server's message and keeps the current choices.
                            finish();
                        } else {
                            Toast.makeText(
                                    CustomRemindSettingsActivity.this,
                                    response.getString("errorMessage"),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // dismissAllowingStateLoss lets the dialog close even if the activity
                        // state was already saved, for example after finish.
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                }).addParameters(params).enqueue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_layout:
                selectProjectType();
                break;
            case R.id.rate_layout:
                selectYearRate();
                break;
            case R.id.period_layout:
                selectPeriod();
                break;
            case R.id.save:
                // Save goes ahead unless all four range keys are still -1. The project selection
                // is not part of this check, so a filter with project types but no range is not
                // sent.
                if (rateStart == -1 && rateEnd == -1 && limitStart == -1
                        && limitEnd == -1) {
                    return;
                }
                saveSelectedSessions();
                break;
        }
    }

    /**
     * 选择周期
     */
    private void selectPeriod() {
        if (mItem != null) {
            // The listener receives dialog positions. These index the limit list directly because
            // the dialog items below are built from that list in the same order.
            OnRangeSelectDialogSelectListener mTypeSelectListener = new OnRangeSelectDialogSelectListener() {
                @Override
                public void onRangeSelected(int leftIndex, int rightIndex) {
                    if (leftIndex > rightIndex) {
                        // The period stores the item keys at the dialog positions, after
                        // swapping so the start is never after the end.
                        limitStart = mItem.getLimitList().get(rightIndex).getKey();
                        limitEnd = mItem.getLimitList().get(leftIndex).getKey();
                    } else {
                        limitStart = mItem.getLimitList().get(leftIndex).getKey();
                        limitEnd = mItem.getLimitList().get(rightIndex).getKey();
                    }
                    refreshPeriodSummary();
                }
            };

            List<CustomRemindEntity.Item> limitLists = mItem.getLimitList();
            int size = limitLists.size();
            String[] items = new String[size];
            int defaultLeftIndex = -1, defaultRightIndex = -1;
            for (int i = 0; i < size; i++) {
                // Names are shown as text. The matching records the last position whose key equals
                // each stored key.
                items[i] = String.valueOf(limitLists.get(i).getName());
                if (limitStart == limitLists.get(i).getKey()) {
                    defaultLeftIndex = i;
                }
                if (limitEnd == limitLists.get(i).getKey()) {
                    defaultRightIndex = i;
                }
            }
            // The positions of the stored limitStart and limitEnd keys are passed as the initial
            // positions, including -1 when nothing is chosen yet.
            UiHelper.showRangeSelectDialog(this,
                    getString(R.string.select_invest_period_scope),
                    R.string.confirm, items, items,
                    getString(R.string.unit_per_month), defaultLeftIndex, defaultRightIndex,
                    mTypeSelectListener);
        }
    }

    /**
     * 选择标种
     */
    private void selectProjectType() {
        if (mItem != null) {
            List<CustomRemindEntity.ProjectItem> projectLists = mItem.getProjectsList();
            int typeSize = projectLists.size();

            // typeMap maps each shown name back to its key, so two items with the same name both
            // resolve to the later item's key.
            final Map<String, Integer> typeMap = new HashMap<String, Integer>();
            final String[] typeItems = new String[typeSize];
            // selectItems starts as the current selection and is changed in place by the checkbox
            // listener. Changes reach selectProjectKeys only through okListener.
            final Boolean[] selectItems = new Boolean[typeSize];
            final DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener;
            final DialogInterface.OnClickListener okListener;

            for (int i = 0; i < typeSize; i++) {
                typeMap.put(projectLists.get(i).getName(), projectLists.get(i)
                        .getKey());
                typeItems[i] = projectLists.get(i).getName();
                selectItems[i] = selectProjectKeys.contains(projectLists
                        .get(i).getKey());
            }

            multiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which,
                                    boolean isChecked) {
                    selectItems[which] = isChecked;
                }
            };

            okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each listed item adds or removes its own key, so keys of types not in the
                    // list stay in the set. Example: with A (key 2) checked and B (key 5)
                    // unchecked, 2 is added and 5 removed.
                    for (int i = 0; i < selectItems.length; i++) {
                        if (selectItems[i]) {
                            selectProjectKeys.add(typeMap.get(typeItems[i]));
                        } else {
                            selectProjectKeys.remove(typeMap.get(typeItems[i]));
                        }
                    }
                    refreshTypeSummary();
                }
            };

            UiHelper.showMultiChoiceDialog(this,
                    getString(R.string.select_project_type_scope),
                    R.string.confirm, typeItems, selectItems,
                    multiChoiceClickListener, okListener);
        }
    }

    /**
     * 选择年利率
     */
    private void selectYearRate() {
        if (mItem != null) {
            List<CustomRemindEntity.Item> rateLists = mItem.getRateList();
            int size = rateLists.size();
            final String[] items = new String[size];
            // Rate names are Integer values. Each is shown as text, and the chosen text is parsed
            // back with Integer.valueOf to look up its key in nameKeymap.
            final Map<Integer, Integer> nameKeymap = new HashMap<Integer, Integer>();

            OnRangeSelectDialogSelectListener mRateSelectListener = new OnRangeSelectDialogSelectListener() {
                @Override
                public void onRangeSelected(int leftIndex, int rightIndex) {
                    // As with the period, positions are swapped when the left one is greater. For
                    // leftIndex 3 and rightIndex 1, the start key comes from position 1 and the
                    // end key from position 3.
                    if (leftIndex > rightIndex) {
                        rateStart = nameKeymap.get(Integer.valueOf(items[rightIndex]));
                        rateEnd = nameKeymap.get(Integer.valueOf(items[leftIndex]));
                    } else {
                        rateStart = nameKeymap.get(Integer.valueOf(items[leftIndex]));
                        rateEnd = nameKeymap.get(Integer.valueOf(items[rightIndex]));
                    }
                    refreshRateSummary();
                }
            };

            int defaultLeftIndex = 0, defaultRightIndex = 0;
            for (int i = 0; i < size; i++) {
                items[i] = String.valueOf(rateLists.get(i).getName());
                // Like the period, the rate is stored as keys, so the current keys are turned
                // back into positions here. When nothing matches, for example a key of -1, the
                // dialog opens at position 0.
                if (rateStart == rateLists.get(i).getKey()) {
                    defaultLeftIndex = i;
                }
                if (rateEnd == rateLists.get(i).getKey()) {
                    defaultRightIndex = i;
                }
                // A repeated name keeps the key of its last item.
                nameKeymap.put(rateLists.get(i).getName(), rateLists.get(i)
                        .getKey());
            }
            // Both dialog columns use the same rate items, labelled with the percent sign string.
            UiHelper.showRangeSelectDialog(this,
                    getString(R.string.select_year_rate_scope),
                    R.string.confirm, items, items,
                    getString(R.string.percent_sign), defaultLeftIndex,
                    defaultRightIndex, mRateSelectListener);
        }
    }
}
