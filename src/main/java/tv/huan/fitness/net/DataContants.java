/*
 * Holds the service endpoints and the default language code. Each endpoint is read from a JVM
 * system property when the class loads and falls back to a built-in default.
 */
package tv.huan.fitness.net;

public class DataContants {
	public static final String DEFAULT_LANGUAGE = "zh-CN";
	public static final String REQUEST_WEBSITE = System.getProperty("fitness.website.url", "http://iptv.tvcloud.example");

	public static final String DEFAULT_URL = System.getProperty("fitness.url", "http://203.0.113.10/newfitness/CloudService/newfitness");
	
	public static final String CENTERUSER_DEFAULT_URL = System.getProperty("fitness.centeruser.url", "https://tvuser.tvcloud.example/uc/json");
	public static final String APPSTORE_DEFAULT_URL = System.getProperty("fitness.appstore.url", "http://interface.appstore.appvendor.example/service/appstore3/upgradeapp4json");

}
