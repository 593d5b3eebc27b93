/*
 * Runs the first step of phone real-name verification. The user types an ID number and taps
 * verify, and a blocking progress dialog stays up while the number is checked by the server. On
 * errorCode 0 this step, tagged "step1", is hidden and step 2 is added on the back stack under
 * "step2". onCreateView builds its view through FragmentAspectj's around advice, which reaches
 * createView via the closure, and each verify click is reported to ViewOnClickListenerAspectj
 * after it is handled. If SpHelper reports no real-name authentication, an open-account dialog is
 * shown, and either answer finishes the activity.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.meldatra.keyboard.KeyboardUtil;
import com.meldatra.keyboard.OnKeyboardFocusChangeListener;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.DialogCallback;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.ui.pay.api.AccountStateCallBack;
import com.ralriren.investment.old.android.utils.BPUtil;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description：第一步界面，手机实名认证用
 */
public class PhoneAuthenticStep1Fragment extends CommonFragment {

    /**
     * Serves as both the log tag and the fragment tag of the progress dialog, so the show in
     * onClick and dismissRestored in onCreate match by this one value.
     */
    static final String TAG = PhoneAuthenticStep1Fragment.class.getSimpleName();
    private static final int GET_AUTHENTIC_STATUS_CODE = 1;
    /**
     * Set once from the static initializer and shared by every onCreateView call.
     */
    private static JoinPoint.StaticPart onCreateViewJp;

    /**
     * Stays null until createView runs; onSaveInstanceState, onViewCreated and the click listener
     * all read it.
     */
    ClearableEditText mIdNum;
    PhoneAuthenticationActivity mActivity;
    KeyboardUtil mKeyboardUtil;
    /**
     * There is one dialog per fragment instance. It is shown on a verify click and dismissed on a
     * server response or a server error.
     */
    SimpleBlockedDialogFragment mSimpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
    /**
     * createView reads this through initBPUtil, so onCreate must have run before the view is
     * built.
     */
    private Resources mResources;

    public PhoneAuthenticStep1Fragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static PhoneAuthenticStep1Fragment create() {
        PhoneAuthenticStep1Fragment fragment = new PhoneAuthenticStep1Fragment();
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mIdNum must be set here, so this relies on the view having been created.
        outState.putString("id_number", mIdNum.getText().toString());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a PhoneAuthenticationActivity; any other host throws ClassCastException
        // here.
        mActivity = (PhoneAuthenticationActivity) getActivity();
        mResources = getResources();
        // Uses the same tag as the progress dialog, so a copy restored under that tag after
        // recreation is dismissed instead of staying on screen.
        SimpleBlockedDialogFragment.dismissRestored(getFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Packs the fragment, its arguments and a join point into the closure, and the advice
            // returns the View that createView builds.
            return (View) FragmentAspectj.aspectOf().fragmentOnCreateViewMethod(new PhoneAuthenticStep1Fragment$OnCreateViewClosure(new Object[]{this, inflater, container, savedInstanceState, Factory.makeJP(onCreateViewJp, this, this, new Object[]{inflater, container, savedInstanceState})}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ always throws, so this throw only satisfies the compiler and lets checked
            // throwables pass without a throws clause.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Static, with the fragment passed as _this, so the closure can call it. The layout is
     * inflated without attaching to container, and the fragment manager attaches the view.
     */
    static final View createView(PhoneAuthenticStep1Fragment _this, LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState, JoinPoint joinPoint) {
        _this.initBPUtil();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.activity_phone_authentication_step1, container, false);
        _this.mIdNum = (ClearableEditText) view.findViewById(R.id.phone_authentication_id_num);
        Button mVerify = (Button) view.findViewById(R.id.verify);
        mVerify.setOnClickListener(new VerifyClickListener(_this));
        // The open-account dialog appears each time the view is built while authentication is
        // missing.
        if (!SpHelper.isRealNameAuthenticated()) {
            _this.showDialog();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must exist before any verify click, because onClick calls hideKeyboard on it.
        mKeyboardUtil = new KeyboardUtil(getActivity(), getActivity().getWindow(), 32);
        mIdNum.setEditTextOnFocusChangeListener(OnKeyboardFocusChangeListener.getSpecialListener(
                mKeyboardUtil, mIdNum.getInputEditText(), 4));
    }

    /**
     * Builds the descriptor for onCreateView's join point, and the class's static initializer runs
     * it once.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PhoneAuthenticStep1Fragment.java", PhoneAuthenticStep1Fragment.class);
        onCreateViewJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.ralriren.investment.old.android.ui.sc.PhoneAuthenticStep1Fragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 69);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void initBPUtil() {
        BPUtil mBPUtil = new BPUtil();
        mBPUtil.setWidth(mResources.getDimensionPixelOffset(R.dimen.dimen_60_dip));
        mBPUtil.setHeight(mResources.getDimensionPixelOffset(R.dimen.dimen_40_dip));
        mBPUtil.setFontSize(UiHelper.sp2px(22, mResources.getDisplayMetrics()));
    }

    /**
     * Sends IDNumber under the parameter "id5" and parses the reply as a JSONObject. Both
     * callbacks dismiss the progress dialog first, so it never outlives the request's outcome.
     */
    public void checkIdNumber(final String IDNumber) {
        RequestHelper.getRequest("https://app.invest.example/app/safeCenter/checkid5", new TypeReference<JSONObject>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }
        }, new SimpleCallback<JSONObject>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onResponseSuccessful(JSONObject response) {
                // The state-loss variant keeps the dismiss from throwing if the fragment state was
                // saved while the request ran.
                mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
                int errorCode = response.getIntValue("errorCode");
                // For example, {"errorCode":0} moves on to step 2, while {"errorCode":5} only
                // shows toastErrorMessage and leaves step 1 in place.
                if (errorCode == 0) {
                    //跳转
                    if (getFragmentManager() == null) {
                        // The screen was closed or turned while the check ran, and this step with it.
                        return;
                    }
                    // Step 2 receives the ID number that was checked, not the field's current
                    // text.
                    Fragment step2Fragment = PhoneAuthenticStep2Fragment.create(IDNumber);

                    final FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // The activity must have added this step under the tag "step1", or hide gets a
                    // null fragment.
                    Fragment step1Fragment = getFragmentManager().findFragmentByTag("step1");
                    ft.hide(step1Fragment);
                    ft.add(R.id.layout, step2Fragment, "step2");
                    // Pressing back pops step 2 and shows the hidden step 1 again.
                    ft.addToBackStack("step2");
                    // The response can arrive after onSaveInstanceState, so a plain commit could
                    // throw there.
                    ft.commitAllowingStateLoss();

                    Toast.makeText(mActivity, R.string.id_num_fit_real_name_success, Toast.LENGTH_LONG).show();

                } else {
                    toastErrorMessage();
                }
            }

            // No message is shown on a server error, and the user can tap verify again.
            @Override
            public void onServerError() {
                //手机验证失败，关闭loading框
                mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
            }
        }).addParameter("id5", IDNumber).enqueue();
    }

    /**
     * Done and cancel both finish the host, so getActivity must still return it when the user
     * answers.
     */
    private void showDialog() {
        AccountStateCallBack.showOpenAccountDialog(getActivity(), null, new DialogCallback.DialogCallbackAbs() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onDone() {
                getActivity().finish();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result other than RESULT_OK, such as RESULT_CANCELED,
        // shows the dialog again.
        if (resultCode != Activity.RESULT_OK) {
            showDialog();
        }
    }

    /**
     * 实名认证验证按钮 单击事件监听器
     */
    static class VerifyClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0;
        /**
         * This is a strong reference to the owning fragment, which is used for every field and
         * call in onClick.
         */
        final PhoneAuthenticStep1Fragment fragment;

        static {
            ajc$preClinit();
        }

        VerifyClickListener(PhoneAuthenticStep1Fragment fragment) {
            this.fragment = fragment;
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("PhoneAuthenticStep1Fragment.java", VerifyClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ralriren.investment.old.android.ui.sc.PhoneAuthenticStep1Fragment$VerifyClickListener", "android.view.View", "v", "", "void"), 76);
        }

        @Override
        public void onClick(View v) {
            try {
                // The join point is made before the handling, and the finally block reports the
                // click to the aspect even if the handling throws.
                JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
                try {
                    fragment.mKeyboardUtil.hideKeyboard();
                    // Trimming makes input of only spaces count as empty. For example, "  "
                    // becomes "", and the please_input_id_num toast is shown.
                    String idNum = fragment.mIdNum.getText().toString().trim();
                    if (!idNum.isEmpty()) {
                        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
                        fragment.mSimpleBlockedDialogFragment.updateMessage(fragment.getText(R.string.commit_ing));
                        // The dialog is shown before the request starts, so a response callback
                        // always finds it showing.
                        fragment.mSimpleBlockedDialogFragment.show(ft, TAG);

                        fragment.checkIdNumber(idNum);
                    } else {
                        Toast.makeText(fragment.mActivity, R.string.please_input_id_num, Toast.LENGTH_LONG).show();
                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(makeJP);
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }
    }

    static {
        ajc$preClinit();
    }

    /**
     * This returns whatever KeyboardUtil reports, and it fails on null if called before
     * onViewCreated.
     */
    public boolean hideKeyboard() {
        return mKeyboardUtil.hideKeyboard();
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked or not, is thrown
        // unchanged, and the RuntimeException return type lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
