package com.torbeno.android.wanews.wanewperm;

/**
 * < @describe 被拒绝的权限  > <p>
 */
public class PermissionBean {

    private String mName;
    /** True when the permission may still be asked for again. */
    private boolean mRationale;

    public PermissionBean(String name, boolean rationale) {
        mName = name;
        mRationale = rationale;
    }

    public String getName() {
        return mName;
    }

    public boolean isRationale() {
        return mRationale;
    }
}
