/*
 * Turns each fitness-app request into a network call and a Gson-parsed reply, implementing
 * DataManager on top of the sending methods inherited from BaseImpl. Most public methods fill a
 * Param with their arguments and pass it with an action name such as GET_USER to baseData. Many of
 * them also store that Param on the inherited action field first. The account methods instead
 * build a CenterUserActionType for baseCenterUserData, and the app-store upgrade goes through
 * baseAppStoreUpgradeData. All three helpers follow one pattern: send, log the raw reply, return
 * null for a null or empty reply, and otherwise parse it with the shared gson instance. A
 * SocketTimeoutException from sending reaches the caller, while parse failures are logged and
 * turned into a null result, so callers must check for null.
 */
package tv.huan.fitness.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.bean.Device;
import tv.huan.fitness.net.BaseImpl;
import tv.huan.fitness.net.CenterUserActionType;
import tv.huan.fitness.net.Param;
import tv.huan.fitness.update.bean.UpdateWrapReq;
import tv.huan.fitness.update.bean.UpdateWrapRes;
import tv.huan.fitness.utils.ChannelUtil;
import tv.huan.fitness.utils.Logger;

/**
 * DataManager implements.
 */

public class DataManagerImpl extends BaseImpl implements DataManager {

    /**
     * Log tag for every message written by the three helpers; it is the simple class name,
     * DataManagerImpl.
     */
    public static final String tag = DataManagerImpl.class.getSimpleName();

    /**
     * Creates the Gson instance held in the inherited gson field; all three helpers read it, so it
     * must exist before any request method runs.
     */
    public DataManagerImpl() {
        gson = new Gson();
    }

    /**
     * Call the base network interface
     *
     * @param updateWrapReq
     * @return UpdateWrapRes
     * @throws SocketTimeoutException
     */
    private UpdateWrapRes baseAppStoreUpgradeData(
            UpdateWrapReq updateWrapReq) throws SocketTimeoutException {
        // Starts as null so that it is defined after the try block, which exists only to pass a
        // timeout on.
        String response = null;
        try {
            response = sendAppStoreUpgradeRequest(updateWrapReq);
        } catch (SocketTimeoutException e) {
            // Rethrown unchanged, which lets callers tell a timeout (an exception) from an empty
            // or unreadable reply (a null return).
            throw e;
        }
        UpdateWrapRes dataBean = null;
        // The raw reply is logged in full at error level through Logger before any checking, so
        // null and empty replies are logged too.
        Logger.e(tag,"see the phone response="+response);
        // Both a null and a zero-length reply give a null result without calling Gson; for example
        // an empty body "" returns null.
        if (null == response || response.length() == 0) {
            dataBean = null;
        } else {
            // TypeToken type for the plain UpdateWrapRes class, onto which Gson maps the reply's
            // JSON fields.
            Type typePrograms = new TypeToken<UpdateWrapRes>() {}.getType();
            try {
                // dataBean is assigned only when fromJson returns, so in each catch branch below
                // it stays null; for a body such as abc Gson throws JsonSyntaxException, the stack
                // trace is printed, and null is returned.
                dataBean = gson.fromJson(response, typePrograms);
            } catch (JsonSyntaxException e) {
                Logger.e(tag,"JsonSyntaxException :");
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Logger.e(tag,"IllegalStateException :");
                e.printStackTrace();
            } catch (Exception e) {
                Logger.e(tag,"Exception :");
                e.printStackTrace();
                dataBean = null;
            }
        }

        // Null means no usable reply; a non-null object only means the JSON parsed, since nothing
        // here inspects its content.
        return dataBean;
    }

    /**
     * Call the base network interface
     *
     * @param methodName
     * @param param
     * @return
     * @throws SocketTimeoutException
     */
    private DataBean baseData(String methodName, Param param) throws SocketTimeoutException {
        // Same flow as baseAppStoreUpgradeData, except that the request is named by methodName
        // with its Param and parsing targets DataBean.
        String response = null;
        try {
            response = sendRequest(methodName, param);
        } catch (SocketTimeoutException e) {
            throw e;
        }
        DataBean dataBean = null;
        // Logged through android.util.Log directly, unlike the other two helpers, which use
        // Logger.
        Log.e(tag,"response="+response);
        // A null or empty reply returns null without reaching Gson.
        if (null == response || response.length() == 0) {
            dataBean = null;
        } else {
            Type typePrograms = new TypeToken<DataBean>() {}.getType();
            try {
                // Any parse failure leaves dataBean null, because only a completed fromJson call
                // assigns it.
                dataBean = gson.fromJson(response, typePrograms);
            } catch (JsonSyntaxException e) {
                Log.e(tag,"JsonSyntaxException :");
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.e(tag,"IllegalStateException :");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(tag,"Exception :");
                e.printStackTrace();
                dataBean = null;
            }
        }

        // Every public DataBean method returns this value unchanged, so a null here reaches the
        // caller as is.
        return dataBean;
    }


    /**
     * Account-centre form of the same flow: the whole request, including its action string,
     * travels in the CenterUserActionType, and the reply is parsed as CenterUserDataBean.
     */
    private CenterUserDataBean baseCenterUserData(CenterUserActionType centerUserActionType) throws SocketTimeoutException {
        String response = null;
        try {
            response = sendCenterUserRequest(centerUserActionType);
        } catch (SocketTimeoutException e) {
            // Timeouts are passed on here, as in the other two helpers.
            throw e;
        }
        CenterUserDataBean dataBean = null;
        Logger.e(tag,"see the phone response="+response);
        // Null or empty replies give null without parsing.
        if (null == response || response.length() == 0) {
            dataBean = null;
        } else {
            Type typePrograms = new TypeToken<CenterUserDataBean>() {}.getType();
            try {
                // Parse failures are logged and leave the result null.
                dataBean = gson.fromJson(response, typePrograms);
            } catch (JsonSyntaxException e) {
                Logger.e(tag,"JsonSyntaxException :");
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Logger.e(tag,"IllegalStateException :");
                e.printStackTrace();
            } catch (Exception e) {
                Logger.e(tag,"Exception :");
                e.printStackTrace();
                dataBean = null;
            }
        }

        return dataBean;
    }

    /**
     * 获取用户登录
     *
     * @param huanid
     * @param phone
     * @param loginType
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean userLogin(String huanid, String phone, String loginType)
            throws SocketTimeoutException {
        // Login lookup: huanid, phone and loginType travel together under the action name
        // GET_USER.
        Param param = new Param();
        param.setHuanId(huanid);
        param.setPhone(phone);
        param.setLoginType(loginType);
        // The same Param is stored on the inherited action field and also passed to baseData. The
        // four paging-only lists, createPlan, getDPCategory and getUserDeal pass it only to
        // baseData.
        action.setParam(param);
        return baseData("GET_USER", param);
    }

    /**
     * 保存用户信息
     *
     * @param huanid
     * @param age
     * @param gender
     * @param name
     * @param roleid
     * @param weight
     * @param height
     * @param goalWeight
     * @param longitude
     * @param latitude
     * @param userType
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean saveUser(String huanid, String age, String gender, String name, String roleid, String weight, String
                             height, String goalWeight, String longitude, String latitude, String userType)
            throws SocketTimeoutException {
        // Every profile field is copied into one Param. All values are strings, so numbers such as
        // age or weight are sent as given, with no parsing or range checks here.
        Param param = new Param();
        param.setHuanId(huanid);
        param.setAge(age);
        param.setGender(gender);
        param.setName(name);
        param.setRoleId(roleid);
        param.setWeight(weight);
        param.setGoalWeight(goalWeight);
        param.setHeight(height);
        param.setLongitude(longitude);
        param.setLatitude(latitude);
        param.setUserType(userType);
        action.setParam(param);
        return baseData("SAVE_USER", param);
    }

    /**
     * 获取头像列表
     *
     * @param page
     * @param pagesize
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getHeadList(String page, String pagesize) throws SocketTimeoutException {
        // Page and pagesize are strings passed through as given, for example "1" and "10"; this
        // call does not store the Param on action.
        Param param = new Param();
        param.setPage(page);
        param.setPagesize(pagesize);
        return baseData("GET_HEAD", param);
    }

    /**
     * 创建计划
     *
     * @param huanid
     * @param schemeId
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean createPlan(String huanid, String schemeId) throws SocketTimeoutException {
        // Sends huanid with schemeId under CREATE_USER_PLAN; like getHeadList, it skips
        // action.setParam.
        Param param = new Param();
        param.setHuanId(huanid);
        param.setSchemeId(schemeId);
        return baseData("CREATE_USER_PLAN", param);
    }


    /**
     * 获取课程列表
     *
     * @param huanid
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getFitnessPlan(String huanid) throws SocketTimeoutException {
        // Only the user id is sent; the course list comes back inside the generic DataBean.
        Param param = new Param();
        param.setHuanId(huanid);
        action.setParam(param);
        return baseData("GET_COURSE_LIST", param);
    }

    /**
     * 更新评分
     *
     * @param huanid
     * @param score
     * @param courseId
     * @param heat
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean updateUserScore(String huanid, String score, String courseId, String heat)
            throws SocketTimeoutException {
        // Score, courseId and heat are sent as strings for one user under UPDATE_USER_SCORE.
        Param param = new Param();
        param.setHuanId(huanid);
        param.setScore(score);
        param.setCourseId(courseId);
        param.setHeat(heat);
        action.setParam(param);
        return baseData("UPDATE_USER_SCORE", param);
    }

    /**
     * 获取课程安排列表
     *
     * @param huanid
     * @param gender
     * @param page
     * @param pageSize
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean showPlanForUser(String huanid, String gender, String page, String pageSize)
            throws SocketTimeoutException {
        // Gender together with page and pageSize selects the scheme list for this user.
        Param param = new Param();
        param.setHuanId(huanid);
        param.setGender(gender);
        param.setPage(page);
        param.setPagesize(pageSize);
        action.setParam(param);
        return baseData("GET_SCHEME_LIST", param);
    }

    /**
     * get The today video
     *
     * @param huanid
     * @param page
     * @param pageSize
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getTodayViedo(String huanid, String page, String pageSize)
            throws SocketTimeoutException {
        // Today's videos are paged per user with page and pageSize.
        Param param = new Param();
        param.setHuanId(huanid);
        param.setPage(page);
        param.setPagesize(pageSize);
        action.setParam(param);
        return baseData("GET_TODAY_VIDEO", param);
    }

    /**
     * 获取分类视频列表
     *
     * @param typeId
     * @param page
     * @param pageSize
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getViedoList(String typeId, String page, String pageSize)
            throws SocketTimeoutException {
        // Videos are filtered by typeId rather than by user, so no huanid is set.
        Param param = new Param();
        param.setTypeId(typeId);
        param.setPage(page);
        param.setPagesize(pageSize);
        action.setParam(param);
        return baseData("GET_VIDEO_LIST", param);
    }

    /**
     * 获取跑步场景列表
     *
     * @param page
     * @param pagesize
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getSceneList(String page, String pagesize) throws SocketTimeoutException {
        // The scene, background and music lists share this paging-only shape, and none of them
        // sets the param on action.
        Param param = new Param();
        param.setPage(page);
        param.setPagesize(pagesize);
        return baseData("GET_SCENE_LIST", param);
    }

    /**
     * 获取跑步背景列表
     *
     * @param page
     * @param pagesize
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getBackgroundList(String page, String pagesize) throws SocketTimeoutException {
        Param param = new Param();
        param.setPage(page);
        param.setPagesize(pagesize);
        return baseData("GET_BACKGROUND_LIST", param);
    }

    /**
     * 获取跑步的音乐列表
     *
     * @param page
     * @param pagesize
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getMusicList(String page, String pagesize) throws SocketTimeoutException {
        Param param = new Param();
        param.setPage(page);
        param.setPagesize(pagesize);
        return baseData("GET_MUSIC_LIST", param);
    }

    /**
     * 保存跑步场景背景，音乐
     *
     * @param huanid
     * @param bgid
     * @param musicid
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean setUserScene(String huanid, String bgid, String musicid)
            throws SocketTimeoutException {
        // Both ids go in one request, so the background and the music choice are saved together
        // under SAVE_USER_SCENE.
        Param param = new Param();
        param.setHuanId(huanid);
        param.setBackgroundId(bgid);
        param.setMusicId(musicid);
        action.setParam(param);
        return baseData("SAVE_USER_SCENE", param);
    }

    /**
     * 播放历史列表
     *
     * @param huanid
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getVideoHistory(String huanid) throws SocketTimeoutException {
        // History is read by user id alone; saveVideoHistory below adds one video id to the same
        // kind of request.
        Param param = new Param();
        param.setHuanId(huanid);
        action.setParam(param);
        return baseData("GET_VIDEO_HISTORY", param);
    }

    /**
     * Records one played video for the user under SAVE_VIDEO_HISTORY.
     */
    @Override
    public DataBean saveVideoHistory(String huanid, String videoid) throws SocketTimeoutException {
        Param param = new Param();
        param.setHuanId(huanid);
        param.setVideoId(videoid);
        action.setParam(param);
        return baseData("SAVE_VIDEO_HISTORY", param);
    }

    /**
     * Sends only the user id, under GET_USER_RANK.
     */
    @Override
    public DataBean getUserRank(String huanid) throws SocketTimeoutException {
        Param param = new Param();
        param.setHuanId(huanid);
        action.setParam(param);
        return baseData("GET_USER_RANK", param);
    }

    /**
     * The action name SOCRE_RULE is passed to sendRequest exactly as written, so changing its
     * spelling changes which request is sent.
     */
    @Override
    public DataBean getScoreRule() throws SocketTimeoutException {
        Param param = new Param();
        action.setParam(param);
        return baseData("SOCRE_RULE", param);
    }

    /**
     * An empty Param is still created and stored on action before the PIC_RECOMMEND request.
     */
    @Override
    public DataBean getHomePic() throws SocketTimeoutException {
        Param param = new Param();
        action.setParam(param);
        return baseData("PIC_RECOMMEND", param);
    }

    @Override
    public DataBean getAppVersion(String packageName, String type) throws SocketTimeoutException {
        // Only type goes into the Param for GET_APK.
        Param param = new Param();
        param.setType(type);
        action.setParam(param);
        return baseData("GET_APK", param);
    }

    /**
     * get dp category
     *
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getDPCategory() throws SocketTimeoutException {
        // Sends an empty Param under GET_KEYWORD without storing it on action.
        Param param = new Param();
        return baseData("GET_KEYWORD", param);
    }


    /**
     * 发送电话验证码
     *
     * @param mobile
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public CenterUserDataBean getPhoneVerifyCode(String mobile) throws SocketTimeoutException {
        // Account-centre calls carry their action string inside CenterUserActionType instead of a
        // method name; here only the mobile number is set.
        CenterUserActionType centerUserActionType = new CenterUserActionType();
        centerUserActionType.setAction("SendMobileVerifycode");
        centerUserActionType.setMobile(mobile);
        return baseCenterUserData(centerUserActionType);
    }

    /**
     * 登录接口
     *
     * @param user
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public CenterUserDataBean getEnterCenterUser(CenterUserUser user) throws SocketTimeoutException {
        // Login sends the user object together with a Device whose devinfo is a fixed string.
        CenterUserActionType centerUserActionType = new CenterUserActionType();
        centerUserActionType.setUser(user);
        centerUserActionType.setAction("UserLoginTCMT");
        Device device = new Device();
        device.setDevinfo("YOUR_DEVICE_INFO");
        centerUserActionType.setDevice(device);
        return baseCenterUserData(centerUserActionType);
    }

    /**
     * 注册接口
     *
     * @param user
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public CenterUserDataBean getCenterUserRegister(CenterUserUser user) throws SocketTimeoutException {
        // Registration builds the same request as login but uses UserRegisterTC and also sets the
        // locale to zh-CN.
        CenterUserActionType centerUserActionType = new CenterUserActionType();
        centerUserActionType.setUser(user);
        centerUserActionType.setAction("UserRegisterTC");
        Device device = new Device();
        device.setDevinfo("YOUR_DEVICE_INFO");
        centerUserActionType.setDevice(device);
        centerUserActionType.setLocale("zh-CN");
        return baseCenterUserData(centerUserActionType);
    }

    /**
     * 根据电话修改密码
     *
     * @param user
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public CenterUserDataBean getForgetPWDByPhone(CenterUserUser user) throws SocketTimeoutException {
        // Password reset by phone sends only the user object, with no device or locale.
        CenterUserActionType centerUserActionType = new CenterUserActionType();
        centerUserActionType.setUser(user);
        centerUserActionType.setAction("ResetPwdByMobile");
        return baseCenterUserData(centerUserActionType);
    }

    /**
     * 发送邮箱验证码
     *
     * @param email
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public CenterUserDataBean getEmailVerifyCode(String email) throws SocketTimeoutException {
        // Only the email address and the action are set for the email verification code.
        CenterUserActionType centerUserActionType = new CenterUserActionType();
        centerUserActionType.setEmail(email);
        centerUserActionType.setAction("SendEmailVerifycode");
        return baseCenterUserData(centerUserActionType);
    }


    /**
     * 根据邮箱修改密码
     *
     * @param user
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public CenterUserDataBean getForgetPWDByEmail(CenterUserUser user) throws SocketTimeoutException {
        // Resets the password through the email action, again sending the user object alone.
        CenterUserActionType centerUserActionType = new CenterUserActionType();
        centerUserActionType.setUser(user);
        centerUserActionType.setAction("ResetPwdByEmail");
        return baseCenterUserData(centerUserActionType);
    }

    /**
     * Looks up the user id for a device MAC address under GET_HUAN_ID.
     */
    @Override
    public DataBean getHuanIdByMac(String mac) throws SocketTimeoutException {
        Param param = new Param();
        param.setMac(mac);
        action.setParam(param);
        return baseData("GET_HUAN_ID", param);
    }

    /**
     * 应用商店云端升级
     */
    @Override
    public UpdateWrapRes getUpdateByAppStore(UpdateWrapReq updateWrapReq) throws SocketTimeoutException {
        // Delegates directly, passing the request object exactly as the caller built it.
        return baseAppStoreUpgradeData(updateWrapReq);
    }

    /**
     * 用户协议
     *
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getUserDeal() throws SocketTimeoutException {
        // Protocol request with an empty Param, not stored on action.
        Param param = new Param();
        return baseData("GET_PROTOCOL", param);
    }

    /**
     * 获取视频类型
     *
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getVideoType() throws SocketTimeoutException {
        // An empty Param is stored on action, then GET_VIDEO_TYPE is sent.
        Param param = new Param();
        action.setParam(param);
        return baseData("GET_VIDEO_TYPE", param);
    }

    /**
     * 获取健身计划的健身课程列表
     *
     * @param schemeId
     * @param page
     * @param pageSize
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean PlanFitnessVideos(String schemeId, String page, String pageSize) throws SocketTimeoutException {
        // Lists a scheme's videos by schemeId with paging; no user id is involved.
        Param param = new Param();
        param.setSchemeId(schemeId);
        param.setPage(page);
        param.setPagesize(pageSize);
        action.setParam(param);
        return baseData("GET_SCHEME_VIDEO_LIST", param);
    }

    /**
     * 获取摄像头限制类型
     */
    @Override
    public DataBean getCameraVisiableType() throws SocketTimeoutException {
        Param param = new Param();
        // The channel name comes from ChannelUtil.getChannelNum(), so the camera type is requested
        // per channel number.
        param.setChannelName(ChannelUtil.getChannelNum());
        action.setParam(param);
        return baseData("GET_CAMERA_TYPE", param);
    }

    /**
     * 获取制定计划的问题列表
     *
     * @param huanid
     * @param gender
     * @return
     * @throws SocketTimeoutException
     */
    @Override
    public DataBean getQuestions(String huanid, String gender) throws SocketTimeoutException {
        // Huanid and gender together select the question list for this user.
        Param param = new Param();
        param.setHuanId(huanid);
        param.setGender(gender);
        action.setParam(param);
        return baseData("GET_QUESTION_LIST", param);
    }
}
