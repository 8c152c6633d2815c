/*
 * Shows a filter screen where the user picks a sort order and a search radius, then returns the
 * choices to the caller. onCreate binds the views and starts CategoryTask, which loads categories
 * off the main thread; on success myHandler gets message 1 and runs initData, which reads the
 * current choices from the intent extras and builds the radio buttons, and then setListener. Sort,
 * radius and category are each kept as two fields, a value and its display text. The category pair
 * is passed back unchanged, and pressing OK returns all six strings with result code 99.
 */
package tv.huan.fitness.near.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.near.datamanager.NearDataManager;
import tv.huan.fitness.near.datamanager.NearDataManagerImpl;
import tv.huan.fitness.near.entity.DpCategorie;
import tv.huan.fitness.near.fragment.DpNearFragment;

/**
 * 点评服务页面的筛选页面
 */
public class DpNearFilterActivity extends Activity {

	/** 排序的方式 */
	private TextView tvSort;
	private RadioGroup rgSort;

	private Button btnOk;
	private Handler myHandler;
	private NearDataManager dataManager = NearDataManagerImpl.getInstance();
	private TextView tvRadius;
	private RadioGroup rgRadius;
	private List<DpCategorie> categories;
	/**
	 * The plain fields hold the value sent back, taken from a button's tag; the fields ending in 1
	 * hold the text shown for it.
	 */
	private String sort;// 排序标记
	private String radius;// 范围
	private String category;// 分类标记
	private String sort1;// 排序的值
	private String radius1;// 范围的值
	private String category1;// 分类的值

	private static final String TAG = "NearFilterActivity";

	public DpNearFilterActivity() {
		// The no-argument Handler is bound to the looper of the thread that builds the activity,
		// so initData and setListener run there, only after CategoryTask has finished.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					initData();
					// Listeners are attached only after initData has checked the starting buttons,
					// so those checks do not overwrite the sort and radius values taken from the
					// extras.
					setListener();
					break;
				// A failed load sends -1 and lands here, so no radio buttons are built and the OK
				// button gets no listener.
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_near_filter);
		initView();
		new CategoryTask().execute();
	}

	private void initData() {
		// Needs the starting intent to carry extras; getExtras returns null otherwise and the next
		// line throws.
		Bundle bundle = getIntent().getExtras();
		sort = bundle.getString("sort");
		radius = bundle.getString("radius");
		category = bundle.getString("category");
		sort1 = bundle.getString("sort1");
		radius1 = bundle.getString("radius1");
		category1 = bundle.getString("category1");
		tvSort.setText(sort1);
		tvRadius.setText(radius1);
		String[] sorts = getResources().getStringArray(R.array.sort);
		for (int i = 0; i < sorts.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.near_filter,
					null);
			// The 999 and 888 offsets keep sort and radius ids apart so the listeners'
			// findViewById finds the right button; they stay distinct while the radius array has
			// at most 111 entries.
			view.setId(i + 999);
			// findViewById also matches the view itself, so this works when the inflated root is
			// the RadioButton.
			RadioButton rb = (RadioButton) view.findViewById(i + 999);
			// Each array entry is split on commas: part 0 is the text shown, part 1 the tag, so
			// "Near,500" gives text Near and tag 500.
			rb.setText(sorts[i].split(",")[0]);
			rb.setTag(sorts[i].split(",")[1]);
			// The starting choice is matched by display text, not by value; with no match no sort
			// button is checked and sort keeps its value from the extras.
			if (sorts[i].split(",")[0].equals(sort1)) {

				rb.setChecked(true);
			}
			if (i == 0) {
				rb.requestFocus();
			}
			rgSort.addView(view);
		}
		String[] scope = getResources().getStringArray(R.array.radius);
		for (int i = 0; i < scope.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.near_filter,
					null);
			view.setId(i + 888);
			RadioButton rb = (RadioButton) view.findViewById(i + 888);
			rb.setText(scope[i].split(",")[0]);
			rb.setTag(scope[i].split(",")[1]);
			if (scope[i].split(",")[0].equals(radius1)) {

				rb.setChecked(true);
			}
			// The first radius button is checked as a fallback; when a later matching button is
			// added already checked, RadioGroup unchecks the earlier one, so the match wins.
			if (i == 0) {
			 rb.setChecked(true);
			}
			rgRadius.addView(view);
		}
		// The radius returned is the one shown checked: the first when none matches radius1.
		RadioButton checked = (RadioButton) rgRadius.findViewById(rgRadius.getCheckedRadioButtonId());
		radius = (String) checked.getTag();
		radius1 = (String) checked.getText();
		/** 默认类别 */
		DpCategorie first = new DpCategorie();
		first.setCategory_name(getString(R.string.default_category));
		categories.add(0, first);

	}

	private void setListener() {
		rgSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The lookup goes through the whole activity, which relies on the distinct id
				// offsets above.
				RadioButton rb = (RadioButton) DpNearFilterActivity.this
						.findViewById(checkedId);
				if (rb.isChecked()) {
					sort = (String) rb.getTag();
					sort1 = (String) rb.getText();
				}

			}
		});

		rgRadius.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) DpNearFilterActivity.this
						.findViewById(checkedId);
				if (rb.isChecked()) {
					radius = (String) rb.getTag();
					radius1 = (String) rb.getText();
				}

			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DpNearFilterActivity.this,
						DpNearFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("sort", sort);// 排序方式
				bundle.putString("sort1", sort1);// 排序方式
				bundle.putString("radius", radius);// 范围
				bundle.putString("radius1", radius1);// 范围
				bundle.putString("category", category);// 目录
				bundle.putString("category1", category1);// 目录
				Log.e("筛选", sort + "111111//" + sort1 + "//" + radius + "//"
						+ radius1 + "//" + category + "//" + category1);
				intent.putExtras(bundle);
				// The intent only carries the extras back through setResult; the caller tells this
				// result apart by code 99.
				setResult(99, intent);
				finish();
			}
		});

	}

	private void initView() {
		tvSort = (TextView) findViewById(R.id.tv_sort);// 排序的方式
		rgSort = (RadioGroup) findViewById(R.id.rg_sort);
		tvRadius = (TextView) findViewById(R.id.tv_radius);
		rgRadius = (RadioGroup) findViewById(R.id.rg_radius);

		btnOk = (Button) findViewById(R.id.btn_ok);

		categories = new ArrayList<DpCategorie>();
	}

	/** 异步获取点评类别 */
	class CategoryTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success;
			try {
				// Runs on a background thread and replaces the empty list that initView created.
				categories = dataManager.get_categories_with_businesses();
				success = true;
			} catch (Exception e) {
				// Any exception reports false, so initData never runs.
				Log.e(TAG, "get categories fail", e);
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Message message = new Message();
			super.onPostExecute(result);
			if (result) {
				message.what = 1;
			} else {
				message.what = -1;
			}
			myHandler.sendMessage(message);

		}
	}

}
