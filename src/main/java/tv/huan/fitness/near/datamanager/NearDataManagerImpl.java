/*
 * Builds GET URLs from a path and parameters, fetches the body through HttpConn and parses it with
 * Gson into one Result shape shared by all three calls. Each public method takes its own list from
 * that Result and replaces a missing list with an empty one, so callers never get null. An empty
 * reply and any status other than OK both surface as exceptions.
 */
package tv.huan.fitness.near.datamanager;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.huan.fitness.near.entity.DpBusiness;
import tv.huan.fitness.near.entity.DpCategorie;
import tv.huan.fitness.near.entity.DpReview;
import tv.huan.fitness.net.HttpConn;
import tv.huan.fitness.utils.Logger;

/**
 * NearDataManager over the nearby-business API (Dianping-style GET requests with JSON replies).
 * getInstance does no I/O, so the screens may call it in their field initialisers.
 */
public class NearDataManagerImpl implements NearDataManager {

	private static final String TAG = NearDataManagerImpl.class.getSimpleName();

	/** 周边商户接口地址 */
	public static final String BASE_URL = System.getProperty("fitness.near.url", "http://api.dianping.com/v1/");

	private static NearDataManagerImpl instance;

	private HttpConn httpConn = new HttpConn();
	private Gson gson = new Gson();

	private NearDataManagerImpl() {
	}

	/**
	 * synchronized, so two threads racing on the first call still share one instance and its
	 * HttpConn and Gson.
	 */
	public static synchronized NearDataManagerImpl getInstance() {
		if (instance == null) {
			instance = new NearDataManagerImpl();
		}
		return instance;
	}

	@Override
	public List<DpBusiness> find_businesses(Map<String, String> params) throws Exception {
		Result result = request("business/find_businesses", params);
		return result.businesses == null ? new ArrayList<DpBusiness>() : result.businesses;
	}

	@Override
	public List<DpCategorie> get_categories_with_businesses() throws Exception {
		Result result = request("metadata/get_categories_with_businesses", new LinkedHashMap<String, String>());
		return result.categories == null ? new ArrayList<DpCategorie>() : result.categories;
	}

	@Override
	public List<DpReview> get_recent_reviews(String business_id) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("business_id", business_id);
		Result result = request("review/get_recent_reviews", params);
		return result.reviews == null ? new ArrayList<DpReview>() : result.reviews;
	}

	/**
	 * GET base + path with the non-null params and format=json, URL-encoded in UTF-8. A reply whose
	 * status is not OK throws its error message.
	 */
	private Result request(String path, Map<String, String> params) throws Exception {
		// The prefix always ends with ?, so the loop appends key=value& pairs and format=json
		// closes the query; {radius=2000, category=null} gives
		// business/find_businesses?radius=2000&format=json.
		StringBuilder url = new StringBuilder(BASE_URL).append(path).append("?");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are dropped, not sent as empty.
			if (entry.getValue() == null) {
				continue;
			}
			url.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
		}
		url.append("format=json");
		Logger.d(TAG, "request url=" + url);
		String content = httpConn.getContent(url.toString());
		Result result = gson.fromJson(content, Result.class);
		// fromJson returns null for an empty body.
		if (result == null) {
			throw new Exception("服务器无响应");
		}
		if (!"OK".equals(result.status)) {
			// Uses the error message when present; if the error object is missing, the status text
			// itself becomes the message.
			throw new Exception(result.error == null ? result.status : result.error.errorMessage);
		}
		return result;
	}

	/** 接口返回的数据 */
	private static class Result {
		String status;
		ErrorInfo error;
		/**
		 * Each call reads only the list it expects; the others stay null.
		 */
		List<DpBusiness> businesses;
		List<DpCategorie> categories;
		List<DpReview> reviews;
	}

	/**
	 * Only errorMessage is read from the error object; Gson ignores any other keys.
	 */
	private static class ErrorInfo {
		String errorMessage;
	}
}
