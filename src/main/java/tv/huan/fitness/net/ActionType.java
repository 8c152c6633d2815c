/*
 * Only action and param are serialised; getParam lets callers add fields to the Param already set.
 */
package tv.huan.fitness.net;

/**
 * Request body of the fitness cloud: {"action":..., "param":{...}}.
 */
public class ActionType {
	private String action;
	private Param param;

	public void setAction(String action) {
		this.action = action;
	}

	public Param getParam() {
		return param;
	}

	public void setParam(Param param) {
		this.param = param;
	}
}
