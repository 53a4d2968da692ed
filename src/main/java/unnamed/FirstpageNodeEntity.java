/*
 * Public fields of one home node configuration, with equality and hashing based on the toString
 * text. Only the fields named in toString take part, so two nodes that differ only in, for
 * example, id, order, nodeId or jumpUrl compare equal.
 */
package unnamed;

/**
 * 首页节点配置：由首页/动态页面的json配置解析而来
 */
public class FirstpageNodeEntity {

    /** 节点id */
    public int id;
    /** 节点类型 */
    public int tid;
    public int nodeId;
    /** 排序，-1表示未配置 */
    public int order;
    public int position;
    public int version;
    public int startVersion;
    public int endVersion;
    public int runType;
    public int showType;
    public int slideType;
    /** 替换位置，-1表示不替换 */
    public int replaceIndex;
    public int adId;
    /** 节点没有内容时是否仍然显示 */
    public boolean allowEmpty;

    public String title;
    public String nodeTitle;
    public String titleUrl;
    public String iconUrl;
    public String imageUrl;
    public String url;
    public String urlParams;
    public String jumpUrl;
    public String requestUrl;
    public String dataUrl;
    public String jsonUrl;
    public String data;
    public String jsonData;
    public String extraData;
    public String extra;
    public String extInfo;
    public String content;
    public String cacheKey;
    public String cacheData;
    public String op;
    public String sid;
    public String tjid;
    public String webrsid;
    public String list;
    public String showFlag;

    /**
     * 由配置字段拼成，用于比较两次下发的配置是否相同
     */
    @Override
    public String toString() {
        // Null strings appear as the text null, so a null field and the literal text null cannot
        // be told apart.
        return "FirstpageNodeEntity{tid=" + tid + ", position=" + position + ", version=" + version
                + ", startVersion=" + startVersion + ", endVersion=" + endVersion + ", runType=" + runType
                + ", showType=" + showType + ", title=" + title + ", titleUrl=" + titleUrl + ", iconUrl=" + iconUrl
                + ", url=" + url + ", data=" + data + ", op=" + op + ", sid=" + sid + ", tjid=" + tjid
                + ", webrsid=" + webrsid + ", extInfo=" + extInfo + ", list=" + list + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FirstpageNodeEntity)) {
            return false;
        }
        // Compares the text forms, so adding a field to toString also changes equality.
        return toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        // Uses the same string as equals, so equal objects get equal hashes; changing a listed
        // field while the object is in a hash set changes its hash.
        return toString().hashCode();
    }
}
