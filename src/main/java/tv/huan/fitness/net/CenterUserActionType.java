/*
 * Write-only request body: setters fill the action, the nested user and device, the locale, and a
 * top-level mobile and email.
 */
package tv.huan.fitness.net;

import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.bean.Device;

/**
 * Request body of the user centre; only the fields set are sent.
 */
public class CenterUserActionType {
	private String action;
	private CenterUserUser user;
	private Device device;
	private String locale;
	/**
	 * These top-level mobile and email fields sit beside the ones inside user; setting one leaves
	 * the other unchanged.
	 */
	private String mobile;
	private String email;

	public void setAction(String action) {
		this.action = action;
	}

	public void setUser(CenterUserUser user) {
		this.user = user;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
