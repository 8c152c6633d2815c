/*
 * Starts the fitness service of its own package when the device finishes booting, and tags that
 * start with a "boot" extra.
 */
package com.privonex.usractionmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UsrActionBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Null intents and every other action are ignored.
		if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent mIntent = new Intent("com.privonex.usractionmanager.UsrActionService_fitness");
			mIntent.setPackage("com.privonex.usractionmanager");
			mIntent.putExtra("boot", "boot");
			context.startService(mIntent);
		}
	}
}
