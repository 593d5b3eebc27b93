package com.ralriren.investment.old.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.share.ShareDialogFragment;
import com.ralriren.investment.old.android.entity.Agreement;
import com.ralriren.investment.old.android.ui.BaseAppCompatActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.widget.OnRangeSelectDialogSelectListener;

import java.util.List;

/**
 * Screen helpers shared by the pages: unit conversion, drawables built in code, status and
 * navigation bar colours, simple dialogs, the loading and load-error overlays, and the choice of
 * image set by screen aspect ratio.
 */
public final class UiHelper {
    /**
     * The rating dialog is offered again this long after the last time it was offered.
     */
    private static final long RATING_APP_INTERVAL = 30L * 24 * 60 * 60 * 1000;
    /**
     * Larger than half of any view's height; GradientDrawable limits the radius to that half,
     * which gives round ends.
     */
    private static final float PILL_RADIUS = 10000f;
    private static final Object LOADING_LAYOUT_TAG = "loading_layout";

    private UiHelper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static int dp2px(int dp, DisplayMetrics metrics) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int sp2px(int sp, DisplayMetrics metrics) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    /**
     * Parses "#RRGGBB" or "#AARRGGBB"; the leading '#' may be missing. A malformed value gives
     * black.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            Logger.e(e);
            return Color.BLACK;
        }
    }

    /**
     * alpha carries only the top byte, e.g. 0xBB000000; the colour's own alpha is replaced.
     */
    public static int resetColorAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | alpha;
    }

    public static int getThemeColorByAttrId(Resources.Theme theme, int attrId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    public static ColorStateList getColorControlHighlight(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.colorControlHighlight});
        ColorStateList color = typedArray.getColorStateList(0);
        typedArray.recycle();
        return color;
    }

    /**
     * A ripple in the highlight colour over content, kept inside mask. Below Lollipop the content
     * alone.
     */
    public static Drawable makeDrawable(ColorStateList highlight, Drawable content, Drawable mask) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new RippleDrawable(highlight, content, mask);
        }
        return content;
    }

    public static ShapeDrawable getShapeDrawable(int color, int radius) {
        return getShapeDrawable(color, radius, radius, radius, radius);
    }

    /**
     * Radii in the order top left, top right, bottom right, bottom left.
     */
    public static ShapeDrawable getShapeDrawable(int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * A rounded rectangle filled with fillColor inside a border of borderWidth in borderColor.
     */
    public static LayerDrawable getBorderLayerDrawable(int borderColor, int fillColor, int borderWidth, int radius) {
        GradientDrawable border = new GradientDrawable();
        border.setColor(borderColor);
        border.setCornerRadius(radius);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(fillColor);
        fill.setCornerRadius(Math.max(0, radius - borderWidth));
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{border, fill});
        drawable.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth);
        return drawable;
    }

    /**
     * Gives the view a background with fully round ends: an outline of strokeWidth in color when
     * stroke is true, otherwise a fill in color.
     */
    public static void setCircleRectDrawable(TextView view, boolean stroke, int strokeWidth, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(PILL_RADIUS);
        if (stroke) {
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke(strokeWidth, color);
        } else {
            drawable.setColor(color);
        }
        view.setBackground(drawable);
    }

    /**
     * The bitmap, drawn with pressedAlpha (0-255) while pressed.
     */
    public static Drawable makeTransparentStateListDrawable(Resources resources, Bitmap bitmap, int pressedAlpha) {
        BitmapDrawable pressed = new BitmapDrawable(resources, bitmap);
        pressed.setAlpha(pressedAlpha);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, new BitmapDrawable(resources, bitmap));
        return drawable;
    }

    /**
     * Adds a 1px high header and footer to the list, so its dividers show above the first and
     * below the last row. The header takes list position 0.
     */
    public static void add1pxHeaderFooter(Context context, ListView listView) {
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        listView.addHeaderView(header, null, false);
        View footer = new View(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        listView.addFooterView(footer, null, false);
    }

    public static void expandViewTouchDelegate(View view, int size) {
        expandViewTouchDelegate(view, size, size, size, size);
    }

    /**
     * Makes the view react to touches up to the given distances outside its bounds, through a
     * touch delegate on its parent. Applied once the parent has laid the view out.
     */
    public static void expandViewTouchDelegate(final View view, final int left, final int top,
                                               final int right, final int bottom) {
        if (!(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    private static double getAspectRatio() {
        int width = GeneralInfoHelper.getScreenWidth();
        int height = GeneralInfoHelper.getScreenHeight();
        return (double) Math.max(width, height) / Math.min(width, height);
    }

    public static double getDeltaAspectRatio133() {
        return Math.abs(getAspectRatio() - 4d / 3);
    }

    public static double getDeltaAspectRatio16() {
        return Math.abs(getAspectRatio() - 16d / 10);
    }

    public static double getDeltaAspectRatio166() {
        return Math.abs(getAspectRatio() - 5d / 3);
    }

    public static double getDeltaAspectRatio177() {
        return Math.abs(getAspectRatio() - 16d / 9);
    }

    public static double getDeltaAspectRatio2() {
        return Math.abs(getAspectRatio() - 2d);
    }

    /**
     * The smallest of the getDeltaAspectRatio values: it equals the one of the screen's nearest
     * ratio, e.g. that of 16:9 on a 1080x1920 screen.
     */
    public static double getSmallestDeltaOfAspectRatio() {
        double smallest = getDeltaAspectRatio133();
        smallest = Math.min(smallest, getDeltaAspectRatio16());
        smallest = Math.min(smallest, getDeltaAspectRatio166());
        smallest = Math.min(smallest, getDeltaAspectRatio177());
        return Math.min(smallest, getDeltaAspectRatio2());
    }

    /**
     * Height of the Flyme smart bar; 0 on systems without it.
     */
    public static int getSmartBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("mz_action_button_min_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Window window, int color) {
        setStatusBarColor(window, color, true);
    }

    /**
     * From Lollipop the window draws the status bar in color. On KitKat the status bar can only be
     * made translucent, so with addStatusBarView a view of its height in color is laid under it.
     */
    public static void setStatusBarColor(Window window, int color, boolean addStatusBarView) {
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= 19 && addStatusBarView) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = new View(window.getContext());
            statusBarView.setBackgroundColor(color);
            ((ViewGroup) window.getDecorView()).addView(statusBarView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, GeneralInfoHelper.getStatusBarHeight(), Gravity.TOP));
        }
    }

    public static void setNavigationBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(color);
        }
    }

    /**
     * Lets the content draw under a transparent status bar (translucent on KitKat). Views at the
     * top then use setTranslucentHeightAndPaddingTop to stay clear of it.
     */
    public static void translucentStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Grows a view that sits under the translucent status bar by the bar's height, as top padding
     * (and in its fixed height, if it has one), so its content starts below the bar.
     */
    public static void setTranslucentHeightAndPaddingTop(View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = GeneralInfoHelper.getStatusBarHeight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                view.setLayoutParams(params);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Shows the agreements' titles as links, each opening its page in the web view.
     */
    public static void setMultiAgreement(List<Agreement> agreements, final TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意");
        for (final Agreement agreement : agreements) {
            int start = builder.length();
            builder.append("《").append(agreement.getTitle()).append("》");
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new WebViewActivity.Builder(textView.getContext(), agreement.getUrl())
                            .title(agreement.getTitle())
                            .buildAndShow();
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void showConfirm(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.known, null)
                .show();
    }

    public static void showTip(Context context, String tip) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(tip)
                .setPositiveButton(R.string.known, null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * A dialog that must be answered: back and outside taps do not close it.
     */
    public static void showDialog(FragmentActivity activity, String message, int negativeTextId, int positiveTextId,
                                  DialogInterface.OnClickListener negativeListener,
                                  DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(negativeTextId, negativeListener)
                .setPositiveButton(positiveTextId, positiveListener)
                .setCancelable(false)
                .show();
    }

    public static void showMultiChoiceDialog(Context context, String title, int positiveTextId, String[] items,
                                             Boolean[] checkedItems,
                                             DialogInterface.OnMultiChoiceClickListener multiChoiceListener,
                                             DialogInterface.OnClickListener positiveListener) {
        boolean[] checked = new boolean[checkedItems.length];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = Boolean.TRUE.equals(checkedItems[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(items, checked, multiChoiceListener)
                .setPositiveButton(positiveTextId, positiveListener)
                .show();
    }

    /**
     * Two wheels, a start and an end, each showing its items followed by unit. Confirming reports
     * the two positions as chosen; an index below 0 starts its wheel at the first item.
     */
    public static void showRangeSelectDialog(Context context, String title, int positiveTextId,
                                             String[] leftItems, String[] rightItems, String unit,
                                             int leftIndex, int rightIndex,
                                             final OnRangeSelectDialogSelectListener listener) {
        final NumberPicker leftPicker = makePicker(context, leftItems, unit, leftIndex);
        final NumberPicker rightPicker = makePicker(context, rightItems, unit, rightIndex);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(leftPicker);
        TextView toView = new TextView(context);
        toView.setText("至");
        toView.setPadding(dp2px(16, context.getResources().getDisplayMetrics()), 0,
                dp2px(16, context.getResources().getDisplayMetrics()), 0);
        layout.addView(toView);
        layout.addView(rightPicker);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRangeSelected(leftPicker.getValue(), rightPicker.getValue());
                    }
                })
                .show();
    }

    private static NumberPicker makePicker(Context context, String[] items, String unit, int index) {
        String[] values = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = items[i] + unit;
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setValue(Math.max(0, index));
        return picker;
    }

    /**
     * Shows the share panel for the share that the activity holds (see setShare).
     */
    public static void showShareDialog(BaseAppCompatActivity activity) {
        if (activity.getShare() != null) {
            ShareDialogFragment.getInstance(activity, activity.getShare()).show();
        }
    }

    /**
     * Remembers when a logged-in user first used the app, unless a time is already stored.
     */
    public static void initRatingAppTime() {
        SharedPreferences preferences = SpHelper.getDefaultSharedPreferences();
        if (preferences.getLong(SpHelper.SP_COLUMN_RATING_APP_TIME, 0) == 0) {
            preferences.edit().putLong(SpHelper.SP_COLUMN_RATING_APP_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Asks the user to rate the app in a market, at most once per RATING_APP_INTERVAL counted from
     * the stored time; without a stored time nothing is shown.
     */
    public static void showRatingAppDialog(final Context context) {
        SharedPreferences preferences = SpHelper.getDefaultSharedPreferences();
        long lastTime = preferences.getLong(SpHelper.SP_COLUMN_RATING_APP_TIME, 0);
        long now = System.currentTimeMillis();
        if (lastTime == 0 || now - lastTime < RATING_APP_INTERVAL) {
            return;
        }
        preferences.edit().putLong(SpHelper.SP_COLUMN_RATING_APP_TIME, now).apply();
        new AlertDialog.Builder(context)
                .setMessage("喜欢我们的应用吗？给个评价吧")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppHelper.ratingApp(context);
                    }
                })
                .show();
    }

    private static FrameLayout getContentLayout(Activity activity) {
        return (FrameLayout) activity.findViewById(android.R.id.content);
    }

    private static View findChildById(ViewGroup parent, int id) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == id) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    private static View findChildByTag(ViewGroup parent, Object tag) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (tag.equals(parent.getChildAt(i).getTag())) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    public static void showLoadingLayout(Activity activity, boolean show) {
        showLoadingLayout(activity, getContentLayout(activity), show);
    }

    /**
     * Covers the container with a spinner that swallows touches, or removes it.
     */
    public static void showLoadingLayout(Context context, FrameLayout container, boolean show) {
        View loadingLayout = findChildByTag(container, LOADING_LAYOUT_TAG);
        if (show) {
            if (loadingLayout == null) {
                FrameLayout layout = new FrameLayout(context);
                layout.setTag(LOADING_LAYOUT_TAG);
                layout.setClickable(true);
                layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                container.addView(layout, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                loadingLayout.bringToFront();
            }
        } else if (loadingLayout != null) {
            container.removeView(loadingLayout);
        }
    }

    public static void showLoadErrorLayout(Activity activity, boolean show, View.OnClickListener listener) {
        showLoadErrorLayout(activity, getContentLayout(activity), show, listener);
    }

    public static void showLoadErrorLayout(Context context, FrameLayout container, boolean show,
                                           View.OnClickListener listener) {
        showLoadErrorLayout(context, container, show, listener, 0);
    }

    /**
     * Covers the container, below topMargin, with a "load failed" view whose id is
     * R.id.load_error_layout; a tap on it goes to listener, which retries. show false removes it.
     */
    public static void showLoadErrorLayout(Context context, FrameLayout container, boolean show,
                                           View.OnClickListener listener, int topMargin) {
        View errorLayout = findChildById(container, R.id.load_error_layout);
        if (show) {
            if (errorLayout == null) {
                TextView errorView = new TextView(context);
                errorView.setId(R.id.load_error_layout);
                errorView.setText("加载失败，点击重试");
                errorView.setGravity(Gravity.CENTER);
                errorView.setBackgroundColor(Color.WHITE);
                errorView.setOnClickListener(listener);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.topMargin = topMargin;
                container.addView(errorView, params);
            } else {
                errorLayout.setOnClickListener(listener);
                errorLayout.bringToFront();
            }
        } else if (errorLayout != null) {
            container.removeView(errorLayout);
        }
    }
}
