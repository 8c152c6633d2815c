/*
 * Builds a standalone date-and-time view that refreshes itself on the main thread while resumed. A
 * repeating runnable recomputes the strings, sends message 11 to the handler, which copies them
 * into the two text views, and then reposts itself every Constants.HEARTBEATTIME; onResume starts
 * this loop and OnPause removes it. The text views stay empty until the first tick after onResume,
 * because construction only computes the strings.
 */
package tv.huan.fitness.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import tv.huan.fitness.R;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;

public class WeatherAndTimeView {
	private String TAG = "WeatherAndTimeView";
	private Context mContext;
	private LayoutInflater inflater;
	private View mView = null;
	private TextView dateT, hourT;
	private static Calendar calendar = null;// 日历对象

	private String datetime;
	private String hourtime;
	private String mWay;
	private Handler handler;

	public WeatherAndTimeView(Context context) {
		this.mContext = context;
		handler = new Handler(mContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 11:
						refreshView();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		// The order matters: findViewID reads from mView, which inflateView must create first.
		inflateView();
		findViewID();
		initView();
	}

	private void findViewID() {
		dateT = (TextView) mView.findViewById(R.id.date);
		hourT = (TextView) mView.findViewById(R.id.hour);
	}

	private void inflateView() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.weather_and_time, null, false);
	}

	private void initView() {
		refreshTime();
	}

	public void refreshTime() {
		calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		// Maps Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday) to the weekday character
		// shown after 星期 in refreshView; for example, 3 (Tuesday) becomes 二.
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}

		String currentTime = AppUtil.getCurrentTime();
		// Takes characters 5 to 9 as the date part and 11 to 15 as the clock part; a time string
		// shorter than 16 characters makes substring throw.
		datetime = currentTime.substring(5, 10);
		hourtime = currentTime.substring(11, 16);
	}

	private void refreshView() {
		dateT.setText(datetime + " 星期" + mWay);
		hourT.setText(hourtime);
	}

	public View getView() {
		return this.mView;
	}

	private void heartRequestGetTime() {
		// Each call starts another self-reposting chain, so two onResume calls without an OnPause
		// between them give two refreshes per period; removeCallbacks drops every pending copy.
		handler.post(runnable);
	}

	public void onResume() {
		heartRequestGetTime();
	}
	public void OnPause() {
		stopHeartRequestGetTime();
	}
	private void stopHeartRequestGetTime() {
		handler.removeCallbacks(runnable);
	}
	Runnable runnable = new Runnable() {
		public void run() {

			refreshTime();
			handler.sendEmptyMessage(11);
			handler.postDelayed(this, Constants.HEARTBEATTIME);
		}
	};
}
