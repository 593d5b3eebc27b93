/*
 * Lets the user pick a nickname, check it on the device, and save it to the server. A click on
 * save checks the text against the format rules and only then calls refresh, which shows a
 * blocking progress dialog while the request runs. On errorCode 0 the reply handler stores the
 * nickname in the default shared preferences and in the User singleton, then opens a success
 * dialog whose only button closes the screen. Other codes show the shared error toast instead.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

public class SetNickNameActivity extends CommonBaseActivity {

    /**
     * Names this screen for getTag and serves as the fragment tag of the progress dialog.
     */
    private static final String TAG = SetNickNameActivity.class.getSimpleName();

    private ClearableEditText mNicknameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        mNicknameView = (ClearableEditText) findViewById(R.id.nickname);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, untrimmed, so leading or trailing spaces fail the
                // pattern below.
                String nickName = mNicknameView.getText().toString();
                String regEx2;
                // The value must start with a letter, followed by 3 to 14 letters, digits,
                // underscores or hyphens, so 4 to 15 characters in all: "ab1" fails for being too
                // short, while "a_b-9" passes.
                regEx2 = "^[a-zA-Z][a-zA-Z0-9_-]{3,14}$";
                // Empty input gets its own prompt before the format check, so the user sees which
                // rule was broken.
                if(TextUtils.isEmpty(nickName)){
                    Toast.makeText(SetNickNameActivity.this,
                            R.string.please_input_nickname, Toast.LENGTH_LONG).show();
                }else if(!nickName.matches(regEx2)){
                    Toast.makeText(SetNickNameActivity.this,
                            R.string.nickname_rules, Toast.LENGTH_LONG).show();
                }else{
                    refresh(nickName);
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.setting_nickname);
    }

    /**
     * Marked final so the reply callback can store the same nickname that was sent.
     */
    private void refresh(final String nickname){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A new dialog is made for each save and closed again by the reply handler.
        final SimpleBlockedDialogFragment dialogFragment = SimpleBlockedDialogFragment.newInstance();
        dialogFragment.updateMessage(getText(R.string.commit_ing));
        dialogFragment.show(ft, TAG);
        RequestHelper.getRequest("https://app.lender.example/app/safeCenter/setNickName",
                new TypeReference<JSONObject>() {},
                new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        int errorCode = response.getIntValue("errorCode");
                        // Only 0 counts as success; any other code leaves the stored nickname
                        // unchanged.
                        if (errorCode == 0) {
                            SharedPreferences shp = PreferenceManager
                                    .getDefaultSharedPreferences(SetNickNameActivity.this);
                            // apply writes in the background, so the status flag and the nickname
                            // are committed together without blocking the UI thread.
                            shp.edit().putBoolean("nickname_status",
                                    true).putString("user_phone_nickname",nickname).apply();
                            User.getInstance().setNickName(nickname);
                            showDialog();
                        }else{
                            toastErrorMessage();
                        }
                        // The progress dialog is dismissed in the success and the error branch;
                        // the state-loss variant still works if the activity has already saved its
                        // state.
                        dialogFragment.dismissAllowingStateLoss();
                    }

                }).addParameter("nickName",nickname).enqueue();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Every item is removed each time the menu is prepared, so this screen shows no options
        // menu.
        menu.clear();
    }

    private void showDialog(){
        View view = View.inflate(this, R.layout.set_nickname_success, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // The dialog cannot be cancelled with back or an outside tap, so the confirm button is the
        // only way out, and it also finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

}
