/*
 * Plain data holder whose three fields stay null until assigned.
 */
package unnamed;

/**
 * 运营商信息：运营商、地域及地域名称
 */
public class SpInfo {

    public String sp;
    public String spArea;
    public String spAreaName;
}
