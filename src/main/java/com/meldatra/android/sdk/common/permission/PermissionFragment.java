/*
 * Attaches a UI-less fragment to an activity so runtime permission requests can be issued and
 * their results delivered to listeners keyed by permission-type code. The static requestPermission
 * first injects the fragment under a fixed tag, then finds it and forwards the call. The instance
 * looks up the permission group for the code, stores the listener, and then does one of three
 * things: reports granted at once, shows the listener's hint dialog, or issues the system request.
 * The system result reaches onRequestPermissionsResult, which finds the listener by that same
 * code.
 */
package com.meldatra.android.sdk.common.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.meldatra.android.sdk.common.FoxTrace;

/**
 * ClassName:PermissionFragment <br/>
 * Description:fragment
 */
public class PermissionFragment extends Fragment {

    /**
     * fragment tag
     */
    private static final String REPORT_FRAGMENT_TAG = "com.meldatra.android.sdk.common.permission" +
            ".permission_fragment_tag";

    /**
     * 注册完成，执行的回调
     */
    public final SparseArray<PermissionHelper.OnPermissionCheckListener> mOnPermissionCheckListeners = new SparseArray<>();

    /**
     * 加入permissionFragment
     *
     * @param activity
     */
    public static void injectIfNeededIn(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag check makes injection idempotent: repeated calls on the same activity keep one
        // fragment, and so one listener map.
        if (fragmentManager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null) {
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, where a plain commit would throw.
            fragmentManager
                    .beginTransaction()
                    .add(new PermissionFragment(), REPORT_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            // Commits run asynchronously; running pending transactions here makes the fragment
            // findable by tag at once, which get relies on in the very next step of
            // requestPermission.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * return PermissionFragment
     *
     * @param activity
     * @return
     */
    static PermissionFragment get(Activity activity) {
        // Returns null if injectIfNeededIn has not run for this activity; the cast holds because
        // only PermissionFragment instances are added under this tag here.
        return (PermissionFragment) activity.getFragmentManager().findFragmentByTag(REPORT_FRAGMENT_TAG);
    }

    /**
     * 申请权限
     *
     * @param activity
     * @param permissionType
     */
    public static void requestPermission(Activity activity, int permissionType, PermissionHelper.OnPermissionCheckListener givePermissionListener) {
        PermissionFragment.injectIfNeededIn(activity);
        PermissionFragment permissionFragment = PermissionFragment.get(activity);
        // If the lookup still finds nothing, the listener is never called.
        if (permissionFragment != null) permissionFragment.requestPermission(permissionType, givePermissionListener);
    }

    /**
     * 申请权限
     *
     * @param requestCode
     * @param givePermissionListener
     */
    private void requestPermission(int requestCode, PermissionHelper.OnPermissionCheckListener givePermissionListener) {
        if (givePermissionListener == null) return;
        // The listener is stored before the permission list is checked, so a code with no group
        // still leaves its listener in the map and gets no callback. A later request with the same
        // code replaces the earlier listener.
        mOnPermissionCheckListeners.put(requestCode, givePermissionListener);
        String[] permissions = PermissionSparseArray.getInstance().get(requestCode);
        if (permissions == null || permissions.length == 0) return;
        // getActivity is null while the fragment is detached; the call then logs and returns
        // without any callback.
        if (getActivity() == null) {
            FoxTrace.e(false, "fragment 未添加");
            return;
        }
        // Three outcomes. If every permission is granted, onPermissionGranted is called
        // immediately. Otherwise, if any permission wants a rationale, the listener's dialog is
        // shown and no system request is made from here. In the remaining case the system dialog
        // is requested.
        if (checkPermission(getActivity(), permissions)) {
            givePermissionListener.onPermissionGranted(requestCode);
        } else {
            if (shouldShowRequestPermissionRationale(getActivity(), permissions)) {
                givePermissionListener.makeHintDialog(requestCode).show();
            } else {
                // The request goes through this fragment, so the result comes back with this
                // requestCode.
                requestPermissions(permissions, requestCode);
            }
        }

    }

    /**
     * check权限
     *
     * @param activity
     * @param permissions
     * @return
     */
    private boolean checkPermission(Activity activity, String[] permissions) {
        // Stops at the first permission not granted. Example: for the storage group with write
        // granted and read denied, the second pass sets false and breaks, so the result is false.
        boolean allSucceed = true;
        for (String permission : permissions) {
            int check = ContextCompat.checkSelfPermission(activity, permission);
            allSucceed = check == PackageManager.PERMISSION_GRANTED;
            if (!allSucceed) break;
        }
        return allSucceed;
    }

    /**
     * should Show Permission Rationale
     *
     * @param act
     * @param permissions
     * @return true if you should show description for requesting permissions
     */
    private boolean shouldShowRequestPermissionRationale(Activity act, String[] permissions) {
        // Becomes true as soon as any one permission in the group wants a rationale, and stays
        // false only if none does.
        boolean shouldShow = false;
        for (String perm : permissions) {
            shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(act, perm);
            if (shouldShow) break;
        }
        return shouldShow;
    }

    /**
     * The listener is looked up by code and kept after use. An empty grantResults counts as
     * denied because allSucceed starts false when there are no results.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionHelper.OnPermissionCheckListener givePermissionListener = mOnPermissionCheckListeners.get(requestCode);
        if (givePermissionListener == null) return;
        boolean allSucceed = grantResults.length > 0;
        for (int grantResult : grantResults) {
            // Example: results {GRANTED, DENIED} stay true after the first entry, turn false on
            // the second and break, so onPermissionDenied is called.
            allSucceed = allSucceed && grantResult == PackageManager.PERMISSION_GRANTED;
            if (!allSucceed) break;
        }
        if (allSucceed) {
            givePermissionListener.onPermissionGranted(requestCode);
        } else {
            givePermissionListener.onPermissionDenied(requestCode);
        }

    }

    /**
     * The framework callback drops the permission names and passes only the code and results to
     * the overload above, which matches them to the stored listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        onRequestPermissionsResult(requestCode, grantResults);
    }
}
