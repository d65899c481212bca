/*
 * request stores the listener in a static map under a new id and starts this activity with the
 * permissions and that id; onCreate asks the system, and the result handler sorts the denials and
 * calls the listener taken back from the map.
 */
package com.torbeno.android.wanews.wanewperm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * < @describe 透明的权限请求界面  > <p>
 * Asks for the permissions and hands the answer to the listener of the check that started it.
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;
    private static final String EXTRA_ID = "listener_id";

    /**
     * The listener object is not put in the Intent; it waits here under the id carried in the
     * extras, and remove hands each one out once.
     */
    private static final Map<Integer, PermissionListener> sListeners = new HashMap<>();
    private static int sNextId;

    private String[] mPermissions;

    static void request(Context context, String[] permissions, PermissionListener listener) {
        int id = ++sNextId;
        sListeners.put(id, listener);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        ActivityCompat.requestPermissions(this, mPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<PermissionBean> denied = new ArrayList<>();
        int rationale = 0;
        // Grant state is read again per permission instead of from grantResults.
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // False after the user chose not to be asked again, so the bean records whether
                // asking can still help.
                boolean ask = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                denied.add(new PermissionBean(permission, ask));
                rationale += ask ? 1 : 0;
            }
        }
        PermissionListener listener = sListeners.remove(getIntent().getIntExtra(EXTRA_ID, 0));
        finish();
        overridePendingTransition(0, 0);
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.permissionGranted();
        } else if (rationale == denied.size()) {
            listener.permissionDenied();
        } else if (rationale == 0) {
            listener.permissonDeniedAndNotAsk();
        } else {
            // Mixed case: with 3 denied and 1 askable, rationale is 1 of 3, so the listener gets
            // the list of all 3.
            listener.permissionDenied(denied);
        }
    }
}
