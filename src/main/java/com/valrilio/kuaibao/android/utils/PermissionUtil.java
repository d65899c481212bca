/*
 * Checks and requests runtime permissions. A request adds a headless RequestFragment to the
 * activity, which asks for the permissions in onCreate and removes itself when the answer arrives.
 * It then calls the Callback: granted only when every permission was granted, otherwise denied,
 * whose default does nothing.
 */
package com.valrilio.kuaibao.android.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    public static abstract class Callback {

        public abstract void granted();

        public void denied() {
        }
    }

    public static boolean checkPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty array counts as all granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the system permission dialog and reports the answer to callback.
     */
    public static void showDlgGetPermission(Activity activity, Callback callback, String[] permissions) {
        RequestFragment fragment = new RequestFragment();
        fragment.mCallback = callback;
        fragment.mPermissions = permissions;
        // Allowing state loss lets the fragment be added even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Headless fragment that asks for the permissions and receives the result.
     */
    public static class RequestFragment extends Fragment {

        Callback mCallback;
        String[] mPermissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment that the framework re-creates after a restore does not get the fields set
            // by showDlgGetPermission, so it removes itself without asking.
            if (mPermissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An empty result array, which Android returns when the request is interrupted, counts
            // as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                mCallback.granted();
            } else {
                mCallback.denied();
            }
        }
    }
}
