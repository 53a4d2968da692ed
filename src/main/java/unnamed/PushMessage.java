/*
 * A data holder for one message in the push message list, with all fields public. createTime is a
 * long and read is an int, both 0 until set, and every other field is a String. Getters exist only
 * for rid, msgId, title, sender, createTime, read and content. author, source, cv, annex, forum,
 * pForum, intro and express have setters but are read only as fields. Nothing here checks or
 * converts the values.
 */
package unnamed;

/**
 * 推送消息列表中的一条消息（由服务端返回的json读入）
 */
public class PushMessage {

    public String rid;
    public String msgId;
    public String title;
    public String author;
    public String source;
    public String sender;
    /**
     * Stored exactly as given, with no unit conversion or parsing.
     */
    public long createTime;
    /**
     * Stays 0 until set, and no values are interpreted here.
     */
    public int read;
    public String cv;
    public String content;
    public String annex;
    public String forum;
    public String pForum;
    public String intro;
    public String express;

    public String getRid() {
        return rid;
    }

    /**
     * Only a reference is stored. rid and msgId are separate fields, and neither one fills the
     * other.
     */
    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAnnex(String annex) {
        this.annex = annex;
    }

    public void setForum(String forum) {
        this.forum = forum;
    }

    public void setPForum(String pForum) {
        this.pForum = pForum;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setExpress(String express) {
        this.express = express;
    }
}
