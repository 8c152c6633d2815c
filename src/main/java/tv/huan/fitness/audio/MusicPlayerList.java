/*
 * Holds a list of MediaBean items, a selected index that MusicEngineImpl reads through
 * getCurrMediaBean, and the Handler the engine posts UI messages to. selectPrev and selectNext
 * move the index one step and undo the move at either end of the list.
 */
package tv.huan.fitness.audio;

import android.os.Handler;

import java.util.List;

import tv.huan.fitness.bean.MediaBean;

public class MusicPlayerList {
    private Handler musicHandler;

    public Handler getMusicHandler() {
        return musicHandler;
    }

    public void setMusicHandler(Handler musicHandler) {
        this.musicHandler = musicHandler;
    }

    private List<MediaBean> mediaList;
    /**
     * Static, so every instance shares one index; building or refilling any list overwrites the
     * selection of all of them.
     */
    private static int  selectedIndex =0;

    public MusicPlayerList(List<MediaBean> plist, int postion) {
        this.mediaList = plist;
        this.selectedIndex = postion;
    }

    public MusicPlayerList() {

    }

    public void setPlayerData(List<MediaBean> plist, int postion) {
        this.mediaList = plist;
        this.selectedIndex = postion;
    }

    public int getPlayPostion() {
        return this.selectedIndex;
    }

    /**
     * 设置指定索引位置
     * @param selectindex
     */
    public void setSelectIndex(int selectindex){
        this.selectedIndex = selectindex;
    }

    /**
     * 取当前选中的MediaBean
     * @return
     */
    public MediaBean getCurrMediaBean(){
        // An index outside the list makes List.get throw IndexOutOfBoundsException; only a null
        // list gives null.
        return mediaList != null ? mediaList.get(selectedIndex) : null;
    }

    /**
     * 取列表中的记录数
     * @return
     */
    public int getPlayingListSize() {
        return this.mediaList.size();
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }

    /**
     * Returns true when nothing moved, meaning the list is empty or the index was at the start.
     * For example, from index 0 it goes to -1 and is restored to 0.
     */
    public boolean selectPrev(boolean isautoplay) {
        boolean bRet = false;
        if (isEmpty()) {
            bRet = true;
        } else {
            DecreaseSelectedIndex();
            if (selectedIndex < 0) {
                IncreaseSelectedIndex();
                bRet = true;
            }
        }
        return (bRet);
    }

    /**
     * Returns true when nothing moved. For example, with three items at index 2 the index goes to
     * 3, which is not below size 3, so it returns to 2.
     */
    public boolean selectNext(boolean isautoplay) {
        boolean bRet = false;
        if (isEmpty() == true) {
            bRet = true;
        } else {
            IncreaseSelectedIndex();
            if (selectedIndex >= this.mediaList.size()) {
                DecreaseSelectedIndex();
                bRet = true;
            }
        }
        return (bRet);
    }

    private int IncreaseSelectedIndex() {
        selectedIndex++;
        return (selectedIndex);
    }

    private int DecreaseSelectedIndex() {
        selectedIndex--;
        return (selectedIndex);
    }

    public boolean isEmpty() {
        boolean bRet = false;

        if (this.mediaList == null) {
            bRet = true;
        } else if (this.mediaList.size() == 0) {
            bRet = true;
        }

        return (bRet);
    }
}
