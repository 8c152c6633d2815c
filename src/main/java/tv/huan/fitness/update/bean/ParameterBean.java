/*
 * Bundles a call id and language with client and user sub-beans into the parameter block that
 * UpdateWrapReq carries.
 */
package tv.huan.fitness.update.bean;

import java.io.Serializable;

public class ParameterBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String callid;
	private String language;
	/**
	 * Serializing this bean also serializes client and user, so their classes must be Serializable
	 * whenever these fields are set.
	 */
	private ClientBean client;
	private UserBean user;

	public String getCallid() {
		return callid;
	}

	public void setCallid(String callid) {
		this.callid = callid;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public ClientBean getClient() {
		return client;
	}

	public void setClient(ClientBean client) {
		this.client = client;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return "ParameterBean [callid=" + callid + ", language=" + language
				+ ", client=" + client + ", user=" + user + "]";
	}

}
