/*
 * Holds one application's update record: its identity, version, download, pricing and display
 * details, each with a getter and setter, while toString prints every field for logs.
 * UpdateWrapReq and UpdateWrapRes both carry lists of these beans, so the same shape serves both
 * sides of an update check. Nothing is validated, so any field stays null until it is set.
 */
package tv.huan.fitness.update.bean;

import java.io.Serializable;

/**
 * Serializable, and every field type is String or Integer, both of which Java serialization can
 * write.
 */
public class AppBean implements Serializable {

	/**
	 * Pinned at 1. Java serialization compares this id when reading, so a stream written by a
	 * class with a different id is rejected with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String title;           
	private String appid;          
	private String category;       
	/**
	 * Numeric fields use boxed Integer, so they can be null; unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer downloadcnt;  
	private String onlinetime;    
	private String ver;            
	private Integer level;        
	private String fileurl;        
	private String apkpkgname;                  
	private String apkvername;                  
	/**
	 * The version code is a String, unlike the Integer counters, so comparing codes numerically
	 * needs parsing first; as text, "9" sorts after "10".
	 */
	private String apkvercode;                  
	private String versionlog;    
	private Integer size;         
	private String icon;          
	private String apppic;
	private String charge;        
	private String chargetype;                  
	private Integer upgradetype;  
	private String operatetype;
	private String description;               

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getDownloadcnt() {
		return downloadcnt;
	}

	public void setDownloadcnt(Integer downloadcnt) {
		this.downloadcnt = downloadcnt;
	}

	public String getOnlinetime() {
		return onlinetime;
	}

	public void setOnlinetime(String onlinetime) {
		this.onlinetime = onlinetime;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getApkpkgname() {
		return apkpkgname;
	}

	public void setApkpkgname(String apkpkgname) {
		this.apkpkgname = apkpkgname;
	}

	public String getApkvername() {
		return apkvername;
	}

	public void setApkvername(String apkvername) {
		this.apkvername = apkvername;
	}

	public String getApkvercode() {
		return apkvercode;
	}

	public void setApkvercode(String apkvercode) {
		this.apkvercode = apkvercode;
	}

	public String getVersionlog() {
		return versionlog;
	}

	public void setVersionlog(String versionlog) {
		this.versionlog = versionlog;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getApppic() {
		return apppic;
	}

	public void setApppic(String apppic) {
		this.apppic = apppic;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getChargetype() {
		return chargetype;
	}

	public void setChargetype(String chargetype) {
		this.chargetype = chargetype;
	}

	public Integer getUpgradetype() {
		return upgradetype;
	}

	public void setUpgradetype(Integer upgradetype) {
		this.upgradetype = upgradetype;
	}

	public String getOperatetype() {
		return operatetype;
	}

	public void setOperatetype(String operatetype) {
		this.operatetype = operatetype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		// Null fields print as the text null instead of failing, because string concatenation
		// converts them.
		return "AppBean [title=" + title + ", appid=" + appid + ", category="
				+ category + ", downloadcnt=" + downloadcnt + ", onlinetime="
				+ onlinetime + ", ver=" + ver + ", level=" + level
				+ ", fileurl=" + fileurl + ", apkpkgname=" + apkpkgname
				+ ", apkvername=" + apkvername + ", apkvercode=" + apkvercode
				+ ", versionlog=" + versionlog + ", size=" + size + ", icon="
				+ icon + ", apppic=" + apppic + ", charge=" + charge
				+ ", chargetype=" + chargetype + ", upgradetype=" + upgradetype
				+ ", operatetype=" + operatetype + ", description="
				+ description + "]";
	}
	
}
