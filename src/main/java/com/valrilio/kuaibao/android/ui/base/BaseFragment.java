/*
 * Fragment base that splits creation into hooks: init runs in onCreate with the saved state, and
 * each onCreateView runs initBaseViews, initLayout and initViews in that order. Subclasses
 * register local-broadcast actions by name; every matching intent goes to the single onReceive
 * hook, and a map from action to receiver lets unregisterAction find the receiver it registered.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment template: onCreate runs init; onCreateView runs initBaseViews (which returns the root
 * view), initLayout and initViews; local broadcasts are delivered to onReceive.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean mNetOption;

    /**
     * One receiver per action name, so unregisterAction can remove the exact instance that was
     * registered.
     */
    private Map<String, BroadcastReceiver> mReceivers = new HashMap<String, BroadcastReceiver>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not used; initBaseViews must build and return the root
        // view itself. The later hooks run before it is returned, and again each time the view is
        // recreated.
        View view = initBaseViews();
        initLayout();
        initViews();
        return view;
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected abstract View initBaseViews();

    protected abstract void initLayout();

    protected abstract void initViews();

    public void setNetOption(boolean netOption) {
        mNetOption = netOption;
    }

    public BaseFragmentActivity getBaseFragmentActivity() {
        // Throws ClassCastException if the host activity is not a BaseFragmentActivity.
        return (BaseFragmentActivity) getActivity();
    }

    protected void registerAction(String action) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseFragment.this.onReceive(intent);
            }
        };
        mReceivers.put(action, receiver);
        // Needs the fragment to be attached, since getActivity supplies the context for
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(action));
    }

    protected void unregisterAction(String action) {
        // Unregistering an action that was never registered does nothing.
        BroadcastReceiver receiver = mReceivers.remove(action);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    protected void onReceive(Intent intent) {
    }
}
