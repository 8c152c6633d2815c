package tv.huan.fitness.data;

import java.net.SocketTimeoutException;

import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.update.bean.UpdateWrapReq;
import tv.huan.fitness.update.bean.UpdateWrapRes;

/**
 * Blocking data calls. Each one can throw SocketTimeoutException, so run them off the UI thread
 * and handle a timeout separately from other failures.
 */
public interface DataManager {

    /**
     * The only call with its own request and response wrapper instead of DataBean.
     */
    UpdateWrapRes getUpdateByAppStore(UpdateWrapReq req) throws SocketTimeoutException;

    /**
     * Page index and size are passed as strings; the shared paged calls all use this pair.
     */
    DataBean getMusicList(String curPageIndex, String pageSize) throws SocketTimeoutException;

    DataBean getBackgroundList(String curPageIndex, String pageSize) throws SocketTimeoutException;

    DataBean getHeadList(String curPageIndex, String pageSize) throws SocketTimeoutException;

    DataBean getSceneList(String curPageIndex, String pageSize) throws SocketTimeoutException;

    /**
     * Takes a user ID, a scene index and a course day number, all as strings.
     */
    DataBean getTodayViedo(String uId, String mScenseIndex, String mCourseDaySn) throws SocketTimeoutException;

    DataBean getViedoList(String type, String curPageIndex, String pageSize) throws SocketTimeoutException;

    DataBean getHomePic() throws SocketTimeoutException;

    DataBean getVideoType() throws SocketTimeoutException;

    DataBean getDPCategory() throws SocketTimeoutException;

    DataBean getVideoHistory(String uId) throws SocketTimeoutException;

    DataBean saveVideoHistory(String uId, String videoId) throws SocketTimeoutException;

    DataBean getScoreRule() throws SocketTimeoutException;

    DataBean getUserDeal() throws SocketTimeoutException;

    DataBean getAppVersion(String updateNum, String cid) throws SocketTimeoutException;

    DataBean userLogin(String huanId, String phone, String name) throws SocketTimeoutException;

    /**
     * The time and level go up as strings; any validation happens on the receiving side.
     */
    DataBean updateUserScore(String uId, String videoId, String time, String videoLevel) throws SocketTimeoutException;

    /**
     * Every profile field is a string, including age, height and weight; an empty value is passed
     * through as it is.
     */
    DataBean saveUser(String huanId, String trueName, String sex, String age, String height, String weight,
            String level, String paln, String phone, String email, String address) throws SocketTimeoutException;

    DataBean getUserRank(String type) throws SocketTimeoutException;

    /**
     * Looks up a Huan ID from a device MAC address.
     */
    DataBean getHuanIdByMac(String mac) throws SocketTimeoutException;

    /**
     * 通过Huanid创建锻炼计划
     * @param huadId
     * @param planJson
     * @return
     * @throws SocketTimeoutException
     */
    DataBean createPlan(String huadId, String planJson) throws SocketTimeoutException;

    /**
     * The user-centre calls return CenterUserDataBean, not DataBean.
     */
    CenterUserDataBean getPhoneVerifyCode(String code) throws SocketTimeoutException;

    CenterUserDataBean getEmailVerifyCode(String code) throws SocketTimeoutException;

    CenterUserDataBean getForgetPWDByPhone(CenterUserUser user) throws SocketTimeoutException;

    CenterUserDataBean getForgetPWDByEmail(CenterUserUser user) throws SocketTimeoutException;

    CenterUserDataBean getCenterUserRegister(CenterUserUser user) throws SocketTimeoutException;

    /**
     * Takes the CenterUserUser object to sign in with.
     */
    CenterUserDataBean getEnterCenterUser(CenterUserUser user) throws SocketTimeoutException;
    /**
     * get camera visiable type.
     * @return
     * @throws SocketTimeoutException
     */
    DataBean getCameraVisiableType() throws SocketTimeoutException;
    /**
    * 获取锻炼计划对应的视频列表
    * @param huadId
    * @param plan
    * @param day
    * @return
    * @throws SocketTimeoutException
    */
    DataBean PlanFitnessVideos(String huadId, String plan, String day) throws SocketTimeoutException;
    /**
     * 根据huanid查询锻炼计划
     * @param huadId
     * @return
     * @throws SocketTimeoutException
     */
    DataBean getFitnessPlan(String huadId) throws SocketTimeoutException;
    /**
     * 显示具体锻炼计划
     * @param huadId
     * @param planId
     * @param page
     * @param planDay
     * @return
     * @throws SocketTimeoutException
     */
    DataBean showPlanForUser(String huadId, String planId, String page, String planDay) throws SocketTimeoutException;
    /**
     * 更新用户的场景数据
     * @param huanId
     * @param sceneId
     * @param sceneType
     * @return
     * @throws SocketTimeoutException
     */
    DataBean setUserScene(String huanId, String sceneId, String sceneType) throws SocketTimeoutException;
    /**
     * 获取制定计划的问题列表
     * @param huanId
     * @param gender
     * @return
     * @throws SocketTimeoutException
     */
    DataBean getQuestions(String huanId, String gender) throws SocketTimeoutException;
}
