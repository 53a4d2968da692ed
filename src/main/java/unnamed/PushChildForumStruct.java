/*
 * A data holder for one child forum in the push settings. All fields are public, and accessors
 * exist only for some of them. Several fields come in parallel pairs, such as fid and forumId,
 * fname and forumName, parentFid and parentForumId, and unreadNum and unreadCount. Each accessor
 * touches only its own field, so setting one field of a pair leaves the other unchanged. Every
 * field is a String except promptResult, alertStatus, authority and authType, and nothing here
 * parses or checks the values.
 */
package unnamed;

public class PushChildForumStruct {

    /**
     * promptResult and alertStatus have no getter or setter, so they are read and written only as
     * fields.
     */
    public int promptResult;
    public int alertStatus;
    /**
     * fid is separate from forumId; getFid and getForumId each return only their own field.
     */
    public String fid;
    public String parentFid;
    public String readState;
    /**
     * authority has only a setter and authType has only a getter, so they are set and read through
     * different fields.
     */
    public int authority;
    public String fname;
    public String msgTime;
    public String msgTitle;
    public String path;
    public String number;
    public String inputTime;
    public String pForum;
    public String readFlag;
    /**
     * unreadNum is kept as text; getUnreadNum does not read unreadCount.
     */
    public String unreadNum;
    public String curNoReadTime;
    public String curNoReadTitle;
    public String pid;
    /**
     * msgCreateTime and msgTime are separate strings, and neither is parsed or converted here.
     */
    public String msgCreateTime;
    public String newMsg;
    public String msgType;
    public String forumId;
    public String forumName;
    public String parentForumId;
    public String readFilter;
    /**
     * subForum, name, iconUrl, desc and unreadCount have getters but no setters, so they can be
     * filled only by writing the public field.
     */
    public String subForum;
    public int authType;
    public String name;
    public String iconUrl;
    public String desc;
    public String unreadCount;

    /**
     * Returns forumId, not fid, so it is null when only setFid was called.
     */
    public String getForumId() {
        return forumId;
    }

    public String getSubForum() {
        return subForum;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public int getAuthType() {
        return authType;
    }

    public String getName() {
        return name;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setParentFid(String parentFid) {
        this.parentFid = parentFid;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getFname() {
        return fname;
    }

    public String getDesc() {
        return desc;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getParentFid() {
        return parentFid;
    }

    public String getFid() {
        return fid;
    }

    public void setPForum(String pForum) {
        this.pForum = pForum;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public void setUnreadNum(String unreadNum) {
        this.unreadNum = unreadNum;
    }

    public void setCurNoReadTime(String curNoReadTime) {
        this.curNoReadTime = curNoReadTime;
    }

    public void setCurNoReadTitle(String curNoReadTitle) {
        this.curNoReadTitle = curNoReadTitle;
    }

    public String getUnreadNum() {
        return unreadNum;
    }

    public String getCurNoReadTime() {
        return curNoReadTime;
    }

    public String getCurNoReadTitle() {
        return curNoReadTitle;
    }

    public String getPForum() {
        return pForum;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNumber() {
        return number;
    }

    public void setMsgCreateTime(String msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    public void setNewMsg(String newMsg) {
        this.newMsg = newMsg;
    }

    public String getNewMsg() {
        return newMsg;
    }

    public String getMsgCreateTime() {
        return msgCreateTime;
    }

    public String getPid() {
        return pid;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * Does not touch fid; code that reads getFid still sees the old value.
     */
    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setParentForumId(String parentForumId) {
        this.parentForumId = parentForumId;
    }

    /**
     * readState, path, inputTime, msgType, parentForumId and readFilter can be set here but have
     * no getter.
     */
    public void setReadFilter(String readFilter) {
        this.readFilter = readFilter;
    }

    public String getForumName() {
        return forumName;
    }
}
