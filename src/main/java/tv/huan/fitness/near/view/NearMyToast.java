/*
 * Builds a centred long toast from near_my_toast with the WiFi tip once, at construction; show can
 * then be called again on the same Toast.
 */
package tv.huan.fitness.near.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.huan.fitness.R;

/**
 * 提示WiFi未打开的Toast：网络定位需要WiFi。
 */
public class NearMyToast {

	private Toast toast;

	public NearMyToast(Activity activity) {
		View view = activity.getLayoutInflater().inflate(R.layout.near_my_toast, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
		tvMessage.setText(R.string.tip_wifi);
		// This Toast uses a custom view, so it is built with new Toast and setView instead of
		// makeText.
		toast = new Toast(activity);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
	}

	public void show() {
		toast.show();
	}
}
