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
     * Takes a user ID, a page index and a page size, all as strings.
     */
    DataBean getTodayViedo(String huanId, String curPageIndex, String pageSize) throws SocketTimeoutException;

    DataBean getViedoList(String type, String curPageIndex, String pageSize) throws SocketTimeoutException;

    DataBean getHomePic() throws SocketTimeoutException;

    DataBean getVideoType() throws SocketTimeoutException;

    DataBean getDPCategory() throws SocketTimeoutException;

    DataBean getVideoHistory(String uId) throws SocketTimeoutException;

    DataBean saveVideoHistory(String uId, String videoId) throws SocketTimeoutException;

    DataBean getScoreRule() throws SocketTimeoutException;

    DataBean getUserDeal() throws SocketTimeoutException;

    DataBean getAppVersion(String packageName, String type) throws SocketTimeoutException;

    DataBean userLogin(String huanId, String phone, String loginType) throws SocketTimeoutException;

    /**
     * The score and heat go up as strings; any validation happens on the receiving side.
     */
    DataBean updateUserScore(String huanId, String score, String courseId, String heat) throws SocketTimeoutException;

    /**
     * Every profile field is a string, including age, height and weight; an empty value is passed
     * through as it is.
     */
    DataBean saveUser(String huanId, String age, String gender, String name, String roleId, String weight,
            String height, String goalWeight, String longitude, String latitude, String userType) throws SocketTimeoutException;

    DataBean getUserRank(String huanId) throws SocketTimeoutException;

    /**
     * Looks up a Huan ID from a device MAC address.
     */
    DataBean getHuanIdByMac(String mac) throws SocketTimeoutException;

    /**
     * 通过Huanid创建锻炼计划
     * @param huanId
     * @param schemeId
     * @return
     * @throws SocketTimeoutException
     */
    DataBean createPlan(String huanId, String schemeId) throws SocketTimeoutException;

    /**
     * The user-centre calls return CenterUserDataBean, not DataBean.
     */
    CenterUserDataBean getPhoneVerifyCode(String mobile) throws SocketTimeoutException;

    CenterUserDataBean getEmailVerifyCode(String email) throws SocketTimeoutException;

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
    * @param schemeId
    * @param page
    * @param pageSize
    * @return
    * @throws SocketTimeoutException
    */
    DataBean PlanFitnessVideos(String schemeId, String page, String pageSize) throws SocketTimeoutException;
    /**
     * 根据huanid查询锻炼计划
     * @param huanId
     * @return
     * @throws SocketTimeoutException
     */
    DataBean getFitnessPlan(String huanId) throws SocketTimeoutException;
    /**
     * 显示具体锻炼计划
     * @param huanId
     * @param gender
     * @param page
     * @param pageSize
     * @return
     * @throws SocketTimeoutException
     */
    DataBean showPlanForUser(String huanId, String gender, String page, String pageSize) throws SocketTimeoutException;
    /**
     * 更新用户的场景数据
     * @param huanId
     * @param backgroundId
     * @param musicId
     * @return
     * @throws SocketTimeoutException
     */
    DataBean setUserScene(String huanId, String backgroundId, String musicId) throws SocketTimeoutException;
    /**
     * 获取制定计划的问题列表
     * @param huanId
     * @param gender
     * @return
     * @throws SocketTimeoutException
     */
    DataBean getQuestions(String huanId, String gender) throws SocketTimeoutException;
}
