/*
 * Adds a network-option flag and named local-broadcast actions to AbsFragmentActivity. Each
 * registered action gets its own receiver, stored by name and forwarded to onReceive, and
 * unregisterAction removes and unregisters that same instance. The activity gives base_id_content
 * as its content id.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.valrilio.kuaibao.android.base.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the network overlay switch and local broadcasts (one receiver per action, delivered to
 * onReceive) to the activity template.
 */
public abstract class BaseFragmentActivity extends AbsFragmentActivity {

    protected boolean mNetOption;

    /**
     * Maps each action name to its receiver so unregisterAction can release the same receiver
     * object.
     */
    private Map<String, BroadcastReceiver> mReceivers = new HashMap<String, BroadcastReceiver>();

    public void setNetOption(boolean netOption) {
        mNetOption = netOption;
    }

    protected void registerAction(String action) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseFragmentActivity.this.onReceive(intent);
            }
        };
        mReceivers.put(action, receiver);
        // Uses the app-local broadcast manager, so only intents sent through LocalBroadcastManager
        // reach onReceive.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(action));
    }

    protected void unregisterAction(String action) {
        // An unknown action finds no receiver and nothing is unregistered.
        BroadcastReceiver receiver = mReceivers.remove(action);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    protected void onReceive(Intent intent) {
    }

    @Override
    public int getContentId() {
        // The content id comes from the base module's resources, not from this app's R.
        return R.id.base_id_content;
    }
}
