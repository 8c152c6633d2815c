/*
 * Shows a grid of every plan, and any of Enter, D-pad center or Back closes the screen. onCreate
 * runs the steps in a fixed order: first the views are looked up, then the adapter is built from
 * HealthPlanActivity.getAllPlans(), and last the adapter is attached to the grid.
 */
package tv.huan.fitness.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.AllPlanAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.PlanInfo;

public class AllPlanActivity extends BaseActivity {	
	
	private GridView plans;
	private Button button_cancel;

	private List<PlanInfo> allplans = null;
	private AllPlanAdapter adapter = null;
	private final String TAG = "AllPlanActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_plans);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		addActivity(this);
		findViewID();
		initdata();
		initView();
	}

	/**
	 * Builds the adapter over the list that HealthPlanActivity.getAllPlans() returns, and that
	 * list replaces whatever allplans held before.
	 */
	private void initdata() {
		if(allplans == null){
			allplans = new ArrayList<PlanInfo>();
		}
		
		allplans = HealthPlanActivity.getAllPlans();
		adapter = new AllPlanAdapter(this, R.layout.all_plans_item, allplans);
	}

	/**
	 * The adapter is always non-null here because initdata runs first. The grid is made
	 * non-focusable so that key presses reach onKeyDown.
	 */
	private void initView() {
		if(adapter != null){
			plans.setAdapter(adapter);
			plans.setFocusableInTouchMode(false);
			plans.setFocusable(false);
		}

	}

	private void findViewID() {
		plans = (GridView) findViewById(R.id.plan_all);
		button_cancel = (Button) findViewById(R.id.button_cancel);
	}

	/**
	 * Only the key-down action of the three dismiss keys is consumed. Every other key and action
	 * falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				b = true;
				finish();
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	private void addActivity(Activity a) {
		App.getInstance().addActivity(a);
	}
}
