/*
 * Shows a bottom sheet of share targets for a Share object and sends its content to WeChat, QQ,
 * QZone, Weibo, e-mail or the clipboard. getInstance sets the activity, the Share and the WeChat
 * API, and show adds the fragment. onCreateView routes through the analytics aspect into
 * createView, which inflates the layout and calls makeViews to add one item per allowed target.
 * Each item's ShareOnClickListener checks that the needed app is installed, runs the matching
 * doShareWith method, posts a message to the Share's handler and dismisses. dismiss plays a
 * slide-out animation before the real dismissal.
 */
package com.ralriren.investment.old.android.component.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.WBShareActivity;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.ui.BaseAppCompatActivity;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.dialog.FullScreenDialogFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The fragment is its own click listener for the cancel button, the shade behind the sheet and the
 * bottom panel.
 */
public class ShareDialogFragment extends FullScreenDialogFragment implements View.OnClickListener {

    public static final String TAG = ShareDialogFragment.class.getSimpleName();

    private static final String WECHAT_FRIEND_SHARE_ID = "wechat_friend";
    private static final String WECHAT_FRIEND_CIRCLE_SHARE_ID = "wechat_friend_circle";
    private static final String QQ_SHARE_ID = "qq";
    private static final String QZONE_SHARE_ID = "qzone";
    private static final String COPY_LINK_SHARE_ID = "copy_link";
    private static final String SINA_WEI_BO_SHARE_ID = "sina_weibo";
    private static final String EMAIL_SHARE_ID = "email";

    public static final String PACKAGE_NAME_WE_CHAT = "com.tencent.mm";
    public static final String PACKAGE_NAME_WEIBO = "com.sina.weibo";
    public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";

    /**
     * Fixed display order of the items; makeViews keeps this order whatever order the Share's menu
     * list uses.
     */
    private static final String[] SHARE_IDS = new String[]{
            WECHAT_FRIEND_SHARE_ID, WECHAT_FRIEND_CIRCLE_SHARE_ID, QQ_SHARE_ID,
            QZONE_SHARE_ID, SINA_WEI_BO_SHARE_ID, EMAIL_SHARE_ID, COPY_LINK_SHARE_ID
    };
    private static final int THUMB_SIZE = 150;   // 微信图片大小

    /**
     * Static join point descriptors are built once in initJoinPoints and passed to Factory.makeJP
     * each time the matching onClick or onCreateView runs.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private static JoinPoint.StaticPart onCreateViewStaticPart;
    private static JoinPoint.StaticPart shareClickStaticPart;

    static {
        // This must run before any instance builds a join point, because makeJP reads these static
        // parts.
        initJoinPoints();
    }

    /**
     * When true, a tap on the shade dismisses the sheet. It is read when createView wires
     * listeners and again on each click in onClick.
     */
    private boolean mOutsideTouchable = true;
    private BaseAppCompatActivity mActivity;
    private LayoutInflater mInflater;
    private LinearLayout mShareListLayout;
    /**
     * Left margin of the first item and right margin of the last item, in pixels.
     */
    private int mPadding;
    /**
     * Left margin placed before every item after the first, in pixels.
     */
    private int mDivider;
    private Share mShare;
    /**
     * Color.WHITE means no custom shade color: createView only overrides the shade background when
     * a different color was set.
     */
    private int mShadeColor = Color.WHITE;
    /**
     * Stays null until createView runs; dismiss checks it to choose between the slide-out
     * animation and a direct dismissal.
     */
    private View bottomView;
    private IWXAPI api;

    // Join point descriptions used by the analytics aspects
    private static void initJoinPoints() {
        Factory factory = new Factory("ShareDialogFragment.java", ShareDialogFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.component.share.ShareDialogFragment",
                        "android.view.View", "v", "", "void"), 84);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.ralriren.investment.old.android.component.share.ShareDialogFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 126);

        Factory listenerFactory = new Factory("ShareDialogFragment.java", ShareOnClickListener.class);
        shareClickStaticPart = listenerFactory.makeSJP("method-execution",
                listenerFactory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.component.share.ShareDialogFragment$ShareOnClickListener",
                        "android.view.View", "v", "", "void"), 247);
    }

    /**
     * Below API 21 it references Hack.class and discards any Throwable, so the reference never
     * stops construction.
     */
    public ShareDialogFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Fields are set directly rather than through an argument Bundle, so an instance made only
     * with the no-arg constructor has a null activity and Share, and createView then dismisses it.
     */
    public static ShareDialogFragment getInstance(BaseAppCompatActivity activity, Share share) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.mActivity = activity;
        fragment.mShare = share;
        fragment.api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        return fragment;
    }

    public void show() {
        // A finishing activity gets no transaction, so the call does nothing.
        if (!mActivity.isFinishing()) {
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            // DialogFragment.show commits the transaction itself under the tag share_pop_window.
            show(ft, "share_pop_window");
        }
    }

    @Override
    protected int getBackgroundColorResId() {
        return android.R.color.transparent;
    }

    /**
     * Real body of onCreateView, reached through OnCreateViewClosure.run once the aspect lets the
     * call proceed; the joinPoint argument is not read here.
     */
    static View createView(ShareDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState, JoinPoint joinPoint) {
        // Without an activity or a Share there is nothing to show, so the fragment dismisses
        // itself without a state check and returns no view.
        if (fragment.mActivity == null || fragment.mShare == null) {
            fragment.dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.popup_window_share, container, false);
        fragment.mInflater = inflater;
        Resources res = fragment.mActivity.getResources();
        fragment.mShareListLayout = (LinearLayout) view.findViewById(R.id.share_list);

        fragment.mPadding = res.getDimensionPixelSize(R.dimen.dimen_27_dip);
        fragment.mDivider = res.getDimensionPixelSize(R.dimen.dimen_24_dip);

        View shadeView = view.findViewById(R.id.shade_view);
        if (fragment.mShadeColor != Color.WHITE) {
            shadeView.setBackgroundColor(fragment.mShadeColor);
        }
        // The shade gets a click listener only while outside touches dismiss.
        if (fragment.mOutsideTouchable) {
            shadeView.setOnClickListener(fragment);
        }
        view.findViewById(R.id.cancel).setOnClickListener(fragment);
        fragment.bottomView = view.findViewById(R.id.bottom_view);
        // Giving the panel a listener makes it consume taps, which land in onClick's default
        // branch and do nothing.
        fragment.bottomView.setOnClickListener(fragment);

        // makeView reads mInflater, mShareListLayout, mPadding and mDivider, so this call must
        // come after all four are set.
        fragment.makeViews(fragment.mShare);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            // The closure state holds the arguments in the order OnCreateViewClosure.run expects;
            // the aspect decides when createView actually runs and its result becomes the view.
            JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new OnCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            // rethrow passes any throwable from the aspect on unchanged, without wrapping it and
            // without a throws clause.
            throw rethrow(t);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is built before the switch so that the finally block reports every
            // click to the analytics aspect, even when dismiss throws.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.cancel:
                        dismiss();
                        break;
                    case R.id.shade_view:
                        // This is checked again here, so a later setOutsideTouchable(false) still
                        // stops dismissal even though the shade listener was wired earlier.
                        if (mOutsideTouchable) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated only runs when createView returned a view, and in that case bottomView is
        // already set.
        bottomSlideIn(mActivity, bottomView);
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        mOutsideTouchable = outsideTouchable;
    }

    public void setShadeColor(int shadeColor) {
        mShadeColor = shadeColor;
    }

    /**
     * Keeps the SHARE_IDS entries that match the Share's menu list case-insensitively, in
     * SHARE_IDS order, then builds one item per kept id. For example, the list {"EMAIL", "qq",
     * "unknown"} gives [qq, email]. Unknown ids are dropped, and each SHARE_IDS entry is added at
     * most once.
     */
    private void makeViews(Share share) {
        String[] shareMenuList = share.getShareMenuList();
        // A null or empty menu list means every target is offered.
        if (shareMenuList == null || shareMenuList.length == 0) {
            shareMenuList = SHARE_IDS;
        }
        int length = SHARE_IDS.length;
        List<String> shareTypes = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            for (String shareType : shareMenuList) {
                if (SHARE_IDS[i].equalsIgnoreCase(shareType)) {
                    shareTypes.add(SHARE_IDS[i]);
                    // Stopping at the first match keeps an id that appears twice in the menu list
                    // from being added twice.
                    break;
                }
            }
        }
        // Type 2 shares get no copy-link item; remove does nothing when that id was not in the
        // list.
        if (share.getType() == 2) {
            shareTypes.remove(COPY_LINK_SHARE_ID);
        }
        int size = shareTypes.size();
        for (int i = 0; i < size; i++) {
            // The index and the total count let makeView choose margins for the first, middle and
            // last items.
            makeView(share, shareTypes.get(i), i, size);
        }
    }

    /**
     * Inflates one item with the row as parent only to get LinearLayout params, without attaching
     * it, then sets its label, icon and listener for shareId before adding it.
     */
    private void makeView(Share share, String shareId, int index, int itemCount) {
        Resources r = mActivity.getResources();
        LinearLayout vg = (LinearLayout) mInflater.inflate(R.layout.template_share_item,
                mShareListLayout, false);
        ImageView iv = (ImageView) vg.findViewById(R.id.img);
        TextView tv = (TextView) vg.findViewById(R.id.text);
        // Each item gets its own listener bound to its id and the shared Share.
        vg.setOnClickListener(new ShareOnClickListener(shareId, share));
        Drawable drawable = null;

        if (WECHAT_FRIEND_SHARE_ID.equalsIgnoreCase(shareId)) {
            tv.setText("微信好友");
            drawable = r.getDrawable(R.drawable.wechat_friend_selector);
        } else if (WECHAT_FRIEND_CIRCLE_SHARE_ID.equalsIgnoreCase(shareId)) {
            tv.setText("朋友圈");
            drawable = r.getDrawable(R.drawable.wechat_friend_circle_selector);
        } else if (QQ_SHARE_ID.equalsIgnoreCase(shareId)) {
            tv.setText("QQ");
            drawable = r.getDrawable(R.drawable.qq_selector);
        } else if (QZONE_SHARE_ID.equalsIgnoreCase(shareId)) {
            tv.setText("QQ空间");
            drawable = r.getDrawable(R.drawable.qzone_selector);
        } else if (COPY_LINK_SHARE_ID.equalsIgnoreCase(shareId)) {
            tv.setText("复制链接");
            drawable = r.getDrawable(R.drawable.copy_link_selector);
        } else if (SINA_WEI_BO_SHARE_ID.equalsIgnoreCase(shareId)) {
            tv.setText("新浪微博");
            drawable = r.getDrawable(R.drawable.sina_wei_bo_selector);
        } else if (EMAIL_SHARE_ID.equalsIgnoreCase(shareId)) {
            tv.setText("客服邮箱");
            drawable = r.getDrawable(R.drawable.email_selector);
        }

        iv.setImageDrawable(drawable);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vg.getLayoutParams();

        // With mPadding 10, mDivider 8 and three items, the left margins are 10, 8 and 8, and the
        // last item also gets a right margin of 10. A single item only takes the first branch, so
        // it gets no right margin.
        if (index == 0) {
            lp.leftMargin = mPadding;
        } else if (index == itemCount - 1) {
            lp.leftMargin = mDivider;
            lp.rightMargin = mPadding;
        } else {
            lp.leftMargin = mDivider;
        }
        mShareListLayout.addView(vg, lp);
    }

    /**
     * Attaches attachments[0] when the Share carries at least one attachment path.
     */
    private void doShareWithEmail(Share share) {
        String[] reciver = new String[]{"service@mail.example"};
        String subject = share.getTitle();
        String body = share.getDescription();
        // The message/rfc822 type limits the chooser to apps that handle e-mail.
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        myIntent.setType("message/rfc822");
        Uri uri = null;
        if (share.getAttachments() != null && share.getAttachments().length > 0) {
            File file = new File(share.getAttachments()[0]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mActivity, "com.ralriren.investment.old.android.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        // Without an attachment the stream extra is left out and the mail carries only the subject
        // and body.
        if (uri != null) {
            myIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        mActivity.startActivity(Intent.createChooser(myIntent, "请选择邮件程序"));
    }

    /**
     * A type 1 share needs a downloaded thumbnail; without one a toast is shown and nothing
     * starts. The whole Share travels as an Intent extra to WBShareActivity.
     */
    public void doShareWithSinaWeiBo(Share share) {
        if (share.getType() == 1) {
            if (share.getBitmap() == null) {
                new ToastBuilder("缩略图下载错误").show();
                return;
            }
        }
        Intent intent = new Intent(mActivity, WBShareActivity.class);
        intent.putExtra("share", share);
        mActivity.startActivity(intent);
    }

    /**
     * Type 1 sends a webpage message; any other type sends the first attachment as an image and
     * needs at least one attachment, otherwise a toast is shown and nothing is sent. scene selects
     * a chat session or the timeline.
     */
    public void doShareWithWeChat(Share share, int scene) {
        SendMessageToWX.Req req;
        if (share.getType() == 1) {
            req = new SendMessageToWX.Req();
            // The type prefix plus the current time gives each request its own transaction id.
            req.transaction = buildTransaction("webpage");
            req.message = makeWXLinkMediaMessage(share);
            req.scene = scene;
            api.sendReq(req);
        } else {
            if (share.getAttachments() == null || share.getAttachments().length <= 0) {
                Toast.makeText(mActivity, "文件错误", Toast.LENGTH_LONG).show();
                return;
            }
            req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = makeWXFileMediaMessage(share);
            req.scene = scene;
            api.sendReq(req);
        }
    }

    /**
     * runOnUiThread runs the Tencent call at once when already on the UI thread, otherwise it
     * posts the call; params come from share2Bundle4QQ.
     */
    public void doShareWithQQ(final Bundle params) {
        mActivity.runOnUiThread(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                SydApp.getsTencent().shareToQQ(mActivity, params, mActivity.getIUiListener());
            }
        });
    }

    public void doShareWithQZone(final Share share, final Bundle params) {
        mActivity.runOnUiThread(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                // Type 1 goes to QZone as a link, type 2 goes through shareToQQ with the image
                // bundle, and any other type sends nothing.
                if (share.getType() == 1) {
                    SydApp.getsTencent().shareToQzone(mActivity, params, mActivity.getIUiListener());
                } else if (share.getType() == 2) {
                    SydApp.getsTencent().shareToQQ(mActivity, params, mActivity.getIUiListener());
                }
            }
        });
    }

    /**
     * Type 1 fills the link fields, and type 2 fills the local image path and req_type 5 only when
     * an attachment exists. appName is always added, so a type 2 share without attachments, or any
     * other type, yields a bundle holding only appName.
     */
    public Bundle share2Bundle4QQ(Share share) {
        Bundle params = new Bundle();
        if (share.getType() == 1) {
            params.putString("title", share.getTitle());
            params.putString("targetUrl", share.getUrl());
            params.putString("summary", share.getDescription());
            params.putString("imageUrl", share.getImageUrl());
        } else if (share.getType() == 2) {
            if (share.getAttachments() != null && share.getAttachments().length > 0) {
                params.putString("imageLocalUrl", share.getAttachments()[0]);
                params.putInt("req_type", 5);
            }
        }
        params.putString("appName", GeneralInfoHelper.getAppName());
        return params;
    }

    public Bundle share2Bundle4QZone(Share share) {
        Bundle params = new Bundle();
        if (share.getType() == 1) {
            params.putInt("req_type", 1);
            params.putString("title", share.getTitle());
            params.putString("summary", share.getDescription());
            params.putString("targetUrl", share.getUrl());
            // QZone takes image URLs as a list, which here holds only the Share's single image
            // URL.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(share.getImageUrl());
            params.putStringArrayList("imageUrl", imageUrls);
        } else if (share.getType() == 2) {
            if (share.getAttachments() != null && share.getAttachments().length > 0) {
                params.putString("imageLocalUrl", share.getAttachments()[0]);
                // 如果是纯图时
                params.putInt("req_type", 5);
                params.putInt("cflag", 1);
            }
        }
        params.putString("appName", GeneralInfoHelper.getAppName());
        return params;
    }

    private WXMediaMessage makeWXLinkMediaMessage(Share share) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = share.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = share.getTitle();
        msg.description = share.getDescription();
        if (share.getBitmap() != null) {
            // Scales to a 150x150 square regardless of aspect ratio, so 600x300 also becomes
            // 150x150. The Share's own bitmap is then recycled, so it cannot be drawn again after
            // one WeChat link share.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(share.getBitmap(), THUMB_SIZE, THUMB_SIZE, true);
            share.getBitmap().recycle();
            // true recycles the scaled copy once it has been encoded.
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }

        return msg;
    }

    private WXMediaMessage makeWXFileMediaMessage(Share share) {
        String path = share.getAttachments()[0];
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 decodes at one eighth of each dimension, so a 4000x3000 photo gives a
        // 500x375 thumbnail. This keeps both memory use and thumbData small.
        options.inSampleSize = 8;
        Bitmap newBmp = BitmapFactory.decodeFile(path, options);

        msg.thumbData = bmpToByteArray(newBmp, true);
        return msg;
    }

    /**
     * Appends the current millisecond count to the type, so "img" gives "img" followed by that
     * number; a null type gives the bare millisecond count.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG, which ignores the quality value of 100. The bytes are copied out
     * before closing; closing a ByteArrayOutputStream has no effect, so the catch only logs.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            Log.w(TAG, "output close failed", e);
        }
        return result;
    }

    /**
     * An inner class so it can reach the fragment's share methods and dismiss; each item has its
     * own instance holding its target id and the Share.
     */
    private class ShareOnClickListener implements View.OnClickListener {
        private String mShareId;
        private Share mShare;

        ShareOnClickListener(String shareId, Share share) {
            mShareId = shareId;
            mShare = share;
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(shareClickStaticPart, this, this, v);
                try {
                    Resources resources = v.getResources();
                    Handler handler = mShare.getHandler();
                    // The message carries what 1 and the share id as obj, and it is sent only by
                    // branches that report a share.
                    Message msg = Message.obtain(handler, 1, mShareId);
                    if (WECHAT_FRIEND_SHARE_ID.equalsIgnoreCase(mShareId)) {
                        if (AppHelper.isAppInstalled(mActivity, PACKAGE_NAME_WE_CHAT)) {
                            doShareWithWeChat(mShare, SendMessageToWX.Req.WXSceneSession);
                            if (mShare.getType() == 1 || (mShare.getAttachments() != null
                                    && mShare.getAttachments().length > 0)) {
                                handler.sendMessage(msg);
                                v.setClickable(false);
                                dismiss();
                            }
                        } else {
                            new ToastBuilder("您尚未安装微信，请先安装微信").show();
                        }

                    } else if (WECHAT_FRIEND_CIRCLE_SHARE_ID.equalsIgnoreCase(mShareId)) {
                        if (AppHelper.isAppInstalled(mActivity, PACKAGE_NAME_WE_CHAT)) {
                            doShareWithWeChat(mShare, SendMessageToWX.Req.WXSceneTimeline);
                            if (mShare.getType() == 1 || (mShare.getAttachments() != null
                                    && mShare.getAttachments().length > 0)) {
                                handler.sendMessage(msg);
                                v.setClickable(false);
                                dismiss();
                            }
                        } else {
                            new ToastBuilder("您尚未安装微信，请先安装微信").show();
                        }
                    } else if (QQ_SHARE_ID.equalsIgnoreCase(mShareId)) {
                        if (AppHelper.isAppInstalled(mActivity, PACKAGE_NAME_QQ)) {
                            doShareWithQQ(share2Bundle4QQ(mShare));
                            handler.sendMessage(msg);
                            v.setClickable(false);
                            dismiss();
                        } else {
                            new ToastBuilder("您尚未安装QQ，请先安装QQ").show();
                        }
                    } else if (QZONE_SHARE_ID.equalsIgnoreCase(mShareId)) {
                        if (AppHelper.isAppInstalled(mActivity, PACKAGE_NAME_QQ)) {
                            doShareWithQZone(mShare, share2Bundle4QZone(mShare));
                            handler.sendMessage(msg);
                            v.setClickable(false);
                            dismiss();
                        } else {
                            new ToastBuilder("您尚未安装QQ，请先安装QQ").show();
                        }
                    } else if (COPY_LINK_SHARE_ID.equalsIgnoreCase(mShareId)) {
                        // Copy link needs no installed app and always reports and dismisses.
                        AppHelper.copyToClipboard(mActivity,
                                mActivity.getString(R.string.share_link),
                                mShare.getUrl());
                        handler.sendMessage(msg);
                        Toast.makeText(mActivity,
                                resources.getString(R.string.already_copy_to_clipboard,
                                        resources.getString(R.string.share_link)),
                                Toast.LENGTH_SHORT).show();
                        v.setClickable(false);
                        dismiss();
                    } else if (SINA_WEI_BO_SHARE_ID.equalsIgnoreCase(mShareId)) {
                        if (AppHelper.isAppInstalled(mActivity, PACKAGE_NAME_WEIBO)) {
                            doShareWithSinaWeiBo(mShare);
                            if (mShare.getType() != 1 || mShare.getBitmap() != null) {
                                handler.sendMessage(msg);
                                v.setClickable(false);
                                dismiss();
                            }
                        } else {
                            new ToastBuilder("您尚未安装新浪微博，请先安装新浪微博").show();
                        }
                    } else if (EMAIL_SHARE_ID.equalsIgnoreCase(mShareId)) {
                        // E-mail reports and dismisses as soon as the chooser opens, whether or
                        // not a mail is actually sent.
                        doShareWithEmail(mShare);
                        handler.sendMessage(msg);
                        v.setClickable(false);
                        dismiss();
                    }
                } finally {
                    // The click reaches the analytics aspect even when a share branch throws.
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown unchanged
            // while the compiler sees no checked exception.
            throw (T) thrown;
        }
    }

    @Override
    public void dismiss() {
        // Once a view exists, the animation's end listener performs the real dismissal. Before
        // createView has run, the fragment is dismissed directly, and only while it is added.
        if (bottomView != null) {
            bottomSlideOut(mActivity, bottomView);
        } else {
            if (isAdded()) {
                super.dismiss();
            }
        }
    }

    protected void bottomSlideIn(Context context, View content) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        content.startAnimation(animation);
    }

    protected void bottomSlideOut(Context context, View content) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        content.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calling the superclass dismiss bypasses this class's override, so the slide-out
                // does not start again; nothing happens if the dialog is no longer showing.
                if (getDialog().isShowing()) {
                    ShareDialogFragment.super.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Callers write throw rethrow(t) so the compiler treats the method as ending there; the
        // erased cast throws the original throwable.
        throw (T) thrown;
    }
}
