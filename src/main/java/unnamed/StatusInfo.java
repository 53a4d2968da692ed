package unnamed;

/**
 * 结果对象
 */
public class StatusInfo {
    /** 请求是否成功 */
    public boolean ok = false;
    /** 返回码 */
    public String code = "";
    /** 返回信息 */
    public String message = "";
    /** 备用信息*/
    public String extra = "";
}
