/*
 * Thin wrappers over FragmentManager transactions: replace a fragment into a container, optionally
 * on the back stack; check whether a container holds a fragment; and pop the whole back stack.
 */
package com.valrilio.kuaibao.android.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtil {

    public static void showFragment(final FragmentManager fragmentManager,
            final Fragment fragment, final int fragmentId) {
        fragmentManager.beginTransaction().replace(fragmentId, fragment).commit();
    }

    public static void showUserFragment(final FragmentManager fragmentManager,
            final Fragment fragment, final int fragmentId) {
        fragmentManager.beginTransaction().replace(fragmentId, fragment).commit();
        // Set on the instance right after the replace is committed, marking the fragment as
        // visible to the user.
        fragment.setUserVisibleHint(true);
    }
    
    public static void showFragment(final FragmentManager fragmentManager,
            final Fragment fragment, final int fragmentId, final String stackArgument) {
        fragmentManager.beginTransaction().replace(fragmentId, fragment).addToBackStack(stackArgument).commit();
    }

    public static boolean hasFragment(final FragmentManager fragmentManager, final int fragmentId) {
        return fragmentManager.findFragmentById(fragmentId) != null;
    }

    /**
     * The count is read once, then popBackStack is called that many times; each call is
     * asynchronous, so entries leave the stack later. Returns true only when the stack had
     * entries.
     */
    public static boolean popEntireFragmentBackStack(final FragmentManager fragmentManager) {
        final int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        for (int index = 0; index < backStackEntryCount; index++) {
            fragmentManager.popBackStack();
        }
        return backStackEntryCount > 0;
    }
}
