package tv.huan.fitness.net;

public class DataContants {
	public static final String DEFAULT_LANGUAGE = "zh-CN";
	public static final String REQUEST_WEBSITE = "http://iptv.tvcloud.example";

	public static final String DEFAULT_URL = "http://203.0.113.10/newfitness/CloudService/newfitness";
	
	public static final String CENTERUSER_DEFAULT_URL = "https://tvuser.tvcloud.example/uc/json";
	public static final String APPSTORE_DEFAULT_URL = "http://interface.appstore.appvendor.example/service/appstore3/upgradeapp4json";

}
