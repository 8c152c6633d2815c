/*
 * Read-only snapshot of one business: Gson fills the private fields and the getters return what
 * was parsed, including null for keys missing from the reply.
 */
package tv.huan.fitness.near.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One business of a find_businesses reply. The field names are the reply's JSON keys, so Gson fills
 * them directly. Numbers are kept as Strings, as in DpReview; the grades and has_deal are compared
 * with "0" and "1" and the coordinates parsed by the callers. Serializable, because the screens pass
 * it in a Bundle.
 */
public class DpBusiness implements Serializable {

	/**
	 * Fixed at 1, so a passed or stored instance stays readable after compatible field additions;
	 * change it when a field change breaks older forms.
	 */
	private static final long serialVersionUID = 1L;

	private String business_id;
	private String name;
	private String branch_name;
	private String address;
	private String telephone;
	/**
	 * The coordinates are text; Double.parseDouble throws on null or empty input, so check them
	 * before parsing.
	 */
	private String latitude;
	private String longitude;
	/** 商区，最细的一级在最后 */
	private List<String> regions;
	/** 分类，最细的一级在最后 */
	private List<String> categories;
	private String avg_price;
	/** 距离，单位米 */
	private String distance;
	private String s_photo_url;
	private String rating_img_url;
	private String product_grade;
	private String decoration_grade;
	private String service_grade;
	private String review_count;
	private String has_deal;

	public String getBusiness_id() {
		return business_id;
	}
	public String getName() {
		return name;
	}
	public String getBranch_name() {
		return branch_name;
	}
	public String getAddress() {
		return address;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	/**
	 * Returns the held list, not a copy; in a two-element list the finest region is at index 1.
	 */
	public List<String> getRegions() {
		return regions;
	}
	public List<String> getCategories() {
		return categories;
	}
	public String getAvg_price() {
		return avg_price;
	}
	public String getDistance() {
		return distance;
	}
	public String getS_photo_url() {
		return s_photo_url;
	}
	public String getRating_img_url() {
		return rating_img_url;
	}
	public String getProduct_grade() {
		return product_grade;
	}
	public String getDecoration_grade() {
		return decoration_grade;
	}
	public String getService_grade() {
		return service_grade;
	}
	public String getReview_count() {
		return review_count;
	}
	public String getHas_deal() {
		return has_deal;
	}

}
