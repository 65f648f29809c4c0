/*
 * Wakeful broadcast receiver whose onReceive override takes no action on what it receives.
 */
package com.oblavio.wthr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
