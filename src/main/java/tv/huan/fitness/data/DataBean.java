package tv.huan.fitness.data;

import java.util.List;

import tv.huan.fitness.bean.AppInfo;
import tv.huan.fitness.bean.AudioItem;
import tv.huan.fitness.bean.BackgroundItem;
import tv.huan.fitness.bean.CenterUserUser;
import tv.huan.fitness.bean.IndexItem;
import tv.huan.fitness.bean.Keyword;
import tv.huan.fitness.bean.ParamLuncher;
import tv.huan.fitness.bean.PlanInfo;
import tv.huan.fitness.bean.PlansVideos;
import tv.huan.fitness.bean.Protocol;
import tv.huan.fitness.bean.QuestionInfo;
import tv.huan.fitness.bean.RoleItem;
import tv.huan.fitness.bean.ScenesItem;
import tv.huan.fitness.bean.SocreRule;
import tv.huan.fitness.bean.User;
import tv.huan.fitness.bean.VideoItem;
import tv.huan.fitness.bean.VideoType;

/**
 * data bean.
 *
 */
public class DataBean {

    private List<AudioItem> musics;

    private List<IndexItem> picRecommends;

    private List<VideoItem> videoHistory;

    private List<VideoItem> videoRecommend;

    private List<BackgroundItem> backgrounds;

    /**
     * Paging values are kept as strings exactly as received; parse them before doing arithmetic.
     */
    private String pagesize;

    private String page;

    private String count;

    private List<VideoItem> videos;

    /**
     * Fully qualified so it does not clash with java.lang.Error.
     */
    private tv.huan.fitness.bean.Error error;

    private List<RoleItem> heads;

    private List<QuestionInfo> questions;

    private List<ScenesItem> scenes;

    private AppInfo apk;

    private SocreRule socreRule;

    private User user;

    /**
     * A string, like the other plan and course fields.
     */
    private String planDay;

    private String courseName;

    private String total;

    private List<PlanInfo> courses;

    private String courseId;

    private List<User> userRank;

    private Keyword keyword;

    private Protocol protocol;

    private String cameraType;

    private List<VideoType> types;

    private CenterUserUser centerUser;

    /**
     * Reached only through getAllPlanvideos and setAllPlanvideos; the accessor names do not match
     * this field's name.
     */
    private List<VideoItem> schemes;

    private PlansVideos plansVideos;

    private ParamLuncher paramL;

    /**
     * A flag held as text; its values are not checked here.
     */
    private String isFinish;

    private String online;      //用户当前在线状态

    /**
     * Separate from the huanId inside user; neither one is copied into the other.
     */
    private String huanId;

    /**
     * @return the online
     */
    public String getOnline() {
        return online;
    }

    /**
     * @param online
     *            the online to set
     */
    public void setOnline(final String online) {
        this.online = online;
    }

    /**
     * @return the cameraType
     */
    public String getCameraType() {
        return cameraType;
    }

    /**
     * @param cameraType
     *            the cameraType to set
     */
    public void setCameraType(final String cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * @return the types
     */
    public List<VideoType> getTypes() {
        return types;
    }

    /**
     * @param types
     *            the types to set
     */
    public void setTypes(final List<VideoType> types) {
        this.types = types;
    }

    /**
     * @return the count
     */
    public String getCount() {
        return count;
    }

    /**
     * @param count
     *            the count to set
     */
    public void setCount(final String count) {
        this.count = count;
    }

    /**
     * @return the page
     */
    public String getPage() {
        return page;
    }

    /**
     * @param page
     *            the page to set
     */
    public void setPage(final String page) {
        this.page = page;
    }

    /**
     * @return the pagesize
     */
    public String getPagesize() {
        return pagesize;
    }

    /**
     * @param pagesize
     *            the pagesize to set
     */
    public void setPagesize(final String pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * @return the protocol
     */
    public Protocol getProtocol() {
        return protocol;
    }

    /**
     * @param protocol the protocol to set
     */
    public void setProtocol(final Protocol protocol) {
        this.protocol = protocol;
    }

    /**
     * @return the centerUser
     */
    public CenterUserUser getCenterUser() {
        return centerUser;
    }

    /**
     * @param centerUser
     *            the centerUser to set
     */
    public void setCenterUser(final CenterUserUser centerUser) {
        this.centerUser = centerUser;
    }

    /**
     * @return the keyword
     */
    public Keyword getKeyword() {
        return keyword;
    }

    /**
     * @param keyword the keyword to set
     */
    public void setKeyword(final Keyword keyword) {
        this.keyword = keyword;
    }

    /**
     * @return the courseName
     */
    public String getCourseName() {
        return courseName;
    }

    /**
     * @param courseName the courseName to set
     */
    public void setCourseName(final String courseName) {
        this.courseName = courseName;
    }

    /**
     * @return the planDay
     */
    public String getPlanDay() {
        return planDay;
    }

    /**
     * @param planDay the planDay to set
     */
    public void setPlanDay(final String planDay) {
        this.planDay = planDay;
    }

    /**
     * @return the apk
     */
    public AppInfo getApk() {
        return apk;
    }

    /**
     * @param apk the apk to set
     */
    public void setApk(final AppInfo apk) {
        this.apk = apk;
    }

    /**
     * @return the courseId
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * @param courseId the courseId to set
     */
    public void setCourseId(final String courseId) {
        this.courseId = courseId;
    }

    /**
     * @return the isFinish
     */
    public String getIsFinish() {
        return isFinish;
    }

    /**
     * @param isFinish the isFinish to set
     */
    public void setIsFinish(final String isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * @return the courses
     */
    public List<PlanInfo> getCourses() {
        return courses;
    }

    /**
     * The music list for getMusicList, with no paging of its own beyond page and pagesize.
     */
    public List<AudioItem> getMusics() {
        return musics;
    }

    public void setMusics(final List<AudioItem> musics) {
        this.musics = musics;
    }

    /**
     * @param courses
     *            the courses to set
     */
    public void setCourses(final List<PlanInfo> courses) {
        this.courses = courses;
    }

    /**
     * @return the error
     */
    public tv.huan.fitness.bean.Error getError() {
        return error;
    }

    /**
     * @param error
     *            the error to set
     */
    public void setError(final tv.huan.fitness.bean.Error error) {
        this.error = error;
    }

    /**
     * @return the total
     */
    public String getTotal() {
        return total;
    }

    /**
     * @param total
     *            the total to set
     */
    public void setTotal(final String total) {
        this.total = total;
    }

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user
     *            the user to set
     */
    public void setUser(final User user) {
        this.user = user;
    }



    /**
     * @return the heads
     */
    public List<RoleItem> getHeads() {
        return heads;
    }

    /**
     * @param heads
     *            the heads to set
     */
    public void setHeads(final List<RoleItem> heads) {
        this.heads = heads;
    }

    /**
     * @return the questions
     */
    public List<QuestionInfo> getQuestions() {
        return questions;
    }

    /**
     * @param questions
     *            the questions to set
     */
    public void setQuestions(final List<QuestionInfo> questions) {
        this.questions = questions;
    }

    /**
     * @return the userRank
     */
    public List<User> getUserRank() {
        return userRank;
    }

    /**
     * @param userRank
     *            the userRank to set
     */
    public void setUserRank(final List<User> userRank) {
        this.userRank = userRank;
    }

    /**
     * @return the scenes
     */
    public List<ScenesItem> getScenes() {
        return scenes;
    }

    /**
     * @param scenes
     *            the scenes to set
     */
    public void setScenes(final List<ScenesItem> scenes) {
        this.scenes = scenes;
    }

    /**
     * @return the backgrounds
     */
    public List<BackgroundItem> getBackgrounds() {
        return backgrounds;
    }

    /**
     * @param backgrounds
     *            the backgrounds to set
     */
    public void setBackgrounds(final List<BackgroundItem> backgrounds) {
        this.backgrounds = backgrounds;
    }

    /**
     * @return the videos
     */
    public List<VideoItem> getVideos() {
        return videos;
    }

    /**
     * @param videos
     *            the videos to set
     */
    public void setVideos(final List<VideoItem> videos) {
        this.videos = videos;
    }

    /**
     * @return the videoRecommend
     */
    public List<VideoItem> getVideoRecommend() {
        return videoRecommend;
    }

    /**
     * @param videoRecommend
     *            the videoRecommend to set
     */
    public void setVideoRecommend(final List<VideoItem> videoRecommend) {
        this.videoRecommend = videoRecommend;
    }

    /**
     * @return the videoHistory
     */
    public List<VideoItem> getVideoHistory() {
        return videoHistory;
    }

    /**
     * @param videoHistory
     *            the videoHistory to set
     */
    public void setVideoHistory(final List<VideoItem> videoHistory) {
        this.videoHistory = videoHistory;
    }

    /**
     * @return the indexItems
     */
    public List<IndexItem> getPicRecommends() {
        return picRecommends;
    }

    /**
     * @param indexItems
     *            the indexItems to set
     */
    public void setPicRecommends(final List<IndexItem> indexItems) {
        this.picRecommends = indexItems;
    }

    /**
     * @return the socreRule
     */
    public SocreRule getSocreRule() {
        return socreRule;
    }

    /**
     * @param socreRule
     *            the socreRule to set
     */
    public void setSocreRule(final SocreRule socreRule) {
        this.socreRule = socreRule;
    }

    /**
     * @return the huanId
     */
    public String getHuanId() {
        return huanId;
    }

    /**
     * @param huanId
     *            the huanId to set
     */
    public void setHuanId(final String huanId) {
        this.huanId = huanId;
    }

    /**
     * @return the paramL
     */
    public ParamLuncher getParamL() {
        return paramL;
    }

    /**
     * @param paramL the paramL to set
     */
    public void setParamL(final ParamLuncher paramL) {
        this.paramL = paramL;
    }

    /**
     * Returns the schemes list, so the accessor name and the stored field differ.
     */
    public List<VideoItem> getAllPlanvideos() {
        return schemes;
    }

    /**
     * Replaces the schemes list by reference; the list is not copied.
     */
    public void setAllPlanvideos(final List<VideoItem> allPlanvideos) {
        this.schemes = allPlanvideos;
    }

    /**
     * @return the plansVideos
     */
    public PlansVideos getPlansVideos() {
        return plansVideos;
    }

    /**
     * @param plansVideos the plansVideos to set
     */
    public void setPlansVideos(final PlansVideos plansVideos) {
        this.plansVideos = plansVideos;
    }
}
