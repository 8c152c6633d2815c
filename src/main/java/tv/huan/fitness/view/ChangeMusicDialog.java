/*
 * Presents a grid of music tracks loaded off the UI thread, and reports the clicked track to a
 * caller-supplied Handler. init wires click and selection listeners and starts GetMusicListTask.
 * On success, the task hands the list to the adapter and attaches it to the grid; on an empty or
 * failed load, it shows a toast. Moving the selection records the position in the adapter through
 * setCurrIndex. A click sends message what 0 with the track's URL and id. Each stop records a user
 * action.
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
import tv.huan.fitness.adapter.BackgroundMusicAdapter;
import tv.huan.fitness.app.App;
import tv.huan.fitness.bean.AudioItem;
import tv.huan.fitness.census.UserAcionManager;
import tv.huan.fitness.data.DataBean;
import tv.huan.fitness.data.DataFactory;
import tv.huan.fitness.data.DataManager;
import tv.huan.fitness.utils.Constants;

public class ChangeMusicDialog extends Dialog
 {
	public Handler getmHandler() {
		return this.mHandler;
	}

	private static final String tag = "ChangeMusicDialog";

	public ChangeMusicDialog(Context context) {
		super(context, R.style.Theme_infoImgDialog);
		mContext = context;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	Context mContext;
	GridView gv_music;
	
	BackgroundMusicAdapter adapter;
	App app;
	/**
	 * Null until setmHandler is called; clicks made before then send nothing.
	 */
	Handler mHandler;
	ImageView imgbtn_changeImg;
	ImageView imgbtn_changeAudio;
	ImageView imgbtn_changeScene;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_music);

		init();
	

	}

	public void init() {
		gv_music = (GridView) this.findViewById(R.id.gv_music);
		adapter = new BackgroundMusicAdapter(mContext);
		gv_music.setOnItemClickListener(gv_musicItemClickListener);
		// The selection listener fires as focus moves across items, before any click, keeping the
		// adapter's current index in step with the selection.
		gv_music.setOnItemSelectedListener(gv_musicItemSelectedListener);
		// 获取数据
		GetMusicListTask task = new GetMusicListTask();
		task.execute();
		

	}

	private AdapterView.OnItemSelectedListener gv_musicItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
				
			// position is the grid index, which matches the adapter's list index because the
			// adapter holds the whole list.
			adapter.setCurrIndex(position);
			
			
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		
			
		}
	};
	@Override
	protected void onStop() {
		Log.e(tag, "********onStop()*********");
		super.onStop();
		// Reported on every stop, after the superclass call.
		UserAcionManager.getInstance(mContext).sendtomind("更换音乐");
	}

	private AdapterView.OnItemClickListener gv_musicItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The track is read from the view's tag under tag_second. The bundle keys musicUrl and
			// musicId are what the handler receives.
			AudioItem muItem = (AudioItem) view.getTag(R.id.tag_second);
			if(mHandler!=null){
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("musicUrl", muItem.getUrl());
				bundle.putString("musicId", muItem.getMusicId());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	};


	class GetMusicListTask extends AsyncTask<String, Void, Boolean> {
		List<AudioItem> musicList;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				DataManager dataManager = DataFactory.getDataManager();
				DataBean dataBean = dataManager.getMusicList(
						Constants.OWNPAGE, Constants.OWNPAGESIZE);
				// A null DataBean throws inside the try and, like an empty or null list, makes the
				// task report false.
				musicList = dataBean.getMusics();
				if (musicList == null || musicList.size() <= 0) {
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
			// On failure the grid keeps no adapter, so it stays empty behind the toast.
			if (result) {
				adapter.setData(musicList);
				gv_music.setAdapter(adapter);
			} else {
				// 提示信息
				Toast.makeText(mContext, "没有获取到数据", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
