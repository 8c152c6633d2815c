/*
 * Holds one category name, filled from the reply or through its setter.
 */
package tv.huan.fitness.near.entity;

/**
 * One category of a get_categories_with_businesses reply; the name is its JSON key.
 */
public class DpCategorie {

	private String category_name;

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

}
