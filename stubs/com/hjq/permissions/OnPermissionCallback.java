// Stand-in for XXPermissions' OnPermissionCallback (com.github.getActivity:XXPermissions is on
// JitPack only, not served here).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Called with the granted permissions when at least one was granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Called with the denied permissions when at least one was denied. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
