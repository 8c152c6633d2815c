/*
 * User-centre account record sent inside CenterUserActionType; the client fills the contact, code,
 * password and login values through write-only setters.
 */
package tv.huan.fitness.bean;

public class CenterUserUser {
    private String huanid;
    private String mobile;
    private String email;
    private String verifycode;
    private String pwd;
    private String newpwd;
    private String logintype;
    private String loginput;
    private String loginstatus;

    /**
     * The only readable field, and it has no setter, so only reflective parsing can fill it.
     */
    public String getHuanid() {
        return huanid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public void setLoginput(String loginput) {
        this.loginput = loginput;
    }

    public void setLoginstatus(String loginstatus) {
        this.loginstatus = loginstatus;
    }
}
