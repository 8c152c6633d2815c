/*
 * Serializable holder for a device's identity and system fields; values go in only through the
 * setters and come out only through toString, so it suits logging or Java serialization rather
 * than field reads.
 */
package tv.huan.fitness.update.bean;

import java.io.Serializable;

public class ClientBean implements Serializable {

	/**
	 * A fixed serialization version; change it only when saved forms written before a field change
	 * must be refused.
	 */
	private static final long serialVersionUID = 1L;
	private String dnum;
	private String ip;
	private String mac;
	private String didtoken;
	private String devmodel;
	private String systemver;

	public void setDnum(String dnum) {
		this.dnum = dnum;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setDidtoken(String didtoken) {
		this.didtoken = didtoken;
	}

	public void setDevmodel(String devmodel) {
		this.devmodel = devmodel;
	}

	public void setSystemver(String systemver) {
		this.systemver = systemver;
	}

	@Override
	public String toString() {
		return "ClientBean [dnum=" + dnum + ", ip=" + ip + ", mac=" + mac
				+ ", didtoken=" + didtoken + ", devmodel=" + devmodel
				+ ", systemver=" + systemver + "]";
	}
}
