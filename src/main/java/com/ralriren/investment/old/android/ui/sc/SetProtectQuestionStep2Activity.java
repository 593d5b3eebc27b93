/*
 * Lets the user pick a security question and submit an answer for it. On creation, the screen
 * loads the question set from the server into mAllList behind a blocking dialog. Tapping the
 * question label hands that list to ProtectQuestionListActivity, whose result sets mQuestionId and
 * the shown text. Saving checks the answer locally, then sends the question id, the answer and the
 * id5 intent extra. On success the id is stored in the default shared preferences, which is where
 * onCreate reads the preselected question next time; mQuestionId and mQuestionContent survive
 * recreation through the saved-state bundle.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.util.ArrayList;
import java.util.Set;

public class SetProtectQuestionStep2Activity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = SetProtectQuestionStep2Activity.class.getSimpleName();
    /**
     * Tappable label showing the chosen question's text. It is filled either when the fetched list
     * contains the stored id or after a pick in the chooser.
     */
    private TextView mQuestionView;

    private ClearableEditText mAnswerView;

    /**
     * Questions from the last successful fetch, rebuilt on each response and passed as a
     * parcelable list to the chooser. It is empty until the fetch returns, so a tap before then
     * opens the chooser with no items.
     */
    private ArrayList<ProtectQuestionListActivity.Item> mAllList = new ArrayList<ProtectQuestionListActivity.Item>();

    // "-1" means no question has been chosen yet
    private String mQuestionId;

    /**
     * Text of the question picked in the chooser. It is set only in onActivityResult or restored
     * from saved state, never from the fetched list.
     */
    private String mQuestionContent;

    /**
     * Value of the "id5" intent extra, forwarded unchanged as a parameter of the save request.
     */
    private String mID5;

    /**
     * One dialog instance is reused for both the loading and the saving request, shown under
     * different tags. Each activity instance creates its own.
     */
    private SimpleBlockedDialogFragment mSimpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();

    /**
     * Request code that matches the chooser's result in onActivityResult.
     */
    public static final int CHOOSE_QUESTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_protect_question_step2);
        mID5 = getIntent().getStringExtra("id5");
        mQuestionView = (TextView) findViewById(R.id.choose_question);
        mAnswerView = (ClearableEditText) findViewById(R.id.input_answer);
        findViewById(R.id.save).setOnClickListener(this);
        mQuestionView.setOnClickListener(this);
        mAnswerView.setOnClickListener(this);
        // Preselects the question stored after a previous successful submit, or "-1" when there is
        // none. On recreation, onRestoreInstanceState later overwrites this with the saved value.
        mQuestionId = SpHelper.getDefaultSharedPreferences().getString("question_id", "-1");
        // After recreation the framework restores any dialog that was showing, but those copies
        // are not the new mSimpleBlockedDialogFragment this instance dismisses. Both tags used by
        // the two requests are therefore removed here.
        if (savedInstanceState != null) {
            SimpleBlockedDialogFragment.dismissRestored(getSupportFragmentManager(), "block_dialog");
            SimpleBlockedDialogFragment.dismissRestored(getSupportFragmentManager(), TAG);
        }
        // The list is fetched again on every creation, including after recreation.
        fetchQuestionList();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.setTitle(R.string.protect_question);
    }

    private void fetchQuestionList(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mSimpleBlockedDialogFragment.updateMessage(getString(R.string.progress_bar_checking_please_wait));
        mSimpleBlockedDialogFragment.show(ft, "block_dialog");
        RequestHelper.<JSONObject>getRequest("https://app.lender.example/app/safeCenter/question",
                new TypeReference<JSONObject>(){},
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject result) {
                        // errorCode 0 is success. Any other value shows the error and closes the
                        // screen, since the chooser would have nothing to offer.
                        int errorCode = result.getIntValue("errorCode");
                        if (errorCode == 0){
                            // "questions" maps id to text; for example, a key "3" yields an Item
                            // with id "3". List order follows the key set of that object.
                            JSONObject jsonObject = result.getJSONObject("data").getJSONObject("questions");
                            Set<String> set = jsonObject.keySet();
                            mAllList.clear();
                            for (String s1 : set){
                                ProtectQuestionListActivity.Item item = new ProtectQuestionListActivity.Item();
                                item.setId(s1);
                                item.setName(jsonObject.getString(s1));
                                mAllList.add(item);
                                // mQuestionId is read when the response arrives, so a value
                                // restored from saved state is the one matched. Only the text is
                                // set here; the colour change happens only after an explicit pick.
                                if (mQuestionId.equals(s1)){
                                    mQuestionView.setText(jsonObject.getString(s1));
                                }
                            }
                        } else {
                            toastErrorMessage();
                            finish();
                        }
                        // The dialog is dismissed even when errorCode is non-zero. In that case
                        // an error message is shown and the screen is closed, as on a server error.
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        // Without the list the screen cannot work, so it closes instead of staying
                        // open.
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                        finish();
                    }

                }).enqueue();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so it replaces the preference-based question id with the one picked
        // before recreation.
        mQuestionContent = savedInstanceState.getString("question");
        mQuestionId = savedInstanceState.getString("question_id");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("question_id", mQuestionId);
        outState.putString("question", mQuestionContent);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_question:
                Intent intent = new Intent(this, ProtectQuestionListActivity.class);
                intent.putParcelableArrayListExtra("list", mAllList);
                startActivityForResult(intent, CHOOSE_QUESTION);
                break;
            case R.id.save:
                String input = mAnswerView.getText().toString().trim();
                // The checks run in order: a question is chosen, the answer is non-empty, it is 2
                // to 20 characters after trimming, and it has no inner space. For example, "ab c"
                // passes the length check at 4 characters but fails the space check. Only the
                // first failing rule is shown.
                if (!TextUtils.isEmpty(mQuestionId) && !"-1".equals(mQuestionId)) {
                    if (TextUtils.isEmpty(input)){
                       new ToastBuilder(R.string.please_input_answer).setDuration(Toast.LENGTH_LONG).show();
                    } else if (input.length() < 2 || input.length() > 20){
                        new ToastBuilder(R.string.input_answer_length_tips).setDuration(Toast.LENGTH_LONG).show();
                    } else if (input.contains(" ")){
                        new ToastBuilder("请勿输入空格").setDuration(Toast.LENGTH_LONG).show();
                    } else {
                        setSecretQuestion(input);
                    }
                } else {
                    new ToastBuilder(R.string.please_choose_question).setDuration(Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void setSecretQuestion(String answer){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mSimpleBlockedDialogFragment.updateMessage(getText(R.string.commit_ing));
        // The same dialog is shown under TAG, the second tag that onCreate clears after
        // recreation.
        mSimpleBlockedDialogFragment.show(ft, TAG);
        RequestHelper.<JSONObject>getRequest("https://app.lender.example/app/safeCenter/setSecretQuestion",
                new TypeReference<JSONObject>(){},
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject result) {
                        int errorCode = result.getIntValue("errorCode");
                        if (errorCode == 0) {
                            // Persisting the id lets the next visit preselect it, and set_secret
                            // records that a question has been set.
                            SharedPreferences sharedPreferences = SpHelper.getDefaultSharedPreferences();
                            sharedPreferences.edit()
                                    .putString("question_id", mQuestionId)
                                    .putBoolean("set_secret", true)
                                    .apply();
                            new ToastBuilder(R.string.set_protect_question_success).setDuration(Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // On a non-zero errorCode the screen stays open, so the user can
                            // change the answer and retry.
                            toastErrorMessage();
                        }
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        // Unlike the fetch, a server error here leaves the screen open with the
                        // entered answer still in place for resubmission.
                        mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                }).addParameter("qcode", mQuestionId)
                .addParameter("answer", answer)
                .addParameter("id5", mID5)
                .enqueue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous choice untouched.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_QUESTION){
             ProtectQuestionListActivity.Item item = data.getParcelableExtra("data");
             mQuestionContent = item.getName();
             mQuestionId = item.getId();
            // The label colour switches to normal_text only after an explicit pick.
            mQuestionView.setTextColor(getResources().getColor(R.color.normal_text));
            mQuestionView.setText(mQuestionContent);
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
    }
}
