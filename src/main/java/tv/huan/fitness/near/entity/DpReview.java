/*
 * Holds one review record as plain strings: its id, the author's nickname, creation time, a text
 * excerpt, an overall rating plus product, decoration and service ratings, two rating image URLs
 * and a review link. Each field has a getter and setter that do no checks, so any value, including
 * null, is stored and returned unchanged.
 */
package tv.huan.fitness.near.entity;

public class DpReview {
	
	 /**
	  * No constructor fills the fields, so each stays null until its setter is called.
	  */
	 private String review_id;
	 private String user_nickname;
	 private String created_time;
	 private String text_excerpt;
	 /**
	  * Ratings are kept as text, so a caller that compares or averages them must parse them first.
	  */
	 private String review_rating;
	 /**
	  * The two rating image URLs are stored independently; the class never derives one from the
	  * other.
	  */
	 private String rating_img_url;
	 private String rating_s_img_url;
	 private String product_rating;
	 private String decoration_rating;
	 private String service_rating;
	 private String review_url;
	
	public String getReview_id() {
		return review_id;
	}
	public void setReview_id(String review_id) {
		this.review_id = review_id;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getCreated_time() {
		return created_time;
	}
	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}
	public String getText_excerpt() {
		return text_excerpt;
	}
	public void setText_excerpt(String text_excerpt) {
		this.text_excerpt = text_excerpt;
	}
	public String getReview_rating() {
		return review_rating;
	}
	public void setReview_rating(String review_rating) {
		this.review_rating = review_rating;
	}
	public String getRating_img_url() {
		return rating_img_url;
	}
	public void setRating_img_url(String rating_img_url) {
		this.rating_img_url = rating_img_url;
	}
	public String getRating_s_img_url() {
		return rating_s_img_url;
	}
	public void setRating_s_img_url(String rating_s_img_url) {
		this.rating_s_img_url = rating_s_img_url;
	}
	public String getProduct_rating() {
		return product_rating;
	}
	public void setProduct_rating(String product_rating) {
		this.product_rating = product_rating;
	}
	public String getDecoration_rating() {
		return decoration_rating;
	}
	public void setDecoration_rating(String decoration_rating) {
		this.decoration_rating = decoration_rating;
	}
	public String getService_rating() {
		return service_rating;
	}
	public void setService_rating(String service_rating) {
		this.service_rating = service_rating;
	}
	public String getReview_url() {
		return review_url;
	}
	public void setReview_url(String review_url) {
		this.review_url = review_url;
	}

}
