/*
 * Message codes held as int constants numbered 10 to 20 with no value repeated, so a handler can
 * switch on them without two codes colliding.
 */
package tv.huan.fitness.utils;

public class AppMessage {
	public final static int APP_MSG_GO_DISAPPEAR = 10;
	public final static int APP_MSG_GO_GETTIME = 11;
	public final static int APP_MSG_LOGIN_DELAY = 12;
	public final static int APP_MSG_UPDATEDE_PROGRASS = 13;
	public final static int APP_MSG_UPDATEDE_SUCCEED = 14;
	public final static int APP_MSG_UPDATEDE_FAIL = 15;
	public final static int APP_MSG_UPDATEDE_CHECK = 16;
	public final static int APP_MSG_GO_REGISTER = 17;
	public final static int APP_MSG_NEAR_SUCCEED = 18;
	public final static int APP_MSG_NEAR_LOADING = 19;
	public final static int APP_MSG_UPDATEDE_APPSTORE_CHECK = 20;
}
