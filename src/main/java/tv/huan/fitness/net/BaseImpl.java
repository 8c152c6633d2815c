/*
 * Turns request objects into JSON with Gson and posts them through one shared HttpConn to one of
 * three endpoints read from DataContants, returning the raw response text. Each send first stores
 * its request in an instance field, so those fields hold the last request sent. The generic action
 * path swallows every failure, while the center-user and app-store paths rethrow timeouts and
 * return null for other errors.
 */
package tv.huan.fitness.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import tv.huan.fitness.bean.User;
import tv.huan.fitness.update.bean.UpdateWrapReq;
import tv.huan.fitness.utils.Logger;

public class BaseImpl {

	public static final String tag = BaseImpl.class.getSimpleName();
	private HttpConn httpConn = new HttpConn();
	protected Gson gson = new Gson();
	protected ActionType action = new ActionType();
	protected User user;
	protected CenterUserActionType UserAction;
	protected UpdateWrapReq updateWrapReq;

	protected String sendRequest(String action, Param param)
			throws SocketTimeoutException {
		String res = null;
		// The same ActionType object is reused, so each call overwrites the previous action and
		// param before serializing.
		this.action.setAction(action);
		this.action.setParam(param);
		Log.d(tag, "now action param =" + this.action.getParam());
		// The TypeToken makes Gson serialize against the declared ActionType.
		Type type = new TypeToken<ActionType>() {
		}.getType();

		String json = gson.toJson(this.action, type);
		Log.e("tag", ">>BaseImpl requeststr:" + json);
		// Timeouts are caught here as well, so this method returns null on any failure and never
		// actually throws.
		try {
			res = httpConn.reportHttpPost(DataContants.DEFAULT_URL, json);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	protected String sendCenterUserRequest(CenterUserActionType request)
			throws SocketTimeoutException {
		String res = null;
		long startTime = System.currentTimeMillis();
		this.UserAction = request;
		Type type = new TypeToken<CenterUserActionType>() {
		}.getType();
		String json = gson.toJson(this.UserAction, type);
		Logger.e(tag, "see the phone>>BaseImpl requeststr:" + json);

		try {
			res = httpConn.httpPostWithJSON(DataContants.CENTERUSER_DEFAULT_URL,
					json);

			Log.e(tag, "%%%%%%%%%%%%%%%%%%% in load net time = "
					+ (System.currentTimeMillis()-startTime));
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	protected String sendAppStoreUpgradeRequest(UpdateWrapReq user)
			throws SocketTimeoutException {
		String res = null;
		this.updateWrapReq = user;
		Type type = new TypeToken<UpdateWrapReq>() {
		}.getType();
		String json = gson.toJson(this.updateWrapReq, type);
		Logger.e(tag, "see the phone>>BaseImpl requeststr:" + json);

		try {
			res = httpConn.reportHttpPost(
					DataContants.APPSTORE_DEFAULT_URL, json);
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
