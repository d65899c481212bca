/*
 * Callback contract for permission request outcomes: denied with or without a list of beans,
 * granted, or denied without further asking.
 */
package com.torbeno.android.wanews.wanewperm.listeners;

import com.torbeno.android.wanews.wanewperm.PermissionBean;

import java.util.List;

/**
 * < @describe 权限回调接口  > <p>
 */
public interface PermissionListener {

    public void permissionDenied(List<PermissionBean> deniedList);

    public void permissionDenied();

    public void permissionGranted();

    public void permissonDeniedAndNotAsk();
}
