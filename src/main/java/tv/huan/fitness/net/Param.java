/*
 * Union of the parameters any fitness-cloud action may take, all as Strings; a request sets only
 * those its action needs. No setter clears the other fields, so a reused instance keeps earlier
 * values and sends them again.
 */
package tv.huan.fitness.net;

/**
 * Request parameters of the fitness cloud; Gson leaves out the fields left null.
 */
public class Param {
	private String huanId;
	private String phone;
	private String loginType;
	private String age;
	private String gender;
	private String name;
	private String roleId;
	private String weight;
	private String goalWeight;
	private String height;
	/**
	 * The coordinates are sent as text; format them before setting, because nothing here rounds
	 * them.
	 */
	private String longitude;
	private String latitude;
	private String userType;
	/**
	 * page and pagesize are text, for example "1" and "20".
	 */
	private String page;
	private String pagesize;
	private String schemeId;
	/**
	 * score and heat are set as Strings, so a computed number must be converted first, for example
	 * String.valueOf(120).
	 */
	private String score;
	private String courseId;
	private String heat;
	private String typeId;
	private String backgroundId;
	private String musicId;
	private String videoId;
	private String type;
	/**
	 * mac and channelName are plain text as well; nothing here checks their format.
	 */
	private String mac;
	private String channelName;

	public void setHuanId(String huanId) {
		this.huanId = huanId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setGoalWeight(String goalWeight) {
		this.goalWeight = goalWeight;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setHeat(String heat) {
		this.heat = heat;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setBackgroundId(String backgroundId) {
		this.backgroundId = backgroundId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Passing null drops a value set earlier from the request.
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
