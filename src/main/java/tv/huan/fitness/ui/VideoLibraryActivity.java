/*
 * Shows a video library screen: a row of category buttons above a horizontally scrolling grid of
 * videos, plus a weather and time panel. On create it fetches the category list in the background;
 * on success it builds one button per category, with "健身知识" moved first and a "推荐" entry at index
 * 1, then loads the first category's videos. Clicking a button loads that category's videos into
 * the shared list field, or the user's watch history for index 1, and the grid is rebuilt from it.
 * Focusing a grid item updates the description lines and arrow hints, and clicking it opens
 * VideoActivity with a one-item play list. Failed requests and an offline start show a reminder
 * dialog.
 */
package tv.huan.fitness.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.TodayFitnessAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.MediaBean;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.bean.VideoItem;
import tv.huan.fitness.bean.VideoType;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.media.VideoActivity;
import tv.huan.fitness.utils.AppUtil;
import tv.huan.fitness.utils.Constants;
import tv.huan.fitness.utils.Logger;
import tv.huan.fitness.view.DefinedGridView;
import tv.huan.fitness.view.DialogReminder;
import tv.huan.fitness.view.WeatherAndTimeView;

/**
 * 视频库活动
 */
public class VideoLibraryActivity extends BaseActivity implements
		View.OnKeyListener, View.OnFocusChangeListener {
	private static final String TAG = "VideoLibraryActivity";
	private RelativeLayout weather_time;
	private TextView tv_videoMsg0;
	private TextView tv_videoMsg1;
	private TextView tv_videoProvide;
	private LinearLayout list_title;
	private WeatherAndTimeView weatherAndTimeView;
	private DialogReminder mdialogReminder;
	/**
	 * True until the first successful grid build, so only the first load moves focus into the
	 * grid; later reloads leave focus where it is.
	 */
	private boolean firstLoad = true;
	/**
	 * Created in onCreate on the main thread, so the delayed ClickableRestorer runs on the UI
	 * thread.
	 */
	private Handler handler;

	User userinfo;
	/**
	 * Filled by GetVideoTypes and then reordered in place by initTitlesButtons; its indexes match
	 * those of buttons.
	 */
	List<VideoType> videotypes;
	/**
	 * Items of the grid, replaced by whichever list task finished last; the grid listeners read
	 * this field at event time.
	 */
	List<VideoItem> list;

	private ImageView left, right;
	DefinedGridView gallery_program;

	TodayFitnessAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_viedolibrary);

		// Read once at creation; the history request uses its huan id.
		userinfo = App.getUserinfo();
		handler = new Handler();

		// 加载视图
		findViewID();

		// 加载数据
		initTitles();
		// 加载天气时间
		initWeatherTimeView();

	}

	/**
	 * 加载课程列表
	 * @param mlist
	 */
	private void initView(final List<VideoItem> mlist) {
		// With no list the arrows are hidden and the grid is left as it was.
		if (mlist == null) {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		} else {
			// Fewer than 4 items fit without scrolling, so both arrows are hidden here; the focus
			// handler below only changes arrows when there are more than 3 items.
			if (mlist.size() < 4) {
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
			}

			adapter = new TodayFitnessAdapter(this, R.layout.gridview_item, list);
			if (adapter != null) {
				// Clears the old item views so a reload replaces the grid instead of stacking onto
				// it.
				gallery_program.removeAllViews();
				// 定义图片边界
				gallery_program.setDeviation(AppUtil.dip2px(this, 233),
						AppUtil.dip2px(this, 100));
				// 设置layout
				gallery_program.setLayout(AppUtil.dip2px(this, 0),
						AppUtil.dip2px(this, 0), getWindowManager()
								.getDefaultDisplay().getWidth(),
						getWindowManager().getDefaultDisplay().getHeight(),
						AppUtil.dip2px(this, 280));
				// 设置FloatWidth
				gallery_program.addFloatCanvas(new RelativeLayout.LayoutParams(
						Integer.MAX_VALUE, AppUtil.dip2px(this, 370)));
				// 设置baseItem
				gallery_program
						.setBaseParams(new RelativeLayout.LayoutParams(AppUtil
								.dip2px(this, 380), AppUtil
								.dip2px(this, 280)));
				adapter.setData(mlist);
				gallery_program.setGap(0);
				gallery_program.setAdapter(adapter);
			}
			// Opens VideoActivity with only the clicked item, starting at index 0; positions past
			// the list end are ignored.
			gallery_program.setOnClickListener(new DefinedGridView.OnClickListener() {

				@Override
				public void onClick(View v, int postion) {
					if (list != null && list.size() > 0) {
						if (postion < list.size()) {
							VideoItem item = list.get(postion);
							Intent intent = new Intent(VideoLibraryActivity.this,
									VideoActivity.class);
							intent.putParcelableArrayListExtra("playList",
									(ArrayList) fillplayList(item));
							intent.putExtra("PlayIndex", 0);
							startActivity(intent);
						}
					}
				}
			});
			gallery_program.setOnFocusChangeListener(new DefinedGridView.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus, int postion) {
					ImageView imageView = (ImageView) v
							.findViewById(R.id.set_item_image_bg);
					if (hasFocus) {
						// Arrows show which way the row can still move. Example with 6 items:
						// positions 0 and 1 show only the right arrow, 2 and 3 show both, 4 and 5
						// show only the left arrow.
						if (list != null && list.size() > 3) {
							if (postion < 2) {
								left.setVisibility(View.GONE);
								right.setVisibility(View.VISIBLE);
							} else if (postion < list.size()) {
								if (postion >= list.size() - 2) {
									left.setVisibility(View.VISIBLE);
									right.setVisibility(View.GONE);
								} else {
									left.setVisibility(View.VISIBLE);
									right.setVisibility(View.VISIBLE);
								}
							}
						}
						imageView.setVisibility(View.VISIBLE);
						scaleView(v);

						// Copies the focused item's two descriptions and provider into the bottom
						// panel and makes it visible; onFocusChange hides it again.
						if (list != null && list.size() > 0) {
							if (postion < list.size()) {
								VideoItem item = list.get(postion);
								tv_videoMsg0.setText(item.getDescription1());
								tv_videoMsg1.setText(item.getDescription2());
								tv_videoProvide.setText(getString(
										R.string.video_origin).toString()
										+ item.getProvider());
								findViewById(R.id.bootom_adv_layout)
										.setVisibility(View.VISIBLE);
							}
						}

					} else {
						// On losing focus the item's highlight image is hidden and the item
						// shrinks back.
						imageView.setVisibility(View.GONE);
						scaleView_samll(v);
					}
				}
			});
			gallery_program.scrollXTo(0);
			// Logs every key and returns false, so no key is consumed and the grid's own handling
			// still runs.
			gallery_program.setOnDKeyListener(new DefinedGridView.OnDKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Logger.d(TAG, "see the up see the up");
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (event.getKeyCode()) {

						default:
							break;
						}
					}
					return false;
				}
			});
			gallery_program.setDonKeyTrue();
			// Focuses grid item 1 on the first build only.
			if (firstLoad) {
				gallery_program.requestfocus(1);
				firstLoad = false;
			}
		}
	}

	/**
	 * 播放列表
	 * @param item
	 * @return
	 */
	private List<MediaBean> fillplayList(VideoItem item) {
		// Copies the item's fields into a single MediaBean; the result is an ArrayList, which the
		// cast at the call site relies on.
		List<MediaBean> playList = new ArrayList<MediaBean>();
		MediaBean mb = new MediaBean();
		mb.pid = item.getVideoId();
		mb.name = item.getName();
		mb.url = item.getVideoUrl();
		mb.info = item.getDescription1();
		mb.info1 = item.getDescription2();
		mb.provider = item.getProvider();
		mb.heat = item.getHeat();
		playList.add(mb);
		return playList;
	}

	private void initWeatherTimeView() {
		weather_time = (RelativeLayout) findViewById(R.id.weather_time);
		weatherAndTimeView = new WeatherAndTimeView(this);
		weather_time.addView(weatherAndTimeView.getView());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 用户行为
		UserAcionManager.getInstance(this).sendModuleStatus("更多课程",
				AppUtil.getCurrentTime(), " ");
	}

	@Override
	protected void onStop() {
		super.onStop();
		UserAcionManager.getInstance(this).sendModuleStatus("更多课程", " ",
				AppUtil.getCurrentTime());
	}

	@Override
	protected void onPause() {
		// The weather view is paused and resumed together with the activity, before the superclass
		// call.
		weatherAndTimeView.OnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		weatherAndTimeView.onResume();
		super.onResume();
	}

	private void ToastRegister(String str) {
		// A screen the user has left, whose request ends only now, shows nothing.
		if (isFinishing()) {
			return;
		}
		// Any dialog already showing is dismissed and a new one built, so only the latest message
		// is on screen.
		if (mdialogReminder == null) {
			mdialogReminder = new DialogReminder(this, str);
		} else {
			if (mdialogReminder.isShowing()) {
				mdialogReminder.dismiss();
			}
			mdialogReminder = null;
			mdialogReminder = new DialogReminder(this, str);
		}

		mdialogReminder.show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still showing so it is not left attached to a destroyed activity.
		if (mdialogReminder != null && mdialogReminder.isShowing()) {
			mdialogReminder.dismiss();
		}
		super.onDestroy();
	}

	private FrameLayout fViewLay;
	Handler mHandler;
	ImageView fView;
	int mPosition = 0;
	/**
	 * The button last clicked, which keeps the highlight colour and larger text while focus moves
	 * along the row.
	 */
	private View clickButton;
	/**
	 * One button per entry of videotypes, in the same order.
	 */
	private List<Button> buttons;
	/**
	 * The button that last gained focus.
	 */
	private View focusButton;

	private void findViewID() {
		tv_videoMsg0 = (TextView) findViewById(R.id.tv_videoMsg0);
		tv_videoMsg1 = (TextView) findViewById(R.id.tv_videoMsg1);
		list_title = (LinearLayout) findViewById(R.id.list_title);
		gallery_program = (DefinedGridView) findViewById(R.id.gallery_program);
		tv_videoProvide = (TextView) findViewById(R.id.tv_videoProvide);
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
	}

	/**
	 * 放大动画
	 */
	private void scaleView(View scaleview) {
		// bringToFront draws the enlarged item over its neighbours; setFillAfter keeps the scaled
		// size after the animation ends instead of snapping back.
		scaleview.bringToFront();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.zoomscalebigger);
		animation.setFillAfter(true);
		scaleview.startAnimation(animation);
	}

	/**
	 * 缩小动画
	 */
	private void scaleView_samll(View scaleview) {
		// Reverse of scaleView; the view stays small after the animation.
		scaleview.bringToFront();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.decreasescalesmaller); 
		animation.setFillAfter(true);
		scaleview.startAnimation(animation);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// On key down, DPAD_DOWN moves focus to grid item 0; left, right and every other key do
		// nothing, and false is returned so no key is consumed.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				Logger.d(TAG, "tester==see this step request");
				gallery_program.requestfocus(0);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:

				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:

			default:
				break;
			}
			break;
		}
		return false;
	}

	/**
	 * Builds the category buttons from the list, starts loading the first category and wires the
	 * button listeners; the list is changed in place, so the caller's list gets the same order.
	 */
	private void initTitlesButtons(List<VideoType> videotypes) {
		if(videotypes==null){
			videotypes=new ArrayList<VideoType>();
		}
		VideoType videoHistory = new VideoType();
		videoHistory.setName("推荐");
		videoHistory.setTypeId("");
		int size=videotypes.size();
		VideoType knowledgeType=new VideoType();
		int index=-1;
		// 把"健身知识"移到首位
		for(int i=0;i<size;i++){
			// Only the first entry named "健身知识" is moved; the rest keep their relative order.
			if(videotypes.get(i).getName().equals("健身知识")){
				index=i;
				knowledgeType=videotypes.get(i);
				break;
			}
		}
		if(index!=-1){
			videotypes.remove(index);
			videotypes.add(0, knowledgeType);
		}
		
		
		// Inserting at index 1 needs at least one entry; GetVideoTypes only calls this with a
		// non-empty list. The click handler treats this position as the history request, so its
		// empty type id is never sent as a category.
		videotypes.add(1, videoHistory);  
		if (buttons == null) {
			buttons = new ArrayList<Button>();
		} else {
			buttons.clear();
		}
		// Raw pixel size, not converted from dp like the grid sizes.
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(220, 105);
		int length = videotypes.size();
		for (int i = 0; i < length; i++) {
			Button mButton = new Button(VideoLibraryActivity.this);
			mButton.setText(videotypes.get(i).getName());
			
			mButton.setTextSize(24);
			mButton.setTextColor(getResources().getColor(R.color.white));
			mButton.setBackgroundResource(R.drawable.btn_videolibrary_selector);
			buttons.add(mButton);
			Logger.d(TAG, "see the sort=="+videotypes.get(i).getName());
			list_title.addView(mButton, mParams);

		}
		// Loads the first category, which is "健身知识" when present. Any exception thrown while
		// starting the task is caught and ignored, so setOnClick still runs.
		try {
			GetVideoListByTypeTask task = new GetVideoListByTypeTask();
			task.execute("0", videotypes.get(0).getTypeId(), Constants.OWNPAGE,
					Constants.OWNPAGESIZE);
		} catch (Exception e) {
		}
		setOnClick();

	};

	/**
	 * When this view gains focus the description lines are cleared and the bottom panel is hidden,
	 * so no details of a previous item remain.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 恢复view焦点
		if (hasFocus) {
			Logger.d(TAG, "tester==see this stefocus");
			tv_videoMsg0.setText("");
			tv_videoMsg1.setText("");
			tv_videoProvide.setText("");
			findViewById(R.id.bootom_adv_layout).setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 初始化东西
	 */
	private void initTitles() {
		// Offline, no request is made and only the network error dialog is shown, so no buttons
		// are built.
		if (AppUtil.isNetworkAvailable(this)) {
			GetVideoTypes type = new GetVideoTypes();
			type.execute();
		} else {
			ToastRegister(getString(R.string.net_error).toString());
		}
	}

	private void setOnClick() {
		if (buttons == null || buttons.size() == 0) {
			return;
		}
		// The first button starts highlighted, matching the category loaded by initTitlesButtons.
		buttons.get(0).setTextColor(
				getResources().getColor(R.color.color_50d2ff));
		buttons.get(0).setTextSize(27);
		clickButton = buttons.get(0);
		int length = buttons.size();
		for (int i = 0; i < length; i++) {
			buttons.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// The clicked button is disabled for 3000 ms so repeated presses cannot start
					// overlapping requests. ClickableRestorer turns it back on.
					if (handler != null) {
						v.setClickable(false);
						handler.postDelayed(new ClickableRestorer((Button) v), 3000);
					}

					clickButton = v;
					// The button index is also the index into videotypes, which is how a click
					// finds its category.
					int position = buttons.indexOf(v);
					recoveryTextColor();
					((Button) v).setTextColor(getResources().getColor(
							R.color.color_50d2ff));
					((Button) v).setTextSize(27);
					
					// Index 1 is the "推荐" entry, which loads the user's watch history instead of a
					// category.
					if(position == 1){
						//历史观看
						Logger.d(TAG, "see the userinfo.getHuanId()=="+userinfo.getHuanId());
						GetVideoHistoryListTask getVideoHistoryListTask = new GetVideoHistoryListTask();
						getVideoHistoryListTask.execute(userinfo.getHuanId());
					}else
					{
					GetVideoListByTypeTask task = new GetVideoListByTypeTask();
					task.execute("0", videotypes.get(position).getTypeId(),
							Constants.OWNPAGE, Constants.OWNPAGESIZE);
					}
				}

			});
			buttons.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The clicked button always keeps its highlight; every other button is reset
					// to white and 24 when any button gains or loses focus, and then the focused
					// one gets the highlight colour without the larger text.
					int indexOn = buttons.indexOf(clickButton);
					if (hasFocus) {
						focusButton = v;
						int indexFouse = buttons.indexOf(focusButton);
						recoveryFocusTextColor(indexOn);
						if (indexOn != indexFouse) {
							((Button) v).setTextColor(getResources().getColor(
									R.color.color_50d2ff));
						}

					} else {

						recoveryFocusTextColor(indexOn);
					}
				}
			});
		}
		// Consuming DPAD_LEFT on the first button and DPAD_RIGHT on the last keeps focus from
		// leaving the row at either end.
		buttons.get(0).setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					return true;
				}
				return false;
			}
		});
		buttons.get(buttons.size() - 1).setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Resets every button to the normal colour and size, after which the click handler highlights
	 * the clicked one.
	 */
	private void recoveryTextColor() {
		if (buttons == null) {
			return;
		}
		for (int i = 0; i < buttons.size(); i++) {
				buttons.get(i).setTextColor(
						getResources().getColor(R.color.white));
				buttons.get(i).setTextSize(24);
			
		}
	}

	/**
	 * Same reset but skips the button at index, so passing the clicked button's index keeps its
	 * highlight.
	 */
	private void recoveryFocusTextColor(int index) {
		if (buttons == null) {
			return;
		}
		for (int i = 0; i < buttons.size(); i++) {
			if (i != index) {
				buttons.get(i).setTextColor(
						getResources().getColor(R.color.white));
				buttons.get(i).setTextSize(24);
			}
		}
	}

	/**
	 * Holds the button disabled by a click and makes it clickable again when the delayed post
	 * runs.
	 */
	class ClickableRestorer implements Runnable {

		private Button mybutton;

		public ClickableRestorer(Button button) {
			mybutton = button;
		}

		@Override
		public void run() {
			mybutton.setClickable(true);

		}
	}

	class GetVideoTypes extends AsyncTask<String, Void, Boolean> {
		String level;

		@Override
		protected Boolean doInBackground(String... params) {

			DataManager dataManager = DataFactory.getDataManager();
			try {
				// Runs on a background thread; on success it only swaps the field, and
				// onPostExecute builds the buttons on the UI thread.
				DataBean data = dataManager.getVideoType();

				if (data != null) {
					List<VideoType> videotypes = data.getTypes();

					// A null result, an empty list or a socket timeout all return false, which
					// shows the user_prompt8 dialog.
					if (videotypes == null || videotypes.size() <= 0) {

						return false;
					} else {
						// Empties the old list before the field points to the new one.
						if (VideoLibraryActivity.this.videotypes != null) {
							VideoLibraryActivity.this.videotypes.clear();
						}
						VideoLibraryActivity.this.videotypes = videotypes;
						return true;
					}

				}

			} catch (SocketTimeoutException e) {
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				initTitlesButtons(videotypes);

			} else {
				ToastRegister(getString(R.string.user_prompt8).toString());
			}
		}
	}

	class GetVideoListByTypeTask extends AsyncTask<String, Void, Boolean> {
		String level;
		String typeId;
		String page;
		String pageSize;

		@Override
		protected Boolean doInBackground(String... params) {
			// Parameters are level, type id, page and page size, in that order; fewer than four
			// throws here.
			level = params[0];
			typeId = params[1];
			page = params[2];
			pageSize = params[3];
			DataManager dataManager = DataFactory.getDataManager();
			try {
				// An empty or null type id makes no request and counts as a failure.
				if (typeId != null && !typeId.equals("")) {
					DataBean data = dataManager.getViedoList(typeId, page,
							pageSize);

					if (data != null) {
						List<VideoItem> videolist = data.getVideos();

						if (videolist == null || videolist.size() <= 0) {

							return false;
						} else {
							// On success the old list is emptied and replaced, so the grid
							// listeners see the new items only after initView runs in
							// onPostExecute.
							if (VideoLibraryActivity.this.list != null) {
								VideoLibraryActivity.this.list.clear();
							}
							VideoLibraryActivity.this.list = videolist;
							return true;
						}

					}
				}
			} catch (SocketTimeoutException e) {
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				initView(VideoLibraryActivity.this.list);
			} else {
				ToastRegister(getString(R.string.user_prompt8).toString());
			}
		}
	}

	class GetVideoHistoryListTask extends AsyncTask<String, Void, Boolean> {
		String huanid;

		@Override
		protected Boolean doInBackground(String... params) {
			huanid = params[0];
			Logger.d(TAG, "see the huanid=11="+huanid);
			DataManager dataManager = DataFactory.getDataManager();
			try {
				// Without a huan id no request is made and the failure dialog is shown; an empty
				// history counts as a failure too.
				if (huanid != null && !huanid.equals("")) {
					Logger.d(TAG, "see the huanid=="+huanid);
					DataBean data = dataManager.getVideoHistory(huanid);
					Logger.d(TAG, "see the dataBean=="+data);
					if (data != null) {										
						List<VideoItem> videolist = data.getVideoHistory();

						if (videolist == null || videolist.size() <= 0) {

							return false;
						} else {
							if (VideoLibraryActivity.this.list != null) {
								VideoLibraryActivity.this.list.clear();
							}
							// History items replace the grid's list in the same way as a category
							// load.
							VideoLibraryActivity.this.list = videolist;
							return true;
						}

					}
				}
			} catch (SocketTimeoutException e) {
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				initView(VideoLibraryActivity.this.list);
			} else {
				ToastRegister(getString(R.string.user_prompt8).toString());
			}
		}
	} 
}
