/*
 * Fluent runtime-permission helper used as with(activity).permission(...).request(callback), and
 * permission must come before request. request calls back at once when every permission is already
 * granted; otherwise it adds a headless PermissionFragment that asks the system for the full list
 * and, in onRequestPermissionsResult, removes itself and reports granted and denied lists.
 */
package com.zalnevex.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsRequest {
    /**
     * Checked in the fragment, so results for other requests reaching it are ignored.
     */
    private static final int REQUEST_CODE = 0x5057;
    private final Activity mActivity;
    private String[] mPermissions;

    private PermissionsRequest(Activity activity) {
        mActivity = activity;
    }

    public static PermissionsRequest with(Activity activity) {
        return new PermissionsRequest(activity);
    }

    public PermissionsRequest permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // Reports the whole requested list with isAll true; noPermission is not called on this
            // path.
            callback.hasPermission(Arrays.asList(mPermissions), true);
            return;
        }
        // 无界面的 Fragment 接收系统的授权结果
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = mPermissions;
        fragment.mCallback = callback;
        // commitAllowingStateLoss lets the fragment be added even after the activity saved its
        // state; its onCreate then starts the request.
        mActivity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        String[] mPermissions;
        OnPermission mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // 界面重建后恢复的实例没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            if (permissions.length == 0) {
                // 授权对话框被打断时结果为空，按未授权处理
                denied.addAll(Arrays.asList(mPermissions));
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // quick becomes true if any denied permission no longer offers a rationale, as
                    // after "don't ask again".
                    quick |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            // Removed before the callbacks run, so they see the fragment already gone.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Both callbacks can fire for one request: with two granted and one denied,
            // hasPermission gets the two with isAll false, then noPermission gets the one.
            if (!granted.isEmpty()) {
                mCallback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                mCallback.noPermission(denied, quick);
            }
        }
    }
}
