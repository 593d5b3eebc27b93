/*
 * A four-step onboarding progress bar whose steps are register, open account, risk assessment and
 * lending. refreshUI rebuilds the row of step icons and dividers whenever it gets a new status
 * from 0 to 3, and hides the bar for any other value. The status is kept in mCurStatus. doOnClick
 * reads it and is called by both the option button and the animated step icon. Status 3 jumps to
 * the main screen, status 0 without a new login opens login, and other cases show a blocking
 * dialog, fetch the live status from the server, then open the matching screen or toast and
 * refresh. Clicks do nothing until setFragmentManager has been called.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meldatra.android.sdk.common.toast.FoxToast;
import com.meldatra.android.sdk.common.toast.ToastMessage;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.Logger;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

public class NewUserGuideView extends LinearLayout implements View.OnClickListener {

    /**
     * Status values that equal the step indexes 0 to 3 in refreshUI; doOnClick compares mCurStatus
     * with them and with the status number the server returns.
     */
    public static final int GUIDE_REGISTER_LOGIN = 0;
    public static final int GUIDE_OPEN_ACCOUNT = 1;
    public static final int GUIDE_EVALUATE_RISK = 2;
    public static final int GUIDE_CHUJIE = 3;

    private LinearLayout mGuideBox;
    private Context mContext;
    private LayoutInflater mInflater;
    private TextView mTvOption;
    //当前状态
    private int mCurStatus = -1;
    //fragment管理器
    private FragmentManager mFragmentManager;
    //阻塞dialog
    private SimpleBlockedDialogFragment mBlockedDialogFragment = new SimpleBlockedDialogFragment();
    /**
     * Shared by all step items; each refresh starts a parse of the active step's animation file,
     * and its completion callback starts the animation.
     */
    private SVGAParser mSVGAParser;

    public NewUserGuideView(Context context) {
        this(context, null);
    }

    public NewUserGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewUserGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mSVGAParser = new SVGAParser(context);
        mInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls below can reach them.
        mInflater.inflate(R.layout.view_new_user_guide, this, true);
        mGuideBox = (LinearLayout)findViewById(R.id.new_user_guide_box);
        mTvOption = (TextView)findViewById(R.id.tv_new_user_guide_option);
        mTvOption.setBackground(UiHelper.getBorderLayerDrawable(getResources().getColor(R.color.main_blue),
                getResources().getColor(R.color.main_blue), 0, (int)getResources().getDimension(R.dimen.dimen_36_dip)));
        mTvOption.setOnClickListener(this);
    }

    public void setFragmentManager(FragmentManager manager) {
        mFragmentManager = manager;
    }

    /**
     * 刷新UI
     * @param type 当前状态
     */
    public void refreshUI(final int type) {
        // Passing the same status again is a no-op, so repeated refreshes keep the running
        // animation; because the field starts at -1, a first call with -1 also does nothing.
        if (mCurStatus != type) {
            mCurStatus = type;
            if (mCurStatus < 0 || mCurStatus > 3) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // Views are rebuilt from scratch each time: four step items with three dividers
                // between them, seven children in all.
                mGuideBox.removeAllViews();
                for (int i = 0; i < 4; i++) {
                    View contentView = mInflater.inflate(R.layout.view_new_user_guide_item, mGuideBox, false);
                    final MySvgaImageView svgaImageView = (MySvgaImageView) contentView.findViewById(R.id.svga_img);
                    TextView svgaTextView = (TextView)contentView.findViewById(R.id.svga_tv);
                    String text = null;
                    String svgaFileName = null;
                    int imgResId = -1;
                    // Each step gets either a static icon (imgResId) or an animation file
                    // (svgaFileName): steps before the status get the finished icon, steps after
                    // it get the unfinished icon, and the step equal to the status gets the
                    // animation. Step 0 has no unfinished icon and step 3 has no finished one,
                    // because the status here is never below 0 or above 3. For type 2, steps 0 and
                    // 1 are finished, step 2 is animated and step 3 is unfinished.
                    if (i == 0) {
                        if (i < type) {
                            imgResId = R.drawable.icon_register_finished;
                        } else {
                            svgaFileName = "svga/zhuce.svga";
                        }
                        text = "注册";
                    } else if (i == 1) {
                        if (i < type) {
                            imgResId = R.drawable.icon_kaihu_finished;
                        } else if (i > type) {
                            imgResId = R.drawable.icon_kaihu_unfinished;
                        } else {
                            svgaFileName = "svga/kaihu.svga";
                        }
                        text = "存管开户";
                    } else if (i == 2) {
                        if (i < type) {
                            imgResId = R.drawable.icon_fengxianpinggu_finished;
                        } else if (i > type) {
                            imgResId = R.drawable.icon_fengxianpinggu_unfinished;
                        } else {
                            svgaFileName = "svga/fengxianpinggu.svga";
                        }
                        text = "风险评估";
                    } else {
                        if (i > type) {
                            imgResId = R.drawable.icon_chujie_unfinished;
                        } else {
                            svgaFileName = "svga/chujie.svga";
                        }
                        text = "出借";
                    }
                    svgaTextView.setText(text);
                    // Only the animated step gets a click listener, so tapping the current step
                    // acts like the option button.
                    if (svgaFileName != null) {
                        mSVGAParser.parse(svgaFileName, new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                svgaImageView.setSVAGDrawableAndStartAnimation(drawable);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                        svgaImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doOnClick();
                            }
                        });
                    } else {
                        // Stops any animation before the static icon is shown.
                        svgaImageView.stopAnimation();
                        svgaImageView.setImageResource(imgResId);
                    }
                    // Zero width with weight 1 shares the row's spare width evenly among the four
                    // step items; dividers keep the size from their own layout.
                    LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    mGuideBox.addView(contentView, params);
                    // A divider follows every step but the last. It is blue when the step before
                    // it is current or done, and gray when that step lies after the status; for
                    // type 1 the dividers read blue, blue, gray.
                    if (i != 3) {
                        ImageView imageView = (ImageView)mInflater.inflate(R.layout.view_new_user_guide_divider, mGuideBox, false);
                        if (i > type) {
                            imageView.setImageResource(R.drawable.guide_divider_gray);
                        } else {
                            imageView.setImageResource(R.drawable.guide_divider_blue);
                        }
                        mGuideBox.addView(imageView);
                    }
                }
                String tvOptionText = null;
                if (type == 0) {
                    tvOptionText = "注册/登录";
                } else if (type == 1) {
                    tvOptionText = "立即开户";
                } else if (type == 2) {
                    tvOptionText = "立即评估";
                } else {
                    tvOptionText = "立即出借";
                }
                mTvOption.setText(tvOptionText);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_user_guide_option:
                doOnClick();
                break;
            default:
                break;
        }
    }

    private void doOnClick() {
        // This is checked first, so even status 3, which needs no dialog, does nothing until a
        // manager is set.
        if (mFragmentManager == null) {
            Logger.e("mFragmentManager == null");
            return;
        }
        // Status 3 opens the main screen with the nested tab selection built by makeTabInfo.
        if (mCurStatus == GUIDE_CHUJIE) {
            Intent intent = AppHelper.makeMainIntent(mContext);
            intent.putExtra("selected_tab", makeTabInfo());
            mContext.startActivity(intent);
        } else if (mCurStatus == GUIDE_REGISTER_LOGIN && !User.isNewLogin()) {
            //去登录
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            // While the dialog is added, a request is pending, so further taps are ignored until a
            // callback dismisses it.
            if (!mBlockedDialogFragment.isAdded()) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                mBlockedDialogFragment.updateMessage("正在加载");
                mBlockedDialogFragment.show(transaction, "block_dialog");
                // Asks the server for the user's current guide status in the data's "status"
                // field, so the click acts on fresh state rather than on a possibly stale
                // mCurStatus.
                RequestHelper.getRequest("https://app.p2pdemo.example/app/home/noviceguide", new TypeReference<HttpResult<JSONObject>>() {},
                        new SimpleCallback<HttpResult<JSONObject>>() {
                            @Override
                            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                                // Dismissing with state loss allowed avoids the exception a plain
                                // dismiss throws if the response arrives after the host has saved
                                // its state.
                                mBlockedDialogFragment.dismissAllowingStateLoss();
                                // A nonzero error code only closes the dialog; nothing is
                                // launched.
                                if (response.getErrorCode() == 0) {
                                    int type = response.getData().getIntValue("status");
                                    // If the status still matches, 1 opens account opening and 2
                                    // opens the risk assessment page; 0 gets here only when
                                    // User.isNewLogin() is true, and then nothing is launched.
                                    if (type == mCurStatus) {
                                        if (mCurStatus == GUIDE_OPEN_ACCOUNT) {
                                            mContext.startActivity(new Intent(mContext, OpenAccountActivity.class));
                                        } else if (mCurStatus == GUIDE_EVALUATE_RISK) {
                                            new WebViewActivity.Builder(mContext, "https://events.p2pdemo.example/static/risk/index.html#safecenter")
                                                    .buildAndShow();
                                        }
                                    } else {
                                        // The server's status differs, so the user is told and the
                                        // bar is rebuilt for that status; the next tap acts on it.
                                        FoxToast.putMessage(new ToastMessage("状态已改变，请重新点击"));
                                        refreshUI(type);
                                    }
                                }
                            }

                            @Override
                            public void onServerError() {
                                mBlockedDialogFragment.dismissAllowingStateLoss();
                            }

                    }).enqueue();
            }

        }
    }

    /**
     * Builds the path "invest", then "P2P", then "ztb": each TabInfo's selected child is the next
     * one. It is sent as the "selected_tab" extra.
     */
    private TabInfo makeTabInfo() {
        TabInfo rootTabInfo = new TabInfo("invest");
        TabInfo subTabInfo1 = new TabInfo("P2P");
        TabInfo subTabInfo2 = new TabInfo("ztb");
        subTabInfo1.setSelectedTabInfo(subTabInfo2);
        rootTabInfo.setSelectedTabInfo(subTabInfo1);
        return rootTabInfo;
    }
}
