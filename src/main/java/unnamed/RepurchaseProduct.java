/*
 * Holds a repurchase product's code, name, renew flag, description and remark; the setters assign
 * fields directly, and only code and renewFlag have getters.
 */
package unnamed;

public class RepurchaseProduct {

    public String code;
    public String name;
    public String renewFlag;
    public String description;
    public String remark;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRenewFlag(String renewFlag) {
        this.renewFlag = renewFlag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRenewFlag() {
        return renewFlag;
    }

    public String getCode() {
        return code;
    }
}
