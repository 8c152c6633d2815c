/*
 * Profile of one user that combines the server's values with client-side login data. Every value
 * is a String, numbers included, so callers parse before doing arithmetic. Fields with setters are
 * the ones the client may change or fill in; heat, hasPlan, planAnswer, loginDate, the music
 * fields, largePictureUrl and rank have only getters, so only reflective parsing fills them.
 */
package tv.huan.fitness.bean;

/**
 * account, pwd and automatic_login are kept locally only; the server does not send them.
 */
public class User {
    /**
     * id and huanId are two separate ids, and neither is derived from the other here.
     */
    private String id;
    private String huanId;
    private String name;
    private String headUrl;
    private String gender;
    /**
     * age, height, weight and goalWeight are text, so a String comparison orders "9" after "10";
     * convert them to numbers first.
     */
    private String age;
    private String height;
    private String weight;
    private String goalWeight;
    private String roleId;
    private String score;
    private String heat;
    /**
     * Has only a getter, so the plan flag stays as received and cannot be changed on this object.
     */
    private String hasPlan;
    private String planAnswer;
    private String loginDate;
    private String musicUrl;
    private String musicName;
    private String largePictureUrl;
    private String rank;
    private String userType;
    private String account;
    private String pwd;
    private String automatic_login;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHuanId() {
        return huanId;
    }

    public void setHuanId(String huanId) {
        this.huanId = huanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGoalWeight() {
        return goalWeight;
    }

    public void setGoalWeight(String goalWeight) {
        this.goalWeight = goalWeight;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getScore() {
        return score;
    }

    /**
     * Stores the score text as given; no format or range is checked.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public String getHeat() {
        return heat;
    }

    public String getHasPlan() {
        return hasPlan;
    }

    public String getPlanAnswer() {
        return planAnswer;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getLargePictureUrl() {
        return largePictureUrl;
    }

    public String getRank() {
        return rank;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Takes any text; nothing here limits it to known user types.
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * The accessor names follow the underscore field name rather than camel case.
     */
    public String getAutomatic_login() {
        return automatic_login;
    }

    public void setAutomatic_login(String automatic_login) {
        this.automatic_login = automatic_login;
    }
}
