package com.ralriren.investment.old.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.hack.Hack;
import com.ralriren.investment.old.android.component.share.Share;
import com.ralriren.investment.old.android.component.share.ShareDialogFragment;

import java.io.File;

/**
 * Sina Weibo share, started by ShareDialogFragment with the Share in the extra "share". It hands
 * the share to the Weibo app with a plain ACTION_SEND (no Weibo SDK): a link share sends title,
 * description and URL as text, a file share sends its first attachment as an image. The outcome
 * is shown as a toast, as the WeChat and QQ shares do, and the activity closes.
 */
public class WBShareActivity extends Activity {

    private static final int REQUEST_SHARE = 1;

    public WBShareActivity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Share share = getIntent().getParcelableExtra("share");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(ShareDialogFragment.PACKAGE_NAME_WEIBO);
        String[] attachments = share.getAttachments();
        if (share.getType() == Share.TYPE_FILE && attachments != null && attachments.length > 0) {
            File file = new File(attachments[0]);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.ralriren.investment.old.android.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, makeText(share));
        }
        try {
            startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            finishWithResult(R.string.errcode_unknown);
        }
    }

    private static String makeText(Share share) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{share.getTitle(), share.getDescription(), share.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            // A plain ACTION_SEND returns no result code, so a return from the target app counts as sent.
            finishWithResult(R.string.errcode_success);
        }
    }

    private void finishWithResult(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
        finish();
    }
}
