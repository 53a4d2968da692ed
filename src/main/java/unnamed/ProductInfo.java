package unnamed;

public class ProductInfo {

    public String rid;
    public String cpmc;
    public String cpms;
    public String yjl;
    public String cpzt;
    public String cpfl;
    public String cpml;
    public String[] classIds;

    /**
     * 产品可看的栏目编号，逗号分隔（产品信息的 classids）
     */
    public String getCodes() {
        return classIds == null ? null : android.text.TextUtils.join(",", classIds);
    }

    /**
     * 产品可看的栏目编号（产品信息的 classids）
     */
    public String[] getForumIds() {
        return classIds;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setCpmc(String cpmc) {
        this.cpmc = cpmc;
    }

    public void setCpms(String cpms) {
        this.cpms = cpms;
    }

    public void setYjl(String yjl) {
        this.yjl = yjl;
    }

    public void setCpzt(String cpzt) {
        this.cpzt = cpzt;
    }

    public void setCpfl(String cpfl) {
        this.cpfl = cpfl;
    }

    public void setCpml(String cpml) {
        this.cpml = cpml;
    }

    public void setClassIds(String[] classIds) {
        this.classIds = classIds;
    }
}
