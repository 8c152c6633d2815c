/*
 * Holds the call id, server time, state, note, API version and AppBean list of an update check,
 * each exposed through a getter and setter.
 */
package tv.huan.fitness.update.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 更新检查response
 * */
public class UpdateWrapRes implements Serializable{

	private static final long serialVersionUID = 1L;
	private String callid;                  
	/**
	 * Server time, state and note stay raw Strings, so callers parse or compare them themselves;
	 * nothing here checks their format.
	 */
	private String servertime;              
	private String state;                   
	private String note;                    
	private String apiversion;              
	/**
	 * Uses the same element type as UpdateWrapReq's list, so entries read from a response can be
	 * handled like request entries; the field is null if never set.
	 */
	private ArrayList<AppBean> app;

	public String getCallid() {
		return callid;
	}

	public void setCallid(String callid) {
		this.callid = callid;
	}

	public String getServertime() {
		return servertime;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getApiversion() {
		return apiversion;
	}

	public void setApiversion(String apiversion) {
		this.apiversion = apiversion;
	}

	public ArrayList<AppBean> getApp() {
		return app;
	}

	public void setApp(ArrayList<AppBean> app) {
		this.app = app;
	}

	@Override
	public String toString() {
		return "UpdateWrapRes [callid=" + callid + ", servertime="
				+ servertime + ", state=" + state + ", note=" + note
				+ ", apiversion=" + apiversion + ", app=" + app + "]";
	}
	
}
