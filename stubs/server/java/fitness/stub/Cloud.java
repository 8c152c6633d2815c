/*
 * Stand-in for two of the app's back-ends: the fitness cloud (POST {"action","param"} answered
 * with a DataBean-shaped object) and the user centre (CenterUserActionType answered with
 * {"error","user"}). Users, profiles, plans, scores, history, scenes and accounts live in memory;
 * verify codes are written to the log, as an SMS or mail gateway would deliver them.
 */
package fitness.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Cloud {

	/** A fitness-cloud user: the fields GET_USER sends, plus the plan and play history. */
	private static class FitUser {
		final JsonObject wire = new JsonObject();
		String lastLogin;
		String schemeId;
		final Set<String> finished = new HashSet<String>();
		final LinkedList<String> history = new LinkedList<String>();
	}

	/** A user-centre account; pwd is the MD5 text the client sends. */
	private static class Account {
		String account, mobile, email, pwd, huanid;
	}

	private final JsonObject cat;
	private final Map<String, FitUser> users = new LinkedHashMap<String, FitUser>();
	private final Map<String, String> macs = new HashMap<String, String>();
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> sent = new HashMap<String, String>();
	private final Random random = new Random();
	private int nextId = 10000001;

	Cloud(JsonObject catalogue) {
		cat = catalogue;
		for (JsonElement e : cat.getAsJsonArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Account a = new Account();
			a.account = str(o, "account");
			a.mobile = str(o, "mobile");
			a.email = str(o, "email");
			a.pwd = str(o, "pwd");
			a.huanid = str(o, "huanid");
			accounts.add(a);
			newUser(a.huanid, "2");
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static JsonObject reply(String code, String info) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("info", info);
		JsonObject r = new JsonObject();
		r.add("error", error);
		return r;
	}

	private static JsonObject ok() {
		return reply("0", "成功");
	}

	private static JsonObject fail(String info) {
		return reply("1", info);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String newId() {
		while (users.containsKey(String.valueOf(nextId))) {
			nextId++;
		}
		return String.valueOf(nextId++);
	}

	private FitUser newUser(String huanId, String userType) {
		FitUser u = new FitUser();
		u.wire.addProperty("huanId", huanId);
		u.wire.addProperty("score", "0");
		u.wire.addProperty("heat", "0");
		u.wire.addProperty("hasPlan", "0");
		if (userType != null) {
			u.wire.addProperty("userType", userType);
		}
		// a new user starts in the catalogue's first scene
		JsonObject scene = cat.getAsJsonArray("scenes").get(0).getAsJsonObject();
		setScene(u, find("backgrounds", "backgroundId", str(scene, "backgroundId")), find("musics", "musicId", str(scene, "musicId")));
		users.put(huanId, u);
		return u;
	}

	/** Sets the user's scene as GET_USER sends it; a null part is left as it was. */
	private static void setScene(FitUser u, JsonObject background, JsonObject track) {
		if (background != null) {
			u.wire.addProperty("largePictureUrl", str(background, "largePictureUrl"));
		}
		if (track != null) {
			u.wire.addProperty("musicUrl", str(track, "url"));
			u.wire.addProperty("musicName", str(track, "name"));
		}
	}

	/** The catalogue item of the list whose idKey equals id, or null. */
	private JsonObject find(String list, String idKey, String id) {
		for (JsonElement e : cat.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The page of a list that page ("0" first) and pagesize ask for; all of it when they are absent. */
	private static JsonArray page(JsonArray all, JsonObject param) {
		try {
			int page = Integer.parseInt(str(param, "page"));
			int size = Integer.parseInt(str(param, "pagesize"));
			JsonArray part = new JsonArray();
			for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
				part.add(all.get(i));
			}
			return part;
		} catch (NumberFormatException e) {
			return all;
		}
	}

	synchronized String lastCode(String to) {
		return sent.get(to);
	}

	// ---------------------------------------------------------------- fitness cloud

	synchronized JsonObject fitness(JsonObject req) {
		String action = str(req, "action");
		if (action == null || !(req.get("param") == null || req.get("param").isJsonObject())) {
			return fail("请求格式错误");
		}
		JsonObject param = req.has("param") ? req.getAsJsonObject("param") : new JsonObject();
		String huanId = str(param, "huanId");
		FitUser u = huanId == null ? null : users.get(huanId);
		JsonObject r = ok();
		switch (action) {
		case "GET_HUAN_ID": {
			String mac = str(param, "mac");
			if (empty(mac)) {
				return fail("设备MAC地址为空");
			}
			String id = macs.get(mac);
			if (id == null) {
				id = newId();
				macs.put(mac, id);
				newUser(id, "1");
			}
			r.addProperty("huanId", id);
			return r;
		}
		case "GET_USER": {
			if (empty(huanId)) {
				return fail("用户标识为空");
			}
			if (u == null) {
				u = newUser(huanId, null);
			}
			if (!empty(str(param, "phone"))) {
				u.wire.addProperty("phone", str(param, "phone"));
			}
			if ("1".equals(str(param, "loginType"))) {
				if (u.lastLogin != null) {
					u.wire.addProperty("loginDate", u.lastLogin);
				}
				u.lastLogin = now();
			}
			r.add("user", u.wire.deepCopy());
			return r;
		}
		case "GET_HEAD":
			r.add("heads", page(cat.getAsJsonArray("heads"), param));
			return r;
		case "SOCRE_RULE":
			r.add("socreRule", cat.get("socreRule"));
			return r;
		case "PIC_RECOMMEND":
			r.add("picRecommends", cat.get("picRecommends"));
			return r;
		case "GET_PROTOCOL":
			r.add("protocol", cat.get("protocol"));
			return r;
		case "GET_KEYWORD":
			r.add("keyword", cat.get("keyword"));
			return r;
		case "GET_VIDEO_TYPE":
			r.add("types", cat.get("types"));
			return r;
		case "GET_CAMERA_TYPE": {
			JsonObject camera = cat.getAsJsonObject("cameraType");
			String type = str(camera.getAsJsonObject("channels"), String.valueOf(str(param, "channelName")));
			r.addProperty("cameraType", type != null ? type : str(camera, "default"));
			return r;
		}
		case "GET_VIDEO_LIST": {
			String typeId = str(param, "typeId");
			if (empty(typeId) || find("types", "typeId", typeId) == null) {
				return fail("视频分类不存在");
			}
			JsonArray videos = new JsonArray();
			for (JsonElement e : cat.getAsJsonArray("videos")) {
				if (typeId.equals(str(e.getAsJsonObject(), "typeId"))) {
					videos.add(e);
				}
			}
			r.add("videos", page(videos, param));
			return r;
		}
		case "GET_SCENE_LIST": {
			JsonArray scenes = new JsonArray();
			for (JsonElement e : cat.getAsJsonArray("scenes")) {
				JsonObject scene = new JsonObject();
				scene.add("background", find("backgrounds", "backgroundId", str(e.getAsJsonObject(), "backgroundId")));
				scene.add("music", find("musics", "musicId", str(e.getAsJsonObject(), "musicId")));
				scenes.add(scene);
			}
			r.add("scenes", page(scenes, param));
			return r;
		}
		case "GET_BACKGROUND_LIST":
			r.add("backgrounds", page(cat.getAsJsonArray("backgrounds"), param));
			return r;
		case "GET_MUSIC_LIST":
			r.add("musics", page(cat.getAsJsonArray("musics"), param));
			return r;
		case "GET_SCHEME_VIDEO_LIST": {
			JsonObject scheme = find("schemes", "schemeId", String.valueOf(str(param, "schemeId")));
			if (scheme == null) {
				return fail("健身方案不存在");
			}
			r.add("videos", page(schemeVideos(scheme), param));
			return r;
		}
		case "GET_QUESTION_LIST": {
			String gender = str(param, "gender");
			JsonArray questions = new JsonArray();
			for (JsonElement e : cat.getAsJsonArray("questions")) {
				String g = str(e.getAsJsonObject(), "gender");
				if (empty(g) || "0".equals(g) || empty(gender) || g.equals(gender)) {
					questions.add(e);
				}
			}
			r.add("questions", questions);
			return r;
		}
		case "GET_USER_RANK": {
			List<FitUser> ranked = new ArrayList<FitUser>(users.values());
			Collections.sort(ranked, new Comparator<FitUser>() {
				public int compare(FitUser a, FitUser b) {
					return Integer.compare(score(b), score(a));
				}
			});
			JsonArray list = new JsonArray();
			for (FitUser f : ranked) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "huanId", "name", "headUrl", "score" }) {
					if (f.wire.has(key)) {
						row.add(key, f.wire.get(key));
					}
				}
				row.addProperty("rank", String.valueOf(rank(f)));
				list.add(row);
			}
			if (u == null) {
				r = fail("用户不存在");
			} else {
				JsonObject own = u.wire.deepCopy();
				own.addProperty("rank", String.valueOf(rank(u)));
				r.add("user", own);
			}
			r.add("userRank", list);
			return r;
		}
		default:
			break;
		}
		// the actions below change or read one user's record
		if (u == null) {
			return fail(empty(huanId) ? "用户标识为空" : "用户不存在");
		}
		switch (action) {
		case "SAVE_USER": {
			String roleId = str(param, "roleId");
			if (!empty(roleId)) {
				JsonObject head = find("heads", "roleId", roleId);
				if (head == null) {
					return fail("头像不存在");
				}
				u.wire.addProperty("headUrl", str(head, "picUrl"));
			}
			for (String key : new String[] { "age", "gender", "name", "roleId", "weight", "goalWeight", "height",
					"longitude", "latitude", "userType" }) {
				if (param.has(key) && !param.get(key).isJsonNull()) {
					u.wire.addProperty(key, str(param, key));
				}
			}
			return r;
		}
		case "CREATE_USER_PLAN": {
			String value = str(param, "schemeId");
			if (empty(value)) {
				return fail("请选择健身方案");
			}
			String schemeId = value;
			if (value.contains(",") || value.contains(";")) {
				if (!value.matches("[^,;]+,[^,;]+(;[^,;]+,[^,;]+)*")) {
					return fail("问卷答案格式错误");
				}
				schemeId = schemeFor(value, str(u.wire, "gender"));
				if (schemeId == null) {
					return fail("没有适合您的健身方案");
				}
			} else if (find("schemes", "schemeId", value) == null) {
				return fail("健身方案不存在");
			}
			u.schemeId = schemeId;
			u.finished.clear();
			u.wire.addProperty("hasPlan", "1");
			u.wire.addProperty("planAnswer", value);
			return r;
		}
		case "GET_COURSE_LIST": {
			JsonObject scheme = u.schemeId == null ? null : find("schemes", "schemeId", u.schemeId);
			if (scheme == null) {
				r = fail("您还没有健身计划");
				r.addProperty("online", "1");
				return r;
			}
			JsonArray courses = new JsonArray();
			for (JsonElement e : scheme.getAsJsonArray("courses")) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.remove("videos");
				c.addProperty("finish", finished(u, scheme, e.getAsJsonObject()) ? "1" : "0");
				courses.add(c);
			}
			r.add("courses", courses);
			r.addProperty("online", str(scheme, "online"));
			return r;
		}
		case "GET_TODAY_VIDEO": {
			JsonObject scheme = u.schemeId == null ? null : find("schemes", "schemeId", u.schemeId);
			if (scheme == null) {
				r = fail("您还没有健身计划");
				r.addProperty("online", "1");
				r.addProperty("isFinish", "0");
				return r;
			}
			r.addProperty("online", str(scheme, "online"));
			for (JsonElement e : scheme.getAsJsonArray("courses")) {
				JsonObject c = e.getAsJsonObject();
				if (!"1".equals(str(c, "classType")) && !u.finished.contains(str(c, "courseId"))) {
					JsonArray videos = new JsonArray();
					for (JsonElement id : c.getAsJsonArray("videos")) {
						videos.add(find("videos", "videoId", id.getAsString()));
					}
					r.addProperty("courseId", str(c, "courseId"));
					r.addProperty("courseName", str(c, "name"));
					r.addProperty("planDay", str(c, "day"));
					r.addProperty("isFinish", "0");
					r.add("videos", page(videos, param));
					return r;
				}
			}
			r.addProperty("isFinish", "1");
			r.add("videos", new JsonArray());
			return r;
		}
		case "UPDATE_USER_SCORE": {
			String score = str(param, "score");
			String heat = str(param, "heat");
			try {
				if (!empty(score) && Integer.parseInt(score) < 0 || !empty(heat) && Integer.parseInt(heat) < 0) {
					return fail("积分不能为负数");
				}
			} catch (NumberFormatException e) {
				return fail("积分格式错误");
			}
			if (!empty(score)) {
				u.wire.addProperty("score", String.valueOf(Integer.parseInt(score)));
			}
			if (!empty(heat)) {
				u.wire.addProperty("heat", String.valueOf(Integer.parseInt(heat)));
			}
			String courseId = str(param, "courseId");
			JsonObject scheme = u.schemeId == null ? null : find("schemes", "schemeId", u.schemeId);
			if (!empty(courseId) && scheme != null) {
				for (JsonElement e : scheme.getAsJsonArray("courses")) {
					if (courseId.equals(str(e.getAsJsonObject(), "courseId"))) {
						u.finished.add(courseId);
					}
				}
			}
			return r;
		}
		case "GET_SCHEME_LIST": {
			String gender = str(param, "gender");
			JsonArray schemes = new JsonArray();
			for (JsonElement e : cat.getAsJsonArray("schemes")) {
				JsonObject s = e.getAsJsonObject();
				String g = str(s, "gender");
				if (!("0".equals(g) || empty(gender) || g.equals(gender))) {
					continue;
				}
				JsonObject item = new JsonObject();
				for (String key : new String[] { "schemeId", "name", "pictureUrl", "description1", "description2", "provider" }) {
					item.addProperty(key, str(s, key));
				}
				int heat = 0;
				for (JsonElement v : schemeVideos(s)) {
					heat += Integer.parseInt(str(v.getAsJsonObject(), "heat"));
				}
				item.addProperty("heat", String.valueOf(heat));
				item.addProperty("isUserPlan", String.valueOf(str(s, "schemeId").equals(u.schemeId)));
				schemes.add(item);
			}
			r.add("schemes", page(schemes, param));
			return r;
		}
		case "SAVE_USER_SCENE": {
			String bg = str(param, "backgroundId");
			String music = str(param, "musicId");
			JsonObject background = empty(bg) ? null : find("backgrounds", "backgroundId", bg);
			JsonObject track = empty(music) ? null : find("musics", "musicId", music);
			if (!empty(bg) && background == null || !empty(music) && track == null) {
				return fail("场景不存在");
			}
			setScene(u, background, track);
			return r;
		}
		case "SAVE_VIDEO_HISTORY": {
			String videoId = str(param, "videoId");
			if (empty(videoId) || find("videos", "videoId", videoId) == null) {
				return fail("视频不存在");
			}
			u.history.remove(videoId);
			u.history.addFirst(videoId);
			return r;
		}
		case "GET_VIDEO_HISTORY": {
			JsonArray history = new JsonArray();
			for (String id : u.history) {
				history.add(find("videos", "videoId", id));
			}
			r.add("videoHistory", history);
			return r;
		}
		default:
			return fail("不支持的操作：" + action);
		}
	}

	private static int score(FitUser u) {
		return Integer.parseInt(str(u.wire, "score"));
	}

	/** 1 + the number of users with a higher score. */
	private int rank(FitUser u) {
		int rank = 1;
		for (FitUser f : users.values()) {
			if (score(f) > score(u)) {
				rank++;
			}
		}
		return rank;
	}

	/** Every video of a scheme's courses, in course order, each once. */
	private JsonArray schemeVideos(JsonObject scheme) {
		JsonArray videos = new JsonArray();
		Set<String> seen = new HashSet<String>();
		for (JsonElement c : scheme.getAsJsonArray("courses")) {
			for (JsonElement id : c.getAsJsonObject().getAsJsonArray("videos")) {
				if (seen.add(id.getAsString())) {
					videos.add(find("videos", "videoId", id.getAsString()));
				}
			}
		}
		return videos;
	}

	/**
	 * A training course is finished once UPDATE_USER_SCORE named it; a rest day counts as finished
	 * once a training course before it is finished and none before it is left.
	 */
	private static boolean finished(FitUser u, JsonObject scheme, JsonObject course) {
		if (!"1".equals(str(course, "classType"))) {
			return u.finished.contains(str(course, "courseId"));
		}
		boolean trained = false;
		for (JsonElement e : scheme.getAsJsonArray("courses")) {
			JsonObject c = e.getAsJsonObject();
			if (c == course) {
				return trained;
			}
			if (!"1".equals(str(c, "classType"))) {
				if (!u.finished.contains(str(c, "courseId"))) {
					return false;
				}
				trained = true;
			}
		}
		return trained;
	}

	/** The scheme the first matching plan rule gives for "questionId,flag;..." answers and a gender. */
	private String schemeFor(String answers, String gender) {
		Map<String, String> given = new HashMap<String, String>();
		for (String pair : answers.split(";")) {
			String[] qf = pair.split(",");
			given.put(qf[0], qf[1]);
		}
		for (JsonElement e : cat.getAsJsonArray("planRules")) {
			JsonObject rule = e.getAsJsonObject();
			boolean match = rule.get("gender") == null || str(rule, "gender").equals(gender);
			for (Map.Entry<String, JsonElement> a : rule.getAsJsonObject("answers").entrySet()) {
				match &= a.getValue().getAsString().equals(given.get(a.getKey()));
			}
			if (match) {
				return str(rule, "schemeId");
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- user centre

	private Account account(String kind, String value) {
		for (Account a : accounts) {
			String v = "2".equals(kind) ? a.account : "3".equals(kind) ? a.mobile : a.email;
			if (value != null && value.equals(v)) {
				return a;
			}
		}
		return null;
	}

	private void sendCode(String to, String via) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(to, code);
		sent.put(to, code);
		System.out.println(via + " to " + to + ": code " + code);
	}

	private static JsonObject withUser(JsonObject r, Account a) {
		JsonObject user = new JsonObject();
		user.addProperty("huanid", a.huanid);
		if (a.mobile != null) {
			user.addProperty("mobile", a.mobile);
		}
		if (a.email != null) {
			user.addProperty("email", a.email);
		}
		r.add("user", user);
		return r;
	}

	synchronized JsonObject centre(JsonObject req) {
		String action = str(req, "action");
		if (action == null || !(req.get("user") == null || req.get("user").isJsonObject())) {
			return fail("请求格式错误");
		}
		JsonObject user = req.getAsJsonObject("user");
		String mobile = user != null ? str(user, "mobile") : str(req, "mobile");
		String email = user != null ? str(user, "email") : str(req, "email");
		String code = str(user, "verifycode");
		switch (action) {
		case "SendMobileVerifycode":
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			sendCode(mobile, "SMS");
			return ok();
		case "SendEmailVerifycode":
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return fail("邮箱格式不正确");
			}
			sendCode(email, "Mail");
			return ok();
		case "UserRegisterTC": {
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			if (account("3", mobile) != null) {
				return fail("该手机号已注册");
			}
			if (empty(code) || !code.equals(codes.get(mobile))) {
				return fail("验证码错误");
			}
			if (empty(str(user, "pwd"))) {
				return fail("密码不能为空");
			}
			codes.remove(mobile);
			Account a = new Account();
			a.mobile = mobile;
			a.pwd = str(user, "pwd");
			a.huanid = newId();
			accounts.add(a);
			newUser(a.huanid, "2");
			return withUser(ok(), a);
		}
		case "UserLoginTCMT": {
			String type = str(user, "logintype");
			if (!"2".equals(type) && !"3".equals(type) && !"4".equals(type)) {
				return fail("登录方式不正确");
			}
			Account a = account(type, str(user, "loginput"));
			if (a == null) {
				return fail("用户不存在");
			}
			if (!a.pwd.equals(str(user, "pwd"))) {
				return fail("密码错误");
			}
			return withUser(ok(), a);
		}
		case "ResetPwdByMobile":
		case "ResetPwdByEmail": {
			boolean byMobile = action.equals("ResetPwdByMobile");
			String to = byMobile ? mobile : email;
			Account a = account(byMobile ? "3" : "4", to);
			if (a == null) {
				return fail(byMobile ? "该手机号未注册" : "该邮箱未注册");
			}
			if (empty(code) || !code.equals(codes.get(to))) {
				return fail("验证码错误");
			}
			if (empty(str(user, "newpwd"))) {
				return fail("新密码不能为空");
			}
			codes.remove(to);
			a.pwd = str(user, "newpwd");
			return withUser(ok(), a);
		}
		default:
			return fail("不支持的操作：" + action);
		}
	}
}
