/*
 * Holds the reply to the DataManager calls that return a CenterUserDataBean, such as verify-code,
 * register and password requests: a CenterUserUser and an Error, each with a getter and a setter.
 */
package tv.huan.fitness.data;

import tv.huan.fitness.bean.CenterUserUser;

/**
 * user params meta class.
 * 
 * 
 */
public class CenterUserDataBean {

	private CenterUserUser user;

	private tv.huan.fitness.bean.Error error;

	public void setUser(CenterUserUser user) {
		this.user = user;
	}

	public CenterUserUser getUser() {
		return user;
	}

	public tv.huan.fitness.bean.Error getError() {
		return error;
	}

	public void setError(tv.huan.fitness.bean.Error error) {
		this.error = error;
	}
}
