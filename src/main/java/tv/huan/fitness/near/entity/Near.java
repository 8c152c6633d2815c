/*
 * The values are fixed at construction; no method changes or returns them.
 */
package tv.huan.fitness.near.entity;

/**
 * A business name with its position on the map.
 */
public class Near {

	private String name;
	private double latitude;
	private double longitude;

	public Near(String name, double latitude, double longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
