/*
 * Runs the second screen of phone authentication: it shows the stored phone number masked, takes
 * an SMS code, checks it with the server and, on success, hides itself behind the step 3 fragment.
 * A fresh view requests a code at once, and SMSHelper reports back through mSmsListener, which may
 * start a resend countdown, offer a voice code or start a call. The countdown lives in mCountDown
 * and is driven by mHandler posting ACTION_COUNT_DOWN once a second. It is saved with a timestamp
 * on rotation and resumed in restoreInstanceState. onCreateView, onClick and the dialog buttons
 * each build an AspectJ join point for the analytics aspects, and the view itself is built through
 * OnCreateViewClosure.
 */
package com.ralriren.investment.old.android.ui.sc;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.DialogOnClickAspectj;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.VoiceSmsResult;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.utils.SMSHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.EmptyTextWatcher;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PhoneAuthenticStep2Fragment extends CommonFragment implements View.OnClickListener {

    private static final String TAG = PhoneAuthenticStep2Fragment.class.getSimpleName();
    /**
     * Arguments key under which create stores the id number that onCreate reads back into mIdNum.
     */
    private static final String ARG_ID5 = "id5";

    // analytics join points for the tracked methods
    private static JoinPoint.StaticPart sOnCreateViewPart;
    private static JoinPoint.StaticPart sOnClickPart;

    static {
        // Both static parts are built once at class load, before any instance can run onCreateView
        // or onClick, which pass them to Factory.makeJP.
        initJoinPoints();
    }

    private EditText mIdentifyCode;

    private TextView mGetIdentifyCode;

    private PhoneAuthenticationActivity mActivity;

    private SimpleBlockedDialogFragment mSimpleBlockedDialogFragment;

    /**
     * The only message what value mHandler handles; each such message is one countdown tick.
     */
    private static final int ACTION_COUNT_DOWN = 0x01;

    /**
     * Seconds left before the resend button is enabled again; set from the server's wait time or
     * from saved state, and decremented once per tick.
     */
    private int mCountDown;

    private String mIdNum;

    private static void initJoinPoints() {
        Factory factory = new Factory("PhoneAuthenticStep2Fragment.java", PhoneAuthenticStep2Fragment.class);
        sOnCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.ralriren.investment.old.android.ui.sc.PhoneAuthenticStep2Fragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 97);
        sOnClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.ui.sc.PhoneAuthenticStep2Fragment", "android.view.View", "v", "",
                        "void"), 133);
    }

    /**
     * One blocking dialog instance per fragment, shared by checkSms and fetchVoiceSMS, which each
     * update its message before showing it.
     */
    public PhoneAuthenticStep2Fragment() {
        mSimpleBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        // On API levels below 21 the Hack class is referenced and printed, with any throwable
        // ignored; each anonymous class below repeats this in its initializer.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Use this instead of the bare constructor, because onCreate reads the id number from
     * getArguments() and would fail if no arguments were set.
     */
    public static PhoneAuthenticStep2Fragment create(String idNum) {
        PhoneAuthenticStep2Fragment fragment = new PhoneAuthenticStep2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID5, idNum);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resumes the countdown after recreation by subtracting the time spent away. It touches
     * mGetIdentifyCode, so it must run after onCreateViewBody has looked that view up.
     */
    protected void restoreInstanceState(Bundle savedInstanceState) {
        mIdNum = savedInstanceState.getString("id_number");
        int savedTime = savedInstanceState.getInt("count_down");
        long savedTimeStamp = savedInstanceState.getLong("leave_time");
        // For example, count_down 45 saved 2,500 ms ago gives costSeconds 2 and costMilliSeconds
        // 500, so mCountDown becomes 43 and the next tick fires 500 ms later, which keeps the
        // ticks on whole-second boundaries.
        int costSeconds = (int) (System.currentTimeMillis() - savedTimeStamp) / 1000;
        int costMilliSeconds = (int) (System.currentTimeMillis() - savedTimeStamp) % 1000;
        // Clears any tick already queued so the handler never runs two countdown chains at once.
        mHandler.removeMessages(ACTION_COUNT_DOWN);
        mCountDown = savedTime - costSeconds;
        if (mCountDown > 0) {
            mGetIdentifyCode.setEnabled(false);
            mHandler.sendEmptyMessageDelayed(ACTION_COUNT_DOWN, 1000 - costMilliSeconds);
        } else {
            // If the saved time ran out while away, the count clamps to zero and no tick is
            // queued, leaving the button as the layout defines it.
            mCountDown = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("count_down", mCountDown);
        // The wall-clock save time lets restoreInstanceState work out how many seconds passed.
        outState.putLong("leave_time", System.currentTimeMillis());
        outState.putString("id_number", mIdNum);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a PhoneAuthenticationActivity or this cast throws; mActivity is used
        // later for preferences, toasts and the support call.
        mActivity = (PhoneAuthenticationActivity) getActivity();
        mIdNum = getArguments().getString(ARG_ID5);
        // Uses the same TAG under which this fragment shows its blocking dialog.
        SimpleBlockedDialogFragment.dismissRestored(getFragmentManager(), TAG);
    }

    /**
     * Builds the view for onCreateView and is reached through OnCreateViewClosure.run when the
     * analytics advice proceeds. Because it is static, it sets the view fields through the
     * fragment argument. It needs mActivity, which onCreate sets.
     */
    static View onCreateViewBody(PhoneAuthenticStep2Fragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.activity_phone_authentication_step2, container, false);
        TextView textView = (TextView) view.findViewById(R.id.display_phone_num);
        fragment.mIdentifyCode = (EditText) view.findViewById(R.id.identify_code);
        fragment.mIdentifyCode.requestFocus();

        final ImageView imageView = (ImageView) view.findViewById(R.id.clear_cell_number);
        imageView.setOnClickListener(fragment);

        view.findViewById(R.id.next_step).setOnClickListener(fragment);

        fragment.mGetIdentifyCode = (TextView) view.findViewById(R.id.get_identify_code);
        fragment.mGetIdentifyCode.setOnClickListener(fragment);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.mActivity);
        // A missing stored number falls back to -1, and that text is masked and shown like a real
        // number.
        long phoneNumber = sp.getLong("user_phone_number", -1);
        String myPhoneNum = String.valueOf(phoneNumber);
        myPhoneNum = User.hideName(myPhoneNum, 3, 3);
        textView.setText(myPhoneNum);

        // A fresh screen requests a text code at once; a recreated one only resumes the saved
        // countdown, so rotating does not send another code.
        if (savedInstanceState != null) {
            fragment.restoreInstanceState(savedInstanceState);
        } else {
            fragment.fetchVoiceSMS(0);
        }

        fragment.mIdentifyCode.addTextChangedListener(new EmptyTextWatcher(imageView));
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(sOnCreateViewPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The order must match the casts in OnCreateViewClosure.run; the aspect receives the
            // closure and decides when the real body runs.
            Object[] state = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new OnCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // Any throwable, checked or not, leaves the method unchanged, because sneakyThrow
            // rethrows it without wrapping.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown tick; since each tick queues the next one, removing it ends
        // the chain.
        mHandler.removeMessages(ACTION_COUNT_DOWN);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * The analytics aspect is called in the finally block, so each click is reported even when the
     * handled branch throws.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(sOnClickPart, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.next_step: {
                        final String identifyCodeString = mIdentifyCode.getText().toString().trim();
                        // The code is trimmed first, so input of only spaces counts as empty and
                        // shows a hint instead of reaching the server.
                        if (identifyCodeString.isEmpty()) {
                            Toast.makeText(mActivity, R.string.input_identify_code_hint, Toast.LENGTH_LONG).show();
                            break;
                        }

                        checkSms(identifyCodeString);
                        break;
                    }
                    case R.id.get_identify_code: {
                        // Resend asks for a text code with gatherType 0; the voice option in
                        // mSmsListener asks with 1.
                        fetchVoiceSMS(0);
                        break;
                    }
                    case R.id.clear_cell_number: {
                        mIdentifyCode.setText("");
                        break;
                    }
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Shows the blocking dialog, sends the code as the smscode parameter and waits for the
     * callback. An errorCode of 0 moves on to step 3, and any other value shows the error toast.
     */
    private void checkSms(String smsCode) {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        mSimpleBlockedDialogFragment.updateMessage("正在校验验证码");
        mSimpleBlockedDialogFragment.show(ft, TAG);

        final String checkSmsUrl = "https://app.investment.example/app/safeCenter/check_change_phone_sms";
        RequestHelper.getRequest(checkSmsUrl, new TypeReference<JSONObject>() {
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
            public void onServerError() {
                // On a server error only the dialog is closed; the user stays on this step and can
                // try again.
                mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onResponseSuccessful(final JSONObject response) {
                final int errorCode = response.getIntValue("errorCode");
                if (errorCode == 0) {
                    if (getFragmentManager() == null) {
                        // The screen was closed or turned while the check ran, and this step with it.
                        return;
                    }
                    final Fragment newFragment = PhoneAuthenticStep3Fragment.create();
                    final FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Expects this step to have been added under the tag step2. It is hidden
                    // rather than removed, so popping the step3 back stack entry shows it again
                    // with its state.
                    final Fragment fragment = getFragmentManager().findFragmentByTag("step2");
                    ft.hide(fragment);
                    ft.add(R.id.layout, newFragment, "step3");
                    ft.addToBackStack("step3");
                    // Allows the commit even after the activity state was saved, since the
                    // response can arrive at any time.
                    ft.commitAllowingStateLoss();
                } else {
                    toastErrorMessage();
                }

                // Reached after both the success and error branches, but not after the early
                // return above.
                mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
            }
        }).addParameter("smscode", smsCode)
                .enqueue();
    }

    /**
     * Shows the blocking dialog and asks SMSHelper for a code to the stored phone number.
     * gatherType 0 comes from creation and the resend button, and 1 from accepting the voice
     * offer. The outcome arrives in mSmsListener, which closes the dialog.
     */
    private void fetchVoiceSMS(int gatherType) {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        mSimpleBlockedDialogFragment.updateMessage("正在获取验证码");
        mSimpleBlockedDialogFragment.show(ft, TAG);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        long phoneNumber = sp.getLong("user_phone_number", -1);
        final String myPhoneNum = String.valueOf(phoneNumber);
        SMSHelper.safeCenterRequestSms(myPhoneNum, gatherType, mSmsListener);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write throw sneakyThrow(e) as a
        // statement that ends the method; the body always throws and never returns.
        throw (T) thrown;
    }

    /**
     * Closes the blocking dialog first, then acts on the result code: 0 sets up the countdown, 3
     * does nothing, 101 offers a voice code, 102 starts a call, and any other code toasts the
     * server message. A null result or a detached fragment stops after the dialog is closed.
     */
    protected SMSHelper.OnSMSListener mSmsListener = new SMSHelper.OnSMSListener() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onReceivedVoiceSms(VoiceSmsResult sendResult) {
            if (mSimpleBlockedDialogFragment != null) {
                mSimpleBlockedDialogFragment.dismissAllowingStateLoss();
            }

            if (null == sendResult || getActivity() == null) {
                return;
            }
            // The toast is built for every result but shown only in the default branch.
            final Toast t = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);

            final String errorMessage;
            switch (sendResult.getCode()) {
                case 0:
                    final int leftTime = sendResult.getNeedWaitTime();
                    // A wait of 0 enables resending at once. A wait of 60 sets mCountDown to 60,
                    // and the immediate tick shows 60 and queues the next one a second later.
                    if (leftTime == 0) {
                        mGetIdentifyCode.setText(R.string.fetch_again);
                        mGetIdentifyCode.setEnabled(true);
                    } else {
                        mCountDown = leftTime;
                        mHandler.sendEmptyMessage(ACTION_COUNT_DOWN);
                    }
                    break;
                case 3:
                    break;
                case 101:
                    // offer a voice verification call instead
                    mHandler.removeMessages(ACTION_COUNT_DOWN);
                    mGetIdentifyCode.setText(R.string.accept_voice_code);
                    mGetIdentifyCode.setEnabled(false);
                    UiHelper.showDialog(getActivity(),
                            sendResult.getMessage(),
                            R.string.reject,
                            R.string.accept,
                            new DialogInterface.OnClickListener() {
                                // Built per listener instance in its initializer and passed to
                                // makeJP on each dialog click.
                                private JoinPoint.StaticPart mClickPart;

                                {
                                    Factory factory = new Factory("PhoneAuthenticStep2Fragment.java", getClass());
                                    mClickPart = factory.makeSJP("method-execution",
                                            factory.makeMethodSig("1", "onClick",
                                                    "com.ralriren.investment.old.android.ui.sc.PhoneAuthenticStep2Fragment$3$1",
                                                    "android.content.DialogInterface:int", "dialog:which", "", "void"), 226);
                                    if (Build.VERSION.SDK_INT < 21) {
                                        try {
                                            System.out.println(Hack.class);
                                        } catch (Throwable e) {
                                        }
                                    }
                                }

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        JoinPoint point = Factory.makeJP(mClickPart, this, this, dialog,
                                                Conversions.intObject(which));
                                        try {
                                            mGetIdentifyCode.setEnabled(true);
                                        } finally {
                                            // As in onClick, the dialog aspect is called in
                                            // finally, so the click is reported even if the body
                                            // throws.
                                            DialogOnClickAspectj.aspectOf().onClickAOP(point);
                                        }
                                    } catch (Throwable e) {
                                        throw sneakyThrow(e);
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                private JoinPoint.StaticPart mClickPart;

                                {
                                    Factory factory = new Factory("PhoneAuthenticStep2Fragment.java", getClass());
                                    mClickPart = factory.makeSJP("method-execution",
                                            factory.makeMethodSig("1", "onClick",
                                                    "com.ralriren.investment.old.android.ui.sc.PhoneAuthenticStep2Fragment$3$2",
                                                    "android.content.DialogInterface:int", "dialog:which", "", "void"), 231);
                                    if (Build.VERSION.SDK_INT < 21) {
                                        try {
                                            System.out.println(Hack.class);
                                        } catch (Throwable e) {
                                        }
                                    }
                                }

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        JoinPoint point = Factory.makeJP(mClickPart, this, this, dialog,
                                                Conversions.intObject(which));
                                        try {
                                            // Asks for the voice code with gatherType 1; its
                                            // result comes back through this same listener.
                                            fetchVoiceSMS(1);
                                        } finally {
                                            DialogOnClickAspectj.aspectOf().onClickAOP(point);
                                        }
                                    } catch (Throwable e) {
                                        throw sneakyThrow(e);
                                    }
                                }
                            }
                    );
                    break;
                case 102:
                    // let the user call customer service
                    mGetIdentifyCode.setText(R.string.accept_voice_code);
                    // Unlike case 101, the button is left enabled here while the call is started.
                    mGetIdentifyCode.setEnabled(true);
                    AppHelper.call(mActivity);
                    break;
                default:
                    errorMessage = sendResult.getMessage();
                    t.setText(errorMessage);
                    t.show();
            }
        }
    };

    /**
     * Drives the resend countdown: each tick shows the seconds left, decrements the count and
     * queues the next tick one second later, until zero restores the fetch-again label. For
     * example, mCountDown 3 shows 3, 2 and 1 a second apart, and the fourth tick enables the
     * button.
     */
    private Handler mHandler = new Handler() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_COUNT_DOWN:
                    if (mCountDown > 0) {
                        mGetIdentifyCode.setText(getString(R.string.fetch_again_in_seconds, mCountDown));
                        mCountDown--;
                        mGetIdentifyCode.setEnabled(false);
                        sendEmptyMessageDelayed(ACTION_COUNT_DOWN, 1000);
                    } else {
                        mGetIdentifyCode.setText(getResources().getText(R.string.fetch_again).toString());
                        mGetIdentifyCode.setEnabled(true);
                        mGetIdentifyCode.setClickable(true);
                    }
                    break;
            }
        }
    };
}
