/*
 * Serializable pair of a huanid and a token, filled through setters and read out only through
 * toString.
 */
package tv.huan.fitness.update.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String huanid;
	private String token;

	public void setHuanid(String huanid) {
		this.huanid = huanid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "UserBean [huanid=" + huanid + ", token=" + token + "]";
	}
}
