/*
 * Shows one message's head and content, with a detail button that opens either a web page or an
 * in-app screen built from the message. The message item comes from the launching intent's
 * "message" extra on a fresh start, or from the saved state on recreation. onSaveInstanceState
 * writes the item back under the same key so a recreated activity finds it again. onClick depends
 * on that item: a non-empty URL opens the web view, otherwise an intent is resolved from the
 * message's skip configuration.
 */
package com.ralriren.investment.old.android.ui.message;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.MessageItem;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.IntentHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;

public class MessageDetailActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = MessageDetailActivity.class.getSimpleName();

    /**
     * Parcelable message shown by this screen; it is set in onCreate and saved under the "message"
     * key, which must match the key used when restoring.
     */
    private MessageItem mMessageItem;

    public MessageDetailActivity() {
        // Reference Hack on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            // Any Throwable from touching the class is swallowed, so construction continues even
            // if loading it fails.
            try {
                System.out.println(Hack.class);
            }catch (Throwable t){

            }
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        TextView contentTextView = (TextView) findViewById(R.id.content);
        TextView detailButton = (TextView) findViewById(R.id.detail);
        detailButton.setOnClickListener(this);

        // A null bundle means a fresh start, so the item comes from the intent. Callers must
        // supply the "message" extra, since the item is used without a null check right after.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mMessageItem = intent.getParcelableExtra("message");
        } else {
            mMessageItem = savedInstanceState.getParcelable("message");
        }

        titleTextView.setText(mMessageItem.getHead());
        contentTextView.setText(mMessageItem.getContent());

        // The button and its divider both follow hasDetailButton, so they are hidden together as
        // GONE and take no layout space.
        detailButton.setVisibility(mMessageItem.hasDetailButton() ? View.VISIBLE : View.GONE);
        findViewById(R.id.detail_divider).setVisibility(mMessageItem.hasDetailButton() ?
                View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.message_detail);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("message", mMessageItem);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail:
                // The URL decides the route: an empty or null URL falls back to the app skip
                // configuration, while any other value goes straight to the web view titled with
                // the message's URL title.
                if (mMessageItem != null && mMessageItem.hasDetailButton()) {
                    if (TextUtils.isEmpty(mMessageItem.getUrl())) {
                        Intent intent = IntentHelper.getIntent(this, mMessageItem
                                .getAppSkipUrlConfiguration());
                        // A null intent from IntentHelper leads to a toast instead of a start;
                        // otherwise the encrypted bid id and product type go along as the "bid"
                        // and "bidType" extras.
                        if (intent != null) {
                            intent.putExtra("bid", mMessageItem.getEncryptBidId());
                            intent.putExtra("bidType", mMessageItem.getProductType());
                            AppHelper.startActivity(this, intent);
                        } else {
                            new ToastBuilder("跳转路径错误").show();
                        }
                    } else {
                        new WebViewActivity.Builder(this, mMessageItem.getUrl())
                                .title(mMessageItem.getUrlTitle())
                                .buildAndShow();
                    }
                }
                break;
            default:
                Log.e(TAG, "error id = " + view.getId());
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
    }
}
