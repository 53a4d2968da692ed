/*
 * Plain data holder for a file: public name and path, plus private download-record fields reached
 * through getters and setters. filename is an alias of name, so getFilename and setFilename use
 * that same field. The empty constructor leaves every reference field null and versionCode at 0.
 */
package unnamed;

/**
 * 一个文件：名称和路径，以及自动更新时下载记录的各字段
 */
public class FileItem {

    /** 文件名；filename与name相同 */
    public String name;
    public String path;
    private String type;
    private String option;
    private String purpose;
    private String url;
    private String tip;
    private String state;
    private String appVersion;
    /**
     * An int kept beside the appVersion string; it stays 0 until set.
     */
    private int versionCode;

    public FileItem() {
    }

    /**
     * Sets only name and path; the record fields stay null and versionCode stays 0.
     */
    public FileItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getFilename() {
        return name;
    }

    public void setFilename(String filename) {
        // Writes name, so a later read of the public name field sees this value.
        this.name = filename;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
