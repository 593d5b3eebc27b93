/*
 * Shows a popup dialog holding an endlessly looping carousel of Banner images, with a page
 * indicator and a close button. newInstance puts the banner list into the arguments. onCreateView
 * inflates the layout through the fragment analytics aspect, and onViewCreated reads the list
 * back. initView then wires the adapter, pager and indicator before refreshBanner loads the data
 * and picks the start page. Tapping a banner records an event, opens the banner's target and
 * sometimes dismisses the dialog, and each click handler reports to the click aspect in a finally
 * block.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hack.Hack;
import com.meldatra.android.sdk.widget.indicator.IndicatorView;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.Banner;
import com.ralriren.investment.old.android.ui.main.BannerAdapter;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.IntentHelper;
import com.ralriren.investment.old.android.utils.RoundedCornersTransformation;
import com.ralriren.investment.old.android.utils.SensorsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AdDialogFragment extends PopupDialogFragment implements View.OnClickListener {

    public static final String TYPE = "ad";

    /**
     * Passed to setOffscreenPageLimit, so the pager keeps up to four pages on each side of the
     * current one attached.
     */
    private static final int BANNER_CACHE = 4;

    /**
     * Static join point descriptions for onCreateView, this class's onClick and the banner image
     * listener's onClick; ajc$preClinit fills them once from the static initializer, and each call
     * reads one when it builds its join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;

    private Activity mActivity;
    private List<Banner> mBannerList;
    private ViewPager mBannerPager;
    private BannerAdapter mBannerAdapter;
    private IndicatorView mIndicatorView;
    private LayoutInflater mInflater;

    static {
        ajc$preClinit();
    }

    // Join point descriptions used by the analytics aspects
    private static void ajc$preClinit() {
        Factory factory = new Factory("AdDialogFragment.java", AdDialogFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.ralriren.investment.old.android.widget.dialog.AdDialogFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 54);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.widget.dialog.AdDialogFragment",
                        "android.view.View", "v", "", "void"), 144);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.widget.dialog.AdDialogFragment$1$1",
                        "android.view.View", "v", "", "void"), 82);
    }

    public AdDialogFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Stores the banners under the "list" key, where onViewCreated reads them back, so
     * onViewCreated expects the fragment to have been created through this factory.
     */
    public static AdDialogFragment newInstance(ArrayList<Banner> banners) {
        Bundle args = new Bundle();

        args.putParcelableArrayList("list", banners);
        AdDialogFragment fragment = new AdDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The real view-creation body, run by AdDialogFragment$AjcClosure1 when the fragment aspect
     * proceeds; it keeps the inflater and inflates without attaching to container, because the
     * fragment framework attaches the returned view itself.
     */
    static final View onCreateView_aroundBody0(AdDialogFragment fragment, LayoutInflater inflater,
                                               ViewGroup container, Bundle savedInstanceState,
                                               JoinPoint point) {
        fragment.mInflater = inflater;
        return inflater.inflate(R.layout.dialog_activity_ad, container, false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            // Builds the join point from the call's arguments, then packs the same values with
            // this fragment into the closure state in exactly the order the closure's run method
            // unpacks them.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, point};
            // The view is created inside the fragment aspect's around advice
            return (View) aspectj.fragmentOnCreateViewMethod(new AdDialogFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any throwable from the advice, checked or not, is rethrown unchanged without being
            // declared.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list comes from newInstance; it is kept with the host activity because the banner
        // click handler and image loading read both later.
        Bundle bundle = getArguments();
        List<Banner> banners = bundle.getParcelableArrayList("list");
        mActivity = activity;
        mBannerList = banners;
        initView(view);
    }

    private void initView(View view) {
        // The close button routes to this fragment's onClick, which dismisses on R.id.close.
        view.findViewById(R.id.close).setOnClickListener(this);
        mBannerAdapter = new BannerAdapter(activity) {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager asks for positions far beyond the list size, so the position wraps:
                // with 3 banners, position 150 maps to index 0 and 151 to index 1, giving an
                // endless carousel.
                final int index = position % AdDialogFragment.this.mBannerList.size();
                final Banner banner = AdDialogFragment.this.mBannerList.get(index);
                FrameLayout view = AdDialogFragment.this.makeItemView();
                ImageView imageView = AdDialogFragment.this.makeImageView();
                view.addView(imageView);
                SensorsHelper.setViewID(imageView, banner.getElementId());
                imageView.setOnClickListener(new View.OnClickListener() {
                    {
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
                            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, v);
                            try {
                                // Logs a one-based event name, so the banner at index 0 reports
                                // popup_banner1; then opens the banner's target and dismisses the
                                // dialog only when IntentHelper says that target leads to the main
                                // activity.
                                MobclickAgent.onEvent(AdDialogFragment.this.mActivity, "popup_banner" +
                                        (index + 1));
                                AppHelper.startActivity(AdDialogFragment.this.mActivity, banner);
                                if (IntentHelper.isGotoMainActivity(banner)) {
                                    AdDialogFragment.this.dismiss();
                                }
                            } finally {
                                // Runs in finally so the click aspect is told of every click even
                                // when opening the target throws.
                                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                            }
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    }
                });
                loadImage(banner.getPicture(), imageView);
                container.addView(view);
                return view;
            }

            @Override
            public void loadImage(String imgUrl, ImageView imageView) {
                // Fetches the picture resized to the pager's measured size with rounded corners of
                // dimen_3_dip; the same default drawable shows while loading and on failure.
                BitmapUtil.getDefaultPicasso().load(imgUrl).
                        resize(AdDialogFragment.this.mBannerPager.getMeasuredWidth(),
                                AdDialogFragment.this.mBannerPager.getMeasuredHeight()).
                        transform(new RoundedCornersTransformation(AdDialogFragment.this.resources
                                .getDimensionPixelSize(R.dimen.dimen_3_dip))).
                        placeholder(R.drawable.advertise_banner_default).
                        error(R.drawable.advertise_banner_default).
                        into(imageView);
            }
        };
        // Caching, adapter and indicator listener are all set before refreshBanner runs, because
        // it uses the adapter, the indicator and the pager.
        mBannerPager = (ViewPager) view.findViewById(R.id.banner_dialog_viewpager);
        mBannerPager.setOffscreenPageLimit(BANNER_CACHE);
        mBannerPager.setAdapter(mBannerAdapter);
        mIndicatorView = (IndicatorView) view.findViewById(R.id.indicator);
        mBannerPager.addOnPageChangeListener(new IndicatorView.ViewPagerController(mIndicatorView));
        refreshBanner();
    }

    /**
     * A page container filling the pager; instantiateItem puts one image view into each.
     */
    public FrameLayout makeItemView() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    /**
     * A fixed dimen_258_dip width, centered and full height, with FIT_XY stretching the picture to
     * fill that box.
     */
    public ImageView makeImageView() {
        ImageView imageView = new ImageView(getContext());
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_258_dip);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup
                .LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private void refreshBanner() {
        mBannerAdapter.setData(mBannerList);
        mIndicatorView.setCount(mBannerList.size(), true);
        if (mBannerList.size() > 1) {
            // Starts in the middle of the wrapped range so the user can swipe both ways;
            // size*100/2 is always a multiple of the size, so the first banner shows: 4 banners
            // start at item 200, and 200 % 4 = 0.
            mBannerPager.setCurrentItem(mBannerList.size() * 100 / 2, false);
        } else {
            // With a single banner there is nothing to page through, so the indicator is hidden.
            mIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTypeKey() {
        return TYPE;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, v);
            try {
                // Only the close button is handled; other ids lead only to the analytics call in
                // finally.
                if (v.getId() == R.id.close) {
                    dismiss();
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
