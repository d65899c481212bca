package com.valrilio.kuaibao.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at launch and kept alive (sticky), so the process that receives pushes stays up.
 */
public class DaemonService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
