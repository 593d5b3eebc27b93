/*
 * Renders one prize card, either a red envelope or an interest ticket, from a Prize and a type.
 * newInstance packs both into the argument bundle. onCreate reads them from the arguments on first
 * creation, or from saved state after recreation, and onSaveInstanceState writes them back under
 * the same keys. onCreateView does not inflate directly: it builds a join point and a
 * PrizeCardFragmentOnCreateViewClosure and hands them to FragmentAspectj, which calls
 * onCreateViewAround to build the view.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.utils.UiHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings("unused")
public class PrizeCardFragment extends CommonFragment {
    private final static String TAG = PrizeCardFragment.class.getSimpleName();
    /**
     * Set once by the static initializer through ajc$preClinit, so it is ready before the first
     * onCreateView call.
     */
    private static JoinPoint.StaticPart onCreateViewJoinPoint = null;
    private UseCouponActivity.Prize mPrize;
    private int mType;
    /**
     * Any type other than TYPE_RED_ENVELOPE gets the interest ticket layout.
     */
    static final int TYPE_RED_ENVELOPE = 0;
    static final int TYPE_INTEREST_TICKET = 1;

    public PrizeCardFragment() {
        // References the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    static PrizeCardFragment newInstance(int type, UseCouponActivity.Prize prize) {
        PrizeCardFragment fragment = new PrizeCardFragment();
        Bundle bundle = new Bundle();
        // The keys "prize" and "type" must match the ones read in onCreate and written in
        // onSaveInstanceState.
        bundle.putParcelable("prize", prize);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            mPrize = bundle.getParcelable("prize");
            mType = bundle.getInt("type");
        } else {
            mPrize = savedInstanceState.getParcelable("prize");
            mType = savedInstanceState.getInt("type");
        }
    }

    /**
     * Runs the view creation through the analytics aspect.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateViewJoinPoint, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The closure unpacks this array by position, so the order fragment, inflater,
            // container, bundle, join point must not change.
            Object[] state = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new PrizeCardFragmentOnCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow passes any throwable, checked or not, through unchanged instead of wrapping
            // it.
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("ResourceAsColor")
    static final View onCreateViewAround(PrizeCardFragment fragment, LayoutInflater inflater,
                                         ViewGroup container, Bundle savedInstanceState, JoinPoint jp) {
        Resources resources = fragment.getResources();
        View cardView;
        if (fragment.mType == TYPE_RED_ENVELOPE) {
            cardView = inflater.inflate(R.layout.card_red_envelope, container, false);
        } else {
            cardView = inflater.inflate(R.layout.card_interest_ticket, container, false);
        }
        // The card body gets a white rounded background with a 5dip corner radius.
        int cornerRadius = resources.getDimensionPixelSize(R.dimen.dimen_5_dip);
        cardView.findViewById(R.id.card_layout).setBackground(UiHelper.getShapeDrawable(Color.WHITE, cornerRadius));
        TextView tv = (TextView) cardView.findViewById(R.id.value);
        tv.setText(fragment.mPrize.getValue());
        tv = (TextView) cardView.findViewById(R.id.type);
        tv.setText(fragment.mPrize.getTitle());
        tv = (TextView) cardView.findViewById(R.id.expiry_date);
        tv.setText(fragment.mPrize.getExpiredDate());
        // The usage label uses half of 18dip as its radius; for example, 54px at triple density
        // gives 27px, a pill shape for a view of that height.
        cornerRadius = resources.getDimensionPixelSize(R.dimen.dimen_18_dip);
        cardView.findViewById(R.id.usage).setBackground(UiHelper.getShapeDrawable(resources.getColor(R.color.gray_bg),
                cornerRadius / 2));
        return cardView;
    }


    /**
     * Builds the static join point that describes onCreateView: public modifier "1", the three
     * parameter types and names, and a View return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PrizeCardFragment.java", PrizeCardFragment.class);
        onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onCreateView", "com.ralriren.investment.old.android.ui.prize.PrizeCardFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 53);
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("prize", mPrize);
        outState.putInt("type", mType);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
