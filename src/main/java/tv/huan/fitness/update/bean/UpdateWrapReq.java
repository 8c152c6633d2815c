/*
 * Request envelope that pairs a ParameterBean with a list of AppBean entries and an API version
 * string.
 */
package tv.huan.fitness.update.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdateWrapReq implements Serializable{

	private static final long serialVersionUID = 1L;
	private ParameterBean parameter;
	/**
	 * Declared as ArrayList rather than List, so the setter needs that concrete type; the field is
	 * null until set.
	 */
	private ArrayList<AppBean> app;
	private String apiversion; 
	
	public ParameterBean getParameter() {
		return parameter;
	}
	public void setParameter(ParameterBean parameter) {
		this.parameter = parameter;
	}
	public ArrayList<AppBean> getApp() {
		return app;
	}
	public void setApp(ArrayList<AppBean> app) {
		this.app = app;
	}
	public String getApiversion() {
		return apiversion;
	}
	public void setApiversion(String apiversion) {
		this.apiversion = apiversion;
	}
	
	@Override
	public String toString() {
		// Labels itself UpdateWrap, not UpdateWrapReq, in log output.
		return "UpdateWrap [parameter=" + parameter + ", app=" + app
				+ ", apiversion=" + apiversion + "]";
	}
}
