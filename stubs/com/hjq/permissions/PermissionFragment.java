// Part of the XXPermissions stand-in (not served here): a view-less fragment that asks for the
// runtime permissions, then opens the settings page of each special permission in turn, and
// reports the outcome through the interceptor.
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions first, then opens each special permission's settings page in
 * turn, and reports once through the interceptor; XXPermissions itself opens the special
 * permission pages before it asks for the runtime ones.
 */
public final class PermissionFragment extends Fragment {

    /**
     * One fixed request code serves the runtime request and every settings page, where
     * XXPermissions draws a random request code for each fragment.
     */
    private static final int REQUEST_CODE = 0x3f1;

    private List<String> allPermissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private final ArrayDeque<String> specialPermissions = new ArrayDeque<>();
    private boolean requested;

    public static void launch(Activity activity, List<String> permissions,
                              IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()
                || ((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
            dispatch(activity, activity, permissions, interceptor, callback, false);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = new ArrayList<>(permissions);
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        fm.beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (allPermissions == null) {
            // Re-created by the system after the request that made it was lost: nothing to do.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested || allPermissions == null) return;
        requested = true;
        Context context = requireContext();
        List<String> runtime = new ArrayList<>();
        for (String p : allPermissions) {
            if (XXPermissions.isGrantedOne(context, p)) continue;
            if (XXPermissions.isSpecial(p)) {
                specialPermissions.add(p);
            } else {
                runtime.addAll(XXPermissions.runtimeNames(p));
            }
        }
        if (runtime.isEmpty()) {
            nextSpecialPermission();
        } else {
            requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) nextSpecialPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) nextSpecialPermission();
    }

    private void nextSpecialPermission() {
        String permission = specialPermissions.poll();
        if (permission == null) {
            finish();
            return;
        }
        try {
            startActivityForResult(XXPermissions.settingsIntent(requireContext(), permission), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            nextSpecialPermission();
        }
    }

    private void finish() {
        Activity activity = requireActivity();
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        dispatch(activity, activity, allPermissions, interceptor, callback, true);
    }

    /** Reports the current state: all granted, or the denied ones and then any granted ones. */
    static void dispatch(Activity activity, Context context, List<String> all,
                         IPermissionInterceptor interceptor, OnPermissionCallback callback,
                         boolean afterRequest) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : all) {
            (XXPermissions.isGrantedOne(context, p) ? granted : denied).add(p);
        }
        if (!denied.isEmpty()) {
            boolean doNotAskAgain = afterRequest && activity != null && isDoNotAskAgain(activity, denied);
            if (activity != null) {
                interceptor.deniedPermissionRequest(activity, all, denied, doNotAskAgain, callback);
            } else if (callback != null) {
                callback.onDenied(denied, false);
            }
        }
        if (!granted.isEmpty() || denied.isEmpty()) {
            if (activity != null) {
                interceptor.grantedPermissionRequest(activity, all, granted, denied.isEmpty(), callback);
            } else if (callback != null) {
                callback.onGranted(granted, denied.isEmpty());
            }
        }
    }

    /** After a refusal, a runtime permission whose rationale is no longer shown is denied for good. */
    private static boolean isDoNotAskAgain(Activity activity, List<String> denied) {
        for (String p : denied) {
            if (XXPermissions.isSpecial(p)) continue;
            for (String name : XXPermissions.runtimeNames(p)) {
                if (!XXPermissions.isGrantedOne(activity, name)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
