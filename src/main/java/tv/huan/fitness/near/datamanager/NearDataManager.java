package tv.huan.fitness.near.datamanager;

import java.util.List;
import java.util.Map;

import tv.huan.fitness.near.entity.DpBusiness;
import tv.huan.fitness.near.entity.DpCategorie;
import tv.huan.fitness.near.entity.DpReview;

/**
 * 周边商户的网络请求。每个方法都是阻塞的，须在后台线程调用；服务器返回错误时抛出带错误信息的异常。
 */
public interface NearDataManager {

	/**
	 * 搜索商户
	 * 
	 * @param params latitude, longitude, sort, radius, category, limit; null values are left out
	 * @return the businesses in the server's order, never null
	 */
	List<DpBusiness> find_businesses(Map<String, String> params) throws Exception;

	/**
	 * 获取有商户的分类
	 */
	List<DpCategorie> get_categories_with_businesses() throws Exception;

	/**
	 * 获取商户的最新点评
	 */
	List<DpReview> get_recent_reviews(String business_id) throws Exception;
}
