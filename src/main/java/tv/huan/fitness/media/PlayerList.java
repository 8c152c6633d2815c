/*
 * Wraps a list of MediaBeans with a cursor that the player reads through getCurrMediaBean and
 * moves with selectPrev and selectNext. The cursor is static, so every PlayerList shares it, and
 * each constructor call resets it for all instances.
 */
package tv.huan.fitness.media;

import java.util.List;

import tv.huan.fitness.bean.MediaBean;

public class PlayerList {
	private List<MediaBean> videoList;
	private static int selectedIndex = 0;
	private VideoView mVideoView;

	public PlayerList(List<MediaBean> plist, int postion) {
		videoList = plist;
		selectedIndex = postion;
	}

	public PlayerList(List<MediaBean> plist, int postion, VideoView view) {
		mVideoView = view;
		videoList = plist;
		selectedIndex = postion;
	}

	public VideoView getVideoView() {
		return mVideoView;
	}

	public int getPlayPostion() {
		return selectedIndex;
	}

	public void setSelectIndex(int selectindex) {
		selectedIndex = selectindex;
	}

	public MediaBean getCurrMediaBean() {
		return videoList != null ? videoList.get(selectedIndex) : null;
	}

	public int getPlayingListSize() {
		return videoList.size();
	}

	public List<MediaBean> getVideoList() {
		return videoList;
	}

	/**
	 * Returns true when the cursor could not move: on an empty list, or at index 0, where the
	 * decrement is undone.
	 */
	public boolean selectPrev(boolean isautoplay) {
		boolean bRet = false;

		if (!isEmpty()) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex++;
				bRet = true;
			}
		} else {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Example: size 3, index 2 becomes 3, which is at least 3, so it is put back to 2 and the
	 * method returns true.
	 */
	public boolean selectNext(boolean isautoplay) {
		boolean bRet = false;

		if (!isEmpty()) {
			selectedIndex++;
			if (selectedIndex >= videoList.size()) {
				selectedIndex--;
				bRet = true;
			}
		} else {
			bRet = true;
		}

		return bRet;
	}

	public boolean isEmpty() {
		boolean bRet = false;

		if (videoList == null) {
			bRet = true;
		} else if (videoList.size() == 0) {
			bRet = true;
		}

		return bRet;
	}
}
