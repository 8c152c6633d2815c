/*
 * Shared constants: Handler message codes and image-source strings used between the player view
 * and its host. VideoView posts the player-init, progress, error, completion and loading-dialog
 * codes to the Handler it is given.
 */
package tv.huan.fitness.media;

public class MediaMessage {

	public static final String IMAGE_HTTP = "http";
	public static final String IMAGE_LOCAL = "local";

	/**
	 * Music codes sit in the 200s, player codes in the 100s, network and loading-dialog codes in
	 * the 500s and the rest in the 300s, so no two what values collide.
	 */
	public static final int MUSIC_PROGRESS_UPDATE = 201;
	public static final int MUSIC_ERROR_SHOW = 202;
	public static final int MUSIC_PARAMDATA_EXCEPTION = 203;
	public static final int MUSIC_UPDATE_UI_MUSICLIST = 204;

	/**
	 * VideoView.openVideo posts this after 2000 ms when no surface exists yet, so the host can try
	 * playback again.
	 */
	public static final int PLAYER_INIT = 100;
	public static final int PLAYER_MEUN_SHOW = 101;
	public static final int PLAYER_MEUN_DISMISS = 102;
	public static final int PLAYER_PROGRESS_UPDATE = 103;
	public static final int PLAYER_ERROR_SHOW = 104;
	public static final int PARAM_DATA_EXCEPTION = 105;
	public static final int PLAYER_COMPLETION = 106;
	public static final int PLAYER_PAUSE = 107;
	public static final int PLAYER_SPLITSCREEN = 108;

	public static final int NET_ERROR = 500;
	public static final int LOADINGDIALOG_SHOW = 501;
	public static final int LOADDINGDIALOG_DISSMIS = 502;
	public static final int LOADINGDIALOG_TIMEOUT = 503;
	
	public static final int DLNA_DATA_EXCEPTION = 301;
	public static final int MSG_TO_ADD_CMAERA = 302;
	public static final int MSG_TO_DISAPPEAR_MENU = 303;

}
