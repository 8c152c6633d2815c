/*
 * Presents a grid of background pictures loaded off the UI thread, and reports the chosen one to a
 * caller-supplied Handler. onCreate inflates the layout and calls init. init wires the click
 * listener and starts GetBackgroundTask, which fills the adapter on success or shows a toast when
 * the list is empty or loading failed. A click sends message what 0 carrying the item's large
 * picture URL and id. Each stop of the dialog records a user action.
 */
package tv.huan.fitness.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.BackgroundAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.BackgroundItem;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.Constants;

public class ChangeBackgroundDialog extends Dialog
 {

	public Handler getmHandler() {
		return this.mHandler;
	}

	private static final String tag = "ChangeBackgroundDialog";

	public ChangeBackgroundDialog(Context context) {
		super(context, R.style.Theme_infoImgDialog);
		mContext = context;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	Context mContext;
	GridView gv_scene;
	BackgroundAdapter adapter;
	App app;
	/**
	 * Set through setmHandler before the user clicks; while it is null, clicks are silently
	 * ignored.
	 */
	Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_scene);

		init();
	
	}

	public void init() {
		gv_scene = (GridView) this.findViewById(R.id.gv_scene);
		adapter = new BackgroundAdapter(mContext);
		gv_scene.setOnItemClickListener(gv_sceneItemClickListener);
		// 获取数据
		GetBackgroundTask task = new GetBackgroundTask();
		// Each onCreate starts a fresh fetch, and the grid has no adapter until the data arrives.
		task.execute();
		 
	}

	private AdapterView.OnItemClickListener gv_sceneItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the clicked view's tag under tag_first, not from the adapter by
			// position.
			BackgroundItem bgItem = (BackgroundItem) view.getTag(R.id.tag_first);
			if(mHandler!=null){
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("largePic", bgItem.getLargePictureUrl());
				bundle.putString("gbId", bgItem.getBackgroundId());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	};

	public void dismiss() {
		super.dismiss();
	
	}
	@Override
	protected void onStop() {
		Log.e(tag, "********onStop()*********");
		super.onStop();
		
		// Runs on every stop, after the superclass call, whether or not a picture was chosen.
		UserAcionManager.getInstance(mContext).sendtomind("更换图片");
	}
	class GetBackgroundTask extends AsyncTask<String, Void, Boolean> {
		List<BackgroundItem> list;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.getBackgroundList(
						Constants.OWNPAGE, Constants.OWNPAGESIZE);
				// A null DataBean throws inside the try and, like an empty or null list, yields
				// false.
				list = dataBean.getBackgrounds();
				if (list == null || list.size() <= 0) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// This runs on the UI thread, so the adapter and grid can be touched here.
			if (result) {
				adapter.setData(list);
				gv_scene.setAdapter(adapter);
			} else {
				// 提示信息
				Toast.makeText(mContext, "没有获取到数据", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
