/*
 * Launcher screen with five buttons. Only the first does anything: it builds a one-item playlist
 * and hands it to VideoActivity as a Parcelable list extra with start index 0, then closes itself.
 */
package tv.huan.fitness.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import tv.huan.fitness.R;
import tv.huan.fitness.bean.MediaBean;

public class TestActivity extends Activity implements OnClickListener{
	
	private Button btn_01;
	private Button btn_02;
	private Button btn_03;
	private Button btn_04;
	private Button btn_05;
	private List<MediaBean>playList;
	private List<MediaBean>musicList;
	/**
	 * Read in parallel with paths by fillplayList, so both arrays must keep the same length or
	 * names[i] throws.
	 */
	private String[] names = {"小乌龟和兔子的赛跑....."};
	private String[] paths = {"http://203.0.113.28/music.qqvideo.tc.qq.com/k0015bk1zyc.mp4?type=mp4&fmt=mp4&vkey=YOUR_VKEY&locid=e55c2a12-25a0-4791-9b45-6e24863a4cd6&size=12565654&ocid=300883884"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvp_main);
		
		btn_01 = findViewById(R.id.btn_01);
		btn_02 = findViewById(R.id.btn_02);
		btn_03 = findViewById(R.id.btn_03);
		btn_04 = findViewById(R.id.btn_04);
		btn_05 = findViewById(R.id.btn_05);
		
		btn_01.setOnClickListener(this);
		btn_02.setOnClickListener(this);
		btn_03.setOnClickListener(this);
		btn_04.setOnClickListener(this);
		btn_05.setOnClickListener(this);
		
		// Built once here, so every btn_01 click sends the same list.
		playList = fillplayList();
	}

	public void onClick(View v) {
		int vId = v.getId();
		if (vId == btn_01.getId()) {
			Intent intent = new Intent(TestActivity.this, VideoActivity.class);
			// The cast holds because fillplayList always returns an ArrayList.
			intent.putParcelableArrayListExtra("playList", (ArrayList<? extends Parcelable>) playList);
			intent.putExtra("PlayIndex", 0);
			startActivity(intent);
			// finish() removes this screen from the back stack, so leaving the player does not
			// come back here.
			finish();
		} else if (vId == btn_02.getId()) {

		} else if (vId == btn_03.getId()) {

		} else if (vId == btn_04.getId()) {

		} else if (vId == btn_05.getId()) {

		}
	}
	
	/**
	 * Makes one bean per entry in paths, with empty pid and image URL, keeping the order of the
	 * arrays.
	 */
	private List<MediaBean> fillplayList(){
		List<MediaBean> playList = new ArrayList<MediaBean>();
		for(int i = 0 ; i < paths.length;i++){
			MediaBean mb = new MediaBean();
			mb.pid = "";
			mb.name = names[i];
			mb.url = paths[i];
			mb.imageUrl = "";
			playList.add(mb);
		}
		return playList;
	}
	
	private List<MediaBean> fillMusicList() {
		List<MediaBean> list = new ArrayList<MediaBean>();
		// Makes ten beans that share one URL and differ only by the index prefixed to the name.
		for (int i = 0; i < 10; i++) {
			MediaBean mb = new MediaBean();
			mb.pid = "";
			mb.name = i +"你很好";
			mb.url = "http://proxy.example:8080/urlproxy/kuwo/?musicId=3240784&dist=1";
			mb.info = "张山";
			mb.imageUrl = "";
			list.add(mb);
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
