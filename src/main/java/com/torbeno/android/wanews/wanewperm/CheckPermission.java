/*
 * Fluent entry for a permission check: from creates a checker, the setters fill permissions and
 * listener, and check either answers at once or hands both to PermissionActivity.
 */
package com.torbeno.android.wanews.wanewperm;

import android.content.Context;

import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.torbeno.android.wanews.wanewperm.utils.PermissionUtils;

/**
 * < @describe 权限检查  > <p>
 * Exactly one callback of the listener fires per check(), on the main thread.
 */
public class CheckPermission {

    private Context mContext;
    private String[] mPermissions;
    private PermissionListener mListener;

    private CheckPermission(Context context) {
        mContext = context;
    }

    public static CheckPermission from(Context context) {
        return new CheckPermission(context);
    }

    /**
     * Must be set before check, as must the listener; check reads both fields.
     */
    public CheckPermission setPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public CheckPermission setPermissionListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public void check() {
        // When everything is already granted, or below API 23, the granted callback runs
        // synchronously inside check.
        if (PermissionUtils.hasSelfPermissions(mContext, mPermissions)) {
            mListener.permissionGranted();
        } else {
            PermissionActivity.request(mContext, mPermissions, mListener);
        }
    }
}
