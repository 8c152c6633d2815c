/*
 * Base activity that watches connectivity broadcasts for its whole lifetime and shows a reminder
 * dialog whenever the network becomes unavailable. The receiver is registered in onCreate and
 * unregistered in onDestroy. A subclass must therefore call super.onCreate, or the unregister in
 * onDestroy throws because the receiver was never registered. At most one network dialog is shown
 * at a time.
 */
package tv.huan.fitness.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import tv.huan.fitness.R;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.view.DialogReminder;

public class BaseActivity extends Activity {
	private DialogReminder netDialogReminder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RegisterConnectionChangeReceiver(this);
	}
	
	@Override
	protected void onDestroy() {
		
		// Dismisses a dialog that is still showing before the receiver is removed, so no dialog
		// stays attached to the destroyed window.
		if(netDialogReminder != null  && netDialogReminder.isShowing()){
			netDialogReminder.dismiss();
		}
		unregisterReceiver(ConnectionChangeReceiver);
		super.onDestroy();
		
	}
	
	public void RegisterConnectionChangeReceiver(Context context) {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A high priority makes this filter among the first to get the broadcast when receivers
		// are ordered.
		myIntentFilter.setPriority(10000);
		context.registerReceiver(ConnectionChangeReceiver, myIntentFilter);
	}

	public BroadcastReceiver ConnectionChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Network broadcasts also arrive when a link comes up, so the dialog appears only when
			// AppUtil reports no usable network.
			if (!AppUtil.isNetworkAvailable(BaseActivity.this)) {
				netErrorDialog(BaseActivity.this, getString(R.string.user_prompt29).toString());

			}
		}
	};
	
	private void netErrorDialog(Context context,String message) {

		// Any earlier reminder is dismissed first, so repeated disconnect broadcasts replace the
		// dialog instead of stacking new ones.
		if(netDialogReminder != null  && netDialogReminder.isShowing()){
			netDialogReminder.dismiss();
		}
		netDialogReminder = new DialogReminder(context, message);
		netDialogReminder.show();

	}
}
