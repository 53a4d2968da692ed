/*
 * Mutable holder for a result code, a version and a code array. The setters store references
 * directly, so getCodes returns the very array passed to setCodes.
 */
package unnamed;

/**
 * 自选股同步配置(xml)的一项：结果码、版本和代码列表
 */
public class SyncXmlItem {

    private String code;
    private String version;
    private String[] codes;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String[] getCodes() {
        return codes;
    }

    public void setCodes(String[] codes) {
        this.codes = codes;
    }
}
