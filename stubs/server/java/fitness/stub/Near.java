/*
 * Stand-in for the nearby-business back-end (a Dianping-like open API, GET /v1/...): business
 * search by distance, radius, category, sort and limit; the categories that have businesses; a
 * business's recent reviews. appkey and sign are ignored.
 */
package fitness.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Near {

	private final JsonObject data;

	Near(JsonObject near) {
		data = near;
	}

	private static JsonObject error(int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("errorCode", code);
		error.addProperty("errorMessage", message);
		JsonObject r = new JsonObject();
		r.addProperty("status", "ERROR");
		r.add("error", error);
		return r;
	}

	/** path is the part after /v1/. */
	JsonObject handle(String path, Map<String, String> q) {
		if (path.equals("business/find_businesses")) {
			return findBusinesses(q);
		} else if (path.equals("metadata/get_categories_with_businesses")) {
			return categories();
		} else if (path.equals("review/get_recent_reviews")) {
			return reviews(q.get("business_id"));
		}
		return error(10004, "接口不存在：" + path);
	}

	/** Metres between two points on the earth (haversine). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static boolean hasCategory(JsonObject b, String category) {
		for (JsonElement c : b.getAsJsonArray("categories")) {
			if (c.getAsString().equals(category)) {
				return true;
			}
		}
		return false;
	}

	/** Number parameter within [min, max], its default when absent; null when out of range or not a number. */
	private static Integer number(Map<String, String> q, String key, int dflt, int min, int max) {
		String v = q.get(key);
		if (v == null || v.length() == 0) {
			return dflt;
		}
		try {
			int n = Integer.parseInt(v);
			return n < min || n > max ? null : n;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private JsonObject findBusinesses(Map<String, String> q) {
		final double lat, lon;
		try {
			lat = Double.parseDouble(q.get("latitude"));
			lon = Double.parseDouble(q.get("longitude"));
		} catch (RuntimeException e) {
			return error(10002, "参数错误：缺少有效的经纬度");
		}
		Integer radius = number(q, "radius", 1000, 1, 5000);
		Integer sort = number(q, "sort", 1, 1, 9);
		Integer limit = number(q, "limit", 20, 1, 40);
		if (radius == null || sort == null || limit == null) {
			return error(10002, "参数错误：" + (radius == null ? "radius" : sort == null ? "sort" : "limit"));
		}
		String category = q.get("category");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("businesses")) {
			JsonObject b = e.getAsJsonObject();
			int d = (int) Math.round(distance(lat, lon, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble()));
			if (d <= radius && (category == null || category.length() == 0 || hasCategory(b, category))) {
				JsonObject item = b.deepCopy();
				item.remove("reviews");
				item.addProperty("review_count", b.getAsJsonArray("reviews").size());
				item.addProperty("distance", d);
				found.add(item);
			}
		}
		final String key = new String[] { null, null, "avg_rating", null, null, null, "review_count", "distance", "avg_price", "avg_price" }[sort];
		final int order = sort == 7 || sort == 8 ? 1 : -1;
		if (key != null) {
			// sort 1 keeps the catalogue order; ties go to the nearer business
			Collections.sort(found, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					int c = Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble()) * order;
					return c != 0 ? c : Integer.compare(a.get("distance").getAsInt(), b.get("distance").getAsInt());
				}
			});
		}
		JsonArray businesses = new JsonArray();
		for (int i = 0; i < found.size() && i < limit; i++) {
			businesses.add(found.get(i));
		}
		JsonObject r = new JsonObject();
		r.addProperty("status", "OK");
		r.addProperty("total_count", found.size());
		r.addProperty("count", businesses.size());
		r.add("businesses", businesses);
		return r;
	}

	/** The category tree cut to the categories some business belongs to. */
	private JsonObject categories() {
		JsonObject r = new JsonObject();
		r.addProperty("status", "OK");
		r.add("categories", prune(data.getAsJsonArray("categories")));
		return r;
	}

	private JsonArray prune(JsonArray tree) {
		JsonArray kept = new JsonArray();
		for (JsonElement e : tree) {
			JsonObject c = e.getAsJsonObject();
			JsonArray subs = prune(c.getAsJsonArray("subcategories"));
			boolean used = subs.size() > 0;
			for (JsonElement b : data.getAsJsonArray("businesses")) {
				used |= hasCategory(b.getAsJsonObject(), c.get("category_name").getAsString());
			}
			if (used) {
				JsonObject node = new JsonObject();
				node.add("category_name", c.get("category_name"));
				node.add("subcategories", subs);
				kept.add(node);
			}
		}
		return kept;
	}

	/** A business's reviews, newest first, at most five. */
	private JsonObject reviews(String businessId) {
		if (businessId == null || businessId.length() == 0) {
			return error(10002, "参数错误：缺少商户编号");
		}
		for (JsonElement e : data.getAsJsonArray("businesses")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("business_id").getAsString().equals(businessId)) {
				List<JsonObject> all = new ArrayList<JsonObject>();
				for (JsonElement rv : b.getAsJsonArray("reviews")) {
					all.add(rv.getAsJsonObject());
				}
				Collections.sort(all, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return b.get("created_time").getAsString().compareTo(a.get("created_time").getAsString());
					}
				});
				JsonArray reviews = new JsonArray();
				for (int i = 0; i < all.size() && i < 5; i++) {
					reviews.add(all.get(i));
				}
				JsonObject r = new JsonObject();
				r.addProperty("status", "OK");
				r.addProperty("count", reviews.size());
				r.add("reviews", reviews);
				return r;
			}
		}
		return error(10005, "商户不存在：" + businessId);
	}
}
