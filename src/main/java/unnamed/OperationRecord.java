/*
 * Record with public mutable fields, all set by the constructor without any checks, so nulls pass
 * through.
 */
package unnamed;

/**
 * 一条用户操作记录：内容、记录时间（毫秒）和用户名
 */
public class OperationRecord {

    public String content;

    public String time;

    public String userName;

    public OperationRecord(String content, String time, String userName) {
        this.content = content;
        this.time = time;
        this.userName = userName;
    }
}
