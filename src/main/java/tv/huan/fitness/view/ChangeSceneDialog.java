/*
 * Presents a grid of scenes loaded off the UI thread, each pairing a background picture with a
 * music track. init wires the click listener and starts GetSceneListTask, which fills SceneAdapter
 * on success or shows a toast on an empty or failed load. A click sends message what 0 with both
 * the background's id and large picture URL and the track's URL and id, using the same bundle keys
 * as the background and music dialogs. Each stop records a user action.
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
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.adapter.SceneAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.AudioItem;
import tv.huan.fitness.bean.BackgroundItem;
import tv.huan.fitness.bean.ScenesItem;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.Constants;

public class ChangeSceneDialog extends Dialog
 {
	
	private static final String tag = "ChangeSceneDialog";

	public ChangeSceneDialog(Context context) {
		super(context, R.style.Theme_infoImgDialog);
		mContext = context;
	}


	Context mContext;
	GridView gv_scene;
	SceneAdapter adapter;
	App app;
	Handler mHandler;
	ImageView imgbtn_changeImg;
	ImageView imgbtn_changeAudio;
	ImageView imgbtn_changeScene;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This dialog reuses the dialog_scene layout that ChangeBackgroundDialog also inflates, so
		// both rely on a grid with id gv_scene.
		setContentView(R.layout.dialog_scene);

		init();
	

	}

	public void init() {
		gv_scene = (GridView) this.findViewById(R.id.gv_scene);
		adapter = new SceneAdapter(mContext);
		gv_scene.setOnItemClickListener(gv_sceneItemClickListener);
		// 获取数据
		GetSceneListTask task = new GetSceneListTask();
		task.execute();
		

	}
	@Override
	protected void onStop() {
		Log.e(tag, "********onStop()*********");
		super.onStop();
		// Runs on every stop, after the superclass call.
		UserAcionManager.getInstance(mContext).sendtomind("更换场景");
	}

	private AdapterView.OnItemClickListener gv_sceneItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A scene view must carry a BackgroundItem under tag_first and an AudioItem under
			// tag_second; both are read without null checks.
			BackgroundItem bgItem = (BackgroundItem) view.getTag(R.id.tag_first);
			AudioItem muItem = (AudioItem) view.getTag(R.id.tag_second);
			if(mHandler!=null){
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("gbId", bgItem.getBackgroundId());
				bundle.putString("largePic", bgItem.getLargePictureUrl());
				bundle.putString("musicUrl", muItem.getUrl());
				bundle.putString("musicId", muItem.getMusicId());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	};
	public void dismiss() {
		super.dismiss();
		
	}
	public Handler getmHandler() {
		return this.mHandler;
	}
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	class GetSceneListTask extends AsyncTask<String, Void, Boolean> {
		List<ScenesItem> scenesList;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.getSceneList(
						Constants.OWNPAGE, Constants.OWNPAGESIZE);
				// An exception, including one caused by a null DataBean, is reported as false,
				// just like an empty list.
				scenesList = dataBean.getScenes();
				if (scenesList == null || scenesList.size() <= 0) {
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
			// Runs on the UI thread, so the adapter and grid can be updated here.
			if (result) {
				adapter.setData(scenesList);
				gv_scene.setAdapter(adapter);
			} else {
				// 提示信息
				Toast.makeText(mContext, "没有获取到数据", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
